package com.dralanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.selbevia.origo.api.OrigoMobileKeysApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void isTheManifestsApplicationWithOrigoAndTheReactPackages() throws Exception {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        assertTrue(OrigoMobileKeysApi.getInstance().isInitialized());

        ReactNativeHost host = application.getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ReactPackage> packages = (List<ReactPackage>) getPackages.invoke(host);

        assertEquals(10, packages.size());
        assertTrue(packages.get(0) instanceof MainReactPackage);
        assertTrue(packages.get(9) instanceof MyReactPackage);
        assertEquals("index", callProtected(host, "getJSMainModuleName"));
    }

    @Test
    public void developerSupportIsOnForDebuggableBuildsOnly() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        ApplicationInfo info = application.getApplicationInfo();
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(application.getReactNativeHost().getUseDeveloperSupport());
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(application.getReactNativeHost().getUseDeveloperSupport());
    }

    private static Object callProtected(ReactNativeHost host, String name) throws Exception {
        Method method = ReactNativeHost.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(host);
    }
}
