/*
 * Runs the online video flow end to end against VideoServer on 127.0.0.1. OnlineDataRetriever
 * fills the table read through DatabaseManager, and the splash, the home pager, the
 * AppVideosListActivity grid and the two players then use those rows. Downloads land in
 * Download/FullScreenVideo on external storage, and the tests poll for them with real sleeps,
 * either until the saved file appears or until the progress dialog closes. The server starts once
 * per class, while the list URL property and the AsyncTask executor are reset before every test.
 */
package epic.full.screen.video.ringtone.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.Activity.ThemesPreviewScreen;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.commons.App;
import epic.full.screen.video.ringtone.commons.SplashActivity;
import epic.full.screen.video.ringtone.videos.VideoPlayActivity;

/**
 * The online list end to end, against the list server's stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideosTest {

    /**
     * Application context shared by every DatabaseManager and system service used below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        VideoServer.start();
    }

    @AfterClass
    public static void stopServer() {
        VideoServer.stop();
    }

    @Before
    public void pointAtServer() {
        // Points the list URL at the running server's /list path before each test, so every fetch
        // targets the server started in startServer.
        System.setProperty("video.list.url", VideoServer.base + "/list");
        // AsyncTask work runs where it is started, so each step below is finished when it returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates the retriever, delivers one start command (flags 0, startId 1), then drains the main
     * looper so posted result handling, toasts and stopSelf have run before the caller checks
     * rows. The controller is returned so a test can ask whether the service stopped itself.
     */
    private ServiceController<OnlineDataRetriever> fetch() {
        ServiceController<OnlineDataRetriever> service = Robolectric.buildService(OnlineDataRetriever.class);
        service.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Each call opens a new DatabaseManager and returns whatever rows the table holds at that
     * moment.
     */
    private List<VideoListModel> rows() {
        return new DatabaseManager(context).retrieveThemeFromDatabase();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), for the file to appear. It then sleeps 200
     * ms more, since the file can exist before the write has finished, and drains the main looper
     * so callbacks posted on completion run. It returns even if the file never appears, and the
     * assertions that follow catch that.
     */
    private static void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchFillsTheTableWithTheFolderVideosInNameOrder() {
        ServiceController<OnlineDataRetriever> service = fetch();

        List<VideoListModel> rows = rows();
        // The server folder holds c.mp4, a.mp4, b.mp4 and notes.txt, so three rows means the text
        // file was left out. The order checked below is by name, not the order the files were
        // written.
        assertEquals(3, rows.size());
        String[] names = {"a.mp4", "b.mp4", "c.mp4"};
        for (int i = 0; i < 3; i++) {
            // Images are numbered from 1 in row order: a.mp4 gets 1, b.mp4 gets 2 and c.mp4 gets
            // 3, and each path is the server base, a slash and the file name.
            assertEquals(i + 1, rows.get(i).getImage());
            assertEquals(VideoServer.base + "/" + names[i], rows.get(i).getVideoPath());
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void fetchIsSkippedWhenRowsExistAndTheServiceStops() {
        // A single existing row (image 7, a URL on port 1) makes the table non-empty; exactly this
        // row must remain after the fetch, so no server rows were added.
        VideoListModel row = new VideoListModel();
        row.setImage(7);
        row.setVideoPath("http://127.0.0.1:1/kept.mp4");
        new DatabaseManager(context).insertThemeInDatabase(row);

        ServiceController<OnlineDataRetriever> service = fetch();

        assertEquals(1, rows().size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void offlineToastsAndStops() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the retriever must toast, stop itself and write no rows.
        shadowOf(cm).setActiveNetworkInfo(null);

        ServiceController<OnlineDataRetriever> service = fetch();

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, rows().size());
    }

    @Test
    public void startOpensHomeWhoseFirstPagePlaysTheFirstRow() {
        // The splash is built first so its delayed home launch is pending while fetch fills the
        // table; idling 3000 ms of looper time then lets that launch run with count already at 3.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        fetch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(3, HomeMainActivity.count);

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The pager's first child is the page for row 0, so its VideoView must hold a.mp4's URL,
        // the first row by name.
        VideoView firstPage = home.pager.getChildAt(0).findViewById(R.id.videViews);
        assertEquals(VideoServer.base + "/a.mp4", shadowOf(firstPage).getVideoPath());
    }

    @Test
    public void listTapDownloadsOpensThePreviewAndSetStoresTheVideo() throws Exception {
        fetch();
        // Only the Download folder is created here (the parent of the parent). FullScreenVideo is
        // left for the download to create.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "FullScreenVideo/b.mp4");
        saved.getParentFile().getParentFile().mkdirs();
        AppVideosListActivity list = Robolectric.buildActivity(AppVideosListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.rvAppVideos);

        // Position 1 is b.mp4 because rows are in name order. The click starts its download, and
        // waitFor blocks until the file is there.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(saved);

        // The saved bytes must equal the server's source file, so the copy is complete and
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(VideoServer.folder, "b.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), preview.getComponent().getClassName());
        // After the download, App.videoUris must hold the local file path, not the server URL.
        assertEquals(saved.getPath(), App.videoUris.toString());

        // the file is there now: a second tap opens the preview at once
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The player is started with the exact intent the list sent for the first tap.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, preview).setup().get();
        player.findViewById(R.id.linSetCallerRingtone).performClick();
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals(saved.getPath(), prefs.getString("videouri", null));
        assertTrue(prefs.getBoolean("alvideo", false));
        // isColor is read with a default of true and alvideo with false, so each check passes only
        // if the tap explicitly stored the opposite value.
        assertFalse(prefs.getBoolean("isColor", true));
        assertEquals(HomeMainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // This screen gets no intent at all, yet it plays the saved file, so it reads the choice
        // back from state the set action left behind.
        ThemesPreviewScreen themePreview = Robolectric.buildActivity(ThemesPreviewScreen.class).setup().get();
        assertEquals(saved.getPath(), shadowOf((VideoView) themePreview.findViewById(R.id.video)).getVideoPath());
    }

    /**
     * Polls up to 200 times, 50 ms apart, and drains the main looper after each sleep so a dismiss
     * posted by a finished download can run. It gives up after about 10 s whether or not the
     * dialog closed.
     */
    private static void waitUntilClosed(ProgressDialog dialog) throws InterruptedException {
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aLongListCyclesThumbnailsAndAFailedDownloadClosesTheLoadingDialog() throws Exception {
        // nothing listens on port 1, so every download fails
        for (int i = 0; i < 32; i++) {
            // Thirty-two rows get images 1 to 32, and each points at a file on port 1 of
            // localhost.
            VideoListModel row = new VideoListModel();
            row.setImage(i + 1);
            row.setVideoPath("http://127.0.0.1:1/v" + i + ".mp4");
            new DatabaseManager(context).insertThemeInDatabase(row);
        }
        AppVideosListActivity list = Robolectric.buildActivity(AppVideosListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvAppVideos);
        // Scrolling to the last position and idling 100 ms lets the RecyclerView lay out and bind
        // that holder. Without this, findViewHolderForAdapterPosition(31) would return null for an
        // unbound position.
        grid.scrollToPosition(31);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        grid.findViewHolderForAdapterPosition(31).itemView.performClick();
        // The dialog is already showing straight after the click, before the failed connection is
        // reported.
        assertTrue(list.progressDialog.isShowing());
        waitUntilClosed(list.progressDialog);
        assertFalse(list.progressDialog.isShowing());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());

        // The online player is checked for the same failure with its own dialog pd.
        // ShadowToast.reset clears the list's toast first, so the Download failed seen next comes
        // from the player.
        Intent intent = new Intent(context, OnlineVideoPlayerActivity.class).putExtra("path", "http://127.0.0.1:1/d.mp4");
        OnlineVideoPlayerActivity player = Robolectric.buildActivity(OnlineVideoPlayerActivity.class, intent).setup().get();
        ShadowToast.reset();
        player.findViewById(R.id.linSetCallerRingtone).performClick();
        assertTrue(player.pd.isShowing());
        waitUntilClosed(player.pd);
        assertFalse(player.pd.isShowing());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    /** A server on 127.0.0.1 that promises 1000 bytes of video, sends 7 and hangs up. */
    private static String cutShortServer() throws IOException {
        // Port 0 picks a free port, with a backlog of 50, bound to the loopback address only.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // Serves connections one at a time until accept or any read or write throws, which
            // ends the thread. For each connection it reads request lines up to the blank line
            // that ends the headers, writes a 200 header declaring 1000 bytes with the 7-byte body
            // partial, and closes the socket on leaving the try.
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\npartial".getBytes());
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread, so the endless accept loop does not keep the JVM alive after the tests
        // end.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    @Test
    public void errorPagesCutBodiesAndBadUrlsSaveNothingAndCloseTheDialog() throws Exception {
        String cut = cutShortServer();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FullScreenVideo");
        folder.getParentFile().mkdirs();
        // Three failing cases: a file the server does not have, a body cut short by
        // cutShortServer, and an empty URL. Each row's image is its index plus one.
        String[] urls = {VideoServer.base + "/missing.mp4", cut + "/cut.mp4", ""};
        for (int i = 0; i < urls.length; i++) {
            VideoListModel row = new VideoListModel();
            row.setImage(i + 1);
            row.setVideoPath(urls[i]);
            new DatabaseManager(context).insertThemeInDatabase(row);
        }
        AppVideosListActivity list = Robolectric.buildActivity(AppVideosListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.rvAppVideos);
        for (int i = 0; i < urls.length; i++) {
            // Each click has to end with the dialog closed before the next row is tried, so a
            // failure cannot leave the dialog open for the next case.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            waitUntilClosed(list.progressDialog);
            assertFalse(list.progressDialog.isShowing());
        }
        assertFalse(new File(folder, "missing.mp4").exists());
        assertFalse(new File(folder, "cut.mp4").exists());
        // None of the three failures may start a preview.
        assertNull(shadowOf(list).getNextStartedActivity());

        // The player saves under the file name with .mp4 appended again, so its outputs would be
        // missing.mp4.mp4 and cut.mp4.mp4, and neither may remain after a failure.
        for (String url : new String[]{VideoServer.base + "/missing.mp4", cut + "/cut.mp4"}) {
            Intent intent = new Intent(context, OnlineVideoPlayerActivity.class).putExtra("path", url);
            OnlineVideoPlayerActivity player = Robolectric.buildActivity(OnlineVideoPlayerActivity.class, intent).setup().get();
            ShadowToast.reset();
            player.findViewById(R.id.linSetCallerRingtone).performClick();
            waitUntilClosed(player.pd);
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(new File(folder, "missing.mp4.mp4").exists());
        assertFalse(new File(folder, "cut.mp4.mp4").exists());
    }

    @Test
    public void aDownloadEndingAfterTheListClosedOpensNoPreview() throws Exception {
        // Starts a.mp4's download from position 0, then pauses, stops and destroys the list before
        // the file arrives. Once the file is there, the dialog must be closed and the destroyed
        // activity must not have started a preview.
        fetch();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "FullScreenVideo/a.mp4");
        saved.getParentFile().getParentFile().mkdirs();
        ActivityController<AppVideosListActivity> list = Robolectric.buildActivity(AppVideosListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) list.get().findViewById(R.id.rvAppVideos)).findViewHolderForAdapterPosition(0).itemView.performClick();

        list.pause().stop().destroy();
        waitFor(saved);

        assertFalse(list.get().progressDialog.isShowing());
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void onlinePlayerDownloadsOnTapAndPlays() throws Exception {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "FullScreenVideo/c.mp4.mp4");
        saved.getParentFile().getParentFile().mkdirs();
        Intent intent = new Intent(context, OnlineVideoPlayerActivity.class).putExtra("path", VideoServer.base + "/c.mp4");
        OnlineVideoPlayerActivity player = Robolectric.buildActivity(OnlineVideoPlayerActivity.class, intent).setup().get();

        player.findViewById(R.id.linSetCallerRingtone).performClick();
        waitFor(saved);

        assertArrayEquals(Files.readAllBytes(new File(VideoServer.folder, "c.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        // After the download, the VideoView plays the local file path rather than the URL.
        assertEquals(saved.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoview2)).getVideoURIString());

        player.findViewById(R.id.linSetCallerRingtone).performClick();
        // A second tap while the file exists shows Files Exist... followed by the URL.
        assertEquals("Files Exist..." + VideoServer.base + "/c.mp4", ShadowToast.getTextOfLatestToast());

        // opened again later, the saved file plays at once
        OnlineVideoPlayerActivity again = Robolectric.buildActivity(OnlineVideoPlayerActivity.class, intent).setup().get();
        // A fresh activity with the same intent finds the file and plays it after a single looper
        // drain, with no waitFor.
        again.findViewById(R.id.linSetCallerRingtone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved.getPath(), shadowOf((VideoView) again.findViewById(R.id.videoview2)).getVideoURIString());
    }
}
