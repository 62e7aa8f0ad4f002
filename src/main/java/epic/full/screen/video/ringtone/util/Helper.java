/*
 * Writes the given message to the Android log at error level under the tag Helper.
 */
package epic.full.screen.video.ringtone.util;

import android.util.Log;

public class Helper {

    public static void showLog(String message) {
        Log.e("Helper", message);
    }
}
