/*
 * When run, appends the next thumbnail item to the given MyHscrolView through its appendItem.
 */
package com.dji.videoeditor.videoCut;

/** Adds the scroller's next thumbnail item. */
class ScrollRunnable implements Runnable {
    private final MyHscrolView view;

    ScrollRunnable(MyHscrolView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.appendItem();
    }
}
