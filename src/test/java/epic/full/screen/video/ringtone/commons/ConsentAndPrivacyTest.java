/*
 * Drives the consent and privacy screens under Robolectric. answer builds a fresh consent
 * activity, taps the view with the given label and reads back the integer it stored, so each
 * answer is checked on its own activity while the preference file persists between calls in one
 * test. The privacy check looks up the policy string resource and finds a view showing that text.
 */
package epic.full.screen.video.ringtone.commons;

import static epic.full.screen.video.ringtone.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import epic.full.screen.video.ringtone.R;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndPrivacyTest {

    /**
     * Returns ads_const from the pref_ads preferences after the tap, with -1 meaning nothing was
     * written; the activity must also be finishing, so an answer both stores a value and closes
     * the screen.
     */
    private static int answer(String label) {
        Activity consent = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        withText(consent.getWindow().getDecorView(), label).performClick();
        assertTrue(consent.isFinishing());
        return consent.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1);
    }

    @Test
    public void consentStoresZeroForYesAndOneForNo() {
        // No is answered first, so the later Yes has to overwrite the stored 1 with 0 rather than
        // only write when the key is absent.
        assertEquals(1, answer("No"));
        assertEquals(0, answer("Yes"));
    }

    @Test
    public void privacyScreenShowsThePolicy() {
        Activity privacy = Robolectric.buildActivity(Privacy_Policy_activity.class).setup().get();
        String policy = privacy.getString(R.string.privacy_policy_text);
        assertEquals(policy, withText(privacy.getWindow().getDecorView(), policy).getText().toString());
    }
}
