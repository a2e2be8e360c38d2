/*
 * Supplies looping banner pages for a RollPagerView: each page inflates a banner layout and loads
 * the entry's image URL with 8-unit rounded corners and a long placeholder image. The page count
 * comes from getRealCount, and getBanner lets callers map a real position back to its entry.
 */
package cn.zalvito.shop.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.GetVideoBannerBean;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.widget.rollpager.RollPagerView;
import cn.zalvito.shop.widget.rollpager.adapter.LoopPagerAdapter;

import java.util.List;

public class BannerAdapter extends LoopPagerAdapter {

    private final List<GetVideoBannerBean> banners;
    private final FragmentActivity activity;

    /**
     * Package-private, so only code in this package can create it; the banner list is stored as
     * given rather than copied.
     */
    BannerAdapter(RollPagerView viewPager, List<GetVideoBannerBean> banners, FragmentActivity activity) {
        super(viewPager);
        this.banners = banners;
        this.activity = activity;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_banner, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.banner);
        // The position indexes banners directly, so it must lie below getRealCount.
        ImageLoader.loadActivityImageWithFilter(activity, imageView,banners.get(position).getUrl(),
                new RoundedCornersTransform(activity, 8),
                R.mipmap.default_long_image);
        return view;
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }


    public GetVideoBannerBean getBanner(int pos) {
        return banners.get(pos);
    }


}
