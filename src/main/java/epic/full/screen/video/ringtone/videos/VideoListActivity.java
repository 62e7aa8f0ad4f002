/*
 * Shows VideoListFragment in a FrameLayout made in code and given the fragment_container id, so
 * the fragment transaction has a container without any layout file.
 */
package epic.full.screen.video.ringtone.videos;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.VideoListFragment;

/**
 * My Videos: the videos saved in the app's folder.
 */
public class VideoListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // On recreation the fragment manager restores the fragment it already had, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, VideoListFragment.newInstance())
                    .commit();
        }
    }
}
