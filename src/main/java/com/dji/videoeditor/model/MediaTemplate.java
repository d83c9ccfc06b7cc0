package com.dji.videoeditor.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A film template read from its cfg file (key=value lines). Templates are listed by order, which
 * is the cfg's "order" or else its id.
 */
public class MediaTemplate {
    private final Properties cfg = new Properties();
    private final int id;
    private final int order;

    public MediaTemplate(Context context, InputStream in, int width, int height, int bgWidth, int bgHeight) {
        try {
            cfg.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("unreadable template cfg", e);
        }
        id = Integer.parseInt(cfg.getProperty("id", "0").trim());
        order = Integer.parseInt(cfg.getProperty("order", String.valueOf(id)).trim());
    }

    public int getOrder() {
        return order;
    }
}
