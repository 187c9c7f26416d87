package com.dralanor;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's ApplicationInfo has no nativeLibraryDir and no Android .so loads on the JVM, so
 * MainApplication's SoLoader.init runs SoLoader in its own test mode (robolectric.properties).
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
