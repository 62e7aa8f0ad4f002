/*
 * Starts a separate JVM that runs stubs/VideoListServer.java through the single-file source
 * launcher over a new temporary folder. The folder, the base URL and the process are kept in
 * static fields that the tests read. start has to run before any test reads base or folder, and
 * stop runs after all of them.
 */
package epic.full.screen.video.ringtone.home;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Runs stubs/VideoListServer.java, as the README starts it, over a folder of three small videos
 * a.mp4, b.mp4 and c.mp4, on a free port of 127.0.0.1.
 */
class VideoServer {

    static Process process;
    static File folder;
    static String base;

    static void start() throws IOException, InterruptedException {
        folder = Files.createTempDirectory("videos").toFile();
        // Each file contains the text video followed by its name, so a download can be compared
        // byte for byte. The write order is not alphabetical, and notes.txt is not a video.
        for (String name : new String[]{"c.mp4", "a.mp4", "b.mp4", "notes.txt"}) {
            Files.write(new File(folder, name).toPath(), ("video " + name).getBytes());
        }
        int port;
        // Binding port 0 finds a free port, and closing the socket right away leaves it free for
        // the child process to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        base = "http://127.0.0.1:" + port;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/VideoListServer.java",
                folder.getPath(), String.valueOf(port)).inheritIO().start();
        // Tries to connect up to 300 times, 100 ms apart (about 30 s). The first accepted
        // connection means the server is listening; otherwise start throws.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IOException("the video list server did not start");
    }

    static void stop() {
        process.destroy();
    }
}
