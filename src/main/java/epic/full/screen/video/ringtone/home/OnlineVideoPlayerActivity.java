/*
 * Plays one remote video after saving it under the public Downloads folder. onCreate takes the URL
 * from the path extra, derives a target file from it and wires a tap handler. On a tap, a missing
 * file is fetched with OkHttp, while an existing one plays at once. The download writes the body
 * on an OkHttp worker thread and then hands the path to PlayDownloadedVideo, whose onPostExecute
 * runs on the main thread to dismiss the progress dialog and load the VideoView. Playback starts
 * only in the prepared callback, which also hides the buffering bar.
 */
package epic.full.screen.video.ringtone.home;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import epic.full.screen.video.ringtone.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class OnlineVideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;
    /**
     * folder and file are set once in onCreate and shared by the tap handler, the download
     * callback and the playback task.
     */
    File folder;
    /**
     * Non-cancelable dialog shown for the whole download; it is dismissed by onFailure, by
     * PlayDownloadedVideo or in onDestroy.
     */
    ProgressDialog pd;
    File file;
    String videoPaths;
    String videoNames;
    Toolbar toolbar;
    ProgressBar pbBufferingVideo;

    LinearLayout linSetCallerRingtone;
    Context context;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * onResponse runs on an OkHttp background thread. The file is written there, and playback is
     * handed to PlayDownloadedVideo so the views are touched on the main thread.
     */
    public void downloadVideo() {
        // pd is built in onCreate, so this method depends on onCreate having run first.
        pd.show();
        try {
            OkHttpClient client = new OkHttpClient();
            // Request.Builder.url throws on a URL it cannot parse; the outer catch then dismisses
            // the dialog without a toast.
            Request request = new Request.Builder().url(videoPaths).build();
            // enqueue returns at once, and OkHttp later calls onResponse or onFailure on its own
            // thread.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // An error page is not a video: it is handled as a failed download.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }

                    if (!folder.exists()) {
                        // mkdir creates only the last folder level, so this depends on the public
                        // Downloads directory already existing.
                        Log.v("folderCreated", "" + folder.mkdir());//If there is no folder it will create it.
                    }

                    if (file.exists())
                        Log.v("fileDeleted", "" + file.delete());

                    Log.v("fileCreated", "" + file.createNewFile());

                    // The whole body is copied before playback starts, so nothing plays until the
                    // download completes. A body cut short leaves no partial file behind.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(response.body().source());
                    } catch (IOException e) {
                        Log.v("fileDeleted", "" + file.delete());
                        onFailure(call, e);
                        return;
                    }
                    // The task is created on the OkHttp thread, but its onPostExecute runs on the
                    // main thread, which is where the dialog and VideoView are touched.
                    new OnlineVideoPlayerActivity.PlayDownloadedVideo(file).execute();
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Toasts and the dialog need the main thread, and onFailure runs on an OkHttp
                    // thread, whether OkHttp calls it or onResponse does.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A download still running must not leave its dialog on a window that is gone.
        pd.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_video_player);
        context=this;
        pbBufferingVideo=findViewById(R.id.pbBufferingVideo);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        videoView =(VideoView)findViewById(R.id.videoview2);
        Intent intent=getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // The path extra is the remote URL that downloadVideo later requests.
            videoPaths=extras.getString("path");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoPaths));
            // guessFileName takes the name from the URL's last segment, so a URL ending in
            // clip.mp4 gives clip.mp4, and the suffix added below makes the target clip.mp4.mp4.
            videoNames = URLUtil.guessFileName(videoPaths, null, null);
            pbBufferingVideo.setVisibility(View.VISIBLE);
        }

        // Public external Downloads directory, so the saved video sits outside the app's own
        // storage.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FullScreenVideo");
        pd= new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        // Built even when no extras arrived; videoNames is then null and string concatenation
        // names the file null.mp4.
        file = new File(folder.getPath() + "/" + videoNames+".mp4");

        linSetCallerRingtone=(LinearLayout)findViewById(R.id.linSetCallerRingtone);
        linSetCallerRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping downloads only when the target file is absent. If it exists, a toast
                // says so and the saved file plays.
                if (file==null || !file.exists()) {
                    downloadVideo();
                } else {
                    Toast Mytoast = Toast.makeText(getApplicationContext(), "Files Exist..."+videoPaths, Toast.LENGTH_SHORT);
                    Mytoast.setGravity(Gravity.CENTER, 0, 0);
                    Mytoast.show();
                    // The saved file goes through the same PlayDownloadedVideo path as a fresh
                    // download, so its pd.dismiss runs on a dialog that was never shown here.
                    new OnlineVideoPlayerActivity.PlayDownloadedVideo(file).execute();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        Log.v("@imageviewactivity","Onresumellall");
        Log.v("resume","videoplayer");
        // Requests the 1 ms position each time the screen resumes; on the first resume no video
        // URI has been set yet.
        videoView.seekTo(1);
        super.onResume();
    }


    /**
     * Carries a file path to the main thread; the background step does no work of its own.
     */
    private class PlayDownloadedVideo extends AsyncTask<Void, Object
            , String> {
        String videoPath = "";

        PlayDownloadedVideo(File file) {
            videoPath = file.getPath();
        }

        @Override
        protected String doInBackground(Void... strings) {
            // Returns the path unchanged so that onPostExecute receives it.
            return videoPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("Result", "" + result);
            pd.dismiss();
            // A plain file path parses to a Uri with no scheme, and setVideoURI gets it as is.
            Uri uri = Uri.parse(result);

            videoView.setVideoURI(uri);
            // The listener is set after the URI, so playback starts only once the media is
            // prepared, and the buffering bar is hidden at that moment.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pbBufferingVideo.setVisibility(View.GONE);
                    videoView.start();
                }
            });
        }
    }


}
