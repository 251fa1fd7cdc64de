// Local stand-in for the app's backend server (and for the speed-test download host).
// Point the app at it with the system properties read by app.network.ServerConfig:
//   cleaner.server    = http://<host>:<port>            (base URL of the backend)
//   cleaner.speedtest = http://<host>:<port>/dist.zip   (speed-test download)
// Run: java -cp gson-2.10.1.jar:<classes> server.BackendServer [port=8080] [dataDir=stubs/server/data] [bindHost=127.0.0.1]
//
// Lists are served from editable JSON files in the data dir, read fresh on every request:
//   switchConfig.json, adUnits.json (object keyed by strategy name), cachePaths.json,
//   pushStrategies.json, versionControl.json.
// What the app posts is kept in memory and appended to <dataDir>/<name>.jsonl (one JSON object a
// line, reloaded on start); GET on the same path lists it.
// GET /dist.zip or /speedtest streams ?size= zero bytes (default 10 MB).
// GET /static/<name> serves files from <dataDir>/static/ (e.g. self-ad images).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request goes through handle, which matches the path in a fixed order: the download and
 * static prefixes first, then the versionControl POST check ahead of the plain GET on that same
 * path, then the data files, ad units and recorded paths, with anything else a 404. Failures
 * raised as HttpError become their status and a plain-text message, with an Allow header on a
 * wrong method; any other exception is printed and becomes a 500, but only if no response headers
 * have gone out yet. Each recorded path has its own RecordStore, created once when the server is
 * built. Its synchronized add writes the file line before adding to the in-memory list, and list
 * hands out deep copies.
 */
public final class BackendServer {

    static final long DEFAULT_DOWNLOAD_SIZE = 10L * 1024 * 1024;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Paths whose POST bodies are kept, and the .jsonl file each one is appended to. */
    static final Map<String, String> RECORD_PATHS = new LinkedHashMap<>();

    static {
        RECORD_PATHS.put("/api/system/user/addNewUser", "users");
        RECORD_PATHS.put("/api/system/user/entered", "entered");
        RECORD_PATHS.put("/api/system/user/step", "steps");
        RECORD_PATHS.put("/api/marketing/userAlive/addNew", "alive");
        RECORD_PATHS.put("/api/system/userstar/star", "stars");
        RECORD_PATHS.put("/api/cleaner/feedback", "feedback");
        RECORD_PATHS.put("/api/marketing/order/ack", "orderAcks");
    }

    /** GET paths answered straight from a data file. */
    static final Map<String, String> DATA_PATHS = new HashMap<>();

    static {
        DATA_PATHS.put("/api/cleaner/switchConfig/list", "switchConfig.json");
        DATA_PATHS.put("/api/cleaner/cachePath/list", "cachePaths.json");
        DATA_PATHS.put("/api/cleaner/pushStrategy/list", "pushStrategies.json");
        DATA_PATHS.put("/api/cleaner/versionControl", "versionControl.json");
    }

    final File dataDir;
    final Map<String, RecordStore> stores = new HashMap<>();
    final SecureRandom random = new SecureRandom();

    BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        for (Map.Entry<String, String> e : RECORD_PATHS.entrySet()) {
            stores.put(e.getKey(), new RecordStore(new File(dataDir, e.getValue() + ".jsonl")));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        HttpServer server = start(host, port, dataDir);
        String base = "http://" + host + ":" + server.getAddress().getPort();
        System.out.println("Backend stand-in on " + base + " (data: " + dataDir.getAbsolutePath() + ")");
        System.out.println("  -Dcleaner.server=" + base + " -Dcleaner.speedtest=" + base + "/dist.zip");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        return start("127.0.0.1", port, dataDir);
    }

    public static HttpServer start(String host, int port, File dataDir) throws IOException {
        BackendServer backend = new BackendServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", backend::handle);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server;
    }

    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/dist.zip") || path.equals("/speedtest")) {
                requireMethod(ex, "GET");
                serveDownload(ex);
            } else if (path.startsWith("/static/")) {
                requireMethod(ex, "GET");
                serveStatic(ex, path.substring("/static/".length()));
            } else if (path.equals("/api/cleaner/versionControl") && method.equals("POST")) {
                checkForcedVersion(ex);
            } else if (DATA_PATHS.containsKey(path)) {
                requireMethod(ex, "GET");
                sendJson(ex, 200, readDataFile(DATA_PATHS.get(path)));
            } else if (path.equals("/api/system/adUnit/getAdUnitList")) {
                requireMethod(ex, "GET");
                serveAdUnits(ex);
            } else if (stores.containsKey(path)) {
                RecordStore store = stores.get(path);
                if (method.equals("GET")) {
                    sendJson(ex, 200, store.list());
                } else {
                    requireMethod(ex, "POST");
                    addRecord(ex, path, store);
                }
            } else {
                throw new HttpError(404, "no such endpoint: " + path);
            }
        } catch (HttpError e) {
            if (e.allow != null) ex.getResponseHeaders().set("Allow", e.allow);
            sendText(ex, e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) sendText(ex, 500, String.valueOf(e));
        } finally {
            System.out.println(method + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
            ex.close();
        }
    }

    // ---- endpoints ----

    /** POST /api/cleaner/versionControl {versionCode}: true when the stored version is newer and forced. */
    void checkForcedVersion(HttpExchange ex) throws IOException {
        JsonObject posted = readJsonObject(ex);
        JsonObject stored = asObject(readDataFile("versionControl.json"), "versionControl.json");
        int postedCode = intOf(posted.get("versionCode"));
        int storedCode = intOf(stored.get("versionCode"));
        JsonElement forced = stored.get("forced");
        boolean isForced = forced != null && !forced.isJsonNull() && forced.getAsBoolean();
        sendJson(ex, 200, new JsonPrimitive(storedCode > postedCode && isForced));
    }

    /** GET /api/system/adUnit/getAdUnitList?strategyName=x: the list stored under x in adUnits.json, else []. */
    void serveAdUnits(HttpExchange ex) throws IOException {
        String name = queryParam(ex, "strategyName");
        JsonObject all = asObject(readDataFile("adUnits.json"), "adUnits.json");
        JsonElement units = name == null ? null : all.get(name);
        sendJson(ex, 200, units == null || units.isJsonNull() ? new JsonArray() : units);
    }

    void addRecord(HttpExchange ex, String path, RecordStore store) throws IOException {
        JsonObject record = readJsonObject(ex);
        record.addProperty("receivedAt", Instant.now().toString());
        JsonElement answer = new JsonObject();
        if (path.equals("/api/system/user/addNewUser")) {
            String token = newToken();
            record.addProperty("token", token);
            answer = new JsonPrimitive(token);
        }
        store.add(record);
        sendJson(ex, 200, answer);
    }

    /** GET /dist.zip?size=N: N zero bytes (default 10 MB), streamed. */
    void serveDownload(HttpExchange ex) throws IOException {
        long size = DEFAULT_DOWNLOAD_SIZE;
        String sizeParam = queryParam(ex, "size");
        if (sizeParam != null) {
            try {
                size = Long.parseLong(sizeParam);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "size must be a number of bytes");
            }
            if (size < 0) throw new HttpError(400, "size must not be negative");
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        if (size == 0) return;
        byte[] zeros = new byte[64 * 1024];
        try (OutputStream out = ex.getResponseBody()) {
            long left = size;
            while (left > 0) {
                int n = (int) Math.min(zeros.length, left);
                out.write(zeros, 0, n);
                left -= n;
            }
        } catch (IOException clientGone) {
            // the app cancels the probe when its test ends
        }
    }

    /** GET /static/<name>: a file from <dataDir>/static/. */
    void serveStatic(HttpExchange ex, String name) throws IOException {
        Path root = new File(dataDir, "static").toPath().toAbsolutePath().normalize();
        Path file = root.resolve(URLDecoder.decode(name, StandardCharsets.UTF_8)).normalize();
        if (name.isEmpty() || !file.startsWith(root) || !Files.isRegularFile(file)) {
            throw new HttpError(404, "no such static file: " + name);
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        long length = Files.size(file);
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        if (length == 0) return;
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    // ---- helpers ----

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    JsonElement readDataFile(String name) throws IOException {
        File file = new File(dataDir, name);
        if (!file.isFile()) throw new HttpError(500, "data file missing: " + file);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new HttpError(500, "data file is not valid JSON: " + file + ": " + e.getMessage());
        }
    }

    /** The request body as a JSON object; an empty body counts as {}. */
    static JsonObject readJsonObject(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (body.isEmpty() || body.equals("\"\"")) return new JsonObject();
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            throw new HttpError(400, "body is not valid JSON: " + e.getMessage());
        }
        if (!parsed.isJsonObject()) throw new HttpError(400, "body must be a JSON object");
        return parsed.getAsJsonObject();
    }

    static JsonObject asObject(JsonElement e, String name) {
        if (!e.isJsonObject()) throw new HttpError(500, name + " must hold a JSON object");
        return e.getAsJsonObject();
    }

    static int intOf(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (RuntimeException bad) {
            throw new HttpError(400, "versionCode must be a number");
        }
    }

    static String queryParam(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void requireMethod(HttpExchange ex, String method) {
        if (!ex.getRequestMethod().equals(method)) {
            HttpError e = new HttpError(405, "use " + method);
            e.allow = method;
            throw e;
        }
    }

    static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void sendText(HttpExchange ex, int status, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(ex, status, (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length == 0) return;
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An error answered with its status and a plain-text message. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        String allow;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Records of one endpoint: in memory, and one JSON object a line in a file. */
    static final class RecordStore {
        final File file;
        final List<JsonElement> records = new ArrayList<>();

        RecordStore(File file) throws IOException {
            this.file = file;
            if (!file.isFile()) return;
            try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isBlank()) continue;
                    try {
                        records.add(JsonParser.parseString(line));
                    } catch (JsonParseException skipped) {
                        System.err.println("skipping bad line in " + file + ": " + line);
                    }
                }
            }
        }

        synchronized void add(JsonObject record) throws IOException {
            String line = GSON.toJson(record) + "\n";
            try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                w.write(line);
            }
            records.add(record);
        }

        synchronized JsonArray list() {
            JsonArray array = new JsonArray();
            for (JsonElement r : records) array.add(r.deepCopy());
            return array;
        }
    }
}
