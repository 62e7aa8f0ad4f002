/*
 * Exercises CallService as the default dialer. Each test feeds the service Call objects built by
 * FakeTelecom, then checks the CallPageActivity it opens, the ringer mode, the torch, the media
 * players and the overlay windows it adds. The service keeps two static call slots, call1 for the
 * main call and call2 for a waiting one; tearDown clears both, along with ColorCallUtil's waiting
 * state, so no call carries into the next test. FakeTelecom.log records the requests sent for each
 * call, and asked checks that a call received a given request.
 */
package epic.full.screen.video.ringtone.service;

import static epic.full.screen.video.ringtone.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import epic.full.screen.video.ringtone.Activity.CallPageActivity;
import epic.full.screen.video.ringtone.ContactsProvider;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.util.AppPreferences;
import epic.full.screen.video.ringtone.util.ColorCallUtil;

/**
 * The app as the default dialer: the telecom system hands its calls to CallService.
 */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    private CallService service;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // Every data source reports a duration of 5000 ms with no preparation delay, so any player
        // can be prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // players start at full volume, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> player.setVolume(1f, 1f));
        // A single camera with id 0 gives the torch something to turn on.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // videouri is the video the call page plays. The ringer starts in NORMAL so a switch to
        // VIBRATE during ringing can be seen.
        context.getSharedPreferences("MyPrefs", 0).edit().putString("videouri", "/sdcard/clip.mp4").commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The service is created before the log is cleared, so only requests made by the test's
        // own actions are recorded.
        service = Robolectric.buildService(CallService.class).create().get();
        FakeTelecom.log.clear();
    }

    @After
    public void tearDown() {
        CallService.call1 = null;
        CallService.call2 = null;
        ColorCallUtil.cleanUpWaiting();
    }

    /** The call page that the service opened, started with the intent it sent. */
    private ActivityController<CallPageActivity> openedPage() {
        // Takes the next activity the application started, asserts it is the call page, builds it
        // with that same intent, and drains the looper so the page's posted setup runs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallPageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CallPageActivity> page = Robolectric.buildActivity(CallPageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about 2 s), draining the main looper each round, and
        // fails the test if condition is still false at the end. It is used for results that only
        // arrive after real time has passed.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(CallPageActivity page, int id) {
        // the in-call buttons ignore a second tap within half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        page.findViewById(id).performClick();
    }

    /** The app's windows over other apps (not the windows of its activities). */
    private List<View> windows() {
        // Views added through the window manager, minus activity DecorViews, leaving only overlays
        // such as the call head and the waiting-call panel.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.stream().filter(view -> !view.getClass().getSimpleName().equals("DecorView")).collect(Collectors.toList());
    }

    @Test
    public void ringingCallShowsTheRingingPageWithVideoRingFlashAndContact() throws Exception {
        context.getSharedPreferences("MyPrefs", 0).edit().putBoolean("flash", true).commit();
        // With flash enabled, a ringing call should switch the ringer to vibrate, run the service
        // in the foreground with a notification, show the incoming layout and light the torch.
        Call call = FakeTelecom.call(ContactsProvider.NUMBER, Call.STATE_RINGING);

        service.onCallAdded(call);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        CallPageActivity page = openedPage().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.layincomming).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layoutgoing).getVisibility());
        assertEquals(ContactsProvider.NUMBER, ((TextView) page.findViewById(R.id.tv_number)).getText().toString());
        // The contact name and photo appear some time after the page's setup, so both are awaited
        // rather than checked once.
        waitUntil(() -> ContactsProvider.NAME.equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()));
        waitUntil(() -> ((android.widget.ImageView) page.findViewById(R.id.iv_profile)).getDrawable() instanceof BitmapDrawable);

        // The video view's private mediaPlayer plays at left volume 0, down from the full volume
        // set at creation, while the page's separate player field does the ringing.
        MediaPlayer video = ReflectionHelpers.getField(page.findViewById(R.id.video), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(video).getState());
        assertEquals(0f, shadowOf(video).getLeftVolume(), 0f);
        MediaPlayer ring = ReflectionHelpers.getField(page, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ring).getState());
        waitUntil(() -> shadowOf(cameras).getTorchMode("0"));

        service.onCallRemoved(call);
        // Removing the call puts the ringer back to NORMAL and stops the foreground state.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void videoSoundKeepsTheVideoAudible() {
        // Choosing Video Sound as the ring keeps the video player at the full volume it was
        // created with instead of muting it.
        new AppPreferences(context).setCurretRing("Video Sound");
        service.onCallAdded(FakeTelecom.call(ContactsProvider.NUMBER, Call.STATE_RINGING));
        CallPageActivity page = openedPage().get();

        MediaPlayer video = ReflectionHelpers.getField(page.findViewById(R.id.video), "mediaPlayer");
        assertEquals(1f, shadowOf(video).getLeftVolume(), 0f);

        // answered, the video and its sound stop
        page.findViewById(R.id.iv_accept).performClick();
        assertFalse(video.isPlaying());
    }

    @Test
    public void aSavedVideoThatCannotBeOpenedStillRings() {
        // Opening /sdcard/clip.mp4 throws IOException, and players created from here on emulate
        // invalid-state errors, so the video cannot play; the ring player must still be started
        // and looping.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse("/sdcard/clip.mp4")), new IOException("gone"));
        // as on a device, starting a player that has nothing to play reports an error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        service.onCallAdded(FakeTelecom.call(ContactsProvider.NUMBER, Call.STATE_RINGING));
        CallPageActivity page = openedPage().get();

        MediaPlayer ring = ReflectionHelpers.getField(page, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ring).getState());
        assertTrue(ring.isLooping());
    }

    @Test
    public void aWaitingCallTakingOverARingingPageRingsOnIt() {
        // Both calls ring. The second arrives while the first page is open, and removing the first
        // hands the same page to the second: it stays open on the incoming layout with the second
        // number.
        Call first = FakeTelecom.call("5550001", Call.STATE_RINGING);
        Call second = FakeTelecom.call("5550002", Call.STATE_RINGING);
        service.onCallAdded(first);
        CallPageActivity page = openedPage().get();
        MediaPlayer firstRing = ReflectionHelpers.getField(page, "player");
        service.onCallAdded(second);

        service.onCallRemoved(first);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layincomming).getVisibility());
        assertEquals("5550002", ((TextView) page.findViewById(R.id.tv_number)).getText().toString());
        // the first call's ring is let go, one ring plays
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstRing).getState());
    }

    @Test
    public void answeringEndsTheBlinkingAndReleasesTheLegacyCamera() throws Exception {
        // SDK 23 takes the legacy camera path, and mCamera is the page's handle on that camera.
        // The finally block restores 35 even if a wait fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            context.getSharedPreferences("MyPrefs", 0).edit().putBoolean("flash", true).commit();
            service.onCallAdded(FakeTelecom.call(ContactsProvider.NUMBER, Call.STATE_RINGING));
            CallPageActivity page = openedPage().get();
            waitUntil(() -> ReflectionHelpers.getField(page, "mCamera") != null);
            // Lets the blinking run with the camera held for a while before answering.
            Thread.sleep(400);

            page.findViewById(R.id.iv_accept).performClick();
            waitUntil(() -> ReflectionHelpers.getField(page, "mCamera") == null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void acceptAnswersAndShowsTheInCallPageWithItsControls() {
        Call call = FakeTelecom.call(ContactsProvider.NUMBER, Call.STATE_RINGING);
        service.onCallAdded(call);
        CallPageActivity page = openedPage().get();

        page.findViewById(R.id.iv_accept).performClick();
        // Accept only asks telecom to answer. The page moves to the in-call layout after the call
        // itself reports ACTIVE.
        assertTrue(FakeTelecom.asked(call, "answerCall"));
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutgoing).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layincomming).getVisibility());
        Chronometer timer = page.findViewById(R.id.tv_timer_out);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s of looper time the chronometer shows minutes and seconds as two digits each.
        assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d"));

        click(page, R.id.btnmute);
        // Mute and speaker are read back from the service's CallAudioState, so the page's buttons
        // act through the service.
        assertTrue(service.getCallAudioState().isMuted());
        click(page, R.id.btnmute);
        assertFalse(service.getCallAudioState().isMuted());

        click(page, R.id.btnhold);
        assertTrue(FakeTelecom.asked(call, "holdCall"));
        // The call is put in HOLDING so the next tap on hold counts as unhold.
        shadowOf(call).setState(Call.STATE_HOLDING);
        click(page, R.id.btnhold);
        assertTrue(FakeTelecom.asked(call, "unholdCall"));

        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        click(page, R.id.btnspeaker);
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        // The latest wake lock is released while on speaker and held again once back on the
        // earpiece.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        click(page, R.id.btnspeaker);
        assertEquals(CallAudioState.ROUTE_WIRED_OR_EARPIECE, service.getCallAudioState().getRoute());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        click(page, R.id.btnkeypad);
        assertEquals(View.VISIBLE, page.findViewById(R.id.laykeypad).getVisibility());
        // Keypad keys are found by label. Each press requests a DTMF tone for this call, logged
        // with the call's id and the digit, adds the digit to setkeynumber, and is followed by a
        // request to stop the tone.
        withText(page.findViewById(R.id.laykeypad), "7").performClick();
        withText(page.findViewById(R.id.laykeypad), "#").performClick();
        assertEquals("7#", ((TextView) page.findViewById(R.id.setkeynumber)).getText().toString());
        assertTrue(FakeTelecom.log.contains("playDtmfTone [" + FakeTelecom.id(call) + ", 7]"));
        assertTrue(FakeTelecom.log.contains("playDtmfTone [" + FakeTelecom.id(call) + ", #]"));
        assertTrue(FakeTelecom.asked(call, "stopDtmfTone"));

        // The in-call reject button ends the connected call with a disconnect rather than a
        // reject.
        page.findViewById(R.id.iv_reject_out).performClick();
        assertTrue(FakeTelecom.asked(call, "disconnectCall"));
    }

    @Test
    public void rejectRejectsAndADisconnectWhileRingingClosesThePage() {
        Call call = FakeTelecom.call(ContactsProvider.NUMBER, Call.STATE_RINGING);
        service.onCallAdded(call);
        CallPageActivity page = openedPage().get();

        page.findViewById(R.id.iv_reject).performClick();
        // Reject only asks telecom. The page finishes once the call itself reports DISCONNECTED.
        assertTrue(FakeTelecom.asked(call, "rejectCall"));

        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void dialingCallOpensTheOutgoingPage() {
        service.onCallAdded(FakeTelecom.call("5550000", Call.STATE_DIALING));
        CallPageActivity page = openedPage().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutgoing).getVisibility());
        assertEquals("5550000", ((TextView) page.findViewById(R.id.tv_number_out)).getText().toString());
        // Until the call connects, the timer field shows the dialing text instead of a time.
        assertEquals(context.getString(R.string.state_dialing), ((TextView) page.findViewById(R.id.tv_timer_out)).getText().toString());
    }

    @Test
    public void secondCallWaitsThirdIsRejectedAndAcceptSwaps() {
        Call first = FakeTelecom.call("5550001", Call.STATE_ACTIVE);
        Call second = FakeTelecom.call("5550002", Call.STATE_RINGING);
        Call third = FakeTelecom.call("5550003", Call.STATE_RINGING);
        service.onCallAdded(first);
        service.onCallAdded(second);

        // With call1 active, a ringing second call goes to call2, and one overlay shows its
        // number.
        assertSame(second, CallService.call2);
        assertEquals(1, windows().size());
        assertNotNull(withText(windows().get(0), "5550002"));

        service.onCallAdded(third);
        // A third call while both slots are full is rejected at once.
        assertTrue(FakeTelecom.asked(third, "rejectCall"));

        // Accept on the overlay swaps the slots: the second call is answered and becomes call1,
        // the first moves to call2, and the overlay then shows the first number.
        withText(windows().get(0), "Accept").performClick();
        assertSame(second, CallService.call1);
        assertSame(first, CallService.call2);
        assertTrue(FakeTelecom.asked(second, "answerCall"));
        assertNotNull(withText(windows().get(0), "5550001"));

        // With the first call on hold, Decline disconnects it; once it is removed, call2 is empty
        // and the overlay is gone.
        shadowOf(first).setState(Call.STATE_HOLDING);
        withText(windows().get(0), "Decline").performClick();
        assertTrue(FakeTelecom.asked(first, "disconnectCall"));
        service.onCallRemoved(first);
        assertNull(CallService.call2);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void declineRejectsTheWaitingCall() {
        service.onCallAdded(FakeTelecom.call("5550001", Call.STATE_ACTIVE));
        Call second = FakeTelecom.call("5550002", Call.STATE_RINGING);
        service.onCallAdded(second);

        // For a waiting call that is still ringing, Decline sends a reject rather than a
        // disconnect.
        withText(windows().get(0), "Decline").performClick();
        assertTrue(FakeTelecom.asked(second, "rejectCall"));
    }

    @Test
    public void whenTheMainCallEndsTheWaitingOneBecomesMain() {
        Call first = FakeTelecom.call("5550001", Call.STATE_ACTIVE);
        Call second = FakeTelecom.call("5550002", Call.STATE_RINGING);
        service.onCallAdded(first);
        service.onCallAdded(second);

        // Removing the main call promotes the waiting one to call1, answers it and removes the
        // overlay.
        service.onCallRemoved(first);

        assertSame(second, CallService.call1);
        assertNull(CallService.call2);
        assertTrue(FakeTelecom.asked(second, "answerCall"));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void slotRules() {
        Call active = FakeTelecom.call("5550001", Call.STATE_ACTIVE);
        service.onCallAdded(active);
        // an outgoing call while one is connected is dropped
        Call outgoing = FakeTelecom.call("5550002", Call.STATE_CONNECTING);
        service.onCallAdded(outgoing);
        assertTrue(FakeTelecom.asked(outgoing, "disconnectCall"));
        assertNull(CallService.call2);

        // a disconnected call frees its slot
        shadowOf(active).setState(Call.STATE_DISCONNECTED);
        Call next = FakeTelecom.call("5550003", Call.STATE_RINGING);
        // A disconnected call in call1 counts as a free slot, so the new ringing call takes call1
        // rather than call2.
        service.onCallAdded(next);
        assertSame(next, CallService.call1);
        assertNull(CallService.call2);
    }

    @Test
    public void leavingThePageShowsTheCallHeadAndATapReturns() {
        service.onCallAdded(FakeTelecom.call("5550001", Call.STATE_ACTIVE));
        ActivityController<CallPageActivity> page = openedPage();

        // Pausing the page adds one overlay, the call head, showing the number. Tapping it removes
        // the overlay and restarts the page.
        page.pause();
        assertEquals(1, windows().size());
        assertNotNull(withText(windows().get(0), "5550001"));

        withText(windows().get(0), "5550001").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallPageActivity.class.getName(), back.getComponent().getClassName());
        // The default is true, so this passes only if ISINCOMING was explicitly set to false for
        // the active call.
        assertFalse(back.getBooleanExtra("ISINCOMING", true));
    }

    @Test
    public void aTapOnTheCallHeadWhileRingingReturnsToTheRingingPage() {
        service.onCallAdded(FakeTelecom.call("5550001", Call.STATE_RINGING));
        ActivityController<CallPageActivity> page = openedPage();

        page.pause();
        // a device replaces the extras of the service's pending intent, Robolectric merges them:
        // start from none
        PendingIntent.getActivity(context, 0, new Intent(context, CallPageActivity.class), PendingIntent.FLAG_NO_CREATE).cancel();
        withText(windows().get(0), "5550001").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The default is false here, so only an explicit true passes, sending a ringing call back
        // to the ringing page.
        assertTrue(back.getBooleanExtra("ISINCOMING", false));
    }
}
