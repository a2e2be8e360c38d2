/*
 * Supplies looping banner pages for a RollPagerView from BannerListBean entries. Each page is an
 * inflated item_banner_new view whose image loads from the entry's URL with a placeholder.
 * getRealCount and getBanner expose the list size and the entry at a real position.
 */
package cn.zalvito.shop.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.BannerListBean;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.widget.rollpager.RollPagerView;
import cn.zalvito.shop.widget.rollpager.adapter.LoopPagerAdapter;

import java.util.List;

public class RollSecondAdapter extends LoopPagerAdapter {


    private final List<BannerListBean> banners;
    private final Context context;

    public RollSecondAdapter(RollPagerView viewPager,List<BannerListBean> banners,Context context) {
        super(viewPager);
        this.banners = banners;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        final View view = View.inflate(context,R.layout.item_banner_new,null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView_banner);
        // The cast requires context to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        ImageLoader.loadActivityImageWithPlaceholder((FragmentActivity) context, imageView,
                banners.get(position).getUrl(), R.mipmap.default_long_image);
        return view;
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }


    public BannerListBean getBanner(int pos) {
        return banners.get(pos);
    }
}
