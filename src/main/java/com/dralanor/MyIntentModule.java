/*
 * Lets JavaScript start an Android activity by its fully qualified class name through the native
 * module named IntentMoudle.
 */
package com.dralanor;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MyIntentModule extends ReactContextBaseJavaModule {

  public MyIntentModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void startActivityFromJS(String name, String params) {
    try {
      Activity currentActivity = getCurrentActivity();

      // With no current activity, the call does nothing and reports no error.
      if (null != currentActivity) {
        // If the name cannot be loaded as a class, or starting the activity throws, the error is
        // rethrown to JavaScript with the original message appended.
        Class toActivity = Class.forName(name);
        Intent intent = new Intent(currentActivity, toActivity);
       currentActivity.startActivity(intent);
      }

    } catch (Exception e) {
      throw new JSApplicationIllegalArgumentException(
              "不能打开Activity : " + e.getMessage());
    }
  }

  /**
   * 返回的是模块在Javascript中的名字
   */
  @Override
  public String getName() {
    return "IntentMoudle";
  }
}
