package epic.full.screen.video.ringtone.video;

/**
 * One video of the device's gallery: its path, its thumbnail and whether it is selected.
 */
public class Model_Video {

    private String str_path;
    private String str_thumb;
    private boolean boolean_selected;

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }
}
