/*
 * Loads the template list on a worker thread and reports back on the main thread. load starts a
 * LoadTask, which fills the repository and then posts itself to the main looper to call the
 * listener captured at load time. read installs missing shipped templates and parses every cfg
 * file into a MediaTemplate. install copies each template's files from assets into the thumb,
 * audio, download and cfg folders, skipping files that already exist.
 */
package com.dji.videoeditor.utils.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.dji.videoeditor.DisplayInfo;
import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.utils.PathUtils;

import dji.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the templates: the ones the program ships (assets/templates: cfg files and the files they
 * name) are first put in the editor's folders, then every cfg of the cfg folder is read, the
 * loaded ones included (DJILoaderService writes those).
 */
public class TemplateLoader {
    private static final String ASSETS = "templates";
    private static final TemplateLoader instance = new TemplateLoader();
    /**
     * The listener is read once per load call, so changing it later does not affect a load already
     * started.
     */
    private TemplateLoadListener listener;

    public static TemplateLoader getInstance() {
        return instance;
    }

    public void setListener(TemplateLoadListener listener) {
        this.listener = listener;
    }

    /** Loads TemplateRepository.templates on a worker thread, then tells the listener set now. */
    public void load(Context context) {
        // The current listener is copied into the task here, so setListener must be called before
        // load.
        new Thread(new LoadTask(context, listener), "TemplateLoader").start();
    }

    /** Installs the shipped templates not installed yet and reads all cfgs, sorted by order. */
    public List<MediaTemplate> read(Context context) {
        String cfgDir = PathUtils.getCfgDir(context);
        install(context, cfgDir);
        int width = DisplayInfo.instance.getScreenWidth();
        int height = DisplayInfo.instance.getScreenHeight();
        List<MediaTemplate> list = new ArrayList<MediaTemplate>();
        File[] files = new File(cfgDir).listFiles();
        // A missing or unreadable cfg folder gives an empty list rather than an exception.
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".cfg")) {
                try {
                    list.add(new MediaTemplate(context, new FileInputStream(file), width, height, width, height));
                } catch (IOException | RuntimeException e) {
                    Logger.log("template " + file.getName() + " not read: " + e);
                }
            }
        }
        // Ascending by getOrder, so a template with order 1 comes before one with order 2.
        Collections.sort(list, new OrderComparator());
        // A CopyOnWriteArrayList can be iterated while another thread changes it without a
        // ConcurrentModificationException.
        return new CopyOnWriteArrayList<MediaTemplate>(list);
    }

    /** Puts the shipped templates not installed yet in the editor's folders. */
    public static void install(Context context, String cfgDir) {
        AssetManager assets = context.getAssets();
        try {
            // An IOException from any template ends the whole loop; templates already copied stay
            // installed.
            for (String name : assets.list(ASSETS)) {
                // A cfg already in the cfg folder means the template is installed, so it is
                // skipped. cfgDir ends in a separator, so plain concatenation gives the file path.
                if (!name.endsWith(".cfg") || new File(cfgDir + name).exists()) {
                    continue;
                }
                Properties cfg = new Properties();
                InputStream in = assets.open(ASSETS + "/" + name);
                cfg.load(in);
                in.close();
                String thumbDir = PathUtils.getThumbDir(context);
                // Property values are asset names relative to the templates folder. A missing key
                // gives null, which copy skips.
                copy(assets, cfg.getProperty("thumbnailPath"), thumbDir);
                copy(assets, cfg.getProperty("blurThumbnailPath"), thumbDir);
                copy(assets, cfg.getProperty("concatMusicFilePath"), PathUtils.getAudioDir(context));
                copy(assets, cfg.getProperty("previewVideoFileName"), PathUtils.getDownloadDir(context));
                // the cfg goes last: its presence tells that the template is installed
                copy(assets, name, cfgDir);
            }
        } catch (IOException e) {
            Logger.log("shipped templates not installed: " + e);
        }
    }

    private static void copy(AssetManager assets, String name, String dir) throws IOException {
        // Null, empty or already present names are skipped, so running install again only fills in
        // what is missing.
        if (name == null || name.length() == 0 || new File(dir + name).exists()) {
            return;
        }
        PathUtils.copy(assets.open(ASSETS + "/" + name), new FileOutputStream(dir + name));
    }

    /** Runs once on the worker thread to load, then once on the main thread to tell. */
    private static class LoadTask implements Runnable {
        private final Context context;
        private final TemplateLoadListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Tells the two runs apart: false on the worker thread, true once the task has been posted
         * to the main looper.
         */
        private boolean loaded;

        LoadTask(Context context, TemplateLoadListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!loaded) {
                TemplateRepository.getTemplates(context);
                loaded = true;
                // Posting the same task back makes its second run happen on the main thread, where
                // the listener is called.
                main.post(this);
            } else if (listener != null) {
                listener.onTemplatesLoaded();
            }
        }
    }

    private static class OrderComparator implements Comparator<MediaTemplate> {
        @Override
        public int compare(MediaTemplate a, MediaTemplate b) {
            return a.getOrder() - b.getOrder();
        }
    }
}
