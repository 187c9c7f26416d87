/*
 * Serves as the Android application object for a React Native app that also uses the mobile keys
 * API. onCreate initializes that API first and only then loads native libraries through SoLoader.
 * The React host it owns supplies the list of native packages, including MyReactPackage, and names
 * index as the JavaScript entry module. It keeps the initialized API singleton in a field and
 * answers getMobileKeys, getReaderConnectionController and getOrigoScanConfiguration from it.
 * Activities that cast the application to OrigoKeysApiFactory therefore rely on onCreate having
 * completed.
 */
package com.dralanor;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.selbevia.origo.OrigoKeysApiFactory;
import com.selbevia.origo.api.OrigoApiConfiguration;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoTwistAndGoOpeningTrigger;
import com.selbevia.origo.api.hce.OrigoNfcConfiguration;
import com.imagepicker.ImagePickerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactlibrary.RNReactNativePingPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.yuanzhou.vlc.ReactVlcPlayerPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication, OrigoKeysApiFactory {

  private static final int LOCK_SERVICE_CODE = 2;
  public static final String APPLICATION_ID = "SOB";
  private static final String TAG = MainApplication.class.getSimpleName();
  private OrigoMobileKeysApi mobileKeysFactory;

  /**
   * Created once per application instance and returned by getReactNativeHost; React Native reads
   * its package list and entry module from these overrides.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // The development server and its error screens are for debuggable builds only.
      return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // Each package contributes native modules or views to JavaScript; MyReactPackage is the one
    // that exposes the IntentMoudle module.
    @Override
    protected List<ReactPackage> getPackages() {
      // 注册模块
      return Arrays.<ReactPackage>asList(
              new MainReactPackage(),
              new AsyncStoragePackage(),
              new ImagePickerPackage(),
              new RNReactNativePingPackage(),
              new OrientationPackage(),
              new ReactVlcPlayerPackage(),
              new PickerViewPackage(),
              new VectorIconsPackage(),
              new RNGestureHandlerPackage(),
              new MyReactPackage()    // 添加自定义的 Package
      );
    }

    @Override
    protected String getJSMainModuleName() {
      // Names the entry file of the JavaScript bundle; the component name that MainActivity
      // returns must be registered from it.
      return "index";
    }
  };


  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs before SoLoader.init, so if API initialization throws, native libraries are never
    // loaded and the process stops during startup.
    initializeOrigo();
    SoLoader.init(this, /* native exopackage */ false);
  }

  private void initializeOrigo() {
    // Scanning uses both the tap and the twist-and-go opening triggers and may keep running while
    // the app is in the background.
    OrigoScanConfiguration scanConfiguration = new OrigoScanConfiguration.Builder(
            new OrigoOpeningTrigger[]{
                    new OrigoTapOpeningTrigger(this),
                    new OrigoTwistAndGoOpeningTrigger(this)},LOCK_SERVICE_CODE)
            .setAllowBackgroundScanning(true).build();

    // The application id doubles as its description, and the NFC settings ask for NFC attempts
    // even while the screen is off.
    OrigoApiConfiguration bleOnlyConfiguration = new OrigoApiConfiguration.Builder()
            .setApplicationId(APPLICATION_ID).setApplicationDescription(APPLICATION_ID)
            .setNfcParameters(new OrigoNfcConfiguration.Builder().unsafe_setAttemptNfcWithScreenOff(true)
                    .build()).build();
        mobileKeysFactory = OrigoMobileKeysApi.getInstance();
        mobileKeysFactory.initialize(this,bleOnlyConfiguration,scanConfiguration,APPLICATION_ID);
    // A false result from isInitialized is turned into an IllegalStateException, so no getter
    // below ever works on an API that failed to start.
    if (!mobileKeysFactory.isInitialized()) {
      throw new IllegalStateException();
    }
  }

  @Override
  public OrigoMobileKeys getMobileKeys() {
    return mobileKeysFactory.getMobileKeys();
  }

  @Override
  public OrigoReaderConnectionController getReaderConnectionController() {
    return mobileKeysFactory.getOrigiReaderConnectionController();
  }

  @Override
  public OrigoScanConfiguration getOrigoScanConfiguration() {
    // Returns the scan configuration held by the reader connection controller, not the local
    // object built in initializeOrigo.
    return getReaderConnectionController().getScanConfiguration();
  }
}
