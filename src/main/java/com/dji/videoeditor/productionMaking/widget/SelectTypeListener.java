/*
 * The single method receives the SelectType the strip shows from now on.
 */
package com.dji.videoeditor.productionMaking.widget;

/** Hears the resource strip change between videos and photos. */
public interface SelectTypeListener {
    void onSelectTypeChanged(SelectType selectType);
}
