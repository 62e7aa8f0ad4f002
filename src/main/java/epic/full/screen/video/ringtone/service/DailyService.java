package epic.full.screen.video.ringtone.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import epic.full.screen.video.ringtone.receivers.AlarmReceiver;

/**
 * Arms AlarmReceiver, which then re-arms itself every minute for the daily notice.
 */
public class DailyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Same component and request code as AlarmReceiver's own alarm, so this replaces it.
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarm);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
