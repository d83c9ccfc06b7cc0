/*
 * Callback that one listener implements to learn that template loading has finished.
 */
package com.dji.videoeditor.utils.core;

/** Hears, on the main thread, that TemplateRepository.templates is loaded. */
public interface TemplateLoadListener {
    void onTemplatesLoaded();
}
