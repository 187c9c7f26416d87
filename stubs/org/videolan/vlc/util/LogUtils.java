// Stand-in for the VLC fork's log helper (com.yyl.vlc:vlc-android-sdk, which no registry serves):
// the player only imports it.
package org.videolan.vlc.util;

public class LogUtils {
}
