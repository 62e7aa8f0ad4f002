/*
 * Builds one carousel page: a card sized from the screen that plays the stored video at a given
 * position. newInstance packs the position and scale into the arguments, and onCreate measures the
 * display. onCreateView then reads the stored rows, sizes the card, loads the thumbnail for that
 * position, switches to the video view and starts playback once the video is prepared. The scale
 * goes to setScaleBoth on the root CarouselLinearLayout.
 */
package epic.full.screen.video.ringtone.home;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.R;

import java.util.List;

public class VideoItemFragment extends Fragment {

    private static final String DRAWABLE_RESOURE = "resource";
    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    LinearLayout linearLayout;
    /**
     * Thirty thumbnails indexed by page position, so pos must lie between 0 and 29.
     */
    private final int[] imageArray = {R.drawable.thumb_video_1, R.drawable.thumb_video_2,
            R.drawable.thumb_video_3, R.drawable.thumb_video_4, R.drawable.thumb_video_5,
            R.drawable.thumb_video_6, R.drawable.thumb_video_7, R.drawable.thumb_video_8,
            R.drawable.thumb_video_9, R.drawable.thumb_video_10, R.drawable.thumb_video_11,
            R.drawable.thumb_video_12, R.drawable.thumb_video_13, R.drawable.thumb_video_14,
            R.drawable.thumb_video_15, R.drawable.thumb_video_16, R.drawable.thumb_video_17,
            R.drawable.thumb_video_18, R.drawable.thumb_video_19, R.drawable.thumb_video_20,
            R.drawable.thumb_video_21, R.drawable.thumb_video_22, R.drawable.thumb_video_23,
            R.drawable.thumb_video_24, R.drawable.thumb_video_25, R.drawable.thumb_video_27,
            R.drawable.thumb_video_28, R.drawable.thumb_video_29, R.drawable.thumb_video_30,
            R.drawable.thumb_video_31};


    /**
     * Fragment.instantiate builds the fragment through its public no-argument constructor and
     * attaches the bundle, so position and scale come back when the fragment is recreated.
     */
    public static Fragment newInstance(HomeMainActivity context, int pos,
                                       float scale) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        return Fragment.instantiate(context, VideoItemFragment.class.getName(), b);
    }

    RelativeLayout.LayoutParams layoutParams;

    ImageView imageView;
    ImageView imgVideoPlay;
    VideoView videViews;
    MaterialCardView cardViewItems;
    CarouselLinearLayout root;
    private int screenHeight;
    private int screenWidth;
    DatabaseManager databaseManager;
    public List<VideoListModel> data;
    ProgressBar pbBufferingVideo;

    /**
     * Required empty constructor; all inputs arrive through the arguments bundle.
     */
    public VideoItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured here so that screenWidth and screenHeight are set before onCreateView sizes the
        // card; getActivity is available because onCreate runs after the fragment is attached.
        getWidthAndHeight();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // With no container the view would not be shown, so none is built.
            return null;
        }
        int pos = this.getArguments().getInt(POSITON);
        float scale = this.getArguments().getFloat(SCALE);

        // The card takes the screen size divided by 1.9 and truncated: a 1080 by 1920 screen gives
        // 568 by 1010 pixels.
        layoutParams  = new RelativeLayout.LayoutParams((int)(screenWidth/1.9), (int)(screenHeight/1.9));
        linearLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_image, container, false);

        databaseManager = new DatabaseManager(getContext());
        // Rows are read fresh for every view, and data.get(pos) below needs at least pos + 1
        // stored rows.
        data = databaseManager.retrieveThemeFromDatabase();

        root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);
        imageView=(ImageView)linearLayout.findViewById(R.id.pagerImg);
        cardViewItems=(MaterialCardView)linearLayout.findViewById(R.id.cardViewItems);
        cardViewItems.setLayoutParams(layoutParams);
        // The thumbnail is requested through Glide, but the image view is hidden a few lines later
        // while the video view is shown.
        Glide.with(getContext()).load(imageArray[pos]).into(imageView);
        imgVideoPlay=(ImageView)linearLayout.findViewById(R.id.imgVideoPlay);
        videViews =(VideoView)linearLayout.findViewById(R.id.videViews);
        pbBufferingVideo=(ProgressBar)linearLayout.findViewById(R.id.pbBufferingVideo);

        imageView.setVisibility(View.GONE);
        videViews.setVisibility(View.VISIBLE);
        pbBufferingVideo.setVisibility(View.VISIBLE);

        // Preparation is asynchronous, so the listener registered just after this still receives
        // the prepared event that starts playback.
        videViews.setVideoPath(data.get(pos).getVideoPath());
        videViews.requestFocus();
        videViews.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pbBufferingVideo.setVisibility(View.GONE);
                videViews.start();
            }
        });
        root.setScaleBoth(scale);
        return linearLayout;
    }
    //region GET WIDTH AND HEIGHT----------------------------------------------------
    private void getWidthAndHeight() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display size in pixels, used only to size the card.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

    }
}
