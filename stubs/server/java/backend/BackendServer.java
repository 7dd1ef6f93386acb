package backend;

import com.common.util.CryptUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content backend, which cannot be had. It serves, from the JSON files of one
 * folder: the catalog (catalog.json) at /bosscms/catalog, the ad list (ads.json) at
 * /bosscms/ad/info (400 without a decryptable content), and for a catch-up or live request under
 * a channel's epgurl (/playback/...) it decrypts the payload, logs it, and answers an HLS playlist
 * of that channel and start time (404 when the channel has no such epgurl). /segment/ answers the
 * segments such playlists name: 10 s of silence.
 * "{host}" in the files becomes the host the request was sent to.
 *
 * Run: java -cp target/classes:target/test-classes backend.BackendServer PORT DATA_DIR
 */
public class BackendServer {
    private static final Pattern SEGMENT = Pattern.compile("/segment/(\\d+)/\\d+\\.aac");
    private final HttpServer server;
    private final Path dataDir;
    /** The last playback payload, decrypted. */
    public volatile String lastPlayRequest;

    public BackendServer(int port, String dataDir) throws IOException {
        this.dataDir = Paths.get(dataDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/bosscms/catalog", ex -> file(ex, "catalog.json", "application/json"));
        server.createContext("/bosscms/ad/info", ex -> {
            String content = decryptQuery(ex.getRequestURI().getRawQuery());
            if (content == null) {
                send(ex, 400, "text/plain", "bad content".getBytes(StandardCharsets.UTF_8));
                return;
            }
            log("ad request: " + content);
            file(ex, "ads.json", "application/json");
        });
        server.createContext("/playback/", this::play);
        server.createContext("/segment/", ex -> {
            Matcher m = SEGMENT.matcher(ex.getRequestURI().getRawPath());
            boolean known = m.matches() && epgPath(Integer.parseInt(m.group(1))) != null;
            send(ex, known ? 200 : 404, "audio/aac", known ? silence() : new byte[0]);
        });
    }

    public BackendServer start() {
        server.start();
        log("backend stand-in on port " + server.getAddress().getPort() + ", data " + dataDir);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void play(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int cut = path.lastIndexOf('/') + 1;
        String payload = URLDecoder.decode(path.substring(cut), "UTF-8");
        String json;
        int channelId;
        long startTime;
        try {
            json = new CryptUtil().ifc_decrypt_ex(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            channelId = request.get("channelId").getAsInt();
            startTime = request.get("startTime").getAsLong();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad payload".getBytes(StandardCharsets.UTF_8));
            return;
        }
        lastPlayRequest = json;
        log("play request: " + json);
        if (!path.substring(0, cut).equals(epgPath(channelId))) {
            send(ex, 404, "text/plain", "no such channel".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXT-X-PROGRAM-DATE-TIME:" + Instant.ofEpochMilli(startTime) + "\n"
                + "#EXTINF:10.0,\n/segment/" + channelId + "/" + startTime + ".aac\n#EXT-X-ENDLIST\n";
        send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
    }

    /** The path of the epgurl of the catalog's channel with this id, or null when there is none. */
    private String epgPath(int channelId) throws IOException {
        String catalog = new String(Files.readAllBytes(dataDir.resolve("catalog.json")), StandardCharsets.UTF_8);
        for (JsonElement channel : JsonParser.parseString(catalog).getAsJsonObject().getAsJsonArray("channels")) {
            JsonObject c = channel.getAsJsonObject();
            if (c.get("id").getAsInt() == channelId && c.has("epgurl")) {
                return URI.create(c.get("epgurl").getAsString().replace("{host}", "host")).getPath();
            }
        }
        return null;
    }

    /** 10 s of silent mono AAC in ADTS frames: the segment every playlist names. */
    private static byte[] silence() {
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, (byte) 0xBF, (byte) 0xFC, 0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
        byte[] out = new byte[frame.length * 431];
        for (int i = 0; i < out.length; i++) {
            out[i] = frame[i % frame.length];
        }
        return out;
    }

    /** The query's content, decrypted; null when it is missing or cannot be decrypted. */
    private static String decryptQuery(String query) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("content=")) {
                try {
                    return new CryptUtil().ifc_decrypt_ex(URLDecoder.decode(pair.substring(8), "UTF-8"));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private void file(HttpExchange ex, String name, String type) throws IOException {
        Path file = dataDir.resolve(name);
        if (!Files.exists(file)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{host}", host);
        send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data").start();
    }
}
