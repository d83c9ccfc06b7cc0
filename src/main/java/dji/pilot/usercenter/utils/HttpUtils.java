/*
 * Blocking HTTP helpers. request sends a GET or a form POST over HttpURLConnection and returns the
 * body, and encode prepares form values. A request succeeds only on status 200, and the connection
 * is always disconnected on the way out.
 */
package dji.pilot.usercenter.utils;

import com.dji.videoeditor.utils.PathUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Plain HTTP for the user centre's servers; call it off the main thread. */
public class HttpUtils {

    /** GETs url, or POSTs form (already encoded) when it is not null; returns the body text. */
    public static String request(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows ten seconds each for connecting and for reading; a slower server ends in a
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (form != null) {
                // Enabling output makes HttpURLConnection send a POST; without a form, the default
                // GET is used.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, even another 2xx, becomes an IOException naming the code
            // and the url.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            return PathUtils.read(connection.getInputStream());
        } finally {
            // Runs after the body is read or an exception is thrown, so no connection is left
            // open.
            connection.disconnect();
        }
    }

    /**
     * Form-encodes value as UTF-8; for example, a b&c becomes a+b%26c.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
