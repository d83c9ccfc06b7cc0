package com.dji.videoeditor.mediaLibrary.widget;

/** The type of clip selection's segment preview field; nothing in the program opens one. */
public class SegmentPreviewDialog {
}
