/*
 * Pager adapter that supplies one AllLogFragment per tab and tells each page which priority to
 * show through its "type" argument. Titles and the page count come from the list given to the
 * constructor, while getItem holds the position-to-type mapping.
 */
package cn.zalvito.shop.widget.hoverdialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class LogWindowAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private List<String> mFragmentTitles;

    //传递进来一个fragment的title标题
    public LogWindowAdapter(FragmentManager fm, List<String> mFragmentTitles) {
        super(fm);
        this.fm = fm;
        this.mFragmentTitles = mFragmentTitles;
    }

    //根据position确定具体是哪个fragment
    @Override
    public Fragment getItem(int position) {
        // 为fragment传递值，用于创建不同的fragment
        Bundle bundle = new Bundle();
        // Positions 0 to 4 map to All, Debug, Info, Warn and Error; any other position keeps the
        // empty type, for which AllLogFragment loads nothing.
        String type ="";
        switch (position){
            case 0:
                type = "All";
                break;
            case 1:
                type = "Debug";
                break;
            case 2:
                type = "Info";
                break;
            case 3:
                type = "Warn";
                break;
            case 4:
                type = "Error";
                break;
        }
        bundle.putString("type", type);
        return AllLogFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        // Page count follows the title list, so it should not exceed the five types getItem knows.
        return mFragmentTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment it already holds for this position and calls
        // getItem only when there is none; the extra transaction marks the fragment as shown.
        Fragment fragment = (Fragment)(super.instantiateItem(container, position));
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        FragmentTransaction show = fragmentTransaction.show(fragment);
        VdsAgent.onFragmentShow(fragmentTransaction, (fragment), (show));
        show.commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = getItem(position);
        fm.beginTransaction().hide(fragment).commit();
    }
}
