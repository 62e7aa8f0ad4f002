package epic.full.screen.video.ringtone.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads whether ads were bought away. Nothing in the app sets it.
 */
public class PrefManager {

    private static final String PREF_NAME = "purchase";
    private static final String KEY_VALUE = "isPurchased";
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getvalue() {
        return preferences.getBoolean(KEY_VALUE, false);
    }
}
