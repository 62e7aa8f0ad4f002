/*
 * Replays start-up step by step, because Robolectric does not chain activities and services by
 * itself. The splash screen is built, and the service it started is built from its intent and run
 * until it stops itself. Then the splash delay is advanced on the main looper, and the home
 * activity is built from the intent the splash started. print then walks the home screen's view
 * tree depth first.
 */
package epic.full.screen.video.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.commons.SplashActivity;
import epic.full.screen.video.ringtone.home.OnlineDataRetriever;

/**
 * Starts the app as the host would (not a test: mvn -q test -Dtest=StartApp runs it): the
 * launcher, the service it starts, the screen it opens; then prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent serviceIntent = shadowOf(splash).getNextStartedService();
        ServiceController<OnlineDataRetriever> service = Robolectric.buildService(OnlineDataRetriever.class, serviceIntent);
        service.create().startCommand(0, 1);
        // Waits up to 600 rounds of 50 ms, about 30 seconds, for the service to call stopSelf. The
        // main looper is idled each round so work posted back to it can run. If the service never
        // stops, start-up continues anyway.
        for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advances three seconds of main-looper time so delayed posts from the splash screen run
        // before its started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = shadowOf(splash).getNextStartedActivity();
        Activity homeScreen = Robolectric.buildActivity(HomeMainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + homeScreen.getClass().getSimpleName());
        print(homeScreen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Ids above 0x7f000000 belong to the app's own resource package, so getResourceEntryName
        // can name them; framework ids are left unnamed.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof VideoView) {
            line += " plays " + shadowOf((VideoView) view).getVideoPath();
        }
        System.out.println(line);
        // Children are indented two more spaces, so the printed depth mirrors the view hierarchy.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
