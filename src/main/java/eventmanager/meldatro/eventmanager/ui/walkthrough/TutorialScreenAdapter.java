/*
 * Supplies the tutorial ViewPager with a fixed number of pages.
 */
package eventmanager.meldatro.eventmanager.ui.walkthrough;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the tutorial screen, one TutorialFragment each.
 */
public class TutorialScreenAdapter extends FragmentPagerAdapter {

    /**
     * Only positions 0, 1 and 2 reach getItem; raising this passes larger positions to
     * TutorialFragment.newInstance.
     */
    private static final int PAGE_COUNT = 3;

    public TutorialScreenAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already in the
        // FragmentManager, so each position is built once and then reused.
        return TutorialFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
