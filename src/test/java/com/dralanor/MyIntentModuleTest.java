package com.dralanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyIntentModuleTest {
    private ReactApplicationContext reactContext;
    private MyIntentModule module;

    @Before
    public void setUp() {
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeModule only = new MyReactPackage().createNativeModules(reactContext).get(0);
        assertEquals("IntentMoudle", only.getName());
        module = (MyIntentModule) only;
    }

    @Test
    public void startsTheNamedActivityFromTheResumedOne() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext.onHostResume(current);

        module.startActivityFromJS("com.dralanor.MyActivity", "");

        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), started.getComponent().getClassName());
        try {
            module.startActivityFromJS("com.dralanor.NoSuchActivity", "");
            fail();
        } catch (JSApplicationIllegalArgumentException expected) {
            assertNull(shadowOf(current).getNextStartedActivity());
        }
    }

    @Test
    public void withNoCurrentActivityNothingStarts() {
        module.startActivityFromJS("com.dralanor.MyActivity", "");

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
