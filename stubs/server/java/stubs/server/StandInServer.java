/*
 * Stand-in for the remote servers the app calls (see README). One HTTP server on port 80 of the
 * address the hosts file maps the app's placeholder hosts (*.example) to (stubs/hosts, given by the
 * JVM property jdk.net.hosts.file: 127.0.0.2), started in-process by the tests and the start command. A request is
 * answered by the route registered for its host and path, else by the file
 * stubs/server/data/<host>/<path>, else 404. Every POST body is kept per host and path.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    /** What a route sees of a request. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> query = new HashMap<String, String>();
        public byte[] body;
        /** The Authorization header, or null. */
        public String authorization;

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query's pairs and, over them, the form body's. */
        public Map<String, String> form() throws IOException {
            Map<String, String> form = new HashMap<String, String>(query);
            form.putAll(StandInServer.form(bodyText()));
            return form;
        }
    }

    public interface Route {
        /** Returns the response body (JSON unless it starts with '<'), or null for 404. */
        String handle(Request request) throws IOException;
    }

    public static final File DATA = new File(System.getProperty("user.dir"), "stubs/server/data");
    private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private static final Map<String, List<String>> posted = new ConcurrentHashMap<String, List<String>>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String hosts = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        String address = new String(Files.readAllBytes(new File(hosts).toPath()), StandardCharsets.UTF_8).trim().split("\\s+")[0];
        server = HttpServer.create(new InetSocketAddress(address, 80), 0);
        server.createContext("/", StandInServer::serve);
        UserCenterRoutes.register();
        server.setExecutor(Executors.newCachedThreadPool());
        TemplateRoutes.register();
        ShareRoutes.register();
        Pilot2Routes.register();
        server.start();
    }

    /** The pairs of a form-encoded text (a query or a body); a name without "=" has the value "". */
    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].length() > 0) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    /** The JSON of the data file name of host. */
    static JsonElement data(String host, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(new File(DATA, host), name).toPath()), StandardCharsets.UTF_8));
    }

    /** Registers the route for host + path, e.g. "templates.example/template/list". */
    public static void route(String hostPath, Route route) {
        routes.put(hostPath, route);
    }

    /** The bodies posted to host + path so far, oldest first. */
    public static List<String> posted(String hostPath) {
        List<String> list = posted.get(hostPath);
        return list == null ? Collections.<String>emptyList() : list;
    }

    public static void clearPosted() {
        posted.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            request.path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                request.query.putAll(form(rawQuery));
            }
            request.body = readAll(exchange.getRequestBody());
            request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String key = request.host + request.path;
            if ("POST".equals(request.method) || "PUT".equals(request.method)) {
                posted.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<String>())).add(request.bodyText());
            }
            Route route = routes.get(key);
            if (route != null) {
                String text = route.handle(request);
                // Every refusal by a route becomes an empty 404. The OAuth endpoints this imitates
                // answer refusals with statuses such as 400 or 401 and an error body.
                if (text == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, text.startsWith("<") ? "text/html" : "application/json", text.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            File file = new File(new File(DATA, request.host), request.path);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            sendFile(exchange, file);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Serves a file whole, or from the offset of a "Range: bytes=N-" request (206). */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        byte[] content = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        if (range != null && range.matches("bytes=\\d+-")) {
            // A start past the end is clamped: for a 10-byte file, bytes=15- gives a 206 with an
            // empty body and Content-Range bytes 10-9/10, where an HTTP server answers 416 for an
            // unsatisfiable range. Any other Range form, such as bytes=0-99, gets the whole file
            // with 200, which HTTP allows.
            int from = (int) Math.min(content.length, Long.parseLong(range.substring(6, range.length() - 1)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            byte[] rest = new byte[content.length - from];
            System.arraycopy(content, from, rest, 0, rest.length);
            send(exchange, 206, type, rest);
        } else {
            send(exchange, 200, type, content);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
