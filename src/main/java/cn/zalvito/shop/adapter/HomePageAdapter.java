/*
 * Pager adapter for the home tabs: page 0 is a HomePageFragment and each later page a
 * HotSellingFragment built for that icon's sc_id, with titles taken from the icon names.
 * Hot-selling fragments are cached in a null-filled list at their own index, so each is created
 * once.
 */
package cn.zalvito.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zalvito.shop.bean.GetIconBean;
import cn.zalvito.shop.fragment.HomePageFragment;
import cn.zalvito.shop.fragment.HotSellingFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends FragmentPagerAdapter {
    private final ArrayList<GetIconBean> iconList;
    private List<HotSellingFragment> fragments;

    public HomePageAdapter(FragmentManager fm, ArrayList<GetIconBean> iconList) {
        super(fm);
        this.iconList=iconList;
        fragments=new ArrayList<>(this.iconList.size());
        // Fills the slots with nulls because the capacity constructor leaves the list empty, and
        // set(i) in getItem needs the index to exist.
        while (fragments.size()!= this.iconList.size()){
            fragments.add(null);
        }
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        if (fragments.get(i)!=null){
            fragment=fragments.get(i);
        }else {
            // The HomePageFragment is not stored in the list, so slot 0 stays null and every
            // request for page 0 builds a new one.
            if (i==0){
                fragment=new HomePageFragment();
            }else{
                Bundle bundle=new Bundle();
                // Each later page is keyed by its own icon's sc_id; for example, page 2 gets
                // iconList.get(2).getSc_id().
                bundle.putString("sc_id",iconList.get(i).getSc_id());
                fragment = HotSellingFragment.newInstance(bundle);
                fragments.set(i, (HotSellingFragment) fragment);
            }

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return iconList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return iconList.get(position).getName();
    }
}
