/*
 * Serializable holder for a web video's url, title, guid and date, so it can be put whole into an
 * Intent or a Bundle.
 */
package dji.pilot.usercenter.mode;

import java.io.Serializable;

/** A video on the web: its address, title, id and date. */
public class WebVideoInfo implements Serializable {
    public String url;
    public String title;
    public String guid;
    public String date;
}
