/*
 * Public holder for one theme's background, receive and end button bitmaps and its number.
 */
package epic.full.screen.video.ringtone.classes;

import android.graphics.Bitmap;

public class ThemesClass {

    public Bitmap theme_bg=null;
    public Bitmap theme_receive_button=null;
    public Bitmap theme_end_button=null;
    public int theme_no=0;

}
