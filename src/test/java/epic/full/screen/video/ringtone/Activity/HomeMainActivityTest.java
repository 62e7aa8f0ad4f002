/*
 * Exercises HomeMainActivity under Robolectric: its buttons and menu items, the order in which it
 * asks for Do Not Disturb and overlay access, the dialer-role toggle with the label and inCall
 * flag it sets, and the background service and close broadcast. Each test builds a fresh activity,
 * then reads what it tried to start from the shadow activity's queues of started intents and
 * result requests. Results go back through receiveResult or onActivityResult. Permission and role
 * state is set on the notification manager, settings and telecom shadows before or between these
 * steps, because the outcome depends on the state at the moment each step runs.
 */
package epic.full.screen.video.ringtone.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.commons.ChangeConsent_Activity;
import epic.full.screen.video.ringtone.commons.Privacy_Policy_activity;
import epic.full.screen.video.ringtone.home.AppVideosListActivity;
import epic.full.screen.video.ringtone.home.ButtonStyleActivity;
import epic.full.screen.video.ringtone.receivers.AlarmReceiver;
import epic.full.screen.video.ringtone.service.DailyService;
import epic.full.screen.video.ringtone.videos.VideoListActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Fetched per test in setUp so their shadows can be changed both before the activity starts
     * and after.
     */
    private NotificationManager notificationManager;
    private TelecomManager telecomManager;

    @Before
    public void setUp() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // as SplashActivity sets it for an empty video table
        HomeMainActivity.count = 0;
    }

    /**
     * setup() runs create, start, resume and makes the activity visible, so everything it does on
     * start-up has already happened when this returns.
     */
    private HomeMainActivity home() {
        return Robolectric.buildActivity(HomeMainActivity.class).setup().get();
    }

    /**
     * Pops the next started intent in order, so calls must follow the order of the clicks that
     * caused them.
     */
    private static String nextStarted(HomeMainActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Granting both up front keeps the start-up permission chain from queuing settings screens
     * ahead of the intents a test reads.
     */
    private void grantPermissions() {
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void eachButtonAndMenuItemOpensItsScreen() {
        grantPermissions();
        HomeMainActivity home = home();

        // Each click is followed by exactly one nextStarted, so a screen that started two
        // activities would shift every later check.
        home.findViewById(R.id.linMyVideos).performClick();
        assertEquals(VideoListActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.linWallpapers).performClick();
        assertEquals(WallpaperThemeBackgroundActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.linPreivewTheme).performClick();
        assertEquals(ThemesPreviewScreen.class.getName(), nextStarted(home));
        home.findViewById(R.id.linButtons).performClick();
        assertEquals(ButtonStyleActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.btnViewAllVideos).performClick();
        assertEquals(AppVideosListActivity.class.getName(), nextStarted(home));

        // Menu items are fed through onOptionsItemSelected with RoboMenuItem, so no options menu
        // has to be inflated or opened.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingActivity.class.getName(), nextStarted(home));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.Privacy_Policy));
        assertEquals(Privacy_Policy_activity.class.getName(), nextStarted(home));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.change_consent));
        assertEquals(ChangeConsent_Activity.class.getName(), nextStarted(home));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        // Sharing is expected to go through a chooser, so only its action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void shareAndRateToastWhenOffline() {
        grantPermissions();
        HomeMainActivity home = home();
        // The network is removed after start-up, so the offline check must happen when the item is
        // selected.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        home.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));

        // Both items should show the same toast and start nothing: two toasts in all, and an empty
        // activity queue.
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void permissionChainAsksDndThenOverlay() {
        // No permissions are granted here, so start-up should first ask for Do Not Disturb access
        // with request code 15.
        HomeMainActivity home = home();
        ShadowActivity.IntentForResult dnd = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(15, dnd.requestCode);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, dnd.intent.getAction());

        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
        // The result code is 0, RESULT_CANCELED, so moving on to overlay access (code 10) must
        // come from rechecking the grant, not from the result code.
        shadowOf(home).receiveResult(dnd.intent, 0, null);
        ShadowActivity.IntentForResult overlay = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(10, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(overlay.intent, 0, null);
        // Once both are granted, nothing further is requested.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void toggleAsksForTheDialerRoleOrHandsItOn() {
        grantPermissions();
        HomeMainActivity home = home();

        // Without the dialer role, the toggle asks for it with code 14, naming ROLE_DIALER in the
        // extra.
        home.findViewById(R.id.linActiveDeactive).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(14, ask.requestCode);
        assertEquals(RoleManager.ROLE_DIALER, ask.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));

        // handing the role on is the user's choice in the system's default apps
        shadowOf(telecomManager).setDefaultDialerPackage(context.getPackageName());
        // When the app already holds the role, the same toggle opens the default apps settings
        // with code 16 instead.
        home.findViewById(R.id.linActiveDeactive).performClick();
        ShadowActivity.IntentForResult handOn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(16, handOn.requestCode);
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, handOn.intent.getAction());
    }

    @Test
    public void dialerResultSetsLabelAndInCallFromTheSystem() {
        grantPermissions();
        HomeMainActivity home = home();
        TextView label = home.findViewById(R.id.txtActiveDeactive);

        shadowOf(telecomManager).setDefaultDialerPackage(context.getPackageName());
        // Code 14 with the role held and both permissions granted should show Disable and store
        // inCall as true. The false default in the read makes the check meaningful.
        home.onActivityResult(14, 0, null);
        assertEquals("Disable", label.getText().toString());
        assertTrue(context.getSharedPreferences("MyPrefs", 0).getBoolean("inCall", false));
        // home opened again shows the stored state
        assertEquals("Disable", ((TextView) home().findViewById(R.id.txtActiveDeactive)).getText().toString());

        shadowOf(telecomManager).setDefaultDialerPackage("org.example.dialer");
        // With another package as default dialer, code 16 should switch the label back to Enable
        // and store false. The true default shows the false was actually written.
        home.onActivityResult(16, 0, null);
        assertEquals("Enable", label.getText().toString());
        assertFalse(context.getSharedPreferences("MyPrefs", 0).getBoolean("inCall", true));

        // the dialer role without the permissions does not count
        shadowOf(telecomManager).setDefaultDialerPackage(context.getPackageName());
        ShadowSettings.setCanDrawOverlays(false);
        // Overlay access is withdrawn and the result arrives under code 10. Even with the role
        // held, the label and the flag must stay off.
        home.onActivityResult(10, 0, null);
        assertEquals("Enable", label.getText().toString());
        assertFalse(context.getSharedPreferences("MyPrefs", 0).getBoolean("inCall", true));
    }

    @Test
    public void startsTheDailyServiceAndClosesOnActionClose() {
        grantPermissions();
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class).setup();
        HomeMainActivity home = controller.get();
        // The first started service should be DailyService. Robolectric only records startService,
        // so the service is built and started here from that same intent.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(DailyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DailyService.class, service).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped to the intent it was made from, which should
        // target AlarmReceiver.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());

        context.sendBroadcast(new Intent(HomeMainActivity.ACTION_CLOSE));
        // Broadcasts are delivered through the main looper, so idling it lets the activity's
        // receiver run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
