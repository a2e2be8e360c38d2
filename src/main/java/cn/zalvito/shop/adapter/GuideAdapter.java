/*
 * Pages through full-screen guide images for GuideActivity. Each page is an ImageView built once
 * from a resource id with a low-memory decode, then kept in pageViews and re-added when the pager
 * asks for that page again. destroyItem only detaches the view from the container. Tapping the
 * last image saves the version code under "CURRENT_VERSION", opens MainActivity and finishes the
 * guide.
 */
package cn.zalvito.shop.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalvito.shop.activity.GuideActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private GuideActivity activity;
    private int[] guideImageIds;
    /**
     * Holds every page created so far and never shrinks, so the decoded bitmaps stay referenced
     * while the adapter lives.
     */
    private List<View> pageViews;

    public GuideAdapter(GuideActivity activity, int[] guideImageIds) {
        this.activity = activity;
        this.guideImageIds = guideImageIds;
        this.pageViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Equals guideImageIds.length; an empty array yields zero pages.
        return guideImageIds.length > 0 ? guideImageIds.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View createPageView(ViewGroup container, int position){
        View view;
        // Reuse depends on the list index equalling the position. New views are appended, so this
        // holds when pages are first created in ascending order.
        if (pageViews.size() > position){
            // The cached view was removed in destroyItem, so it has no parent and can be added
            // again.
            container.addView(pageViews.get(position));
            view = pageViews.get(position);
        }else {

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView mIv = new ImageView(activity);
            view = mIv;

            mIv.setLayoutParams(mParams);
            mIv.setScaleType(ImageView.ScaleType.FIT_XY);

            Bitmap bitmap = ImageUtils.decodeBitmapLowMemory(activity,guideImageIds[position]);
            mIv.setImageBitmap(bitmap);

            // Only the final page gets a click handler; with three ids, that is position 2.
            if (position == guideImageIds.length - 1) {
                mIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        SpUtils.put(activity, "CURRENT_VERSION", AppInfoUtils.getVersionCode());
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            }

            pageViews.add(view);
            container.addView(view, mParams);
        }

        return view;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
