/*
 * Application class that holds process-wide static settings: counts of 10 background and 10 button
 * themes, the image-name prefixes used with them, and the chosen video path, a contact and a flag.
 */
package epic.full.screen.video.ringtone;

import android.app.Application;

public class LittlePrincessHelper extends Application {

    public static String video_path = "";
    public static String contact_no, contact_name;
    public static int button_total_theme = 10;
    public static int total_theme = 10;
    public static String theme_bg_img_prefix = "bg_";
    public static String theme_receive_img_prefix = "theme_call_";
    public static String theme_end_img_prefix = "theme_end_";

    public static boolean openfromcontact = false;
}
