/*
 * Calls AlarmReceiver.onReceive directly at chosen local hours, set by switching the default time
 * zone, and counts the posted notifications. A notice must fire on entering a listed hour, not
 * repeat within the same run of listed hours, and fire again after an unlisted hour breaks the
 * run. The test also checks the notice's title, that tapping it opens SplashActivity, and that a
 * later alarm is scheduled. The default zone is restored after each test.
 */
package epic.full.screen.video.ringtone.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.commons.SplashActivity;

/**
 * The daily notice: one notification in each run of the hours listed in notification_time.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock to the given hour of the day by choosing the time zone. */
    private static void setHour(int hour) {
        // Picks the GMT offset that turns the current UTC hour into hour, folding the difference
        // into -12 to +11. Example: for hour 9 at UTC 22, floorMod(9 - 22 + 12, 24) - 12 = 23 - 12
        // = 11, so GMT+11, and 22 + 11 = 33, which is 9 the next day.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        // Fails if the UTC hour rolled over between reading it and this check.
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    private int runAt(int hour) {
        setHour(hour);
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        return shadowOf(notifications).getAllNotifications().size();
    }

    @Test
    public void notifiesOncePerRunOfListedHoursAndReArms() {
        // notification_time is split on commas. Its first entry serves as a listed hour, and
        // unlisted is the smallest hour from 0 upward that is not in the list.
        List<String> hours = Arrays.asList(context.getString(R.string.notification_time).split(","));
        int listed = Integer.parseInt(hours.get(0));
        int unlisted = 0;
        while (hours.contains(String.valueOf(unlisted))) {
            unlisted++;
        }

        assertEquals(1, runAt(listed));
        assertEquals(1, runAt(listed));
        assertEquals(1, runAt(unlisted));
        assertEquals(2, runAt(listed));

        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.notification_title), notice.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The re-armed alarm must lie more than 50 s ahead, so a later trigger is scheduled rather
        // than an immediate one.
        long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(next > System.currentTimeMillis() + 50_000);
    }
}
