package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for appcompat's AppCompatActivity: a plain Activity. appcompat's resources need
 * Android 12 attributes that Debian's aapt (Android 10) cannot link, so the real class cannot run
 * here.
 */
public class AppCompatActivity extends Activity {}
