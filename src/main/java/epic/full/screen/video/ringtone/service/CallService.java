/*
 * An InCallService that tracks at most two calls in static fields: call1 is the main call and
 * call2 the waiting one. onCallAdded drops disconnected entries, rejects a third call and
 * disconnects a new connecting call while call1 exists. It then either makes the call the main
 * one, switching the ringer to vibrate for incoming calls and opening CallPageActivity, or makes
 * it the waiting call with a popup. onCallRemoved restores the saved ringer mode and promotes the
 * waiting call, or ends the foreground state when none is left. onCall_Accept and onCall_Decline
 * implement the CallWaitingWindow listener and act on call2.
 */
package epic.full.screen.video.ringtone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import epic.full.screen.video.ringtone.Activity.CallPageActivity;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.util.CallWaitingWindow;
import epic.full.screen.video.ringtone.util.ColorCallUtil;
import epic.full.screen.video.ringtone.util.MyUtils;

public class CallService extends InCallService implements CallWaitingWindow.onWaitingListner {
    /**
     * Static slots: call1 is the main call and call2 the waiting call.
     */
    public static Call call1, call2, call3;

    String currentNumber = "";
    private Context cn;
    AudioManager audioManager;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Ringer mode saved when a call becomes call1; updateRinger writes it back.
     */
    public static int oldstate = AudioManager.RINGER_MODE_NORMAL;
    /**
     * Points at this instance after every onCallAdded, including calls that are then rejected.
     */
    public static CallService callService = null;

    SharedPreferences.Editor editor;

    private NotificationManager notificationManager;
    private static final String CALL_CHANNEL = "call";
    private static final int CALL_NOTIFICATION_ID = 3;
    public CallService() {
        cn = CallService.this;
    }

    @Override
    public void onCreate() {
        Log.e("AAA", "call service Created");
        super.onCreate();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    @Override
    public void onDestroy() {
        Log.e("AAA", "call service Desttroy");
        super.onDestroy();
    }

    @Override
    public void onCallAdded(final Call call) {
        callService = CallService.this;
        // Disconnected entries are cleared first, so a finished call does not keep its slot and
        // block a new one.
        if (call1 != null) {
            if (call1.getState() == Call.STATE_DISCONNECTED) {
                call1 = null;
            }
        }
        if (call2 != null) {
            if (call2.getState() == Call.STATE_DISCONNECTED) {
                call2 = null;
            }
        }

        // only two calls are handled at a time
        if (call1 != null && call2 != null) {
            // The third call is rejected without a text message; if it is later removed,
            // onCallRemoved matches neither slot and only logs.
            call.reject(false, "");
            return;
        }

        else if (call1 != null) {
            Log.e("AAA", "call state : " + call.getState());
            // A new connecting call (one being dialled) while call1 exists is dropped with a
            // toast; a ringing one passes on and becomes call2.
            if (call.getState() == Call.STATE_CONNECTING) {
                MyUtils.Toast(cn, "Already Call Connected");
                call.disconnect();
                return;
            }
        }

        super.onCallAdded(call);

        setForeground();

        audioManager = (AudioManager) cn.getSystemService(Context.AUDIO_SERVICE);

        currentNumber = ColorCallUtil.getNumber(call);

        if (call1 == null) {
            call1 = call;
            // Example: with the ringer at normal, oldstate saves normal, setVibrateold switches to
            // vibrate, and removing call1 later restores normal.
            oldstate = audioManager.getRingerMode();

            if (call1.getState() == Call.STATE_RINGING) {
                setVibrateold();
                openIncommingPage();

            } else {
                openOutGoingPage();
            }

        } else if (call1 != null && call2 == null) {
            call2 = call;

            // The popup's accept and decline go through onCall_Accept and onCall_Decline, which
            // this class implements as the window's listener.
            ColorCallUtil.showWaitingPop(cn, call);
        }

        Log.e("AAA", "Call Added");
    }

    /**
     * Switches to vibrate only when the ringer is neither silent nor vibrate, so those modes are
     * left as they are; any exception is swallowed.
     */
    private void setVibrateold() {


        try {
            Log.e("AAA", "current ring state before: " + oldstate);

            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }

            Log.e("AAA", "current ring state After: " + audioManager.getRingerMode());

            Log.e("AAA", "Ring Mode In Vibrate");
        } catch (Exception e) {
        }
    }

    /**
     * Sets music volume to its maximum, the ringer to vibrate and ring volume to 0. It needs
     * audioManager, which is set only in onCallAdded.
     */
    public void setVibrate() {

        Log.e("AAA", "current ring state before: " + oldstate);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_VIBRATE);

        Log.e("AAA", "current ring state After: " + audioManager.getRingerMode());
        Log.e("AAA", "Ring Mode In Vibrate");
    }

    /**
     * Exchanges the slots; both promotion of the waiting call and accepting it go through here.
     */
    public void swap() {
        Call temp;
        temp = call1;
        call1 = call2;
        call2 = temp;
    }

    public void updateRinger() {

        try {

            Log.e("AAA", "old ring state : " + oldstate);

            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(oldstate);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);

        // Calls are matched by reference against the two slots.
        if (call == call1) {
            Log.e("AAA", "Main Call Remove");
            call1 = null;

            updateRinger();

            // When the waiting call takes over, a held call is unheld and any other call is
            // answered audio-only.
            if (call2 != null) {
                // the waiting call becomes the main call
                swap();

                // The waiting call moves into call1 here, so call1 is non-null below.
                if (call1.getState() == Call.STATE_HOLDING) {
                    call1.unhold();
                } else {
                    call1.answer(VideoProfile.STATE_AUDIO_ONLY);
                }

                // No waiting call is left, so the popup is cleaned up and the call screen is told
                // to refresh.
                ColorCallUtil.cleanUpWaiting();
                updateOutgoingScrren();
            } else {
                // Last call gone: the call screen is told the call ended and the foreground
                // notification is removed.
                dismissCall();
                removeNotification();
            }
        } else if (call == call2) {
            // Removing only the waiting call leaves call1 and the ringer mode untouched.
            ColorCallUtil.cleanUpWaiting();
            call2 = null;
            Log.e("AAA", "Waiting Call Remove");
        } else {
            Log.e("AAA", "Call Remove");
        }

    }

    private void updateOutgoingScrren() {
        // Plain action strings; receivers must register the same text, "update call" or "incoming
        // cut", to get these.
        Intent i = new Intent("update call");
        sendBroadcast(i);
    }

    private void dismissCall() {
        Intent i = new Intent("incoming cut");
        sendBroadcast(i);
    }

    /**
     * Opens CallPageActivity with the formatted number and the incoming flag. It uses request code
     * 0 with FLAG_UPDATE_CURRENT, so the extras replace those of any earlier pending intent for
     * the same activity.
     */
    public void startParentCallActivity(Context context, boolean isIncomming) {

        Intent cp = new Intent(context, CallPageActivity.class);

        cp.putExtra(ColorCallUtil.CONTACT_NUMBER, PhoneNumberUtils.formatNumber(currentNumber));

        cp.putExtra("ISINCOMING", isIncomming);

        cp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            PendingIntent.getActivity(context, 0, cp, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (PendingIntent.CanceledException e) {

            // The fallback starts the same intent, with its new-task flag, number and ISINCOMING.
            startActivity(cp);
        }
    }

    public void openIncommingPage() {
        startParentCallActivity(cn, true);
    }

    public void openOutGoingPage() {
        startParentCallActivity(cn, false);
    }

    @Override
    public void onCall_Accept(Boolean value, View v) {

        // The waiting call becomes call1 and the former main call becomes call2.
        swap();

        if (call1 != null && call2 != null) {

            Log.e("AAA", "states on swap : " + call1.getState() + " : " + call2.getState());

            if (call1.getState() == Call.STATE_HOLDING) {
                call1.unhold();
            } else {
                call1.answer(VideoProfile.STATE_AUDIO_ONLY);
            }
        }

        // The waiting window now shows the new call2, which is the former main call.
        ColorCallUtil.updateWindow(CallService.this, call2);

        v.setTag("1");

        updateOutgoingScrren();
    }

    @Override
    public void onCall_Decline() {

        // Nothing to decline without a waiting call.
        if (call2 == null) {
            return;
        }

        // reject applies to a ringing call, so a held call is ended with disconnect instead.
        if (call2.getState() == Call.STATE_HOLDING) {
            call2.disconnect();
        } else {
            call2.reject(false, "");
        }
    }

    /**
     * Keeps the service in the foreground while a call lasts; its notification opens the call page.
     */
    private void setForeground() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required on Android O and later; IMPORTANCE_LOW keeps this notification
        // from making a sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CALL_CHANNEL, "Calls", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CALL_CHANNEL)
                .setSmallIcon(R.mipmap.notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Call in progress")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, CallPageActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        // The fixed id 3 means each call added updates the same notification instead of posting
        // another.
        startForeground(CALL_NOTIFICATION_ID, notification);
    }

    public void removeNotification() {
        // true also removes the notification itself.
        stopForeground(true);
    }
}
