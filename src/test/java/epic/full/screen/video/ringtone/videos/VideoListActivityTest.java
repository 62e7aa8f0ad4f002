/*
 * Robolectric tests of the My Videos screen. setUp grants storage access and empties the folder
 * the fragment reads. Each test creates files with chosen modification times and opens
 * VideoListActivity. The main looper is then run so the list fills. Tests drive rows with touch()
 * and check started intents, saved preferences and the action mode kept in CheckedItemList
 * statics. Position 0 is the header, so video rows start at 1.
 */
package epic.full.screen.video.ringtone.videos;

import static epic.full.screen.video.ringtone.Views.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.VideoListFragment;
import epic.full.screen.video.ringtone.commons.App;
import epic.full.screen.video.ringtone.galleryvideo.CheckedItemList;

/**
 * My Videos: the .mp4 files of Downloads/FullScreenVideo, where downloads are saved, newest first,
 * after a header row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        // Granted for every test; the permission test denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list keeps the folder it first saw, perhaps in an earlier test class's storage.
        folder = new File((String) ReflectionHelpers.getStaticField(VideoListFragment.class, "APP_VIDEOS_LOCATION"));
        // Making the folder first means listFiles below returns an array rather than null on a
        // fresh storage.
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }
    }

    private void video(String name, long modified) throws IOException {
        File file = new File(folder, name);
        file.createNewFile();
        // The modification time decides the newest-first order, so 3_000_000 lists above
        // 2_000_000.
        file.setLastModified(modified);
    }

    /**
     * The one-element array hands the activity back to the caller along with the list. Idling the
     * main looper lets posted loading work finish before rows are read.
     */
    private RecyclerView open(VideoListActivity[] activity) {
        activity[0] = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity[0].findViewById(R.id.recyclerView_video);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.media_name)).getText().toString();
    }

    @Test
    public void showsTheEmptyViewWithoutVideos() {
        VideoListActivity[] activity = new VideoListActivity[1];
        RecyclerView list = open(activity);
        assertEquals(View.VISIBLE, activity[0].findViewById(R.id.video_frag_empty).getVisibility());
        // A count of 1 is the header row alone.
        assertEquals(1, list.getAdapter().getItemCount());

        // the header row holds no video: a tap or a long press on it does nothing
        touch(list, 0, 10);
        touch(list, 0, 1000);
        assertNull(shadowOf(activity[0]).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionItAsksOnceAndNotOnEachReturn() {
        // Denial overrides the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        // Pausing and resuming stands for coming back to the screen; assertSame shows no new
        // permission request was recorded.
        screen.pause().resume();
        assertSame(asked, shadowOf(screen.get()).getLastRequestedPermission());
    }

    @Test
    public void aPreviewWithNoVideoToShowCloses() {
        // The player gets no intent and App.videoUris is cleared, so it has nothing to play.
        App.videoUris = null;
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class).setup().get().isFinishing());
    }

    @Test
    public void listsVideosNewestFirstAndTapSetsTheSelectedOne() throws IOException {
        video("old.mp4", 1_000_000L);
        video("new.mp4", 3_000_000L);
        video("mid.mp4", 2_000_000L);
        // notes.txt is the newest file but not .mp4, so it must not be listed; the count of 4
        // below is the header plus three videos.
        video("notes.txt", 4_000_000L);
        VideoListActivity[] activity = new VideoListActivity[1];
        RecyclerView list = open(activity);

        // The folder comes from the fragment's constant, so this checks where downloads are read
        // from.
        assertTrue(folder.getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/FullScreenVideo"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("new.mp4", name(list, 1));
        assertEquals("mid.mp4", name(list, 2));
        assertEquals("old.mp4", name(list, 3));

        // Position 2 is mid.mp4. The tap starts VideoPlayActivity with the file's path in the
        // "path" extra.
        touch(list, 2, 10);
        Intent play = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(folder, "mid.mp4").getPath(), play.getStringExtra("path"));

        // Reusing the intent gives the player the same path. The ringtone button saves it under
        // "videouri" in MyPrefs, and mode 0 is MODE_PRIVATE.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        player.findViewById(R.id.linSetCallerRingtone).performClick();
        assertEquals(new File(folder, "mid.mp4").getPath(), context.getSharedPreferences("MyPrefs", 0).getString("videouri", null));

        // Reopening builds a new adapter that reads the saved path, so only row 2 shows the
        // "Selected" mark and its icon.
        list = open(activity);
        TextView mark = row(list, 2).findViewById(R.id.txt_appvideo);
        assertEquals("Selected", mark.getText().toString());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_appvideo).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_appvideo).getVisibility());
    }

    @Test
    public void longPressOpensTheActionModeAndUncheckingTheLastClosesIt() throws IOException {
        video("one.mp4", 1_000_000L);
        video("two.mp4", 2_000_000L);
        VideoListActivity[] activity = new VideoListActivity[1];
        RecyclerView list = open(activity);

        // A long press on row 1 starts the action mode with one item checked.
        touch(list, 1, 1000);
        assertTrue(CheckedItemList.mActionMode != null);
        assertEquals("1 Item", CheckedItemList.mActionMode.getTitle().toString());

        // While the action mode is open, a tap checks the row instead of opening the player, so no
        // activity starts.
        touch(list, 2, 10);
        assertEquals("2 Items", CheckedItemList.mActionMode.getTitle().toString());
        assertNull(shadowOf(activity[0]).getNextStartedActivity());

        // Unchecking both rows ends the action mode and empties the checked list.
        touch(list, 1, 10);
        touch(list, 2, 10);
        assertNull(CheckedItemList.mActionMode);
        assertTrue(CheckedItemList.checkedItemlistString.isEmpty());

        // With the action mode gone, a tap opens the player again.
        touch(list, 1, 10);
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(activity[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
