package epic.full.screen.video.ringtone.util;

import android.content.Context;
import android.content.SharedPreferences;

import epic.full.screen.video.ringtone.R;

public class AppPreferences {

    /**
     * Set in the constructor from the app's name resource, and overwritten each time an instance
     * is built.
     */
    private static String PREFS_NAME;
    private final SharedPreferences preferences;
    /**
     * One editor is held for the object's lifetime and reused by every setter.
     */
    private final SharedPreferences.Editor editor;


    String CurretRing = "CurretRing";
    String isVideo = "isVideo";

    public AppPreferences(final Context context) {
        preferences = context.getSharedPreferences(
                PREFS_NAME = context.getResources().getString(R.string.app_name),
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getCurretRing() {
        // Returns "System Ringtone" until a value has been stored.
        return preferences.getString(CurretRing, "System Ringtone");
    }

    public void setCurretRing(String value) {
        editor.putString(CurretRing, value);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    public void setisVideo(boolean value) {
        editor.putBoolean(isVideo, value);
        editor.commit();
    }

    public boolean getisVideo() {
        // Reads as true until a value has been stored.
        return preferences.getBoolean(isVideo, true);
    }
}
