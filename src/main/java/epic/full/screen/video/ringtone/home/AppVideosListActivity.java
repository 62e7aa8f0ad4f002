/*
 * Shows the stored video list in a two-column grid with an adaptive banner ad below, and plays a
 * tapped video, downloading it first when no cached copy exists. onCreate loads the rows from
 * DatabaseManager into data, which both the adapter and the click handler read. A tap derives a
 * file name from the row's URL and looks for it in the FullScreenVideo folder under public
 * Downloads. A hit goes straight to VideoPlayActivity through App.videoUris, and a miss calls
 * downloadVideo. The fields videoPaths, file, folder and progressDialog carry state from the tap
 * to the download callback and to PlayDownloadedVideo.
 */
package epic.full.screen.video.ringtone.home;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.commons.App;
import epic.full.screen.video.ringtone.commons.ChangeConsent_Activity;
import epic.full.screen.video.ringtone.commons.Epic_const;
import epic.full.screen.video.ringtone.commons.PrefManager;
import epic.full.screen.video.ringtone.commons.Privacy_Policy_activity;
import epic.full.screen.video.ringtone.videos.VideoPlayActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class AppVideosListActivity extends AppCompatActivity {
    RecyclerView rvAppVideos;
    /**
     * Rows read from DatabaseManager in onCreate; the adapter is built on this same list object,
     * so the grid and the click handler index the same rows.
     */
    public List<VideoListModel> data;
    DatabaseManager databaseManager;
    AppVideosListAdapter adapter;
    /**
     * Thumbnails are chosen by adapter position, cycling through these 31 entries.
     */
    private final int[] imageArray = {R.drawable.thumb_video_1, R.drawable.thumb_video_2, R.drawable.thumb_video_3, R.drawable.thumb_video_4,
            R.drawable.thumb_video_5, R.drawable.thumb_video_6, R.drawable.thumb_video_7, R.drawable.thumb_video_8,
            R.drawable.thumb_video_9, R.drawable.thumb_video_10, R.drawable.thumb_video_11, R.drawable.thumb_video_12,
            R.drawable.thumb_video_13, R.drawable.thumb_video_14, R.drawable.thumb_video_15, R.drawable.thumb_video_16,
            R.drawable.thumb_video_17, R.drawable.thumb_video_18, R.drawable.thumb_video_19, R.drawable.thumb_video_20,
            R.drawable.thumb_video_21, R.drawable.thumb_video_22, R.drawable.thumb_video_23, R.drawable.thumb_video_24,
            R.drawable.thumb_video_25, R.drawable.thumb_video_26, R.drawable.thumb_video_27, R.drawable.thumb_video_28,
            R.drawable.thumb_video_29, R.drawable.thumb_video_30, R.drawable.thumb_video_31};
    ProgressDialog progressDialog;
    /**
     * folder is set once in onCreate; file is reset by each tap and later read by the download
     * callback on an OkHttp thread.
     */
    File file, folder;
    String videoNames;
    /**
     * URL of the last tapped row, set by the click handler and used by downloadVideo as the
     * request URL.
     */
    String videoPaths;
    PrefManager prefManager;
    /**
     * Read from pref_ads in onCreate; 0 selects a plain ad request, and any other value adds the
     * non-personalized extras.
     */
    int ads_const;

    RelativeLayout layout;
    SharedPreferences spref;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPaths = "";
        // A download still running must not leave its dialog on a window that is gone.
        progressDialog.dismiss();
    }

    /**
     * Requires videoPaths and file to be set by the click handler first. The body is fetched on an
     * OkHttp background thread and written to file. PlayDownloadedVideo then carries the path back
     * to the main thread, which dismisses the dialog and opens the player. The dialog is not
     * cancelable, so no second tap can overwrite videoPaths or file while a download is running.
     */
    public void downloadVideo() {
        // Shown before the request so the screen is blocked while it runs; the failure paths and
        // PlayDownloadedVideo dismiss it.
        progressDialog.show();
        try {
            // Request.Builder.url throws IllegalArgumentException for a string that is not an http
            // or https URL; the catch below then only dismisses the dialog, with no toast.
            Request request = new Request.Builder()
                    .url(videoPaths)
                    .build();

            // enqueue returns at once and runs the callbacks on an OkHttp worker thread, not the
            // main thread.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient
                    .newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The dialog and the Toast must be touched on the main thread, so this
                            // work is posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // An error page is not a video: it is handled as a failed download.
                            if (!response.isSuccessful()) {
                                // The body is closed before giving up; a code such as 404 reaches
                                // onFailure as an IOException with the message HTTP 404.
                                response.close();
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            // mkdir creates only the FullScreenVideo folder itself, not missing
                            // parents; its result is just logged.
                            if (!folder.exists()) {
                                Log.v("folderCreated", folder.mkdir() + "");
                            }
                            // A file of the same name is removed first so the new body is written
                            // into an empty file.
                            if (file.exists()) {
                                Log.v("fileDeleted", file.delete() + "");
                            }
                            Log.v("fileCreated", file.createNewFile() + "");


                            // writeAll reads the response source until it is exhausted, so the
                            // whole video goes to disk before the player is started. A body cut
                            // short leaves no partial file that a later tap would take as cached.
                            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                                sink.writeAll(response.body().source());
                            } catch (IOException e) {
                                // onFailure is called directly from this worker thread; it posts
                                // its own UI work to the main thread.
                                Log.v("fileDeleted", file.delete() + "");
                                onFailure(call, e);
                                return;
                            }
                            // file here is the field as read at callback time, the one the tap set
                            // before downloadVideo ran.
                            PlayDownloadedVideo playDownloadedVideo = new PlayDownloadedVideo(file);
                            playDownloadedVideo.execute();

                        }
                    });


        } catch (Exception e) {
            // Reached for a bad URL from the builder above; no callback will run, so the dialog
            // shown at the start is dismissed here.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * The npa key set to 1 is the AdMob extra that asks for non-personalized ads; onCreate
     * attaches it through AdMobAdapter when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating: 1080 px at density 2.625 gives 411 dp, the width
        // passed for the anchored adaptive banner.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main,menu);
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Each handled item returns true to consume the event; any other id falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.privacy:
                Intent intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;


            case R.id.share:
                // Sharing and rating both need isOnline; when offline they show a centered toast
                // instead.
                if (isOnline()) {
                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    intent1.setType("text/plain");
                    intent1.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a great Full Screen Video Ringtone application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getPackageName());
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(intent1, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.contact:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");

                // If no app can handle the mail intent, the ActivityNotFoundException is caught
                // and nothing is shown.
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
            case R.id.rate:
                if (isOnline()) {

                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK opens the store page in its own task rather than on top of this
                    // activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.change_consent:
                startActivity(new Intent(getApplicationContext(), ChangeConsent_Activity.class));
                return true;
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline; a
     * network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfoMob = connManager.getActiveNetworkInfo();
        return netInfoMob != null && netInfoMob.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_videos_list);
        databaseManager = new DatabaseManager(getApplicationContext());
        // Built once here and reused for each download; onDestroy and the download paths dismiss
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // The adapter and the click handler both use the list returned here.
        data = databaseManager.retrieveThemeFromDatabase();
        rvAppVideos = findViewById(R.id.rvAppVideos);
        // Cached downloads live in Downloads/FullScreenVideo; the click handler checks this folder
        // before downloading anything.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FullScreenVideo");

        // Fixed size lets RecyclerView skip relayout of the list itself when items change; the
        // grid has two columns.
        rvAppVideos.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        adapter = new AppVideosListAdapter(data);
        rvAppVideos.setLayoutManager(mLayoutManager);
        rvAppVideos.setAdapter(adapter);

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // Defaults to 0 when the key was never stored, which selects the plain ad request below.
        ads_const = spref.getInt("ads_const", 0);

        layout=(RelativeLayout)findViewById(R.id.adView);
        prefManager = new PrefManager(AppVideosListActivity.this);

        // No banner is added when prefManager.getvalue() is true or Epic_const.isActive_adMob is
        // false, and layout then stays empty.
        if (!prefManager.getvalue() && Epic_const.isActive_adMob) {
            if (ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                // Add the AdView to the view hierarchy. The view will have no size
                // until the ad is loaded.
                layout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // Start loading the ad in the background.
                adView.loadAd(adRequest);

            } else {
                // Same banner setup as the branch above; only the request differs, by carrying the
                // non-personalized extras.
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                // Add the AdView to the view hierarchy. The view will have no size
                // until the ad is loaded.
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(
                        AdMobAdapter.class, getNonPersonalizedAdsBundle()
                ).build();


                // Start loading the ad in the background.
                adView.loadAd(adRequest);

            }
        }
    }

    public class AppVideosListAdapter extends RecyclerView.Adapter<AppVideosListAdapter.VideoViewHolder> {
        private List<VideoListModel> videoList;

        /**
         * Holds the same list object as data, not a copy.
         */
        AppVideosListAdapter(List<VideoListModel> videoList) {
            this.videoList = videoList;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout_video_themes_list, parent, false);
            return new VideoViewHolder(v);
        }


        @Override
        public void onBindViewHolder(VideoViewHolder holder, final int position) {
            // The thumbnail comes from imageArray by position, cycling through it, not from the
            // model's image value.
            Glide.with(AppVideosListActivity.this).load(imageArray[position % imageArray.length]).into(holder.imgVideoThemeThumb);

            holder.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time; the row is read from data,
                    // which is the adapter's own list.
                    videoPaths = data.get(position).getVideoPath();
                    // The name is taken from the URL's last segment, so a path ending in /clip.mp4
                    // gives clip.mp4, and two URLs with the same last segment share one cached
                    // file.
                    videoNames = URLUtil.guessFileName(videoPaths, null, null);
                    file = new File(folder.getPath() + "/" + videoNames);
                    // An existing file is treated as a full download and played without any
                    // network check.
                    if (file.exists()) {
                        App.videoUris = Uri.parse(file.getAbsolutePath());
                        Intent intent = new Intent(AppVideosListActivity.this, VideoPlayActivity.class);
                        startActivity(intent);
                    } else {
                        downloadVideo();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // An empty table gives zero rows and an empty grid.
            return videoList.size();
        }


        /**
         * Holds the thumbnail view and the clickable row container found in
         * item_layout_video_themes_list.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView imgVideoThemeThumb;
            LinearLayout linMain;

            VideoViewHolder(View itemView) {
                super(itemView);
                imgVideoThemeThumb = itemView.findViewById(R.id.video_thumb_image);
                linMain = itemView.findViewById(R.id.linMain);
            }
        }
    }

    /**
     * The path is fixed when the task is built, so later changes to the file field do not affect
     * which video is played.
     */
    private class PlayDownloadedVideo extends AsyncTask<Void, Object, String> {
        String videoPath = "";

        PlayDownloadedVideo(File file) {
            this.videoPath = file.getPath();
        }

        /**
         * No background work is done; the path is passed unchanged to onPostExecute.
         */
        protected String doInBackground(Void... empty) {
            return videoPath;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("Result", result + "");
            // The user has left this screen meanwhile: the file stays cached for the next tap.
            if (isDestroyed()) {
                return;
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Uri.parse on a plain path gives a Uri without a scheme, the same form the click
            // handler stores for a cached file.
            App.videoUris = Uri.parse(result);
            Intent intent = new Intent(AppVideosListActivity.this, VideoPlayActivity.class);

            startActivity(intent);

        }
    }
}
