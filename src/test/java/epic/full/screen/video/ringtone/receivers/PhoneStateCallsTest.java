/*
 * Covers calls when the app is not the dialer. Phone state broadcasts lead, depending on stored
 * settings, to the flash, DEV_ST_CallerService or IncomingcallActivity, which shows the caller
 * from ContactsProvider, mounted under the contacts authority before each test. Each state is
 * pushed through a real broadcast and the main looper is drained after it; the started service and
 * activity are then built from the intents Robolectric captured. After every test SDK_INT goes
 * back to 35 and FlashHelper is torn down, since tests lower the SDK and share FlashHelper's
 * static state.
 */
package epic.full.screen.video.ringtone.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import epic.full.screen.video.ringtone.ContactsProvider;
import epic.full.screen.video.ringtone.DatabaseHandler;
import epic.full.screen.video.ringtone.IncomingcallActivity;
import epic.full.screen.video.ringtone.Preferences_Value;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.service.DEV_ST_CallerService;
import epic.full.screen.video.ringtone.util.FlashHelper;

/**
 * Calls seen through the phone state broadcasts, as the system sends them, when the app is not
 * the dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        FlashHelper.destroy(app);
    }

    private void phoneState(String state, String number) {
        // number may be null, as for the offhook and idle states; draining the looper lets every
        // receiver, and anything it posts, finish before the test checks.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IncomingcallActivity open(Intent intent) {
        // Asserts the intent targets IncomingcallActivity, then builds the page from that intent
        // and drains the looper so its posted setup has finished.
        assertEquals(IncomingcallActivity.class.getName(), intent.getComponent().getClassName());
        IncomingcallActivity page = Robolectric.buildActivity(IncomingcallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(IncomingcallActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutTheDialerRoleRingingBlinksAndShowsThePageUntilOffhook() {
        // below API 23 the app cannot be the dialer
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        // commit writes the values synchronously, so they are stored before the broadcast is
        // handled.
        app.getSharedPreferences("MyPrefs", 0).edit().putBoolean("inCall", true).putBoolean("flash", true)
                .putString("videouri", "/sdcard/ring.mp4").commit();

        // The number carries a +91 prefix, yet the page still shows ContactsProvider.NAME, so the
        // contact lookup matches despite the country code.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91" + ContactsProvider.NUMBER);
        assertTrue(FlashHelper.isFlashOn);
        assertEquals("+91" + ContactsProvider.NUMBER, MyReceiver.incomingNumber);
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(DEV_ST_CallerService.class.getName(), serviceIntent.getComponent().getClassName());
        // After 300 ms of looper time the flash is off again, so ringing turns it on only for a
        // short span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(FlashHelper.isFlashOn);

        ServiceController<DEV_ST_CallerService> service = Robolectric.buildService(DEV_ST_CallerService.class, serviceIntent);
        service.create().startCommand(0, 1);
        IncomingcallActivity page = open(shadowOf(app).getNextStartedActivity());
        assertEquals("+91" + ContactsProvider.NUMBER, text(page, R.id.phon_num));
        assertEquals(ContactsProvider.NAME, text(page, R.id.cont_name));
        assertEquals("/sdcard/ring.mp4", shadowOf((VideoView) page.findViewById(R.id.video_play)).getVideoURIString());

        // Going offhook must stop the caller service and leave the flash off with FlashHelper's
        // static camera released; the page finishes once the service is destroyed.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(DEV_ST_CallerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(FlashHelper.isFlashOn);
        Camera camera = ReflectionHelpers.getStaticField(FlashHelper.class, "camera");
        assertNull(camera);
        service.destroy();
        assertTrue(page.isFinishing());

        // a second call ringing during the first one gets no page
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550002");
        // The first service was already taken from the queue, so null means this broadcast started
        // nothing new.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootStartsTheCallerServiceWhichStopsWithoutANumber() {
        // With the static number cleared, the service has nothing to show, so it must stop itself
        // without opening a page.
        MyReceiver.incomingNumber = null;
        new DEV_ST_BootCompletedIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(DEV_ST_CallerService.class.getName(), serviceIntent.getComponent().getClassName());

        ServiceController<DEV_ST_CallerService> service = Robolectric.buildService(DEV_ST_CallerService.class, serviceIntent);
        service.create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceSwitchOpensTheThemedPageOnRingingAndClosesItOnIdle() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsProvider.NUMBER);
        // Before the video service switch is turned on, a ringing broadcast opens no page.
        assertNull(shadowOf(app).getNextStartedActivity());

        Preferences_Value.setVideoServiceOnOff(Preferences_Value.VIDEO_SERVICE_ON, true, app);
        // Theme 3 maps to bg_4 and button 5 to theme_call_6 and theme_end_6, so each drawable
        // number is one more than the stored value.
        Preferences_Value.setThemeNo("THEME_NO", 3, app);
        Preferences_Value.setButtonNo("BUTTON_THEME_NO", 5, app);
        app.getSharedPreferences("MyPrefs", 0).edit().putString("videouri", "/sdcard/ring.mp4").commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsProvider.NUMBER);

        IncomingcallActivity page = open(shadowOf(app).getNextStartedActivity());
        assertEquals(ContactsProvider.NUMBER, text(page, R.id.phon_num));
        assertEquals(ContactsProvider.NAME, text(page, R.id.cont_name));
        assertEquals(R.drawable.bg_4, shadowOf(page.findViewById(R.id.Image_Photo).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.theme_call_6, shadowOf(page.findViewById(R.id.answer).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.theme_end_6, shadowOf(page.findViewById(R.id.reject).getBackground()).getCreatedFromResId());
        assertEquals("/sdcard/ring.mp4", shadowOf((VideoView) page.findViewById(R.id.video_play)).getVideoURIString());

        // IDLE finishes the page directly, with no service involved in this test.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void rejectThatCannotEndTheCallSaysSoAndAClosedPageLetsGo() {
        // The page is built straight from an intent carrying only the number, skipping the
        // broadcast path.
        Intent call = new Intent(app, IncomingcallActivity.class).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550001");
        ActivityController<IncomingcallActivity> page = Robolectric.buildActivity(IncomingcallActivity.class, call).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // isActivityOpened is a private static flag, read by reflection, that is true while a page
        // is open.
        assertTrue(ReflectionHelpers.getStaticField(IncomingcallActivity.class, "isActivityOpened"));

        // the hidden telephony interface is gone on this platform
        page.get().findViewById(R.id.reject).performClick();
        assertEquals("The call could not be ended", ShadowToast.getTextOfLatestToast());

        // accept leaves the call to the phone and closes the page
        page.get().findViewById(R.id.answer).performClick();
        assertTrue(page.get().isFinishing());
        // These fields are read by reflection before the page is destroyed, so afterwards the test
        // can check that no poll is queued, the player is released to END, and the static flag and
        // incommimg_activity are cleared.
        Handler polling = ReflectionHelpers.getField(page.get(), "handlernew");
        Runnable poll = ReflectionHelpers.getField(page.get(), "sendUpdatesToUI");
        MediaPlayer player = ReflectionHelpers.getField(page.get(), "mp");
        page.pause().stop().destroy();
        assertFalse(polling.hasCallbacks(poll));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(ReflectionHelpers.getStaticField(IncomingcallActivity.class, "isActivityOpened"));
        assertNull(IncomingcallActivity.incommimg_activity);
    }

    @Test
    public void aContactsOwnVideoIsFoundByTheLastTenDigits() {
        app.getSharedPreferences("MyPrefs", 0).edit().putString("videouri", "/sdcard/ring.mp4").commit();
        // The contact row has its own video_path. Incoming +911234567890 ends with the 10 stored
        // digits and gets that video, while +911234567899 differs in the last digit and falls back
        // to the stored videouri.
        ContentValues contact = new ContentValues();
        contact.put("name", "Grace");
        contact.put("phone_number", "1234567890");
        contact.put("video_path", "/sdcard/grace.mp4");
        new DatabaseHandler(app).getWritableDatabase().insert("contacts", null, contact);

        Intent call = new Intent(app, IncomingcallActivity.class);
        IncomingcallActivity own = open(call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+911234567890"));
        assertEquals("/sdcard/grace.mp4", shadowOf((VideoView) own.findViewById(R.id.video_play)).getVideoURIString());

        // The same Intent is reused, and putExtra replaces the number before the second page is
        // built.
        IncomingcallActivity other = open(call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+911234567899"));
        assertEquals("/sdcard/ring.mp4", shadowOf((VideoView) other.findViewById(R.id.video_play)).getVideoURIString());
    }
}
