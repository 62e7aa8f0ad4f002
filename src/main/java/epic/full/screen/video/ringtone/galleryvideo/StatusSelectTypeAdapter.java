/*
 * Supplies a two-page pager with the fragments from the given list, titled Videos and Images.
 */
package epic.full.screen.video.ringtone.galleryvideo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class StatusSelectTypeAdapter extends FragmentPagerAdapter {

    private String[] tabTitles = {"Videos", "Images"};
    private final List<Fragment> currPages;

    public StatusSelectTypeAdapter(FragmentManager fragmentManager, List<Fragment> currPages) {
        super(fragmentManager);
        this.currPages = currPages;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 maps to the second fragment, so the list must hold at least
        // two entries.
        if (position==0) {
            return currPages.get(0);
        } else {
            return currPages.get(1);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed directly; getCount returning 2 keeps positions to 0 and 1, within the
        // array.
        return tabTitles[position];
    }

    @Override
    public int getCount(){
        return 2;
    }
}
