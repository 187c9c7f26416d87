/*
 * Registers this app's custom native module with React Native; MainApplication adds this package
 * to its package list.
 */
package com.dralanor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyReactPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
    // Contributes no custom views, only the single native module below, which is created with the
    // React context it receives.
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
    // 自定义 Modules
    return Arrays.<NativeModule>asList(
      new MyIntentModule(reactApplicationContext)
    );
  }
}
