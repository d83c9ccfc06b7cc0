/*
 * Test helpers for video-site work. film places a copy of a bundled MP4 in the app's video folder
 * with a chosen timestamp. get fetches pages through the app's HTTP helper. shared runs the
 * video-site sign-in, upload and share steps the way the app does, pulling each value out of the
 * responses with regular expressions.
 */
package com.dji.videoeditor;

import android.app.Application;

import com.dji.videoeditor.utils.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import dji.pilot.usercenter.utils.HttpUtils;
import org.robolectric.RuntimeEnvironment;

/** Films of my works for the tests, and the browser's part in the stand-in sign-in pages. */
public class Films {
    /** A small playable MP4 in the films folder, last written at time. */
    public static File film(String name, long time) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File film = new File(PathUtils.getVideoPath(app), name);
        // REPLACE_EXISTING lets tests reuse a name; the copy is then restamped, so ordering by
        // time stays under the test's control.
        Files.copy(new File("src/main/assets/templates/1.mp4").toPath(), film.toPath(), StandardCopyOption.REPLACE_EXISTING);
        film.setLastModified(time);
        return film;
    }

    public static String get(String url) throws Exception {
        return HttpUtils.request(url, null);
    }

    /** Where the "Allow" link of a stand-in consent page leads. */
    public static String allow(String consentUrl) throws Exception {
        // (?s) lets the dot cross line breaks; the greedy leading .* means the last href on the
        // page is taken, and with no href the whole page comes back unchanged.
        return get(consentUrl).replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
    }

    /** Uploads the film to the YouTube stand-in and registers the share, as the app does; the video id. */
    public static String shared(File film) throws Exception {
        // The authorization page must hold code= followed by word characters; that value is traded
        // for a token on the next line.
        String code = get("http://youtube.example/o/oauth2/auth").replaceAll("(?s).*code=(\\w+).*", "$1");
        String token = HttpUtils.request("http://youtube.example/o/oauth2/token", "code=" + code).replaceAll(".*\"access_token\":\"(\\w+)\".*", "$1");
        // The film's bytes are posted raw with the token as a bearer header, and the id is then
        // cut from the JSON reply.
        HttpURLConnection upload = (HttpURLConnection) new URL("http://youtube.example/upload/youtube/v3/videos").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Authorization", "Bearer " + token);
        OutputStream out = upload.getOutputStream();
        out.write(Files.readAllBytes(film.toPath()));
        out.close();
        InputStream in = upload.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // InputStream.transferTo needs Java 9 or later.
        in.transferTo(body);
        String id = body.toString("UTF-8").replaceAll(".*\"id\":\"(\\w+)\".*", "$1");
        get("http://video-editor.example/share/add?video_ids=" + id);
        // The id is returned after the share registration, whose reply is ignored.
        return id;
    }
}
