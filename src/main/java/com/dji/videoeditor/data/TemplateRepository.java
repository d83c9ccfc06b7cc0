package com.dji.videoeditor.data;

import android.content.Context;

import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.utils.core.TemplateLoader;

import java.util.List;

/** The templates of the editor, in display order; null until they are first loaded. */
public class TemplateRepository {
    /**
     * Public and static, so other code can replace or clear the cached list directly.
     */
    public static List<MediaTemplate> templates = null;

    /** The templates, read now when they are not loaded yet. */
    public static synchronized List<MediaTemplate> getTemplates(Context context) {
        // The method is synchronized, so two threads cannot both read at once. If the loader
        // returns null, the next call reads again.
        if (templates == null) {
            templates = TemplateLoader.getInstance().read(context);
        }
        return templates;
    }
}
