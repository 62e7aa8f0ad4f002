/*
 * Shows a picked video as a full-screen incoming-call preview and lets the user save it as the
 * call video. The video plays muted and loops. The preview also shows accept and decline icons, an
 * optional blur, and a background theme, all read from the "MyPrefs" preferences. The save button
 * pauses playback and writes the video path into "MyPrefs" through option(), then returns to the
 * home screen. onActivityResult stores the same path under a contact number or group key when a
 * matching result arrives, and all edits go through one shared editor.
 */
package epic.full.screen.video.ringtone.videos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.mmin18.widget.RealtimeBlurView;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.commons.App;
import epic.full.screen.video.ringtone.util.AppPreferences;
import epic.full.screen.video.ringtone.util.Constant;

public class VideoPlayActivity extends AppCompatActivity {
    /**
     * Path of the video being previewed; it is set in init and is the value every save path
     * writes.
     */
    String uri;

    LinearLayout save;
    ImageView accept;
    ImageView decline;
    VideoView videoView;
    ImageView img;
    int height;
    int width;
    ImageView themeBG;
    RealtimeBlurView blurView;
    /**
     * Mirrors the "blur" preference and defaults to true when that key has never been written.
     */
    boolean blur;
    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;
    public static int from;
    /**
     * Request codes that onActivityResult compares against to decide whether a returned "data"
     * extra is a contact number or a group key.
     */
    int REQUEST_CONTACT = 101;
    int REQUEST_GROUP = 102;
    String defaultAcceptIcon;
    String defaultDeclineIcon;
    Context context;
    AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_video_player1);
        context = this;

        save = findViewById(R.id.linSetCallerRingtone);
        videoView = findViewById(R.id.video);
        accept = findViewById(R.id.imgCallAccept);
        decline = findViewById(R.id.imgCallReject);
        themeBG = findViewById(R.id.themeBG);
        blurView = findViewById(R.id.blurLayout);

        img = findViewById(R.id.img);
        preferences = new AppPreferences(context);

        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        init();

    }

    public void init() {
        // Everything in init shares one try block. A step that fails, such as having no video to
        // show, closes the preview rather than leaving it without its buttons.
        try {
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        blur = sharedPreferences.getBoolean("blur", true);
            if (blur)
                blurView.setVisibility(View.VISIBLE);
            else
                blurView.setVisibility(View.GONE);

        // The preview source is the launching intent's "path" when a list gives one, else
        // App.videoUris; this same string is what option() and onActivityResult store.
        uri = getIntent().hasExtra("path") ? getIntent().getStringExtra("path") : App.videoUris.toString();
            Log.e("uriii", "" + uri);
        videoView.setVideoPath(uri);
        // Playback can only start once the player is prepared, so start and mute happen here
        // rather than straight after setVideoPath.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                videoView.start();
                // preview plays muted
                try{
                    mp.setVolume(0,0);
                }catch (Exception e){

                }

            }
        });
        // Restarting on completion makes the preview loop without end until it is paused or
        // stopped.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });


        // Fallback icons come from the bundled assets and are used only when no cgreen or cred
        // value has been saved.
        defaultAcceptIcon = "file:///android_asset/" + Constant.callFolder+"/c0/0.png";
        defaultDeclineIcon = "file:///android_asset/" + Constant.callFolder+"/c0/1.png";

        String acceptIcon = sharedPreferences.getString(Constant.cgreen, defaultAcceptIcon);
        String declineIcon = sharedPreferences.getString(Constant.cred, defaultDeclineIcon);


        Glide.with(context).load(Uri.parse(acceptIcon)).into(accept);
        Glide.with(context).load(Uri.parse(declineIcon)).into(decline);
        // The accept and decline icons are only for show, so both just close the preview through
        // onBackPressed.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // Pausing first keeps the video from running behind the toast and navigation, and isVideo
        // is set to true before the path itself is saved.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null)
                    videoView.pause();
                preferences.setisVideo(true);
                option();

            }
        });
        setAnimation();
        setTheme();
        }catch (Exception e){
            finish();
        }

    }

    public void setAnimation() {
        final Animation rotateRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        final Animation rotateLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);


        // The rotations start half a second after init, on the thread that created the Handler,
        // here the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                accept.startAnimation(rotateRight);
                decline.startAnimation(rotateLeft);

            }
        }, 500);
    }

    /**
     * Saves the current path as the global call video by setting "videouri", with "alvideo" true
     * and "isColor" false. This way a video choice replaces any colour theme.
     */
    public void option() {
                save.setVisibility(View.INVISIBLE);
                try {
                    if (videoView != null&&videoView.isPlaying())
                        videoView.pause();
                }catch (Exception e){}

                editor.putString("videouri", uri);
        Log.e("videouri", uri);
        editor.putBoolean("alvideo", true);
        editor.putBoolean("isColor", false);
        // A list that names its type and the tapped position gets them back in "pref1", where its
        // "Selected" mark is read; adapter positions are one above the list index.
        if (getIntent().hasExtra("type") && getIntent().hasExtra("position")) {
            getSharedPreferences("pref1", MODE_PRIVATE).edit()
                    .putString("type", getIntent().getStringExtra("type"))
                    .putInt("pos", getIntent().getIntExtra("position", 0) - 1)
                    .commit();
        }
        // commit writes synchronously, so HomeMainActivity reads the new values as soon as
        // gotoMain starts it.
        editor.commit();
        setResult(RESULT_OK);
        Toast toast = Toast.makeText(VideoPlayActivity.this, "Video is set Sucessfully", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        gotoMain();
    }

    /**
     * stopPlayback releases the player before leaving. If stopping throws, the catch still backs
     * out and finishes, so the screen always closes.
     */
    @Override
    public void onBackPressed() {

           try{
               if(videoView!=null)
               videoView.stopPlayback();
               super.onBackPressed();
               finish();
           }catch (Exception e){
               super.onBackPressed();
               finish();
           }

    }



    /**
     * With CLEAR_TOP, an existing HomeMainActivity in the task is brought forward and the
     * activities above it, this preview included, are finished.
     */
    public void gotoMain() {
        Intent i = new Intent(getApplicationContext(), HomeMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }



    /**
     * When "boolTheme" is true, "bgThemePath" is loaded as a full path. Otherwise it is treated as
     * relative to the app's assets. With no saved path, the layout's own background stays.
     */
    public void setTheme() {
        boolean selTheme = sharedPreferences.getBoolean("boolTheme",false);
        String uri = sharedPreferences.getString("bgThemePath",null);

        if(uri==null)return;

        if(selTheme) {
            Log.e("path", uri);
            Glide.with(this).load(uri).into(themeBG);
        }else{
            Log.e("patha", uri);

            Glide.with(this).load(Uri.parse("file:///android_asset/"+uri)).into(themeBG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves all preferences unchanged.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == REQUEST_CONTACT) {
            // Spaces are stripped so that numbers match however they were formatted; for example
            // "98 765 43210" becomes the key "9876543210".
            String num = (data.getStringExtra("data")).replace(" ", "");
            editor.putString(num, uri);
            editor.commit();
            Toast toast = Toast.makeText(VideoPlayActivity.this, "Video is set Sucessfully", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            gotoMain();
        }if (requestCode == REQUEST_GROUP) {
            String num = data.getStringExtra("data");
            // Group keys are stored exactly as returned, with no spaces removed.
            editor.putString(num, uri);
            editor.commit();
            Toast toast = Toast.makeText(VideoPlayActivity.this, "Video is set Sucessfully", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            gotoMain();
        }
    }

    @Override
    public void onPause() {
        try {
            // Pausing here stops the preview from playing while the activity is hidden. isPlaying
            // is checked first so that a player that is not playing is left alone.
            if (videoView != null&&videoView.isPlaying())
                videoView.pause();
        }catch (Exception e){}
        super.onPause();

    }

    @Override
    public void onDestroy() {
        try {
            // The same guarded pause runs as the activity is torn down, and any exception is
            // swallowed so that super.onDestroy always runs.
            if (videoView != null&&videoView.isPlaying())
                videoView.pause();
        }catch (Exception e){}

        super.onDestroy();

    }
}
