package epic.full.screen.video.ringtone.commons;

import android.app.Application;
import android.net.Uri;

/**
 * The application. videoUris hands the video to preview from a list screen to VideoPlayActivity.
 */
public class App extends Application {

    public static Uri videoUris;
}
