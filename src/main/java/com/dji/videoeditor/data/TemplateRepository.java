package com.dji.videoeditor.data;

import com.dji.videoeditor.model.MediaTemplate;

import java.util.List;

/** The templates of the editor, in display order; null until they are first loaded. */
public class TemplateRepository {
    public static List<MediaTemplate> templates = null;
}
