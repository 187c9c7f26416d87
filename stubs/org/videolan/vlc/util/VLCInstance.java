// Stand-in for the VLC fork's shared instance (com.yyl.vlc:vlc-android-sdk, which no registry
// serves): one LibVLC of the served libvlc per process, made with the default options.
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

public class VLCInstance {
    private static LibVLC instance;

    public static synchronized LibVLC get(Context context) {
        if (instance == null) {
            instance = new LibVLC(context.getApplicationContext(), VLCOptions.getLibOptions(context));
        }
        return instance;
    }
}
