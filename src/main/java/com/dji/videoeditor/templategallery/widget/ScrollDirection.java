/*
 * Direction of a cover-flow scroll, passed with each middle change.
 */
package com.dji.videoeditor.templategallery.widget;

/** Which way the covers moved: TO_LEFT brings the next template to the middle. */
public enum ScrollDirection {
    TO_LEFT, TO_RIGHT
}
