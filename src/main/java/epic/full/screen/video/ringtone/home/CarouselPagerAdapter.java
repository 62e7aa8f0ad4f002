/*
 * Feeds a looping carousel of VideoItemFragment pages and resizes pages as the user swipes.
 * getCount repeats HomeMainActivity.count items LOOPS times, and getItem wraps each page index
 * back into that range. The page at HomeMainActivity.FIRST_PAGE is created at full scale and the
 * others at 0.65. As a scroll listener, onPageScrolled finds the current and next page views by
 * the tag FragmentPagerAdapter gives its fragments, and moves their scale between the two values.
 */
package epic.full.screen.video.ringtone.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.R;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private FragmentManager fragmentManager;
    /**
     * Set by each getItem call just before it is passed to the new fragment.
     */
    private float scale;
    private HomeMainActivity context;

    public CarouselPagerAdapter(HomeMainActivity context, FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // make the first pager bigger than others
            if (position == HomeMainActivity.FIRST_PAGE) {
                scale = BIG_SCALE;
            } else {
                scale = SMALL_SCALE;
            }

            // Wraps the page index: with count 10, page 23 shows item 3.
            position = position % HomeMainActivity.count;
        }catch (Exception e){
            e.printStackTrace();
        }
        return VideoItemFragment.newInstance(context, position, scale);
    }

    @Override
    public int getCount() {
        int i = 0;
        try {
            i = HomeMainActivity.LOOPS * HomeMainActivity.count;
        }catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (positionOffset >= 0f && positionOffset <= 1f) {
            try {
                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);

                // With offset 0.4, cur shrinks to 1.0 - 0.35 * 0.4 = 0.86 and next grows to 0.65 +
                // 0.14 = 0.79.
                cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout) fragmentManager
                .findFragmentByTag(this.getFragmentTag(position))
                .getView().findViewById(R.id.root_container);
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its fragments, android:switcher:<pager id>:<item
     * id>, where the item id defaults to the position.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + context.pager.getId() + ":"
                + position;
    }
    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 0.65f;
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
}
