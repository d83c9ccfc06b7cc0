/*
 * Installs a template that comes as a zip. download fetches the item's "package" url into the
 * cache, and install unpacks it into the template's folder and then writes template.json to mark
 * the template installed. install opens pack, so it needs download to have returned true first. On
 * any I/O failure template.json is removed so the template counts as not installed, and the
 * downloaded zip is deleted whether or not unpacking worked.
 */
package dji.pilot2.multimoment.template;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A template installed whole: its package (a zip) unpacked into its folder. */
public class LocalTemplate extends TemplateTask {
    private File pack;

    public LocalTemplate(Context context, JSONObject item) throws JSONException {
        super(context, item, "local");
    }

    @Override
    public boolean download() {
        pack = fetch("package");
        return pack != null;
    }

    @Override
    public void install() {
        dir.mkdirs();
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(pack));
            try {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    File file = new File(dir, entry.getName());
                    // Any entry whose canonical path falls outside the folder, such as a name
                    // holding "../", fails the whole install.
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        throw new IOException("entry outside the template: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are made for each file, because a file entry can come before
                    // its directory entry or without one.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zip.close();
            }
            writeItem();
        } catch (IOException e) {
            new File(dir, "template.json").delete();
        } finally {
            pack.delete();
        }
    }
}
