package epic.full.screen.video.ringtone.home;

/**
 * One row of the themes table: the video's id on the server and its URL.
 */
public class VideoListModel {

    private int image;
    private String videoPath;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
