/*
 * Stores and reads video, service and theme settings (an on/off flag, a video path and two integer
 * numbers) in the app's default SharedPreferences. Each setter writes one key and calls commit, so
 * the value is saved synchronously before the method returns. Each getter reads that key and falls
 * back to a default when nothing has been written. Callers pass the key, so any of the string
 * constants below can be used.
 */
package epic.full.screen.video.ringtone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences_Value {

    public static final String VIDEO_SERVICE_ON = "SERVICE_ONOFF";
    public static final String SELECTED_VIDEO_PATH = "VIDEO_PATH";
    public static final String SELECTED_THEME_NO = "THEME_NO";
    public static final String SELECTED_BUTTON_THEME_NO = "BUTTON_THEME_NO";
    public static String BUTTON_THEME_NO="theme_position";
    public static String THEME_NO="theme_position";
    public static final String PREF_NAME = "videocallerid";
    public static final int MODE = Context.MODE_PRIVATE;
    /**
     * The Boolean parameter is unboxed for putBoolean, so a null value throws
     * NullPointerException.
     */
    public static void setVideoServiceOnOff(String key,Boolean videoService,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key,videoService);
        editor.commit();
    }
    /**
     * Returns false until a value has been set, so the service counts as off by default.
     */
    public static boolean getVideoServiceOnOff(String key,Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);

    }
    public static void setSelectedVideoPath(String key,String vPath,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key,vPath);
        editor.commit();
    }
    public static String getSelectedVideoPath(String key,Context context) {
        // An empty string means no path has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
    public static int getThemeNo(String key, Context context) {
        // Defaults to 1, not 0, when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }
    public static void setThemeNo(String key,int themeNo,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key,themeNo);
        editor.commit();
    }
    public static int getButtonNo(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }
    /**
     * Writes through the same default preferences as setThemeNo, and only the key keeps the two
     * values apart.
     */
    public static void setButtonNo(String key,int themeNo,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key,themeNo);
        editor.commit();
    }
}
