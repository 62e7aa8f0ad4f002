package epic.full.screen.video.ringtone.util;

import android.os.SystemClock;

/**
 * Keys of the chosen call buttons in "MyPrefs", the asset folders that hold them, and a guard
 * against double taps.
 */
public class Constant {

    // "MyPrefs" keys: the chosen thumbnail, its accept picture and its reject picture
    public static final String scall = "scall";
    public static final String cgreen = "cgreen";
    public static final String cred = "cred";

    // assets/call/c<N>/0.png is accept and 1.png reject for the N-th picture of assets/callthumb
    public static final String callFolder = "call";
    public static final String cthumbFolder = "callthumb";

    private static final long CLICK_GAP = 500;
    private static Constant instance;
    private long lastClick = -CLICK_GAP;

    public static Constant getInstance() {
        if (instance == null) {
            instance = new Constant();
        }
        return instance;
    }

    /**
     * True unless the previous accepted tap was less than half a second ago.
     */
    public boolean clicked() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < CLICK_GAP) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
