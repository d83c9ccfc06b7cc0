/*
 * Stand-in routes of the account server (sign-in) and the media server (search of shared and
 * collected works, cloud photo list) of the user centre, answering from data/account.example and
 * data/media.example (see StandInServer).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class UserCenterRoutes {
    static final int PAGE_SIZE = 10;

    static void register() {
        StandInServer.route("account.example/account/signin", UserCenterRoutes::signIn);
        StandInServer.route("media.example/search/shares", request -> search(request, "shares"));
        StandInServer.route("media.example/search/collections", request -> search(request, "collections"));
        StandInServer.route("media.example/photo/list", UserCenterRoutes::photoList);
    }

    static JsonObject works() throws IOException {
        return StandInServer.data("media.example", "works.json").getAsJsonObject();
    }

    /** POST email and password: status 0 and the account's user with a new token, else status 1. */
    static String signIn(StandInServer.Request request) throws IOException {
        Map<String, String> form = StandInServer.form(request.bodyText());
        JsonObject answer = new JsonObject();
        for (JsonElement element : StandInServer.data("account.example", "accounts.json").getAsJsonArray()) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("email").getAsString().equalsIgnoreCase(String.valueOf(form.get("email")))
                    && account.get("password").getAsString().equals(form.get("password"))) {
                JsonObject user = account.getAsJsonObject("user");
                user.addProperty("token", UUID.randomUUID().toString());
                answer.addProperty("status", 0);
                answer.add("user", user);
                return answer.toString();
            }
        }
        answer.addProperty("status", 1);
        answer.addProperty("message", "Wrong email or password.");
        return answer.toString();
    }

    /** The works of kind whose title or description holds the keyword, page (from 1) by page. */
    static String search(StandInServer.Request request, String kind) throws IOException {
        String keyword = String.valueOf(request.query.get("keyword")).toLowerCase();
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        JsonArray works = works().getAsJsonArray(kind);
        JsonArray found = new JsonArray();
        int skip = (page - 1) * PAGE_SIZE;
        for (int i = 0; i < works.size() && found.size() < PAGE_SIZE; i++) {
            JsonObject work = works.get(i).getAsJsonObject();
            String text = (work.get("title").getAsString() + " " + work.get("description").getAsString()).toLowerCase();
            if (text.contains(keyword) && skip-- <= 0) {
                found.add(work);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.add("items", found);
        return answer.toString();
    }

    /** The other shared photos of the owner of photo id. */
    static String photoList(StandInServer.Request request) throws IOException {
        String id = request.query.get("id");
        JsonArray shares = works().getAsJsonArray("shares");
        String owner = null;
        for (JsonElement work : shares) {
            if (work.getAsJsonObject().get("id").getAsString().equals(id)) {
                owner = work.getAsJsonObject().get("ownerId").getAsString();
            }
        }
        JsonArray photos = new JsonArray();
        for (JsonElement element : shares) {
            JsonObject work = element.getAsJsonObject();
            if (work.get("ownerId").getAsString().equals(owner) && work.has("path") && !work.get("id").getAsString().equals(id)) {
                JsonObject photo = new JsonObject();
                photo.add("id", work.get("id"));
                photo.add("title", work.get("title"));
                photo.addProperty("url", "http://media.example/" + work.get("path").getAsString());
                photos.add(photo);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", owner == null ? 1 : 0);
        answer.add("data", photos);
        return answer.toString();
    }
}
