package epic.full.screen.video.ringtone.galleryvideo;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import epic.full.screen.video.ringtone.VideoListFragment;

/**
 * The multi-select state that the video lists share: the checked file paths and the open action
 * mode. activityIdentifier names the list that owns it: 0 VideoFragment, 1 VideoListFragment.
 */
public class CheckedItemList {

    public static int activityIdentifier;
    public static ArrayList<String> checkedItemlistString = new ArrayList<>();
    public static boolean isMultiSelect = false;
    public static ActionMode mActionMode;
    private static Context context;

    public static void setContext(Context context) {
        CheckedItemList.context = context;
    }

    /**
     * Closing the action mode ends multi-select and redraws the owning list without checks.
     */
    public static ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            checkedItemlistString.clear();
            GeneralStatusAdapter adapter = activityIdentifier == 0 ? VideoFragment.videoAdapter : VideoListFragment.videoAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
