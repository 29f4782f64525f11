package io.invertase.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the crash-report service's native helper, which is served as no jar: the
 * exception is logged instead of being sent.
 */
public class ReactNativeFirebaseCrashlyticsNativeHelper {
  private static final String TAG = "Crashlytics";

  public static void recordNativeException(Throwable throwable) {
    Log.e(TAG, "recordNativeException", throwable);
  }
}
