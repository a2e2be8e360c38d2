/*
 * Drives the home tab pager from a list of channels: the page count and titles come from that
 * list, and each non-first page is a HotSellingFragment given its channel's sc_id. setChannels
 * swaps the list, removes every cached fragment in one transaction, clears the cache and then
 * notifies. Because getItemPosition always answers POSITION_NONE, the pager then rebuilds every
 * page against the new channels. instantiateItem also shows each fragment in its own transaction
 * and reports that show to VdsAgent.
 */
package cn.zalvito.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import cn.zalvito.shop.bean.GetIconBean;
import cn.zalvito.shop.fragment.HomePageFragment;
import cn.zalvito.shop.fragment.HotSellingFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Position 0 always gets a fresh HomePageFragment; other positions use fragments cached by
 * position and built from the channel's sc_id.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private Map<Integer, Fragment> fragmentCache;
    private ArrayList<GetIconBean> channels;

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        // channels is always null at this point, so the list starts empty and getCount is 0 until
        // setChannels runs.
        if (channels == null) {
            channels = new ArrayList<>();
        }
        fragmentCache = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // The first channel's entry only supplies a page title; its sc_id is never read.
        if (position == 0) {
            HomePageFragment fragment = new HomePageFragment();
            return fragment;
        } else {
            Fragment fragment = fragmentCache.get(position);
            if (fragment == null) {
                Bundle data = new Bundle();
                data.putString("sc_id", channels.get(position).getSc_id());
                fragment = HotSellingFragment.newInstance(data);
                fragmentCache.put(position, fragment);
            }
            return fragment;
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        FragmentTransaction trx = fragmentManager.beginTransaction();
        FragmentTransaction shownTrx = trx.show(fragment);
        VdsAgent.onFragmentShow(trx, fragment, shownTrx);
        shownTrx.commit();
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and recreate all pages on every notifyDataSetChanged, not only the
        // pages that changed.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        super.destroyItem(container, position, object);
    }

    public void setChannels(ArrayList<GetIconBean> channels) {
        // 删除已经缓存了的Fragment
        this.channels = channels;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Set<Integer> keys = fragmentCache.keySet();
        for (Integer key : keys) {
            Fragment fragment = fragmentCache.get(key);
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();
        // Runs the removals now, so the old fragments are gone before notifyDataSetChanged makes
        // the pager instantiate new ones.
        fragmentManager.executePendingTransactions();//立刻执行
        
        fragmentCache.clear();//Fragment缓存的映射表

        //刷新控件
        notifyDataSetChanged();
    }
}
