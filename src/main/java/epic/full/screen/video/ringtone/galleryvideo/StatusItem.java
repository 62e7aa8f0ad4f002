/*
 * Plain holder filled through setters while videos are listed. Only the path and display name have
 * getters, so the other fields are written but not read back in this class.
 */
package epic.full.screen.video.ringtone.galleryvideo;

/**
 * One video of a list: its file path (DATA) and the names shown for it.
 */
public class StatusItem {

    /**
     * Every field, the id and duration included, is kept as the string the caller passes; unset
     * fields stay null.
     */
    private String _ID;
    private String ARTIST;
    private String TITLE;
    private String DATA;
    private String DISPLAY_NAME;
    private String DURATION;

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public void setARTIST(String ARTIST) {
        this.ARTIST = ARTIST;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public void setDISPLAY_NAME(String DISPLAY_NAME) {
        this.DISPLAY_NAME = DISPLAY_NAME;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }
}
