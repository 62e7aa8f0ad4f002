/*
 * Receives a repeating alarm broadcast, re-arms itself one minute ahead on every tick, and posts a
 * reminder notification when the current hour appears in the comma-separated notification_time
 * resource. The "daily" flag in the "MyPrefs" preferences is the state shared between ticks: it is
 * set after a notification in a matching hour and cleared in any non-matching hour, so the
 * once-a-minute checks produce one notification per run of matching hours. showNotification builds
 * the notification that opens SplashActivity, and checkForHour compares the hour against the
 * parsed list, which onReceive must fill first.
 */
package epic.full.screen.video.ringtone.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.commons.SplashActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    SharedPreferences sharedpreferences;


    /**
     * Preferences file name; MyReceiver and CallService open the same "MyPrefs" file by the
     * literal name.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * Key of the flag that is true once a notification has been posted during the current matching
     * hour.
     */
    public static final String daily_pref = "daily";

    /**
     * Hour values split from the resource, e.g. "9,18" gives {"9", "18"}; refilled at the start of
     * every onReceive.
     */
    String [] hourCheck ;

    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("RRR","Receiver");

        // Must run before checkForHour, which reads this array.
        this.hourCheck = context.getString(R.string.notification_time).split(",");

        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        editor = sharedpreferences.edit();

        Intent alarm_intent = new Intent(context, AlarmReceiver.class);

        alarm_intent.putExtra("first", "second");
        // Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on every tick, so
        // am.set replaces the previous alarm instead of adding another.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 0, alarm_intent , PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Example: a broadcast at 10:00:00 schedules the next one for 10:01:00 (60000 ms later).
        long systemTime = System.currentTimeMillis();
        long time;
        time = 60000;
        systemTime = systemTime + time;

        // re-arm this receiver one minute from now
        am.set(AlarmManager.RTC_WAKEUP, systemTime,mAlarmSender);


        Calendar calendar = Calendar.getInstance();
        // Hour in 0–23 in the device's time zone, e.g. 18 at 6:30 pm.
        int current_time = calendar.get(Calendar.HOUR_OF_DAY);

        // Defaults to false, so the first matching hour after the preference is empty notifies.
        Boolean daily = sharedpreferences.getBoolean(daily_pref,false);

                Log.d("HHH",""+current_time);
                // Trace with {9, 18}: at 18:00 the flag is false, so it notifies and sets true;
                // ticks at 18:01–18:59 see true and skip; at 19:00 the hour misses and the flag is
                // reset so 9:00 notifies again.
                if (checkForHour(current_time)) {

                    editor = sharedpreferences.edit();

                    Log.d("HHH","Hour matched");

                    if (!daily){

                        showNotification(context,
                                context.getString(R.string.notification_title),
                                context.getString(R.string.notification_message));

                        editor = sharedpreferences.edit();

                        editor.putBoolean(daily_pref,true);

                        // commit writes synchronously, so the next minute's broadcast reads the
                        // updated flag.
                        editor.commit();
                    }

                } else {

                    editor = sharedpreferences.edit();

                    editor.putBoolean(daily_pref,false);

                    editor.commit();
                }


        Log.d("HHH","func end");
    }

    /**
     * Builds an auto-cancelling notification with the given title and text that opens
     * SplashActivity when tapped; the builder is rebuilt after the version-specific icon and
     * colour are set, and that final build is posted.
     */
    public void showNotification(Context context, String title, String text) {

        Intent intents = new Intent(context, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intents, 0);

        NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "notification";
            String channelId = "notification_id";

            // On Android O and later a notification must belong to a registered channel, so the
            // channel is created before posting.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);

            builder = new Notification.Builder(context,channelId)
                    .setSmallIcon(R.mipmap.notification)
                    .setChannelId(channelId)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true);

            notification = builder.build();

            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (notificationManager != null) {

                notificationManager.createNotificationChannel(mChannel);

            }

        } else {

            builder = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.notification)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true);

            notification = builder.build();

            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;


        }

        // Lollipop and later also get a black accent colour; the same builder is reused, so these
        // settings reach the final build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder.setSmallIcon(R.mipmap.notification);
            builder.setColor(context.getResources().getColor(R.color.black));

        } else {
            builder.setSmallIcon(R.mipmap.notification);

        }

        notification = builder.build();

        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        if (notificationManager != null) {
            // The id is the current time cast to int, keeping its low 32 bits, so each call posts
            // a separate notification instead of replacing the last.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }

    }



    /**
     * Scans the list and returns true at the first entry equal to the hour; each entry is parsed
     * on every call, so entries must be plain integers without spaces.
     */
    public boolean checkForHour(int current_hour){
        for (int i = 0; i < hourCheck.length; i++) {
            if (Integer.parseInt(hourCheck[i]) == current_hour) {
               return true;
            }
        }
        return false;
    }

}
