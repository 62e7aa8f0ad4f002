/*
 * Shows a full-screen preview of the incoming-call theme chosen in the "MyPrefs" settings and
 * plays its ring. onCreate finds the views and hands off to init. init loads the accept and
 * decline button images, the optional blur, video, image or color video, then the background and
 * the button animation. The ring plays through the shared player field, built from either the
 * default system ringtone or an asset file named by the current ring setting; in video mode it
 * starts only once the video is prepared. onResume, onPause and onDestroy resume, pause and
 * release that same player, and both buttons close the screen through onBackPressed.
 */
package epic.full.screen.video.ringtone.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.mmin18.widget.RealtimeBlurView;

import de.hdodenhof.circleimageview.CircleImageView;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.util.AppPreferences;
import epic.full.screen.video.ringtone.util.Constant;
import epic.full.screen.video.ringtone.util.Helper;

public class ThemesPreviewScreen extends AppCompatActivity {

    Context context;
    VideoView videoView, colorVideo;
    MediaPlayer vp, player;
    ImageView accept, img, decline;
    CircleImageView photoIV;
    TextView tvname, tvnumber;
    RelativeLayout videoLay;
    AppPreferences preferences;
    boolean blur;
    RealtimeBlurView blurLayout;


    int width, height;
    String cgd, crd;
    ImageView themeBG;
    SharedPreferences sharedPreferences;

    @Override
    public void onBackPressed() {
        // Stops the preview video before leaving; finish() runs in both paths, so the screen
        // closes even if stopPlayback throws.
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_layout1);
        this.context = this;
        videoView = findViewById(R.id.video);
        colorVideo = findViewById(R.id.colorVideo);
        videoLay = findViewById(R.id.videoLay);
        photoIV = findViewById(R.id.photoIV);
        accept = findViewById(R.id.imgCallAccept);
        decline = findViewById(R.id.imgCallReject);
        themeBG = findViewById(R.id.themeBG);
        tvname = findViewById(R.id.nameTV);
        tvnumber = findViewById(R.id.numberTV);
        blurLayout = findViewById(R.id.blurLayout);
        img = findViewById(R.id.img);


        // All views are looked up before init() runs, because init uses them directly without null
        // checks.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        init();

    }

    private void init() {
        sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // The blur overlay is shown unless "blur" has been stored as false.
        blur = sharedPreferences.getBoolean("blur", true);
        if (blur) {
            blurLayout.setVisibility(View.VISIBLE);
        } else {
            blurLayout.setVisibility(View.GONE);

        }

        // Fallback asset images for the accept and decline buttons, used when no button image has
        // been stored under Constant.cgreen or Constant.cred.
        cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
        crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";


        String cg = sharedPreferences.getString(Constant.cgreen, cgd);
        String cr = sharedPreferences.getString(Constant.cred, crd);

        Glide.with(context).load(Uri.parse(cg)).into(accept);
        Glide.with(context).load(Uri.parse(cr)).into(decline);

        // alvideo defaults to true here, so with nothing stored the video branch runs; isColor
        // defaults to false.
        boolean alvideo = sharedPreferences.getBoolean("alvideo", true);
        boolean isColor = sharedPreferences.getBoolean("isColor", false);
        preferences = new AppPreferences(context);
        // A player is created up front so the asset branches can call reset() on it. The "System
        // Ringtone" branches release it and replace it with a new player from MediaPlayer.create.
        player = new MediaPlayer();


        if (alvideo) {

            String uri = sharedPreferences.getString("videouri", null);
            // With no stored media the video area is hidden and only the ring plays, started right
            // away.
            if (uri == null) {
                videoLay.setVisibility(View.GONE);

                if (preferences.getCurretRing().equals("System Ringtone")) {

                    try {
                        // MediaPlayer.create returns null when it cannot open the ringtone; the
                        // NullPointerException from setLooping then lands in the catch and player
                        // stays null, which the null checks in onResume, onPause and onDestroy
                        // allow for.
                        player.release();
                        player = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI);
                        player.setLooping(true);
                        player.start();
                    } catch (Exception e) {
                        Helper.showLog(e.toString());
                    }

                } else {

                    try {
                        // reset() returns the player to the idle state so that setDataSource is
                        // allowed. The current ring value is read as a path inside the app's
                        // assets. The offset and length are passed because an asset descriptor
                        // points into the packaged file, and the descriptor can be closed once the
                        // source is set. prepare() blocks until the sound is ready.
                        player.reset();
                        AssetFileDescriptor descriptor = getAssets().openFd(preferences.getCurretRing());
                        player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        descriptor.close();

                        player.prepare();

                        player.setVolume(1f, 1f);
                        player.setLooping(true);
                        player.start();
                    } catch (Exception e) {
                        Helper.showLog(e.toString());
                    }


                }

            } else {
                // A stored URI shows the video area with the plain video view and hides the color
                // video.
                videoLay.setVisibility(View.VISIBLE);
                colorVideo.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                Log.e("uriii", uri);
                // Video mode plays the URI in the video view; otherwise the same URI is loaded as
                // a still image.
                if (preferences.getisVideo()) {

                    videoView.setVideoPath(uri);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The prepared player is kept in vp, and the ring setup waits until
                            // here so that it begins together with the video.
                            vp = mp;
                            mp.start();

                            // The video's own sound is only kept when "Video Sound" is the chosen ring
                            if (!preferences.getCurretRing().equals("Video Sound")) {
                                try {
                                    mp.setVolume(0f, 0f);
                                } catch (Exception e) {
                                    Helper.showLog(e.toString());
                                }
                            }


                            if (preferences.getCurretRing().equals("System Ringtone")) {

                                try {
                                    player.release();
                                    player = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI);
                                    player.setLooping(true);
                                    player.start();
                                } catch (Exception e) {
                                    Helper.showLog(e.toString());
                                }

                            } else {

                                try {
                                    player.reset();
                                    AssetFileDescriptor descriptor = getAssets().openFd(preferences.getCurretRing());
                                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                                    descriptor.close();

                                    player.prepare();

                                    player.setVolume(1f, 1f);
                                    player.setLooping(true);
                                    player.start();
                                } catch (Exception e) {
                                    Helper.showLog(e.toString());
                                }


                            }

                        }
                    });

                    // Restarting on completion makes the preview video loop.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            videoView.start();
                        }
                    });

                } else {
                    // In image mode the ring starts immediately, since there is no video to wait
                    // for.
                    img.setVisibility(View.VISIBLE);
                    Glide.with(context).load(uri).into(img);

                    if (preferences.getCurretRing().equals("System Ringtone")) {

                        try {
                            player.release();
                            player = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI);
                            player.setLooping(true);
                            player.start();
                        } catch (Exception e) {
                            Helper.showLog(e.toString());
                        }

                    } else {

                        try {
                            player.reset();
                            AssetFileDescriptor descriptor = getAssets().openFd(preferences.getCurretRing());
                            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                            descriptor.close();

                            player.prepare();

                            player.setVolume(1f, 1f);
                            player.setLooping(true);
                            player.start();
                        } catch (Exception e) {
                            Helper.showLog(e.toString());
                        }


                    }
                }
            }


        }


        // The color block runs after the video block, so when both flags are set its visibility
        // settings win and colorVideo replaces videoView.
        if (isColor) {

            String uri = sharedPreferences.getString("coloruri", null);

            if (uri == null) {
                videoLay.setVisibility(View.GONE);

            } else {
                videoLay.setVisibility(View.VISIBLE);

                videoView.setVisibility(View.GONE);
                colorVideo.setVisibility(View.VISIBLE);
                Log.e("uriii", uri);

                colorVideo.setVideoPath(uri);
                // Playback is requested right after the path is set; the completion listener
                // restarts it so the color video loops.
                colorVideo.start();
                colorVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        colorVideo.start();
                    }
                });



            }

        }


        // Both buttons only close the preview, stopping the video on the way out.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        setAnimation();
        setTheme();

        // This runs last, so outside video mode the video area stays hidden whatever the blocks
        // above set.
        if (!preferences.getisVideo()) {
            videoLay.setVisibility(View.GONE);

        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // In video mode the ring is left to the onPrepared callback. Otherwise the existing player
        // is restarted, which also happens once right after onCreate.
        if (!preferences.getisVideo()) {

            if (player != null) {
                player.start();
            }

        }

    }

    public void setTheme() {

        boolean boolTheme = sharedPreferences.getBoolean("boolTheme", false);


        String path = sharedPreferences.getString("bgThemePath", null);
        if (path == null) {
            return;
        }


        if (boolTheme) {
            Log.e("path", path);
            Glide.with(ThemesPreviewScreen.this).load(path).into(themeBG);
        } else {
            Log.e("patha", path);
            Glide.with(ThemesPreviewScreen.this).load(Uri.parse("file:///android_asset/" + path)).into(themeBG);
        }


    }


    public void setAnimation() {

        // The rotations start 500 ms later on a Handler bound to the calling thread, the main
        // thread when reached from onCreate, so both buttons begin turning together.
        final Animation rotateRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        final Animation rotateLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                accept.startAnimation(rotateRight);
                decline.startAnimation(rotateLeft);
            }
        }, 500);
    }


    @Override
    public void onPause() {
        // The ring is paused before super.onPause so that it stops when the preview leaves the
        // foreground; onResume may restart it.
        if (player != null) {
            player.pause();
        }

        super.onPause();

    }

    /**
     * Releases the ring when the preview closes.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
