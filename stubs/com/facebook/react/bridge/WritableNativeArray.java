package com.facebook.react.bridge;

/**
 * Stand-in for React Native's JNI-backed WritableNativeArray: a plain Java list via
 * {@link JavaOnlyArray}. Shadows the class in react-android's classes.jar (see
 * WritableNativeMap).
 */
public class WritableNativeArray extends JavaOnlyArray {

  public WritableNativeArray() {
    super();
  }
}
