package epic.full.screen.video.ringtone.util;

/**
 * Screen size in pixels, stored by the home screen.
 */
public class Help {
    public static int width;
    public static int height;
}
