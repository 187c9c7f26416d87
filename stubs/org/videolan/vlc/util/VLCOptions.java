// Stand-in for the VLC fork's option helper (com.yyl.vlc:vlc-android-sdk, which no registry
// serves): the libvlc options the player starts from, to which it appends its own.
package org.videolan.vlc.util;

import android.content.Context;

import java.util.ArrayList;

public class VLCOptions {
    public static ArrayList<String> getLibOptions(Context context) {
        ArrayList<String> options = new ArrayList<>();
        options.add("--audio-time-stretch");
        options.add("-vvv");
        return options;
    }
}
