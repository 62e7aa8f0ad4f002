/*
 * Checks the splash screen's two jobs in order. On setup it starts OnlineDataRetriever as a
 * service, and once the main looper has been advanced by SplashActivity.SPLASH_MILLIS it starts
 * HomeMainActivity.
 */
package epic.full.screen.video.ringtone.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.home.OnlineDataRetriever;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsTheFetchThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(OnlineDataRetriever.class.getName(), service.getComponent().getClassName());

        // Advancing the paused main looper by exactly the splash delay runs the delayed launch, so
        // the next started activity can be read right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        // No fetch has filled the table in this test, so count is expected to be 0 when home is
        // launched.
        assertEquals(0, HomeMainActivity.count);

        // Setting up home from the intent the splash sent must complete without throwing while
        // count is 0.
        Robolectric.buildActivity(HomeMainActivity.class, home).setup();
    }
}
