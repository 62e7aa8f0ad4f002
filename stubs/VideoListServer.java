/*
 * Stand-in for the app's video list server, which can't be had here. Run it with
 *   java stubs/VideoListServer.java <folder> <port>
 * A POST (any path) answers {"success":1,"data":[{"id":N,"vid_url":"http://127.0.0.1:<port>/<file>"},...]}
 * built from the video files of <folder>, ids 1, 2, ... in name order; a GET of such a URL sends
 * that file. It listens on 127.0.0.1 only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class VideoListServer {

    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".webm", ".mkv", ".mov"};

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    exchange.getRequestBody().readAllBytes();
                    send(exchange, 200, "application/json", list(folder, port).getBytes(StandardCharsets.UTF_8));
                } else {
                    String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8);
                    File file = new File(folder, name);
                    if (name.contains("/") || !isVideo(file)) {
                        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, "video/mp4", Files.readAllBytes(file.toPath()));
                    }
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Video list server on http://127.0.0.1:" + port + "/ serving " + folder.getAbsolutePath());
    }

    private static boolean isVideo(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && Arrays.stream(VIDEO_TYPES).anyMatch(name::endsWith);
    }

    private static String list(File folder, int port) {
        File[] files = folder.listFiles(VideoListServer::isVideo);
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        StringBuilder json = new StringBuilder("{\"success\":1,\"data\":[");
        for (int i = 0; i < files.length; i++) {
            String url = "http://127.0.0.1:" + port + "/"
                    + URLEncoder.encode(files[i].getName(), StandardCharsets.UTF_8).replace("+", "%20");
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
                    .append(",\"vid_url\":\"").append(url.replace("\"", "\\\"")).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
