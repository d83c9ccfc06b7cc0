/*
 * Builds cloud request addresses from one base, encoding the user id so any characters it holds
 * survive the query string.
 */
package dji.pilot2.utils;

import dji.pilot.usercenter.utils.HttpUtils;

/** Addresses of the cloud's user pages. */
public class UrlUtils {
    public static final String CLOUD = "http://pilotv2.cloud.example";

    /** The user's profile (level and experience). */
    public static String buildUserUrl(String userId) {
        return CLOUD + "/user/info?id=" + HttpUtils.encode(userId);
    }

    /** One page (from 1) of the user's artworks ("artworks") or favorites ("favorites"). */
    public static String buildArtworkUrl(String kind, String userId, int page, int size) {
        // kind goes into the path as is; page 2 with size 20 adds the query page=2&size=20.
        return CLOUD + "/user/" + kind + "?id=" + HttpUtils.encode(userId) + "&page=" + page + "&size=" + size;
    }
}
