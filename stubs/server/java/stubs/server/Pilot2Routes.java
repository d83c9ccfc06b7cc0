/*
 * Stand-in routes of the servers the second set of screens (dji.pilot2) calls, answering from the
 * files under data/<host> and from what was posted (see StandInServer):
 * - account.example: the user's new name;
 * - pilotv2.cloud.example: the user's level, artworks and favorites (data/pilotv2.cloud.example/
 *   users.json), the cloud's upload and the listing of an uploaded video in the cloud;
 * - flysafe.example: the user's no-fly-zone unlocks (data/flysafe.example/unlocks.json);
 * - openapi.youku.example, accounts.youtube.example, www.youtube.example: the two video sites' sign-in
 *   pages (accounts in their accounts.json), sign-in codes traded for tokens, the user's name and
 *   email, the video upload, and YouTube's channel page.
 * The template sets of templates.example/pilot2 are plain files.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Pilot2Routes {
    /** The uploads received, oldest first: the request's query with its "host" and body "size". */
    public static final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final Map<String, JsonObject> codes = new ConcurrentHashMap<String, JsonObject>();
    private static final Map<String, JsonObject> tokens = new ConcurrentHashMap<String, JsonObject>();

    public static void register() {
        StandInServer.route("account.example/account/update", Pilot2Routes::updateName);
        StandInServer.route("pilotv2.cloud.example/user/info", Pilot2Routes::userInfo);
        StandInServer.route("pilotv2.cloud.example/user/artworks", request -> artworks(request, "artworks"));
        StandInServer.route("pilotv2.cloud.example/user/favorites", request -> artworks(request, "favorites"));
        StandInServer.route("pilotv2.cloud.example/cloudstorage/upload", request -> upload(request, request.query.get("sp_token")));
        StandInServer.route("pilotv2.cloud.example/cloudstorage/add-video", Pilot2Routes::addVideo);
        StandInServer.route("flysafe.example/api/unlock/list", Pilot2Routes::unlockList);
        StandInServer.route("openapi.youku.example/oauth2/authorize", request -> signIn(request, "openapi.youku.example", "/oauth2/authorize"));
        StandInServer.route("openapi.youku.example/oauth2/token", Pilot2Routes::token);
        StandInServer.route("openapi.youku.example/users/myinfo", Pilot2Routes::siteUser);
        StandInServer.route("openapi.youku.example/uploads/create", request -> upload(request, user(request) == null ? null : "site"));
        StandInServer.route("accounts.youtube.example/o/oauth2/auth", request -> signIn(request, "accounts.youtube.example", "/o/oauth2/approval"));
        StandInServer.route("accounts.youtube.example/o/oauth2/approval", request -> signIn(request, "accounts.youtube.example", "/o/oauth2/approval"));
        StandInServer.route("accounts.youtube.example/o/oauth2/token", Pilot2Routes::token);
        StandInServer.route("accounts.youtube.example/oauth2/v2/userinfo", Pilot2Routes::siteUser);
        StandInServer.route("www.youtube.example/upload/youtube/v3/videos", request -> upload(request, user(request) == null ? null : "site"));
        StandInServer.route("www.youtube.example/create_channel", Pilot2Routes::createChannel);
        StandInServer.route("www.youtube.example/create_channel/done", request -> "<html><head><title>Channel created</title></head><body>Your channel is ready.</body></html>");
    }

    static String status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer.toString();
    }

    /** POST id, token, name: status 0 for a name that is not empty. */
    static String updateName(StandInServer.Request request) throws IOException {
        Map<String, String> form = request.form();
        if (String.valueOf(form.get("name")).trim().isEmpty() || String.valueOf(form.get("token")).isEmpty()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 1);
            answer.addProperty("message", "The name was refused.");
            return answer.toString();
        }
        return status(0);
    }

    static JsonObject cloudUser(StandInServer.Request request) throws IOException {
        JsonObject users = StandInServer.data("pilotv2.cloud.example", "users.json").getAsJsonObject();
        return users.getAsJsonObject(String.valueOf(request.query.get("id")));
    }

    static String userInfo(StandInServer.Request request) throws IOException {
        JsonObject user = cloudUser(request);
        if (user == null) {
            return status(1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("data", user.get("level"));
        return answer.toString();
    }

    /** The page (from 1) of size items of the user's artworks or favorites, and their total. */
    static String artworks(StandInServer.Request request, String kind) throws IOException {
        JsonObject user = cloudUser(request);
        JsonArray all = user == null ? new JsonArray() : user.getAsJsonArray(kind);
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        int size = Integer.parseInt(request.query.getOrDefault("size", "20"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("total", all.size());
        answer.add("items", items);
        return answer.toString();
    }

    /** A file posted as the body: kept in uploads; answered with its new id when signed in. */
    static String upload(StandInServer.Request request, String signedIn) {
        if (signedIn == null || signedIn.isEmpty()) {
            return status(1);
        }
        Map<String, String> upload = new HashMap<String, String>(request.query);
        upload.put("host", request.host);
        upload.put("size", String.valueOf(request.body.length));
        uploads.add(upload);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("id", UUID.randomUUID().toString().substring(0, 8));
        return answer.toString();
    }

    static String addVideo(StandInServer.Request request) throws IOException {
        return status(String.valueOf(request.form().get("sp_token")).isEmpty() ? 1 : 0);
    }

    static String unlockList(StandInServer.Request request) throws IOException {
        JsonElement list = StandInServer.data("flysafe.example", "unlocks.json").getAsJsonObject().get(String.valueOf(request.query.get("user_id")));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("data", list == null ? new JsonArray() : list);
        return answer.toString();
    }

    /**
     * GET: the sign-in form, posting to action. POST user and password: a wrong pair gets the form
     * again; a right one gets a new code, on the redirect address (Youku) or in the page's title
     * (YouTube, whose apps have none).
     */
    static String signIn(StandInServer.Request request, String host, String action) throws IOException {
        Map<String, String> form = request.form();
        String redirect = String.valueOf(form.get("redirect_uri"));
        if ("POST".equals(request.method)) {
            for (JsonElement element : StandInServer.data(host, "accounts.json").getAsJsonArray()) {
                JsonObject account = element.getAsJsonObject();
                if (account.get("user").getAsString().equals(form.get("user")) && account.get("password").getAsString().equals(form.get("password"))) {
                    String code = UUID.randomUUID().toString().substring(0, 12);
                    codes.put(code, account);
                    if (redirect.startsWith("http")) {
                        // Only the code is added to the redirect address: a state parameter sent
                        // with the request is not echoed back, although OAuth 2.0 requires the
                        // authorization response to return it whenever the request carried one.
                        String next = redirect + "?code=" + code;
                        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"></head><body><a href=\""
                                + next + "\">Continue</a></body></html>";
                    }
                    return "<html><head><title>Success code=" + code + "</title></head><body>Signed in.</body></html>";
                }
            }
        }
        return "<html><head><title>Sign in</title></head><body><form method=\"post\" action=\"" + action + "?redirect_uri=" + redirect
                + "\"><input name=\"user\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
    }

    /** POST a sign-in code (once): its account's access token. */
    static String token(StandInServer.Request request) throws IOException {
        // Any known code is traded here without checking grant_type, the client's credentials or
        // the redirect address, which an OAuth 2.0 token endpoint validates before it issues a
        // token.
        JsonObject account = codes.remove(String.valueOf(request.form().get("code")));
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("error", "invalid_grant");
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            // The answer holds only access_token; OAuth 2.0 also requires token_type in a
            // successful token response, and since tokens kept here never expire, no expires_in or
            // refresh token is sent either.
            answer.addProperty("access_token", token);
        }
        return answer.toString();
    }

    static JsonObject user(StandInServer.Request request) {
        // The token is read only from the access_token query parameter; Google's APIs also accept
        // it in an Authorization: Bearer header, which is not looked at here.
        return tokens.get(String.valueOf(request.query.get("access_token")));
    }

    /** The name and email of the token's account; 404 for an unknown token. */
    static String siteUser(StandInServer.Request request) {
        JsonObject account = user(request);
        if (account == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("name", account.get("name"));
        answer.add("email", account.get("email"));
        return answer.toString();
    }

    static String createChannel(StandInServer.Request request) {
        return "<html><head><title>Create channel</title></head><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"/create_channel/done\">"
                + "<input type=\"hidden\" name=\"access_token\" value=\"" + request.query.get("access_token") + "\"></form></body></html>";
    }
}
