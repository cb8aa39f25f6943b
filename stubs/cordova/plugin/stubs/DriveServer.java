/*
 * Stand-in for Google Drive's v3 server (it cannot be had here): a small in-memory server on 127.0.0.1 that does
 * the real work for the requests GoogleDrive makes through the Drive client: files.list (spaces, q of the form
 * name = '...', orderBy=createdTime desc, pageSize, pageToken), files.create and files.update with a resumable
 * upload, files.get with alt=media, and files.delete. Its files are in the appDataFolder space, so requests without
 * a bearer token, or whose token (from the GoogleAuthUtil stand-in) lacks the drive.appdata scope, are refused.
 */
package cordova.plugin.stubs;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Answers Drive v3 requests from memory, one exchange at a time under the object's lock: a
 * resumable POST or PATCH parks file metadata under a random upload id until the PUT that stores
 * the bytes, and listing filters by space and name before paging.
 */
public class DriveServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern NAME_QUERY = Pattern.compile("name = '((?:[^'\\\\]|\\\\.)*)'");

    private final HttpServer server;
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private final Map<String, File> uploads = new HashMap<>();
    private long lastCreatedTime;
    private int fileCount;

    public DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL to give the Drive client. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                error(exchange, 401, "Request is missing required authentication credential.");
                return;
            }
            String token = new String(Base64.getUrlDecoder().decode(auth.substring("Bearer ".length())), UTF8);
            // Unlike Drive, the token is only read as Base64 text naming scopes and is not checked
            // with Google.
            if (!Arrays.asList(token.replace("oauth2:", "").split(" ")).contains(DriveScopes.DRIVE_APPDATA)) {
                error(exchange, 403, "Request had insufficient authentication scopes.");
                return;
            }
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String method = override != null ? override : exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = ByteStreams.toByteArray(in);

            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query);
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET") && "media".equals(query.get("alt"))) {
                String id = path.substring("/drive/v3/files/".length());
                if (files.containsKey(id)) {
                    send(exchange, 200, contents.get(id));
                } else {
                    error(exchange, 404, "File not found: " + id);
                }
            } else if (path.startsWith("/drive/v3/files/") && method.equals("DELETE")) {
                String id = path.substring("/drive/v3/files/".length());
                if (files.remove(id) != null) {
                    contents.remove(id);
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    error(exchange, 404, "File not found: " + id);
                }
            } else if (path.startsWith("/upload/drive/v3/files") && query.containsKey("upload_id") && method.equals("PUT")) {
                // The whole content must come in one PUT, since Content-Range chunks are not
                // handled as Drive handles them.
                File file = uploads.remove(query.get("upload_id"));
                file.setSize((long) body.length);
                files.put(file.getId(), file);
                contents.put(file.getId(), body);
                send(exchange, 200, GsonFactory.getDefaultInstance().toByteArray(file));
            } else if (path.startsWith("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))
                    && (method.equals("POST") || method.equals("PATCH"))) {
                startUpload(exchange, method, path, body);
            } else {
                error(exchange, 400, "Unsupported request: " + method + " " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private void startUpload(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        File metadata = GsonFactory.getDefaultInstance().createJsonParser(new String(body, UTF8)).parse(File.class);
        File file;
        if (method.equals("POST")) {
            file = new File().setKind("drive#file").setId("file" + (++fileCount))
                    .setName(metadata.getName()).setParents(metadata.getParents());
            lastCreatedTime = Math.max(System.currentTimeMillis(), lastCreatedTime + 1);
            file.setCreatedTime(new DateTime(lastCreatedTime));
        } else {
            String id = path.substring("/upload/drive/v3/files/".length());
            if (!files.containsKey(id)) {
                error(exchange, 404, "File not found: " + id);
                return;
            }
            // Unlike Drive, an update keeps the stored metadata and ignores any name or parents
            // sent in the body.
            file = files.get(id).clone();
        }
        int dot = file.getName().lastIndexOf('.');
        file.setFileExtension(dot >= 0 ? file.getName().substring(dot + 1) : "");
        String uploadId = UUID.randomUUID().toString();
        uploads.put(uploadId, file);
        exchange.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        String name = null;
        if (query.get("q") != null) {
            Matcher matcher = NAME_QUERY.matcher(query.get("q"));
            // Only a single name = '...' term is understood, and any other q gets 400, where Drive
            // takes its full query language.
            if (!matcher.matches()) {
                error(exchange, 400, "Invalid Value: q");
                return;
            }
            name = matcher.group(1).replaceAll("\\\\(.)", "$1");
        }
        String space = query.containsKey("spaces") ? query.get("spaces") : "drive";
        List<File> found = new ArrayList<>();
        for (File file : files.values()) {
            boolean inAppData = file.getParents().contains("appDataFolder");
            if (space.equals(inAppData ? "appDataFolder" : "drive") && (name == null || name.equals(file.getName()))) {
                found.add(file);
            }
        }
        // Insertion order is taken as createdTime order, and any other orderBy value is ignored
        // rather than applied.
        if ("createdTime desc".equals(query.get("orderBy"))) {
            Collections.reverse(found);
        }
        // Unlike Drive's opaque page tokens, the token here is a plain offset into the filtered
        // list.
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        int end = Math.min(found.size(), start + pageSize);
        FileList list = new FileList().setKind("drive#fileList")
                .setFiles(new ArrayList<>(found.subList(Math.min(start, end), end)));
        if (end < found.size()) {
            list.setNextPageToken(String.valueOf(end));
        }
        send(exchange, 200, GsonFactory.getDefaultInstance().toByteArray(list));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        String json = "{\"error\":{\"code\":" + code + ",\"message\":" + GsonFactory.getDefaultInstance().toString(message) + "}}";
        send(exchange, code, json.getBytes(UTF8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
