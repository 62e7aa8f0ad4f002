/*
 * Shows a full-screen page for an incoming call that plays a video while the phone rings and
 * offers answer and reject buttons. onCreate reads the caller number from the launching intent. It
 * looks up a per-contact video by the number's last 10 digits in the local database and otherwise
 * uses the video saved under "videouri". Theme numbers from Preferences_Value pick the background
 * and button images. The video plays in a VideoView and, once its surface exists, in a
 * MediaPlayer. Static fields such as isActivityOpened, incommimg_activity, text and number are
 * shared with PhoneStateBroadcastReceiver, which finishes this page when the call goes idle or
 * off-hook.
 */
package epic.full.screen.video.ringtone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.PhoneLookup;
import androidx.annotation.RequiresApi;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import epic.full.screen.video.ringtone.classes.ContactData;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class IncomingcallActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Set by getContactDetails from the first contacts row matching the shown number, or to a
     * fixed placeholder when no row matches.
     */
    static String contactName;
    int _id;
    String _name, _phone_number, _videoPath;
    ContactData contact;
    /**
     * Holds the intent's "number" extra, which is null when the launching intent does not carry
     * it.
     */
    static String Numberr;

    SharedPreferences.Editor editor;
    OutputStream mmOutputStream;
    Bitmap photo = null;
    protected int _splashTime = 30000;
    /**
     * Fetched in onCreate from this activity's context; being static, it outlives the instance.
     */
    static TelephonyManager localTelephonyManager;
    Context activityContext;
    ContextWrapper acontext, context;
    Intent intent;
    PhoneStateListener listener;
    private Thread splashTread;
    ImageView Image_Photo, btnSms, btnAccept, btnReject, sendButton;
    /**
     * The most recently created instance, which the receiver calls finish() on. onDestroy clears
     * it only if it still points to the instance being destroyed, so an older page closing late
     * does not wipe a newer one.
     */
    public static Activity incommimg_activity;
    String video_path;
    /**
     * Raw number from EXTRA_INCOMING_NUMBER; at the end of onCreate a leading "0" and then a
     * leading "+91" are removed, after the contact lookup has already used the unmodified text.
     */
    public static String number;
    public static String filepath;
    /**
     * Static flag read and cleared by PhoneStateBroadcastReceiver; it is cleared before every
     * finish() so the receiver does not finish twice, and at the latest in onDestroy.
     */
    static Boolean isActivityOpened = false;
    public static boolean isstarttimertask = false;
    int themeno, buttonthemeno, paramInt1, paramInt2;
    public static String dangerString;
    SharedPreferences share;
    DatabaseHandler db;
    TelephonyManager telephonyManager;
    public static final String PREFS_NAME = "trans_call";
    public static final String KEY_p_id = "trans_call";
    private static final String TAG = null;
    private static final boolean USE_ITELEPHONY = true;
    boolean pausing = false;
    PhoneCallListener phoneCallListener;
    PackageManager pm;
    /**
     * Static view showing the raw number; getContactDetails reads its text for the lookup, and
     * onDestroy drops it so the finished page is not held.
     */
    public static TextView text;
    BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;
    TextView txtInfo, txtLogInfo, name1;
    String final_contact;
    /**
     * Second player that draws on the SurfaceVideo view; it is created in onCreate, fed by play()
     * and released in onDestroy.
     */
    private MediaPlayer mp;
    private SurfaceView mPreview;
    private SurfaceHolder holder;
    MediaController mc;
    VideoView videoView;
    String temp_no, temp_video;
    static String contactID;
    /**
     * Read by sendUpdatesToUI every 100 ms; at 7.0 the strict test "getSound > 7" is false, so the
     * task only reposts itself.
     */
    double getSound = 7.0;
    /**
     * Created with the activity on the main thread, so the polling task runs on the UI thread.
     */
    private Handler handlernew = new Handler();
    TelecomManager tm;
    /**
     * Keyguard lock disabled in onCreate so the page can show over the lock screen.
     */
    KeyguardManager.KeyguardLock localKeyguardLock;

    /**
     * Re-enables the keyguard that onCreate disabled. Nulling the field keeps it from being
     * re-enabled a second time. The polling stops, the player is released, and a page that is
     * still the open one is marked closed and let go.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localKeyguardLock != null) {
            localKeyguardLock.reenableKeyguard();
            localKeyguardLock = null;
        }
        handlernew.removeCallbacks(sendUpdatesToUI);
        if (mp != null) {
            mp.release();
        }
        if (incommimg_activity == this) {
            isActivityOpened = false;
            incommimg_activity = null;
            text = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception during setup is only logged, so a failure part way through leaves the page
        // open with only the steps before it done.
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_incomingcall1);

           tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            // Without the telecom service the thrown exception lands in the catch at the end and
            // the rest of setup is skipped.
            if (tm == null) {
                throw new NullPointerException("tm == null");
            }



            db = new DatabaseHandler(this);
            number = getIntent().getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            phoneCallListener = new PhoneCallListener();

            // the last 10 digits are used to look up the stored contact
            String Formatedphon_num;
            // Example: "+919876543210" has 13 characters, so substring(3) gives "9876543210"; a
            // 10-character or shorter number is used as is.
            if (number.length() <= 10) {
                Formatedphon_num = number;
            } else {
                Formatedphon_num = number.substring(number.length() - 10);
            }
            // This placeholder is replaced on the next line by the database result, which may be
            // null; then temp_no stays null and the default video is used.
            contact = new ContactData(_name, _phone_number,_videoPath);

            contact = db.getContact(Formatedphon_num);

            if (contact != null) {
                temp_no = contact.getPhoneNumber();
                temp_video = contact.getVideoPath();
            }

            incommimg_activity = this;
            activityContext = IncomingcallActivity.this;
            localTelephonyManager =
                    (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            localKeyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("MyKeyguardLock");
            localKeyguardLock.disableKeyguard();

            share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            themeno = Preferences_Value.getThemeNo("THEME_NO", IncomingcallActivity.this);
            buttonthemeno = Preferences_Value.getButtonNo("BUTTON_THEME_NO", IncomingcallActivity.this);
            video_path = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("videouri", "");

            // Matches only when the stored number equals the last 10 digits exactly, so a contact
            // saved with a prefix such as "+91" does not match.
            if (Formatedphon_num.equals(temp_no)) {

                video_path = temp_video;
                themeno = Preferences_Value.getThemeNo("THEME_NO", IncomingcallActivity.this);
                buttonthemeno = Preferences_Value.getButtonNo("BUTTON_THEME_NO", IncomingcallActivity.this);

            } else {
                video_path = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("videouri", "");
                themeno = Preferences_Value.getThemeNo("THEME_NO", IncomingcallActivity.this);
                buttonthemeno = Preferences_Value.getThemeNo("BUTTON_THEME_NO", IncomingcallActivity.this);
            }

            // Removing first keeps only one copy of the polling task queued on this handler.
            handlernew.removeCallbacks(sendUpdatesToUI);
            handlernew.postDelayed(sendUpdatesToUI, 100);

            // finish() only schedules closing, so the rest of onCreate still runs and sets the
            // flag back to true until onDestroy clears it.
            if (getIntent().getBooleanExtra("EXIT", false)) {
                isActivityOpened = false;
                finish();
            }

            isActivityOpened = true;

            // getExtras() is non-null for launches from the receiver, since it copies the
            // broadcast's extras into the intent.
            Numberr = getIntent().getExtras().getString("number");
            pm = getPackageManager();
            text = (TextView) findViewById(R.id.phon_num);
            text.setText(number);


            name1 = (TextView) findViewById(R.id.cont_name);
            // When the intent carries a "number" extra, the page closes itself 10 ms later, after
            // clearing the shared flag.
            if (getIntent().hasExtra("number")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isActivityOpened = false;
                        finish();
                    }
                }, 10);
            }
            getWindow().setFormat(PixelFormat.UNKNOWN);

            mc = new MediaController(this);
            videoView = (VideoView) findViewById(R.id.video_play);
            videoView.setVideoURI(Uri.parse(video_path));
            videoView.setMediaController(mc);

            // Tapping the video toggles the controller, showing it for 5000 ms; returning false
            // leaves the touch to the view's own handling.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mc != null) {
                        if (mc.isShowing()) {
                            mc.hide();
                        } else {
                            mc.show(5000);
                        }
                    }
                    return false;
                }
            });

            videoView.start();

            // Once prepared, the VideoView's player loops, so the video repeats for as long as the
            // call rings.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });

            mPreview = (SurfaceView) findViewById(R.id.SurfaceVideo);
            holder = mPreview.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            mp = new MediaPlayer();

            // When the surface player finishes, play() is called again to restart the same file.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play();
                }
            });

            Image_Photo = (ImageView) findViewById(R.id.Image_Photo);

            btnAccept = (ImageView) findViewById(R.id.answer);
            buttonEffect(btnAccept);

            btnReject = (ImageView) findViewById(R.id.reject);
            buttonEffect(btnReject);

            // Theme numbers 0 to 9 map to bg_1 to bg_10; for example themeno 4 gives bg_5, and any
            // other value falls back to bg_1.
            switch (themeno) {

                case 0:
                    Image_Photo.setBackgroundResource(R.drawable.bg_1);
                    break;

                case 1:
                    Image_Photo.setBackgroundResource(R.drawable.bg_2);
                    break;

                case 2:
                    Image_Photo.setBackgroundResource(R.drawable.bg_3);
                    break;

                case 3:
                    Image_Photo.setBackgroundResource(R.drawable.bg_4);
                    break;

                case 4:
                    Image_Photo.setBackgroundResource(R.drawable.bg_5);
                    break;

                case 5:
                    Image_Photo.setBackgroundResource(R.drawable.bg_6);
                    break;

                case 6:
                    Image_Photo.setBackgroundResource(R.drawable.bg_7);
                    break;

                case 7:
                    Image_Photo.setBackgroundResource(R.drawable.bg_8);
                    break;

                case 8:
                    Image_Photo.setBackgroundResource(R.drawable.bg_9);
                    break;

                case 9:
                    Image_Photo.setBackgroundResource(R.drawable.bg_10);
                    break;

                default:
                    Image_Photo.setBackgroundResource(R.drawable.bg_1);
                    break;
            }

            // Same mapping for the button pair; for example 2 gives theme_call_3 and theme_end_3,
            // and out-of-range values use the first pair.
            switch (buttonthemeno) {

                case 0:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_1);
                    btnReject.setBackgroundResource(R.drawable.theme_end_1);
                    break;

                case 1:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_2);
                    btnReject.setBackgroundResource(R.drawable.theme_end_2);
                    break;

                case 2:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_3);
                    btnReject.setBackgroundResource(R.drawable.theme_end_3);

                    break;

                case 3:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_4);
                    btnReject.setBackgroundResource(R.drawable.theme_end_4);
                    break;

                case 4:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_5);
                    btnReject.setBackgroundResource(R.drawable.theme_end_5);
                    break;

                case 5:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_6);
                    btnReject.setBackgroundResource(R.drawable.theme_end_6);
                    break;

                case 6:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_7);
                    btnReject.setBackgroundResource(R.drawable.theme_end_7);
                    break;

                case 7:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_8);
                    btnReject.setBackgroundResource(R.drawable.theme_end_8);
                    break;

                case 8:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_9);
                    btnReject.setBackgroundResource(R.drawable.theme_end_9);
                    break;

                case 9:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_10);
                    btnReject.setBackgroundResource(R.drawable.theme_end_10);
                    break;

                default:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_1);
                    btnReject.setBackgroundResource(R.drawable.theme_end_1);
                    break;
            }

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.O)
                @Override
                public void onClick(View v) {

                    // On API 23 and above, accepting only closes this page. Below that, the
                    // handler sleeps 300 ms on the UI thread and then tries to answer through
                    // recivecall.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        finish();
                    }else {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        recivecall();
                    }
                }
            });

            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   // Uses the activity context saved in onCreate, so endCall can show its toast
                   // here if ending fails.
                   endCall(activityContext);
                }
            });

            // The lookup reads the number view, which still holds the number exactly as received.
            getContactDetails(number);

            // The "0" check runs first, so "09876543210" becomes "9876543210". "+919876543210"
            // becomes "9876543210" through the "+91" check alone.
            if (number != null) {
                if (number.startsWith("0")) {
                    number = number.substring(1);
                }

                if (number.startsWith("+91")) {
                    number = number.substring(3);
                }

            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Reposts itself every 100 ms until onDestroy removes it. Only when getSound exceeds 7 does it
     * send a HEADSETHOOK key-up as an ordered broadcast, limited to receivers holding
     * CALL_PRIVILEGED, and close the page.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            handlernew.postDelayed(this, 100);

            if (getSound > 7) {
                Intent intentButtonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intentButtonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                sendOrderedBroadcast(intentButtonDown, "android.permission.CALL_PRIVILEGED");
                finish();

            }
        }
    };

    /**
     * Ignores its parameter and looks up the text of the number view. The first row in
     * display-name order sets contactName and contactID and fills the name view. With no row, only
     * contactName gets the placeholder and the view keeps its layout text; a null cursor changes
     * nothing.
     */
    private void getContactDetails(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(text.getText()
                .toString()));

        String projection[] = new String[]{
                PhoneLookup.DISPLAY_NAME, PhoneLookup._ID
        };


        Cursor cur = getContentResolver().query(uri, projection, null, null,
                PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cur != null) {
            if (cur.moveToFirst()) {
                contactName = cur.getString(cur
                        .getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));

                contactID = cur.getString(cur
                        .getColumnIndexOrThrow(PhoneLookup._ID));
                name1.setText(contactName);

            } else {

                contactName = "theme_1_bg Caller";
            }
            cur.close();
        }

    }

    /**
     * Runs on a background thread. It first tries the shell "input keyevent" command with
     * HEADSETHOOK. If that can't run or fails, as it does without the rights to inject keys, it
     * falls back to broadcasting a key press and closing the screen.
     */
    private void recivecall() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passing an argument array runs "input" directly without shell parsing;
                    // waitFor blocks only this background thread until the command exits.
                    Process input = Runtime.getRuntime().exec(new String[]{"input", "keyevent",
                            Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK)});
                    if (input.waitFor() != 0) {
                        throw new IOException("input keyevent exited with " + input.exitValue());
                    }
                } catch (IOException | InterruptedException e) {
                    // The fallback sends a key-down and then a key-up, together forming one full
                    // press of the headset button.
                    Intent headSetUnPluggedintent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    Intent headSetUnPluggedintent2 = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    getApplicationContext().sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
                    getApplicationContext().sendOrderedBroadcast(headSetUnPluggedintent2, "android.permission.CALL_PRIVILEGED");
                    finish();
                }
            }
        }).

                start();

    }

    /**
     * While the view is pressed, its background gets a semi-transparent black filter, removed on
     * release. Returning false lets the click listener still fire.
     */
    public void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The MediaPlayer can only draw once it has a surface, so the display is attached and playback
     * begins here rather than in onCreate.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        mp.setDisplay(holder);
        play();
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Loads video_path and prepares it synchronously on the calling thread. Exceptions from
     * loading are only printed, and start() is still called.
     */
    void play() {
        try {
            mp.setDataSource(this, Uri.parse(video_path));
            mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.start();
    }

    /**
     * On IDLE or OFFHOOK it clears the shared flag and finishes the page. On RINGING it attaches
     * reject and accept handlers that call endCall and recivecall directly, without the API-level
     * check the onCreate accept handler makes.
     */
    private class PhoneCallListener extends PhoneStateListener {
        public boolean wasRinging;
        String LOG_TAG = "Call outgoing";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {


            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:

                    Log.e("DEBUG", "IDLE");
                    Log.i(LOG_TAG, "OFFHOOK State : " + state);

                    Log.i(LOG_TAG, "OFFHOOK");
                    isActivityOpened = false;
                    finish();

                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    Log.e("DEBUG", "RINGING");

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    Log.e("DEBUG", "OFFHOOK");
                    Log.i(LOG_TAG, "OFFHOOK State : " + state);
                    Log.i(LOG_TAG, "OFFHOOK");
                    isActivityOpened = false;
                    finish();
                    break;
            }

            if (TelephonyManager.CALL_STATE_RINGING == state) {
                while (true) {

                    Log.i(LOG_TAG, "RINGING number : " + incomingNumber);

                    try {

                        btnReject.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                               endCall(activityContext);

                            }
                        });
                        Log.i(LOG_TAG, "RINING State : " + state);


                        btnAccept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recivecall();

                            }
                        });
                        Log.i(LOG_TAG, "RINING State : " + state);

                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }
    }

    // ends the call through the hidden ITelephony interface via reflection
    public static void endCall(Context context) {
        try {
            // getClasses()[0] is taken to be the nested Stub class. Any reflective failure lands
            // in the catch.
            Class telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            Class telephonyStubClass = telephonyClass.getClasses()[0];
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", new Class[]{String.class});
            Method serviceManagerAsInterface = serviceManagerNativeClass.getMethod("asInterface", new Class[]{IBinder.class});
            new Binder().attachInterface(null, "fake");
            // The "phone" service binder comes from ServiceManager.getService and is wrapped by
            // ITelephony.Stub.asInterface; endCall is then invoked on that proxy.
            IBinder phoneBinder = (IBinder) getServiceMethod.invoke(serviceManagerAsInterface.invoke(null, new Object[]{null}), new Object[]{"phone"});
            Method endCallMethod = telephonyClass.getMethod("endCall", new Class[0]);
            Method stubAsInterface = telephonyStubClass.getMethod("asInterface", new Class[]{IBinder.class});
            endCallMethod.invoke(stubAsInterface.invoke(null, new Object[]{phoneBinder}), new Object[0]);
            Log.v("VoiceCall", "Call End Complete.");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VoiceCall", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("VoiceCall", "Exception object: " + e);
            // Current platforms hide that interface; there the telecom service ends the call when
            // the app may answer calls, and otherwise the user is told that it goes on.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall()) {
                    return;
                }
            } catch (SecurityException denied) {
                Log.e("VoiceCall", denied.toString());
            }
            // Reached when reflection fails and the API level is below 28, TelecomManager.endCall
            // returned false, or the permission was refused.
            Toast.makeText(context, "The call could not be ended", Toast.LENGTH_SHORT).show();
        }
    }
}
