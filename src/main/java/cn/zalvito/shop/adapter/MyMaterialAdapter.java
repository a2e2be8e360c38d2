/*
 * Builds material tabs whose count and titles come from a list of strings. The first tab gets a
 * MySourceMaterialHmFragment of type "0" and every later tab one of type "1". All tabs receive the
 * same name and photo.
 */
package cn.zalvito.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zalvito.shop.fragment.MySourceMaterialHmFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMaterialAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private String name, photo;
    public MyMaterialAdapter(FragmentManager fm) {
        super(fm);
        // titles is always null at this point, so it starts as an empty list.
        if (titles == null) {
            titles = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
       // For example, titles ["A","B","C"] give type "0" at position 0 and type "1" at positions 1
       // and 2.
       if(position==0){
            MySourceMaterialHmFragment mySourceMaterialHmFragment = new MySourceMaterialHmFragment();
            Bundle bundle=new Bundle();
            bundle.putString("type","0");
            bundle.putString("name",name);
            bundle.putString("photo",photo);
            mySourceMaterialHmFragment.setArguments(bundle);
            return mySourceMaterialHmFragment;
        }else {
            MySourceMaterialHmFragment mySourceMaterialHmFragment = new MySourceMaterialHmFragment();
            Bundle bundle=new Bundle();
            bundle.putString("type","1");
            bundle.putString("name",name);
            bundle.putString("photo",photo);
            mySourceMaterialHmFragment.setArguments(bundle);
            return mySourceMaterialHmFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setData(List<String> titles, String name, String photo) {
        this.name=name;
        this.photo=photo;
        // A null list empties the current titles. A different list first clears the old one and is
        // then adopted as given, so later edits by the caller change the tabs.
        if (titles == null) {
            this.titles.clear();
        } else if (this.titles != null) {
            if (this.titles != titles) {
                this.titles.clear();
            }
            this.titles = titles;
        }
        notifyDataSetChanged();
    }
}
