package epic.full.screen.video.ringtone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import epic.full.screen.video.ringtone.IncomingcallActivity;
import epic.full.screen.video.ringtone.receivers.MyReceiver;

/**
 * Shows the full-screen call page for the number MyReceiver kept, while the phone rings without
 * the app being the dialer; stopping the service closes the page.
 */
public class DEV_ST_CallerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (MyReceiver.incomingNumber == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Intent page = new Intent(this, IncomingcallActivity.class);
        page.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, MyReceiver.incomingNumber);
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(page);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (IncomingcallActivity.incommimg_activity != null) {
            IncomingcallActivity.incommimg_activity.finish();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
