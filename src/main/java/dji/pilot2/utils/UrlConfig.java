/*
 * Both addresses share one base and differ only in the last path segment, so moving the server
 * means changing only that base.
 */
package dji.pilot2.utils;

/** Addresses of the template server's two template sets. */
public class UrlConfig {
    static final String TEMPLATES = "http://templates.example/pilot2/template_set/";

    /** Templates shown for download: each with its cover. */
    public static String getOnlineTemplateUrl() {
        return TEMPLATES + "online";
    }

    /** Templates installed whole: each with its package. */
    public static String getLocalTemplateUrl() {
        return TEMPLATES + "local";
    }
}
