/*
 * Passed to SelectTypeListener whenever the strip switches between its two kinds.
 */
package com.dji.videoeditor.productionMaking.widget;

/** What the resource strip lists: videos or photos. */
public enum SelectType {
    SelectType_Video, SelectType_Photo
}
