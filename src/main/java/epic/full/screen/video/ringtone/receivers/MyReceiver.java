/*
 * Handles phone-state broadcasts when ColorCallUtil.checkSupportDialer reports false, and only
 * while the "inCall" preference is true. The previous phone state is kept in the "laststate"
 * preference. A ringing state that does not follow an off-hook one marks the call active through
 * the static HomeMainActivity.call flag, optionally starts flash blinking, stores the caller
 * number and starts DEV_ST_CallerService. Off-hook and idle clear that flag, call
 * FlashHelper.destroy and stop the service. The blinking Runnable re-posts itself every 300 ms
 * while HomeMainActivity.call is true, so clearing that flag ends the blinking.
 */
package epic.full.screen.video.ringtone.receivers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.service.DEV_ST_CallerService;
import epic.full.screen.video.ringtone.util.ColorCallUtil;
import epic.full.screen.video.ringtone.util.FlashHelper;

public class MyReceiver extends BroadcastReceiver {


    /**
     * Created in onReceive before startAction is called; startAction needs both handler and
     * runnable set.
     */
    Handler handler;
    Runnable runnable ;
    String outgoingnumber;
    boolean flash;
    /**
     * Loaded from the "laststate" preference, so the previous state persists between broadcasts.
     */
    String lastState;


    SharedPreferences preferences;

    /**
     * Static, so the number outlives this receiver; set only on a first ringing state.
     */
    public static String incomingNumber = null;


    @Override
    public void onReceive(final Context context, Intent intent) {

        // Mirror of the check in DEV_ST_BootCompletedIntentReceiver: this receiver acts only when
        // the check is false.
        if(ColorCallUtil.checkSupportDialer(context, context.getPackageName()))
            return;

        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Defaults to false, so nothing happens unless the preference has been set to true.
        boolean call = preferences.getBoolean("inCall", false);

        lastState = preferences.getString("laststate", "default");

        flash = preferences.getBoolean("flash", false);


        if (call && intent.getExtras() != null) {

            String stateExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // Reset before evaluating the state; only a first ringing state sets it back to true.
            HomeMainActivity.call=false;

            // Handler() binds to the calling thread's looper, so the blink callbacks run on the
            // same thread as onReceive.
            handler = new Handler();
            // blinks the flash every 300 ms while the phone is ringing
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (HomeMainActivity.call) {
                        if (FlashHelper.isFlashOn) {
                            FlashHelper.turnOffFlash();
                        } else {
                            FlashHelper.turnOnFlash();
                        }
                        handler.postDelayed(this,300);
                    } else {
                        // removeCallbacksAndMessages(null) also drops anything else queued on this
                        // handler, ending the loop.
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            };

            if (stateExtra != null) {
                if (stateExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // Example: during an active call (laststate OFFHOOK) a second call rings; only
                    // a log is written, with no flash or service start, but laststate still
                    // becomes RINGING.
                    if (lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        Log.e("Hear", "2nd call come ");
                    } else {
                        HomeMainActivity.call = true;
                        if (flash)
                            startAction();
                        incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        Intent in = new Intent(context, DEV_ST_CallerService.class);
                        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startService(in);
                    }
                    lastState = TelephonyManager.EXTRA_STATE_RINGING;

                    editor.putString("laststate", lastState);
                } else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    HomeMainActivity.call = false;
                    lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                    editor.putString("laststate", lastState);

                    // Answering or ending the call releases the flash; the cleared call flag also
                    // stops any pending blink.
                    FlashHelper.destroy(context);

                    context.stopService(new Intent(context, DEV_ST_CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    HomeMainActivity.call = false;

                    lastState = TelephonyManager.EXTRA_STATE_IDLE;
                    editor.putString("laststate", lastState);

                    FlashHelper.destroy(context);

                    context.stopService(new Intent(context, DEV_ST_CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

                }

            }
            // Runs whenever the outer condition holds; with a null state extra nothing was put, so
            // nothing changes.
            editor.commit();
        }
    }

    /**
     * Posts the blink Runnable with no delay; its first run toggles the flash and schedules the
     * next toggle.
     */
    public void startAction() {

        handler.postDelayed(runnable, 0);

    }

    /**
     * Looks up the display name through the PhoneLookup filter URI and takes the first matching
     * row; returns the string "null" for a null number and "Unknown" when nothing matches or the
     * query throws.
     */
    public String getContactName(Context context, String phoneNumber) {
        String contactName = "Unknown";
        if (phoneNumber == null) {
            return "null";
        }
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return contactName;
    }
}
