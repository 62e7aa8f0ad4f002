/*
 * Shows a full-screen page for the telecom Call that CallService keeps in static fields (call1,
 * call2, callService). The ISINCOMING extra chooses one of two layouts. The ringing layout plays a
 * video, image or ring, can blink the camera flash, and offers accept and reject. The in-call
 * layout has hang-up, hold, mute, speaker and keypad controls. One Call.Callback per layout is
 * registered on call1 and forwards state changes, and an active incoming call switches the page to
 * the in-call layout. The broadcasts "incoming cut" and "update call" tear the page down or
 * rebuild it. A floating CallHead window stands in for the page while it is paused.
 */
package epic.full.screen.video.ringtone.Activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.mmin18.widget.RealtimeBlurView;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.service.CallService;
import epic.full.screen.video.ringtone.util.AppPreferences;
import epic.full.screen.video.ringtone.util.CallHead;
import epic.full.screen.video.ringtone.util.ColorCallUtil;
import epic.full.screen.video.ringtone.util.Constant;
import epic.full.screen.video.ringtone.util.Helper;
import epic.full.screen.video.ringtone.util.MyUtils;

import java.io.IOException;

public class CallPageActivity extends AppCompatActivity {

    private static final String LOG_TAG = "AAA";
    private static String PATH;
    Chronometer tv_timer_out;
    CircleImageView iv_profile, iv_profile_out;
    private final boolean stateMic = false;
    MediaPlayer player;
    TextView tv_number_out, tv_name_out;
    TextView tv_number, tv_name;
    MyCallBackIncomming myCallBackIncomming;
    MyCallBackOutgoing myCallBackOutgoing;
    long callStartTime = 0;
    ImageView iv_accept, iv_reject, iv_reject_out;
    /**
     * The activity itself, used as the context for preferences, system services, Glide and the
     * helper classes.
     */
    Context cn = this;
    private AppPreferences preferences;
    private SharedPreferences sharedpreferences;
    LinearLayout laytextbgout;
    String contactName = "Unknown";
    ScalableVideoView video;
    RelativeLayout videoLay;
    ImageView img;
    RealtimeBlurView bl;
    /**
     * True while the ringing layout is in use. oncreateOugoing sets it to false, and
     * startParentCallActivity passes the current value back as the ISINCOMING extra.
     */
    Boolean isincomming = false;

    private AudioManager audioManager;
    ImageView btnmute, btnhold, btnspeaker, btnkeypad;
    private CameraManager camManager;
    private Camera.Parameters mParams;
    private Camera mCamera;
    private String cameraId;
    LinearLayout layoutgoing, layincomming, laykeypad, layoutgoingbuttons;
    TextView setkeynumber;
    private boolean blur;
    private PowerManager.WakeLock mProximityWakeLock;
    /**
     * Records whether the torch was last switched on, so toggleFlashLight knows which way to
     * switch it next.
     */
    private boolean on;
    String number = "";
    /**
     * Flash blink thread, started for a ringing call when the "flash" preference is set and
     * interrupted by destroyIncomming.
     */
    private Thread thread;
    ImageView themeBG;
    ScalableVideoView colorVideo;

    Handler timerHandler = new Handler();
    /**
     * Computes the time since the call connected in whole seconds and shows it as text. For
     * example, a connect time 90000 ms ago passes 90 to ColorCallUtil.getTimeFromMillis.
     */
    Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            // getConnectTimeMillis needs API 23, so on older releases callStartTime keeps whatever
            // value it already had.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && CallService.call1 != null) {
                callStartTime = CallService.call1.getDetails().getConnectTimeMillis();
            }
            String time = ColorCallUtil.getTimeFromMillis((System.currentTimeMillis() - callStartTime) / 1000);
            // fall back to 00:00 when the formatted time is too long
            String shown = time.length() > 9 ? "00:00" : time;
            tv_timer_out.setText(shown);
        }
    };

    /**
     * Acquires a PROXIMITY_SCREEN_OFF_WAKE_LOCK, which lets the screen turn off while the phone is
     * held near the ear. It is used while audio goes to the earpiece.
     */
    public void startProximitySensor() {
        try {
            PowerManager pManager = (PowerManager) cn.getSystemService(Context.POWER_SERVICE);
            // The lock is created once and then reused. If PowerManager is missing, the lock stays
            // null and the isHeld call below throws, which is caught and logged.
            if (mProximityWakeLock == null) {
                if (pManager != null) {
                    mProximityWakeLock = pManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                            "color:Salut_ddd");
                }
            }
            // The isHeld check keeps repeated calls, from accept and from each speaker-off tap,
            // from acquiring the same lock more than once.
            if (!mProximityWakeLock.isHeld()) {
                mProximityWakeLock.acquire();
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Releases the proximity lock if it is held. The field is cleared, so the next
     * startProximitySensor builds a new lock.
     */
    public void removeProxmitySensor() {
        try {
            if (mProximityWakeLock != null) {
                if (mProximityWakeLock.isHeld()) {
                    mProximityWakeLock.release();
                }
                mProximityWakeLock = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the sizes applied by resize and resizeOutgoing are always used
        // with one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            // setShowWhenLocked and setTurnScreenOn exist from API 27. They let the call page
            // appear over the lock screen and wake the display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.call_page1);
        preferences = new AppPreferences(cn);

        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The receiver is registered before the layout is built, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("incoming cut");
        filter.addAction("update call");
        registerReceiver(receiverIncoming, filter);
        // Defaults to false, so an intent without the extra opens the in-call layout.
        isincomming = getIntent().getBooleanExtra("ISINCOMING", false);

        audioManager = (AudioManager) cn.getSystemService(Context.AUDIO_SERVICE);
        // These container views are looked up here because changeMainLayVisibility needs them on
        // both paths, before init or initOutgoing runs.
        layoutgoing = (LinearLayout) findViewById(R.id.layoutgoing);
        layincomming = (LinearLayout) findViewById(R.id.layincomming);
        tv_timer_out = (Chronometer) findViewById(R.id.tv_timer_out);
        mainCreate();
    }

    /**
     * Returns a Chronometer base in the elapsedRealtime clock, so the chronometer counts from the
     * moment the call connected. It returns 0 below API 23 or when there is no call.
     */
    public long getBaseTime() {
        long time = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CallService.call1 != null && CallService.call1.getDetails() != null) {
                // The time already spent in the call is subtracted from the current
                // elapsedRealtime. With elapsedRealtime at 500000 ms and a connect time 30000 ms
                // ago, the base is 470000 and the chronometer shows 00:30. With a connect time of
                // 0, the result is negative.
                time = (SystemClock.elapsedRealtime() - (System.currentTimeMillis() - CallService.call1.getDetails().getConnectTimeMillis()));
            }
        }
        return time;
    }

    /**
     * Builds the page for the current mode. It runs from onCreate and again on each "update call"
     * broadcast.
     */
    private void mainCreate() {
        // Removes the callbacks of a previous build from both calls, so a rebuild does not leave
        // two listeners on one call. Any exception, such as call1 being null, is ignored here.
        try {
            if (myCallBackOutgoing != null) {
                CallService.call1.unregisterCallback(myCallBackOutgoing);
                if (CallService.call2 != null)
                    CallService.call2.unregisterCallback(myCallBackOutgoing);
            }
            if (myCallBackIncomming != null) {
                CallService.call1.unregisterCallback(myCallBackIncomming);
                if (CallService.call2 != null)
                    CallService.call2.unregisterCallback(myCallBackIncomming);
            }
        } catch (Exception e) {

        }
        // The number is read once per build. Both layouts and the CallHead created later use it.
        number = ColorCallUtil.getNumber(CallService.call1);
        if (this.isincomming) {
            // The flash blinks only when this preference has been set to true.
            if (sharedpreferences.getBoolean("flash", false)) {
                thread = blinkThread();
                thread.start();
            }
            myCallBackIncomming = new MyCallBackIncomming();
            // The order matters: init finds the views that resize, clickincomming and the contact
            // updates below use, and manageStateIncomming then registers the ringing callback on
            // call1.
            init();
            resize();
            clickincomming();
            manageStateIncomming();
            tv_number.setText(number);
            updateContactName(number, tv_name);
            updateContactPhoto(number, iv_profile);
            // The blur overlay is shown unless the "blur" preference has been set to false.
            blur = sharedpreferences.getBoolean("blur", true);
            if (blur) {
                bl.setVisibility(View.VISIBLE);
            } else
                bl.setVisibility(View.GONE);

            boolean boolTheme = sharedpreferences.getBoolean("boolTheme", false);
            String bgThemePath = sharedpreferences.getString("bgThemePath", null);

            // Picks one of three backgrounds. With no saved path, a bundled drawable is used. If
            // boolTheme is set, the saved path is loaded as it is. Otherwise the path is treated
            // as a file inside the app assets.
            if (bgThemePath == null) {
                Glide.with(this).load(R.drawable.thumb_video_22).into(themeBG);
            } else if (boolTheme) {
                Glide.with(this).load(bgThemePath).into(themeBG);
            } else {
                Glide.with(this).load(Uri.parse("file:///android_asset/" + bgThemePath)).into(themeBG);
            }

            // The accept and reject icons come from saved URIs, or from the c0 images in the call
            // folder of the assets by default.
            String green = sharedpreferences.getString(Constant.cgreen, "file:///android_asset/" + Constant.callFolder + "/c0/0.png");
            String red = sharedpreferences.getString(Constant.cred, "file:///android_asset/" + Constant.callFolder + "/c0/1.png");
            Glide.with(cn).load(Uri.parse(green)).into(iv_accept);
            Glide.with(cn).load(Uri.parse(red)).into(iv_reject);
        } else {
            myCallBackOutgoing = new MyCallBackOutgoing();
            oncreateOugoing();
        }
        changeMainLayVisibility();
    }

    /**
     * Looks up the contact photo on a worker thread and sets it on the UI thread. When no photo is
     * found, the view keeps its current image.
     */
    private void updateContactPhoto(final String number, final ImageView imageView) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap img = ColorCallUtil.getContactPhoto(cn, number);
                if (img != null) {
                    final Bitmap finalImg = img;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(finalImg);
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Looks up the contact name on a worker thread and sets on the UI thread whatever
     * ColorCallUtil.getContactName returns.
     */
    private void updateContactName(final String number, final TextView textView) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String name = ColorCallUtil.getContactName(cn, number);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(name);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Shows exactly one of the two layouts. Only the ringing path starts the media, so
     * oncreateOugoing, which clears isincomming first, never starts the ring.
     */
    public void changeMainLayVisibility() {
        if (this.isincomming) {
            layincomming.setVisibility(View.VISIBLE);
            layoutgoing.setVisibility(View.GONE);
            playVideo();
        } else {
            layoutgoing.setVisibility(View.VISIBLE);
            layincomming.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the in-call controls. Each handler acts on the shared CallService objects and only
     * reflects the result in the button's selected state.
     */
    private void clickrunning() {
        iv_reject_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CallService.call1 != null)
                    CallService.call1.disconnect();
            }
        });

        // Hold toggles on the call's current state: a holding call is unheld, and any other state
        // is put on hold. The button's selected state follows the new request.
        btnhold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hold, mute and speaker handlers go on only when
                // Constant.getInstance().clicked() returns true.
                if (Constant.getInstance().clicked()) {
                    if (CallService.call1 != null) {
                        if (CallService.call1.getState() == Call.STATE_HOLDING) {
                            CallService.call1.unhold();
                            Log.e(LOG_TAG, "on unhold");
                            btnhold.setSelected(false);
                        } else {
                            CallService.call1.hold();
                            Log.e(LOG_TAG, "on hold");
                            btnhold.setSelected(true);
                        }
                    }
                }
            }
        });
        // Mute reads the current muted flag from the service's CallAudioState and sets the
        // opposite.
        btnmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.getInstance().clicked() && CallService.callService != null) {
                    if (CallService.callService.getCallAudioState().isMuted()) {
                        CallService.callService.setMuted(false);
                        btnmute.setSelected(false);
                        Log.e(LOG_TAG, "unmute");
                    } else {
                        CallService.callService.setMuted(true);
                        btnmute.setSelected(true);
                        Log.e(LOG_TAG, "mute");
                    }
                }
            }
        });
        // Speaker toggles between the speaker route and the wired-or-earpiece route, with a null
        // check on the audio state.
        btnspeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.getInstance().clicked()) {
                    if (CallService.callService != null) {
                        if (CallService.callService.getCallAudioState() != null) {
                            // Leaving the speaker re-acquires the proximity lock for use at the
                            // ear, and turning the speaker on releases it so the screen stays on.
                            if (CallService.callService.getCallAudioState().getRoute() == CallAudioState.ROUTE_SPEAKER) {
                                CallService.callService.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
                                btnspeaker.setSelected(false);
                                startProximitySensor();
                            } else {
                                CallService.callService.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                                btnspeaker.setSelected(true);
                                removeProxmitySensor();
                            }
                        }
                    }
                }
            }
        });
        // The keypad replaces the control row. onBackPressed brings the row back.
        btnkeypad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laykeypad.setVisibility(View.VISIBLE);
                layoutgoingbuttons.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called for keypad buttons, whose view tag holds the digit text. The tag is appended to the
     * shown number, and its last character is sent as DTMF. For example, tag "5" appends "5" and
     * sends '5'.
     */
    public void onClickKeypadNumber(View v) {
        String number = v.getTag().toString();
        setkeynumber.setText(setkeynumber.getText().toString() + number);
        char dig = number.charAt(number.length() - 1);
        keypad(dig);
    }

    /**
     * The tone is stopped right after it starts, so each press sends one short DTMF tone on call1.
     */
    public void keypad(char dig) {
        if (CallService.call1 != null) {
            CallService.call1.playDtmfTone(dig);
            CallService.call1.stopDtmfTone();
        }
    }

    /**
     * Updates the in-call layout from a call state. It is called from the outgoing callback, from
     * oncreateOugoing and from "update call".
     */
    public void updateStateOutGoing(int newState, Call call) {
        // The chronometer is stopped first, so every state except ACTIVE leaves it showing static
        // text or its last value.
        tv_timer_out.stop();
        switch (newState) {
            // Hold, keypad and mute stay disabled while dialing or connecting. The speaker button
            // is not touched.
            case Call.STATE_DIALING:
                btnhold.setEnabled(false);
                btnkeypad.setEnabled(false);
                btnmute.setEnabled(false);
                tv_timer_out.setText(R.string.state_dialing);
                break;
            case Call.STATE_CONNECTING:
                btnhold.setEnabled(false);
                btnkeypad.setEnabled(false);
                btnmute.setEnabled(false);
                tv_timer_out.setText(R.string.state_connecting);
                break;
            // The base is set from the call's connect time, so a rebuilt page continues the count
            // and does not restart from zero.
            case Call.STATE_ACTIVE:
                long time;
                time = getBaseTime();
                tv_timer_out.setBase(time);
                Log.e(LOG_TAG, "time : " + time);
                tv_timer_out.start();

                btnhold.setEnabled(true);
                btnkeypad.setEnabled(true);
                btnmute.setEnabled(true);
                btnhold.setSelected(false);
                break;
            // RINGING enables the same controls as ACTIVE but leaves the chronometer stopped.
            case Call.STATE_RINGING:
                btnhold.setEnabled(true);
                btnkeypad.setEnabled(true);
                btnmute.setEnabled(true);
                btnhold.setSelected(false);
                break;
            case Call.STATE_DISCONNECTED:
                tv_timer_out.setText(R.string.state_disconnected);
                tv_timer_out.stop();
                break;
            case Call.STATE_HOLDING:
                break;
        }
    }

    /**
     * The outgoing callback is removed before the ringing one is added, so call1 state changes
     * reach only one handler.
     */
    private void manageStateIncomming() {

        if (myCallBackOutgoing != null) {
            CallService.call1.unregisterCallback(myCallBackOutgoing);
        }
        CallService.call1.registerCallback(myCallBackIncomming);
    }

    /**
     * The reverse of manageStateIncomming: the ringing callback is removed and the in-call one
     * registered on call1.
     */
    private void manageStateOutgoing() {
        if (myCallBackIncomming != null) {
            CallService.call1.unregisterCallback(myCallBackIncomming);
        }
        CallService.call1.registerCallback(myCallBackOutgoing);
    }

    /**
     * Forwards each state change of a call to updateStateOutGoing.
     */
    public class MyCallBackOutgoing extends Call.Callback {
        MyCallBackOutgoing() {
        }

        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            updateStateOutGoing(state, call);
        }
    }

    /**
     * Handles state changes while the call is ringing. A disconnect closes the page, and becoming
     * active switches to the in-call layout.
     */
    public class MyCallBackIncomming extends Call.Callback {
        MyCallBackIncomming() {
        }

        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);

            // A ringing call that disconnects, whether missed or rejected elsewhere, ends the
            // page.
            if (state == Call.STATE_DISCONNECTED) {
                finish();
            } else if (state == Call.STATE_ACTIVE) {
                // Covers an answer from outside this page. The chronometer is started from the
                // connect time, the ring is stopped, and the in-call layout is built.
                long time = getBaseTime();
                Log.e(LOG_TAG, "time : " + time);
                tv_timer_out.setBase(time);
                tv_timer_out.start();
                destroyIncomming();
                oncreateOugoing();
            }
        }
    }

    /**
     * Wires the ringing layout's accept and reject buttons.
     */
    private void clickincomming() {
        iv_reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {

                if (CallService.call1 != null) {
                    // Rejects without sending a text reply. destroyIncomming then stops the ring
                    // and the flash, and the later DISCONNECTED state finishes the page.
                    CallService.call1.reject(false, null);
                }
                destroyIncomming();
            }
        });

        // Accepting builds the in-call layout before answering, as an audio-only call, so the
        // views and callback exist when the state turns active.
        iv_accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                if (CallService.call1 != null) {
                    oncreateOugoing();
                    CallService.call1.answer(VideoProfile.STATE_AUDIO_ONLY);
                    long time = getBaseTime();
                    // Before the call connects, getBaseTime can be negative (connect time 0). In
                    // that case, counting starts from now.
                    if (time < 0) {
                        time = SystemClock.elapsedRealtime();
                    }
                    Log.e(LOG_TAG, "time : " + time);
                    tv_timer_out.setBase(time);
                    tv_timer_out.start();
                }
                destroyIncomming();
            }
        });
    }

    /**
     * Stops everything the ringing layout started: the ring player, the ringing video, the flash
     * thread and the torch.
     */
    private void destroyIncomming() {
        if (player != null) {
            if (player.isPlaying()) {
                // The player is reset rather than released, so the object stays usable until
                // playVideo or onDestroy releases it.
                player.pause();
            }
            player.reset();
        }
        // The ringing video stops too, so its own sound does not go on into the call.
        if (video != null && video.isPlaying()) {
            video.pause();
        }
        // Interrupting ends the blink loop, which then turns off the torch and releases the camera
        // itself.
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();
                thread = null;
            }
        }

        // Switches the torch off at once, so it does not stay lit if the loop stopped while it was
        // on.
        turnOff();


    }

    /**
     * Sizes the ringing layout's profile image, buttons and top bar through MyUtils.setsize with
     * fixed values.
     */
    private void resize() {
        MyUtils.setsize(cn, iv_profile, 279, true);
        MyUtils.setsize(cn, iv_accept, 180, true);
        MyUtils.setsize(cn, iv_reject, 180, true);
        MyUtils.setsize(cn, linear_top, 717, 230);

    }

    /**
     * Top bar of the ringing layout, set by init and sized by resize.
     */
    LinearLayout linear_top;

    /**
     * Finds the ringing layout's views. It must run before resize, clickincomming and playVideo,
     * which use them.
     */
    private void init() {
        linear_top = (LinearLayout) findViewById(R.id.linear_top);
        iv_profile = (CircleImageView) findViewById(R.id.iv_profile);

        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_accept = (ImageView) findViewById(R.id.iv_accept);
        iv_reject = (ImageView) findViewById(R.id.iv_reject);
        video = (ScalableVideoView) findViewById(R.id.video);
        videoLay = (RelativeLayout) findViewById(R.id.videoLay);
        colorVideo = (ScalableVideoView) findViewById(R.id.colorVideo);
        img = (ImageView) findViewById(R.id.img);
        bl = (RealtimeBlurView) findViewById(R.id.blurLayout);
        themeBG = (ImageView) findViewById(R.id.themeBG);
    }

    /**
     * Starts the ringing media. It chooses between a video and an image, and among a video's own
     * sound, the device ringtone and an asset ring, using the preferences.
     */
    private void playVideo() {
        // A rebuild for another call lets go of the ring that the last one started.
        if (player != null) {
            player.release();
        }
        // A new player is created for each ring. The branches below either prepare it from an
        // asset or replace it through MediaPlayer.create.
        player = new MediaPlayer();
        String uri = null;
        // "alvideo" defaults to true, so the ring is played unless the preference has been set to
        // false.
        if (sharedpreferences.getBoolean("alvideo", true)) {
            uri = sharedpreferences.getString("videouri", null);
            // With no saved video URI, only a ring plays and the video area is hidden.
            if (uri == null) {
                videoLay.setVisibility(View.GONE);
                // "System Ringtone" plays the device default ringtone. Any other value is opened
                // as an asset file of that name. In both cases the ring loops and failures are
                // only logged.
                if (preferences.getCurretRing().equals("System Ringtone")) {
                    try {
                        player.release();
                        player = MediaPlayer.create(cn, Settings.System.DEFAULT_RINGTONE_URI);
                        player.setLooping(true);
                        player.start();
                    } catch (Exception e) {
                        Helper.showLog(e.toString());
                    }
                } else {
                    try {
                        player.reset();
                        AssetFileDescriptor afd = getAssets().openFd(preferences.getCurretRing());
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        player.prepare();
                        player.setVolume(1f, 1f);
                        player.setLooping(true);
                        player.start();
                    } catch (Exception e) {
                        Helper.showLog(e.toString());
                    }
                }
            } else {
                // With a saved URI, the plain video view is shown and the colour video is hidden.
                // preferences.getisVideo then decides whether the URI is played as a video or
                // loaded as an image.
                videoLay.setVisibility(View.VISIBLE);
                colorVideo.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                Log.e("uriii",uri);
                if (preferences.getisVideo()) {
                    try {
                        video.setDataSource(cn, Uri.parse(uri));
                        video.setScalableType(ScalableType.FIT_XY);
                        video.invalidate();
                        // Preparation is asynchronous. The ring choice runs once the video is
                        // ready, so the separate ring starts together with the picture.
                        video.prepare(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // The video's own audio is muted unless the ring is "Video Sound".
                                // In that case the video's sound is the ring and no player starts.
                                if (!preferences.getCurretRing().equals("Video Sound")) {
                                    try {
                                        mediaPlayer.setVolume(0f, 0f);
                                    } catch (Exception e) {
                                        Helper.showLog(e.toString());
                                    }
                                }
                                // Same ring choice as the no-video branch, made after preparation.
                                if (preferences.getCurretRing().equals("System Ringtone")) {
                                    try {
                                        player.release();
                                        player = MediaPlayer.create(cn, Settings.System.DEFAULT_RINGTONE_URI);
                                        player.setLooping(true);
                                        player.start();
                                    } catch (Exception e) {
                                        Helper.showLog(e.toString());
                                    }
                                } else if (!preferences.getCurretRing().equals("Video Sound")) {
                                    try {
                                        player.reset();
                                        AssetFileDescriptor afd = getAssets().openFd(preferences.getCurretRing());
                                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                        afd.close();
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

                    } catch (IOException e) {
                        // A saved video that can't be opened never prepares, so the device ringtone
                        // plays in its place.
                        Helper.showLog(e.toString());
                        videoLay.setVisibility(View.GONE);
                        try {
                            player.release();
                            player = MediaPlayer.create(cn, Settings.System.DEFAULT_RINGTONE_URI);
                            player.setLooping(true);
                            player.start();
                        } catch (Exception e1) {
                            Helper.showLog(e1.toString());
                        }
                    }
                    // Restarting on completion makes the ringing video loop.
                    video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            video.start();


                        }
                    });
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.i("SSS", "Error : " + what + " : " + extra);
                            return true;
                        }
                    });
                    // start is called right away, while the prepare callback above may still be
                    // pending.
                    video.start();
                } else {
                    // When getisVideo is false, the saved URI is loaded as a still image through
                    // Glide, and the ring is chosen as in the other branches.
                    img.setVisibility(View.VISIBLE);
                    Glide.with(cn).load(uri).into(img);
                    if (preferences.getCurretRing().equals("System Ringtone")) {
                        try {
                            player.release();
                            player = MediaPlayer.create(cn, Settings.System.DEFAULT_RINGTONE_URI);
                            player.setLooping(true);
                            player.start();
                        } catch (Exception e) {
                            Helper.showLog(e.toString());
                        }
                    } else {
                        try {
                            player.reset();
                            AssetFileDescriptor afd = getAssets().openFd(preferences.getCurretRing());
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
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
        // With "isColor" set, a second, always muted video plays and loops in the same area in
        // place of the plain video view.
        if (sharedpreferences.getBoolean("isColor", false)) {
            String coloruri = sharedpreferences.getString("coloruri", null);
            if (coloruri == null) {
                videoLay.setVisibility(View.GONE);
            } else {
                videoLay.setVisibility(View.VISIBLE);
                video.setVisibility(View.GONE);
                colorVideo.setVisibility(View.VISIBLE);
                Log.e("uriii",coloruri);

                try {
                    colorVideo.setDataSource(cn, Uri.parse(coloruri));
                    colorVideo.setScalableType(ScalableType.FIT_XY);
                    colorVideo.invalidate();
                    // Only the colour video's sound is set to zero here, so any ring player keeps
                    // playing.
                    colorVideo.prepare(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            try {
                                mediaPlayer.setVolume(0f, 0f);
                            } catch (Exception e) {

                            }
                        }
                    });

                } catch (IOException e) {

                }
                colorVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        colorVideo.start();


                    }
                });
                colorVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.i("SSS", "Error : " + what + " : " + extra);
                        return true;
                    }
                });
                colorVideo.start();
            }
        }
        // The accept and reject icons are animated for every ringing page.
        setAnimation();
        // Applied last, so when getisVideo is false the video area is hidden, even if a colour
        // video was set up above.
        if (!preferences.getisVideo()) {
            videoLay.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the floating CallHead window, either on a new thread or on the caller's thread.
     * Nothing happens if no window was made or the activity is finishing.
     */
    public void destroyCallHead(boolean async) {
        if (async && callHead != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The condition is checked again inside the thread, because the page may have
                    // started finishing after the thread was launched.
                    if (callHead != null && !isFinishing()) {
                        callHead.finishWindow();
                    }
                }
            }).start();

        } else {
            if (callHead != null && !isFinishing()) {
                callHead.finishWindow();
            }
        }
    }

    /**
     * Coming back to the page removes the floating window that onPause showed.
     */
    @Override
    public void onResume() {
        super.onResume();
        destroyCallHead(true);
    }

    /**
     * The floating window is shown only when the page leaves the screen without finishing, such as
     * when the user switches apps during a call.
     */
    @Override
    public void onPause() {
        if (!isFinishing()) {
            showCallHead(cn);
        }
        super.onPause();
    }

    /**
     * Shows the floating call head for the current number, creating it on first use through
     * getCallHead.
     */
    public void showCallHead(Context cn) {
        if (!isFinishing()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    getCallHead().setAsWindow();
                }
            }).run();
        }
    }

    /**
     * Creates the CallHead once per activity instance with the current number. Its tap callback
     * always runs returnToCall on the main thread.
     */
    public CallHead getCallHead() {
        if (callHead == null) {
            callHead = new CallHead(cn, number);
            callHead.setTapListener(new CallHead.OnTapListener() {
                @Override
                public void onReturnToCall() {
                    // The tap may come from another thread, so the call is posted to the main
                    // looper when needed.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        returnToCall();
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                returnToCall();
                            }
                        });
                    }
                }
            });

        }
        return callHead;
    }

    /**
     * Removes and cleans up the floating window, then brings this page back in its current mode.
     */
    private void returnToCall() {
        try {
            destroyCallHead(true);
            if (callHead != null) {
                callHead.cleanUp();
            }
        } catch (Exception e) {
        }
        startParentCallActivity(this, false);
    }

    /**
     * Launches this activity through a PendingIntent carrying the current ISINCOMING value,
     * falling back to startActivity if the intent has been cancelled.
     */
    public void startParentCallActivity(Context context, boolean noAnimation) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the current mode.
        PendingIntent pIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, CallPageActivity.class).putExtra("ISINCOMING", isincomming),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Only this fallback intent carries the no-animation flag.
        if (pIntent == null) {
            Intent intent = new Intent(context, CallPageActivity.class);
            intent.putExtra("ISINCOMING", isincomming);
            if (noAnimation) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            pIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        try {
            pIntent.send();
        } catch (PendingIntent.CanceledException e) {
            context.startActivity(new Intent(context, CallPageActivity.class).putExtra("ISINCOMING", isincomming));
        }
    }

    /**
     * Switches the page to the in-call layout. It runs on accept, when a ringing call turns
     * active, and for outgoing calls.
     */
    public void oncreateOugoing() {
        // Audio starts on the earpiece, so the proximity lock is taken right away.
        startProximitySensor();
        isincomming = false;
        changeMainLayVisibility();
        // Views are found before they are sized and wired, and the keypad is reset to hidden.
        initOutgoing();
        resizeOutgoing();
        clickrunning();
        // Without a call, the layout is shown but no state is read and no callback registered.
        if (CallService.call1 != null) {
            updateStateOutGoing(CallService.call1.getState(), CallService.call1);
            manageStateOutgoing();
            tv_number_out.setText(number);
            updateContactName(number, tv_name_out);
            updateContactPhoto(number, iv_profile_out);
        }
    }

    /**
     * Sizes the in-call layout's text bar, profile image, hold, speaker and keypad buttons, and
     * hang-up button through MyUtils.setsize with fixed values.
     */
    private void resizeOutgoing() {
        MyUtils.setsize(cn, laytextbgout, 717, 230);
        MyUtils.setsize(cn, iv_profile_out, 279, true);
        MyUtils.setsize(cn, btnhold, 143, 178);
        MyUtils.setsize(cn, btnspeaker, 143, 178);
        MyUtils.setsize(cn, btnkeypad, 143, 178);
        MyUtils.setsize(cn, iv_reject_out, 216, true);
    }

    /**
     * Finds the in-call layout's views and resets it to show the control row, not the keypad.
     */
    private void initOutgoing() {
        iv_profile_out = (CircleImageView) findViewById(R.id.iv_profile_out);
        laytextbgout = (LinearLayout) findViewById(R.id.laytextbgout);
        iv_reject_out = (ImageView) findViewById(R.id.iv_reject_out);
        tv_number_out = (TextView) findViewById(R.id.tv_number_out);
        tv_name_out = (TextView) findViewById(R.id.tv_name_out);
        btnmute = (ImageView) findViewById(R.id.btnmute);
        btnhold = (ImageView) findViewById(R.id.btnhold);
        btnspeaker = (ImageView) findViewById(R.id.btnspeaker);
        btnkeypad = (ImageView) findViewById(R.id.btnkeypad);
        laykeypad = (LinearLayout) findViewById(R.id.laykeypad);
        setkeynumber = (TextView) findViewById(R.id.setkeynumber);
        layoutgoingbuttons = (LinearLayout) findViewById(R.id.layoutgoingbuttons);
        laykeypad.setVisibility(View.GONE);
        layoutgoingbuttons.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        // Releases the proximity lock, removes the floating window, unregisters the receiver
        // registered in onCreate, releases the ring and stops listening to the call.
        removeProxmitySensor();
        if (callHead != null) {
            callHead.finishWindow();
        }
        if (receiverIncoming != null) {
            unregisterReceiver(receiverIncoming);
        }
        if (player != null) {
            player.release();
        }
        if (CallService.call1 != null) {
            CallService.call1.unregisterCallback(myCallBackIncomming);
            CallService.call1.unregisterCallback(myCallBackOutgoing);
        }
        super.onDestroy();
    }

    /**
     * Receives the two actions registered in onCreate from elsewhere in the app.
     */
    BroadcastReceiver receiverIncoming = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "incoming cut" stops the ringing media. The page closes only if neither call slot
            // holds a call.
            if (intent.getAction().equalsIgnoreCase("incoming cut")) {
                destroyIncomming();
                if (CallService.call2 == null && CallService.call1 == null) {
                    finish();
                }
            } else if (intent.getAction().equalsIgnoreCase("update call")) {
                // "update call" rebuilds the page for the current call and reapplies its state; a
                // ringing page has no in-call controls to update.
                if (CallService.call1 != null) {
                    mainCreate();
                    if (!isincomming) {
                        updateStateOutGoing(CallService.call1.getState(), CallService.call1);
                    }
                }
            }
        }
    };
    /**
     * Floating window shown while the page is paused, created lazily by getCallHead.
     */
    private CallHead callHead;


    @Override
    public void onBackPressed() {
        // back only closes the keypad; it never leaves the call screen
        if (laykeypad != null && laykeypad.getVisibility() == View.VISIBLE) {
            laykeypad.setVisibility(View.GONE);
            layoutgoingbuttons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the flash blink thread and also stores it in the thread field, so destroyIncomming
     * can interrupt it.
     */
    private Thread blinkThread() {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    initializeCamera();
                    // Toggles every 300 ms, so the flash is lit for 300 ms out of every 600 until
                    // the thread is interrupted or the page finishes. Either way the light is then
                    // switched off and the camera released.
                    while (!isFinishing() && !isInterrupted()) {
                        toggleFlashLight();
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    // The legacy Camera is stopped and released only on API 23 and below. Newer
                    // releases use CameraManager torch mode, which holds no camera object.
                    turnOff();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        if (mCamera != null) {
                            mCamera.stopPreview();
                            mCamera.release();
                            mCamera = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return thread;
    }

    /**
     * Prepares the flash. Above API 23 it picks the first camera id from CameraManager, and at or
     * below it opens the legacy Camera once and starts its preview.
     */
    private void initializeCamera() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            cameraId = null;
            try {
                cameraId = camManager.getCameraIdList()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The open camera is kept in mCamera, so turnOn and turnOff can change its flash mode.
            if (mCamera == null) {
                mCamera = Camera.open();
                try {
                    mCamera.setPreviewDisplay(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();
            }
        }
    }

    /**
     * Switches the torch on through whichever camera API initializeCamera prepared and sets the on
     * flag. Failures on the newer API are logged.
     */
    public void turnOn() {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (mCamera != null) {
                mParams = mCamera.getParameters();
                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParams);
                on = true;
            }
        } else {
            try {
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);
                on = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, " falsh error on" + e.toString());
            }
        }
    }

    /**
     * Switches the torch off through the same API choice as turnOn. It does nothing until
     * initializeCamera has set camManager or mCamera.
     */
    public void turnOff() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                if (camManager != null) {
                    try {
                        camManager.setTorchMode(cameraId, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    on = false;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "flash off error   " + e.toString());
            }
        } else {
            if (mCamera != null) {
                // mParams is set only by turnOn, so on older releases the torch is switched off
                // only after it has been switched on at least once.
                if (mParams != null) {
                    if (mCamera != null) {
                        mParams = mCamera.getParameters();
                        if (mParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                            mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            mCamera.setParameters(mParams);
                        }
                    }
                    on = false;
                }
            }
        }
    }

    /**
     * Flips the torch according to the on flag. The blink loop calls it every 300 ms.
     */
    public void toggleFlashLight() {
        try {
            if (!on)
                turnOn();
            else
                turnOff();
        } catch (Exception e) {
            Log.e("flashing", "" + e.toString());
        }
    }

    /**
     * Starts the accept and reject rotation animations half a second after the ringing media has
     * been set up.
     */
    public void setAnimation() {
        final Animation rotateRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        final Animation rotateLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_accept.startAnimation(rotateRight);
                iv_reject.startAnimation(rotateLeft);
            }
        }, 500);

    }

    /**
     * Interpolator for a damped oscillation that settles at 1. amplitude sets how fast the swing
     * decays, and frequency sets how fast it oscillates.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(Context cn, double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Computes 1 - e^(-t/amplitude) * cos(frequency * t). At t = 0 this gives 0. With
            // amplitude 1 and frequency 10, t = 1 gives 1 - 0.368 * (-0.839), about 1.31, an
            // overshoot past the end value.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
        }
    }
}
