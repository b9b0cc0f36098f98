/*
 * Stand-in for the app's server, on this machine at Constants.BASE_URL: h5Address names the H5
 * page in www/, getPopupContent gives the two policy lines of popup.txt and the agreement page,
 * uploadImg stores the multipart field imgFile and serves the same bytes back under /files/.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    private static final Path DIR = Paths.get("stubs/backend");
    private static Path uploads;

    /**
     * Serves on 127.0.0.1:port until the JVM ends; a port already served in this JVM is left as is.
     */
    public static synchronized void start(int port) throws IOException {
        if (uploads != null) {
            return;
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        uploads = Files.createTempDirectory("uploads");
        String base = "http://127.0.0.1:" + port;
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/h5Address")) {
                json(exchange, Map.of("code", 0, "data", Map.of("url", base + "/www/index.html")));
            } else if (path.equals("/getPopupContent")) {
                json(exchange, Map.of("content", Files.readAllLines(DIR.resolve("popup.txt")),
                        "url", base + "/www/xieyi.html"));
            } else if (path.equals("/uploadImg")) {
                upload(exchange, base);
            } else if (path.matches("/(www|files)/[\\w.-]+")) {
                Path file = (path.startsWith("/www/") ? DIR.resolve("www") : uploads).resolve(path.substring(path.lastIndexOf('/') + 1));
                send(exchange, Files.exists(file) ? 200 : 404, Files.exists(file) ? Files.readAllBytes(file) : new byte[0]);
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    private static void upload(HttpExchange exchange, String base) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        // ISO-8859-1 keeps every byte as one char, so the file's bytes survive the split.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : b < 0 ? new String[0] : body.split("--" + Pattern.quote(type.substring(b + 9)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"imgFile\"; filename=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) {
                String saved = System.nanoTime() + "-" + name.group(1).replaceAll("[^\\w.-]", "_");
                Files.write(uploads.resolve(saved), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                json(exchange, Map.of("code", 0, "data", base + "/files/" + saved));
                return;
            }
        }
        json(exchange, Map.of("code", 1, "msg", "no imgFile"));
    }

    private static void json(HttpExchange exchange, Object reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
