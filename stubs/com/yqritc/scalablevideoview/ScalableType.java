/*
 * Stand-in for the scalable video view library (not served by any registry reached here): the
 * ways the video is fitted into the view.
 */
package com.yqritc.scalablevideoview;

public enum ScalableType {
    NONE,
    FIT_XY,
    CENTER_CROP
}
