// Stand-in for the VLC fork's snapshot helper (com.yyl.vlc:vlc-android-sdk, which no registry
// serves). The served libvlc has no snapshot call, so every snapshot fails with -1.
package org.videolan.vlc;

import org.videolan.libvlc.MediaPlayer;

public class RecordEvent {
    public int takeSnapshot(MediaPlayer mediaPlayer, String path, int width, int height) {
        return -1;
    }
}
