/*
 * Installs a listed template by fetching its "cover" picture into the cache, then moving it into
 * the template's folder as cover.png and writing template.json.
 */
package dji.pilot2.multimoment.template;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A template offered for download: installed as its item and its cover picture. */
public class OnlineTemplate extends TemplateTask {
    private File cover;

    public OnlineTemplate(Context context, JSONObject item) throws JSONException {
        super(context, item, "online");
    }

    @Override
    public boolean download() {
        cover = fetch("cover");
        return cover != null;
    }

    /** Without a cover the template is still listed. */
    @Override
    public void install() {
        dir.mkdirs();
        if (cover != null) {
            // The cached cover is moved into the folder, not copied.
            cover.renameTo(new File(dir, "cover.png"));
        }
        writeItem();
    }
}
