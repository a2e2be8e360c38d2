/*
 * Pager adapter giving one ChoiceListFragment tab per classify entry, titled with that entry's
 * cat_name. Fragments are built lazily on first request and kept in a list parallel to the
 * classify list, so each position's fragment is created once and reused afterwards.
 */
package cn.zalvito.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zalvito.shop.bean.GoodsClassifyBean;
import cn.zalvito.shop.fragment.ChoiceListFragment;

import java.util.ArrayList;
import java.util.List;

public class ChoicePageAdapter extends FragmentPagerAdapter {

    private List<GoodsClassifyBean> classifyList;
    /**
     * A null slot means that position's fragment has not been built yet.
     */
    private List<ChoiceListFragment> fragments;

    public ChoicePageAdapter(FragmentManager fm, List<GoodsClassifyBean> classifyList) {
        super(fm);
        this.classifyList = classifyList;
        fragments = new ArrayList<ChoiceListFragment>(classifyList.size());
        // The capacity constructor only reserves room and leaves size at 0, so nulls are added
        // until the sizes match; for 3 classifies this yields [null, null, null], which lets
        // set(position) work later.
        while (fragments.size() != classifyList.size()) {
            fragments.add(null);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (fragments.get(position) != null) {
            fragment = fragments.get(position);
        } else {
            // A new fragment gets the entry's cat_id under "classifyId" and its cat_name under
            // "cat_name", then is cached at the same index.
            Bundle bundle = new Bundle();
            bundle.putString("classifyId", classifyList.get(position).getCat_id());
            bundle.putString("cat_name",classifyList.get(position).getCat_name());
            fragment = ChoiceListFragment.newInstance(bundle);
            fragments.set(position, (ChoiceListFragment) fragment);
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return classifyList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classifyList.get(position).getCat_name();
    }
}
