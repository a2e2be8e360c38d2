/*
 * Supplies banner pages to a looping roll pager, loading each banner image into a newly inflated
 * item view. setBanners swaps the list and notifies the pager. getBanner reads that same list, so
 * its positions match getCount.
 */
package cn.zalvito.shop.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.GetVideoBannerBean;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.widget.rollpager.RollPagerView;
import cn.zalvito.shop.widget.rollpager.adapter.LoopPagerAdapter;

import java.util.List;

/**
 * 滚动播放的广告图
 */
public class RollViewAdapter extends LoopPagerAdapter {
    private List<GetVideoBannerBean> banners;
    private final FragmentActivity activity;

    public RollViewAdapter(RollPagerView viewPager, List<GetVideoBannerBean> banners, FragmentActivity activity) {
        super(viewPager);
        this.banners = banners;
        this.activity = activity;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A new view is inflated on every call. The image shows the long placeholder until loading
        // finishes.
        View view = View.inflate(activity, R.layout.item_banner, null);
        ImageView imageView = view.findViewById(R.id.imageView_banner);
        ImageLoader.loadImageWithPlaceholder(activity, imageView, banners.get(position).getUrl(), R.mipmap.default_long_image);
        return view;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /**
     * Swapping the list without notifying would leave the pager's count out of step with the data.
     */
    public void setBanners(List<GetVideoBannerBean> banners) {
        this.banners = banners;
        this.notifyDataSetChanged();
    }

    /**
     * The position must be in the range 0 to getCount()-1, or the list lookup throws.
     */
    public GetVideoBannerBean getBanner(int position) {
        return banners.get(position);
    }

}
