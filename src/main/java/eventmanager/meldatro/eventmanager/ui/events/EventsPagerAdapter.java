/*
 * Supplies the two pages of the events screen: an upcoming events list at position 0 and a
 * settings page at position 1, given the co-admin response, which is null when the one-argument
 * constructor is used. The two-entry titles array gives both the page titles and the page count.
 * Each page creation also writes its position to Manager's shared mSelectedPagerPosition.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.dto.CoAdminListResponseDto;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;
import eventmanager.meldatro.eventmanager.ui.settings.SettingsFragment;

public class EventsPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {" Events"," Settings"};
    private final CoAdminListResponseDto coAdminList;

    public EventsPagerAdapter(FragmentManager fm) {
        super(fm);
        coAdminList = null;
    }

    public EventsPagerAdapter(FragmentManager fm, CoAdminListResponseDto response) {
        super(fm);
        this.coAdminList = response;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = EventListFragment.getInstance(position,"upcoming");
                break;
            case 1:
                fragment = SettingsFragment.newInstance(coAdminList);
                break;
            default:
                break;
        }
        // FragmentPagerAdapter calls getItem only when it first creates a page, so this holds the
        // last page created, not necessarily the one on screen.
        Manager.getInstance().mSelectedPagerPosition = position;
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
