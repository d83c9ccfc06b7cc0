/*
 * A single event value; DownloadManager hides its attached views when HIDE arrives.
 */
package com.dji.frame.common;

/** Posted on EventBus to the views attached to DownloadManager. */
public enum UIEvent {
    HIDE
}
