// Stand-in for the native silk v3 voice library (com.ketian.android.silkv3.jni.JNI): no native code runs here, so nothing is decoded.
package com.ketian.android.silkv3.jni;

import android.content.Context;

public class JNI {
    /**
     * The native library returns a string it keeps hidden. It is not available here, so this
     * gives an empty string.
     */
    public static String convertMp3(Context context) {
        return "";
    }

    /**
     * Decodes a voice file to an audio file through a temporary PCM file. The decoder is native
     * and cannot run here: nothing is written and false reports the failure.
     */
    public static boolean convert(String src, String dest, String pcmPath) {
        return false;
    }
}
