/*
 * Starts and closes the incoming-call page from phone-state broadcasts, and only while the video
 * service setting is on. On RINGING it posts a task that waits 500 ms and then starts
 * IncomingcallActivity in a new task with the broadcast's extras copied in. On IDLE or OFFHOOK it
 * finishes the open page through the activity's static flag and instance reference. Screen width
 * and height from the "dim" preferences are loaded into static fields on each broadcast.
 */
package epic.full.screen.video.ringtone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
    Context mContext;
    static int width;
    static int height;
    SharedPreferences.Editor editor;
    String phoneNumber;
    SharedPreferences share;
    SharedPreferences sp;

    public static String recent_call_no;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        mContext = context;

        share = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!Preferences_Value.getVideoServiceOnOff("SERVICE_ONOFF", mContext)) {
            return;
        }


        sp = context.getSharedPreferences("dim", Context.MODE_PRIVATE);
        width = sp.getInt("width", 0);
        height = sp.getInt("height", 0);

        // A broadcast without extras or without a state value is ignored.
        if (intent.getExtras() == null) {
            return;
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state == null) {
            return;
        }

        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            // The task is posted with no delay to a handler on the receiving thread, so its 500 ms
            // sleep blocks that thread before the activity starts.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        Intent i = new Intent(context,
                                IncomingcallActivity.class);
                        // Copying the extras passes EXTRA_INCOMING_NUMBER, which the activity's
                        // onCreate reads. FLAG_ACTIVITY_NEW_TASK is needed to start an activity
                        // from this context.
                        i.putExtras(intent);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mContext.startActivity(i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }, 0);
        }

        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

            // The flag is cleared before finishing so that later broadcasts do not finish the same
            // page again.
            if (IncomingcallActivity.isActivityOpened) {

                IncomingcallActivity.isActivityOpened = false;

                IncomingcallActivity.incommimg_activity.finish();

            }
        }

        if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

            if (IncomingcallActivity.isActivityOpened) {

                IncomingcallActivity.isActivityOpened = false;

                IncomingcallActivity.incommimg_activity.finish();
            }
        }

    }
}
