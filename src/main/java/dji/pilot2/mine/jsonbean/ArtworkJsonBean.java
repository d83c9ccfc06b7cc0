/*
 * Parsed from the artwork list answer. status stays -1 unless the body sets it, so a missing field
 * fails any check that requires status 0.
 */
package dji.pilot2.mine.jsonbean;

import java.util.List;

/** One page of a user's artworks or favorites, and how many there are in all. */
public class ArtworkJsonBean {
    public int status = -1;
    public int total;
    public List<Artwork> items;

    public static class Artwork {
        public String id;
        public String title;
        /** The picture shown in the grid. */
        public String cover;
        /** The artwork's page. */
        public String url;
    }
}
