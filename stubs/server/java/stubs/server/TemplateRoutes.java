/*
 * Stand-in for the template server of the video editor (templates.example), which
 * DJILoaderService asks for the template list and each template's spec. The templates are the
 * files stubs/server/data/templates.example/specs/<id>.json: the spec's data with the list version
 * that brought the template; the files they name (cover, audio, video) are served as they are
 * from stubs/server/data/templates.example/files/.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

class TemplateRoutes {
    private static final File SPECS = new File(StandInServer.DATA, "templates.example/specs");

    static void register() {
        StandInServer.route("templates.example/template/list", TemplateRoutes::list);
        StandInServer.route("templates.example/template/spec", TemplateRoutes::spec);
    }

    /** The templates brought by list versions after the caller's one, and the newest version. */
    private static String list(StandInServer.Request request) throws IOException {
        long since = Long.parseLong(request.query.getOrDefault("version", "0"));
        long newest = since;
        JsonArray added = new JsonArray();
        for (Map.Entry<Integer, JsonObject> spec : specs().entrySet()) {
            long version = spec.getValue().get("version").getAsLong();
            if (version > since) {
                added.add(spec.getKey());
                newest = Math.max(newest, version);
            }
        }
        JsonObject data = new JsonObject();
        data.add("added", added);
        data.add("deleted", new JsonArray());
        data.add("updated", new JsonArray());
        data.addProperty("poll_interval", 3600);
        data.addProperty("version", newest);
        return answer(data);
    }

    private static String spec(StandInServer.Request request) throws IOException {
        JsonObject spec = specs().get(Integer.valueOf(request.query.getOrDefault("template_id", "-1")));
        if (spec == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("ok", false);
            return refused.toString();
        }
        return answer(spec);
    }

    private static String answer(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("ok", true);
        body.add("data", data);
        return body.toString();
    }

    private static Map<Integer, JsonObject> specs() throws IOException {
        Map<Integer, JsonObject> specs = new TreeMap<Integer, JsonObject>();
        File[] files = SPECS.listFiles();
        for (File file : files == null ? new File[0] : files) {
            JsonObject spec = StandInServer.data("templates.example", "specs/" + file.getName()).getAsJsonObject();
            specs.put(spec.get("id").getAsInt(), spec);
        }
        return specs;
    }
}
