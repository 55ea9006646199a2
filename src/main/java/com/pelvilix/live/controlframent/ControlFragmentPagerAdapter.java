/*
 * Builds one control page per remote, picking the page class from the remote's numeric type, which
 * is mapped for UEI remotes as ControlFragment.getPageType does. All pages are created in the
 * constructor. Remotes with no page class are removed from the caller's own list, so titles and
 * count follow the pages. getItemPosition makes the pager rebuild every page when notified of a
 * change.
 */
package com.pelvilix.live.controlframent;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ControlFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private List<RemoteControl> mRemoteControlDevices;

    public ControlFragmentPagerAdapter(Context ctx, FragmentManager fm, List<RemoteControl> mRemoteControlDeviceList) {
        super(fm);
        this.mRemoteControlDevices = mRemoteControlDeviceList;
        // remove(i--) keeps the index on the next entry. Example: [type 2, type 4, type 1] adds a
        // TV page, drops the type 4 remote and steps back, then adds an STB page at list index 1.
        for (int i = 0; i < mRemoteControlDevices.size(); i++) {
            RemoteControl remoteControl = mRemoteControlDevices.get(i);
            int type = Utility.CInt(remoteControl.getRcSBType(), 0);
            if (RemoteControl.SOURCE_UEI.equals(remoteControl.getSource())) {
                type = Utility.getYaokanTypeByUEIID(ctx, type);
            }
            switch (type) {
                case 1:
                    this.mFragments.add(new STBControlFrament(remoteControl));
                    break;
                case 2:
                    this.mFragments.add(new TVControlFrament(remoteControl));
                    break;
                case 3:
                    this.mFragments.add(new DVDControlFrament(remoteControl));
                    break;
                case 5:
                    this.mFragments.add(new ProjectorControlFrament(remoteControl));
                    break;
                case 7:
                    // Type 7 is split by source, so UEI air conditioners get their own page class.
                    if (RemoteControl.SOURCE_UEI.equals(remoteControl.getSource())) {
                        this.mFragments.add(new UEIAirConditionControlFrament(remoteControl));
                    } else {
                        this.mFragments.add(new AirConditionControlFrament(remoteControl));
                    }
                    break;
                case 10:
                    this.mFragments.add(new BoxControlFrament(remoteControl));
                    break;
                case 6:
                    this.mFragments.add(new FannerControlFrament(remoteControl));
                    break;
                default:
                    // No page for this type: the remote leaves the (shared) list, so the count,
                    // the titles and ControlActivity's indexes stay those of the pages.
                    mRemoteControlDevices.remove(i--);
            }
        }
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // recreate its pages.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // null only when no page was built, and then getCount is also 0.
        return (mFragments != null && mFragments.size() != 0) ? mFragments.get(position)
                : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mRemoteControlDevices.get(position).getRcName();
    }

    @Override
    public int getCount() {
        // This matches the page count only while the remote list is left as the constructor shaped
        // it.
        return mRemoteControlDevices.size();
    }
}
