/*
 * Base for one downloadable template. The constructor checks the item's id and fixes the folder
 * files/multimoment/<set>/<id>; subclasses fetch their parts with fetch and finish their install
 * with writeItem. A template.json in that folder marks the template installed, and its stored
 * update_ts is what needsUpdate compares with the server's value.
 */
package dji.pilot2.multimoment.template;

import android.content.Context;

import com.dji.core.utils.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One template of a template set from the server (an item with its "id" and "update_ts"): it is
 * installed in its own folder under the app's files, with the item kept there as template.json.
 */
public abstract class TemplateTask {
    protected final Context context;
    protected final JSONObject item;
    protected final File dir;

    protected TemplateTask(Context context, JSONObject item, String set) throws JSONException {
        this.context = context;
        this.item = item;
        String id = item.getString("id");
        // Only letters, digits, "_" and "-" pass, so the id cannot add path separators or ".." to
        // the folder path; any other id fails construction.
        if (!id.matches("[A-Za-z0-9_-]+")) {
            throw new JSONException("bad template id " + id);
        }
        this.dir = new File(context.getFilesDir(), "multimoment/" + set + "/" + id);
    }

    public boolean exists() {
        return new File(dir, "template.json").isFile();
    }

    /** True when the installed template is older than updateTs. */
    public boolean needsUpdate(long updateTs) {
        try {
            String kept = new String(Files.readAllBytes(new File(dir, "template.json").toPath()), StandardCharsets.UTF_8);
            // A kept item without update_ts reads as 0, so any positive updateTs asks for an
            // update. An unreadable or broken file also answers true.
            return new JSONObject(kept).optLong("update_ts") < updateTs;
        } catch (IOException e) {
            return true;
        } catch (JSONException e) {
            return true;
        }
    }

    /** Fetches what the template needs; false when it could not. */
    public abstract boolean download();

    /** Puts what was fetched in the template's folder. */
    public abstract void install();

    /** Downloads the item's url field into the download cache; null when it could not. */
    protected File fetch(String field) {
        String url = item.optString(field, "");
        if (url.length() == 0) {
            return null;
        }
        // The cache name joins the folder name and the field, so different fields of one template
        // and different ids get different cache files.
        File target = new File(context.getCacheDir(), "template_" + dir.getName() + "_" + field);
        try {
            return DownloadManager.get(context).download(url, target.getAbsolutePath(), false, null).d();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the item as template.json, which marks the template installed. */
    protected void writeItem() {
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "template.json"));
            try {
                out.write(item.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A half-written file is removed so that exists() does not report a broken install.
            new File(dir, "template.json").delete();
        }
    }
}
