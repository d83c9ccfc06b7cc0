/*
 * Stand-in routes of the video platforms and share services the video editor's sharing talks to,
 * each with one signed-in user:
 * - youku.example and youtube.example: OAuth 2 sign-in (the consent page of the signed-in user,
 *   then the code for a token), and uploads of a film body with a token; a body that is no MP4
 *   (no "ftyp" box) is taken but fails processing.
 * - video-editor.example: the share server. share/add registers an uploaded video, share/status
 *   lists the registered ones as ready or failed, share/info gives a ready one's share page.
 * - twitter.example: OAuth 1.0a sign-in (request token, consent page, access token) and posting
 *   a tweet (twitter4j is pointed here by src/test/resources/twitter4j.properties).
 * - facebook.example, weibo.example, wechat.example: what the Facebook, Weibo and WeChat app
 *   stand-ins (stubs/java) post; the posts are kept (StandInServer.posted).
 * The YouTube channel page (youtube.example/create_channel) ends on create_channel/done.
 */
package stubs.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ShareRoutes {
    /** Codes, tokens and videos issued, by value: what each stands for. */
    private static final Set<String> codes = ConcurrentHashMap.newKeySet();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** video id -> whether its body was an MP4. */
    private static final Map<String, Boolean> videos = new ConcurrentHashMap<String, Boolean>();
    private static final Set<String> shared = ConcurrentHashMap.newKeySet();
    /** Twitter request token -> the callback it asked for; verifier -> request token. */
    private static final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger next = new AtomicInteger(1000);

    static void register() {
        StandInServer.route("youku.example/oauth2/authorize", r -> consent(r.query.get("redirect_uri") + "?code=" + issue(codes)));
        StandInServer.route("youku.example/oauth2/token", ShareRoutes::token);
        StandInServer.route("youku.example/upload",
                r -> tokens.contains(String.valueOf(r.query.get("access_token"))) ? upload(r, "yk", "video_id") : null);
        StandInServer.route("youtube.example/o/oauth2/auth",
                r -> "<html><head><title>Success code=" + issue(codes) + "</title></head><body>Signed in as pilot</body></html>");
        StandInServer.route("youtube.example/o/oauth2/token", ShareRoutes::token);
        // A token the stub did not issue gets a 404 here, where the YouTube Data API answers 401.
        // Any non-empty body is taken without the part parameter or video metadata that the API
        // requires.
        StandInServer.route("youtube.example/upload/youtube/v3/videos",
                r -> tokens.contains(String.valueOf(r.authorization).replace("Bearer ", "")) ? upload(r, "yt", "id") : null);
        StandInServer.route("youtube.example/create_channel", r -> consent("http://youtube.example/create_channel/done"));
        StandInServer.route("youtube.example/create_channel/done", r -> "<html><body>Channel created</body></html>");
        StandInServer.route("video-editor.example/share/add", ShareRoutes::add);
        StandInServer.route("video-editor.example/share/status", ShareRoutes::status);
        StandInServer.route("video-editor.example/share/info", r -> Boolean.TRUE.equals(videos.get(r.query.get("video_id")))
                && shared.contains(r.query.get("video_id")) ? "{\"url\":\"" + page(r.query.get("video_id")) + "\"}" : null);
        StandInServer.route("twitter.example/oauth/request_token", ShareRoutes::requestToken);
        StandInServer.route("twitter.example/oauth/authenticate", ShareRoutes::authenticate);
        StandInServer.route("twitter.example/oauth/access_token", ShareRoutes::accessToken);
        StandInServer.route("twitter.example/1.1/statuses/update.json", ShareRoutes::tweet);
        StandInServer.route("twitter.example/1.1/statuses/update_with_media.json", ShareRoutes::tweet);
        // No access token is asked for here or on the Weibo route, though posts to both the
        // Facebook Graph API and Weibo require one.
        StandInServer.route("facebook.example/me/feed", r -> "{\"id\":\"" + next.incrementAndGet() + "\"}");
        StandInServer.route("weibo.example/2/statuses/share", r -> "{\"id\":" + next.incrementAndGet() + "}");
        StandInServer.route("wechat.example/timeline", r -> "{\"errcode\":0}");
        StandInServer.route("wechat.example/session", r -> "{\"errcode\":0}");
    }

    static String page(String videoId) {
        return "http://video-editor.example/share/v/" + videoId;
    }

    private static String issue(Set<String> into) {
        String value = Integer.toHexString(next.incrementAndGet() * 7919);
        into.add(value);
        return value;
    }

    /** The signed-in user's consent page: allowing goes on to next. */
    private static String consent(String next) {
        return "<html><body>Signed in as pilot. <a href=\"" + next + "\">Allow</a></body></html>";
    }

    /**
     * Only the code is checked, and it can be spent just once. A real OAuth 2 token endpoint also
     * requires grant_type, client_id, the client secret and the matching redirect_uri.
     */
    private static String token(StandInServer.Request request) throws IOException {
        String code = StandInServer.form(request.bodyText()).get("code");
        return code != null && codes.remove(code) ? "{\"access_token\":\"" + issue(tokens) + "\",\"expires_in\":3600}" : null;
    }

    private static String upload(StandInServer.Request request, String prefix, String idKey) {
        if (request.body.length == 0) {
            return null;
        }
        String id = prefix + next.incrementAndGet();
        boolean mp4 = request.body.length > 8 && new String(request.body, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp");
        videos.put(id, mp4);
        return "{\"" + idKey + "\":\"" + id + "\"}";
    }

    private static String add(StandInServer.Request request) {
        for (String id : String.valueOf(request.query.get("video_ids")).split(",")) {
            if (!videos.containsKey(id)) {
                return null;
            }
            shared.add(id);
        }
        return "{\"ok\":true}";
    }

    private static String status(StandInServer.Request request) {
        StringBuilder ready = new StringBuilder();
        StringBuilder failed = new StringBuilder();
        for (String id : String.valueOf(request.query.get("video_ids")).split(",")) {
            if (shared.contains(id)) {
                StringBuilder list = videos.get(id) ? ready : failed;
                list.append(list.length() == 0 ? "" : ",").append("{\"video_id\":\"").append(id).append("\"}");
            }
        }
        return "{\"ready\":[" + ready + "],\"failed\":[" + failed + "]}";
    }

    /**
     * No OAuth signature or consumer key is checked here or on the later Twitter routes, and
     * refusals are 404s. Twitter instead rejects an unsigned or wrongly signed request with 401,
     * while this stub needs only oauth_callback.
     */
    private static String requestToken(StandInServer.Request request) {
        String callback = oauth(request, "oauth_callback");
        if (callback == null) {
            return null;
        }
        String token = issue(codes);
        callbacks.put(token, callback);
        return "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true";
    }

    private static String authenticate(StandInServer.Request request) {
        String token = request.query.get("oauth_token");
        String callback = token == null ? null : callbacks.get(token);
        if (callback == null) {
            return null;
        }
        String verifier = "v" + next.incrementAndGet();
        verifiers.put(verifier, token);
        return consent(callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
    }

    private static String accessToken(StandInServer.Request request) {
        String verifier = oauth(request, "oauth_verifier");
        String token = oauth(request, "oauth_token");
        if (verifier == null || token == null || !token.equals(verifiers.remove(verifier))) {
            return null;
        }
        return "oauth_token=" + issue(tokens) + "&oauth_token_secret=secret&user_id=1&screen_name=pilot";
    }

    /** A tweet of the signed-in user: the status text of the form or of the multipart body. */
    private static String tweet(StandInServer.Request request) throws IOException {
        if (!tokens.contains(String.valueOf(oauth(request, "oauth_token")))) {
            return null;
        }
        String body = request.bodyText();
        Matcher part = Pattern.compile("name=\"status\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
        String text = part.find() ? part.group(1) : StandInServer.form(body).get("status");
        if (text == null) {
            return null;
        }
        int id = next.incrementAndGet();
        // Every tweet gets the same fixed created_at and user, and a repeated status is accepted.
        // Twitter stamps each tweet with its post time and rejects an exact duplicate.
        return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"created_at\":\"Mon Jun 01 12:00:00 +0000 2015\",\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"Pilot\","
                + "\"screen_name\":\"pilot\",\"created_at\":\"Mon Jun 01 12:00:00 +0000 2015\"}}";
    }

    /** An OAuth 1.0a parameter of the request's Authorization header or of its form body. */
    private static String oauth(StandInServer.Request request, String name) {
        Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(String.valueOf(request.authorization));
        try {
            return matcher.find() ? URLDecoder.decode(matcher.group(1), "UTF-8") : StandInServer.form(request.bodyText()).get(name);
        } catch (IOException e) {
            return null;
        }
    }
}
