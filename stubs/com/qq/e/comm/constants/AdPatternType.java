// Stand-in for the ad SDK's AdPatternType (com.qq.e.comm.constants): the kinds of ad content.
package com.qq.e.comm.constants;

public class AdPatternType {
    /** Text only, as this stand-in's plain ads are. */
    public static final int NATIVE_TEXT = 1;
    public static final int NATIVE_VIDEO = 2;
}
