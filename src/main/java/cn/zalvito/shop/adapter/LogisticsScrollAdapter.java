/*
 * Feeds a LimitScrollerView with one view per logistics entry, showing the product image and the
 * status text and date of the entry's first express record. setData replaces the list by
 * reference. The scroller reads items through getCount, getItem and getView.
 */
package cn.zalvito.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.ExpressInfoBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.widget.LimitScrollerView;

import java.util.List;

/**
 * 文件描述：物流信息适配器
 */

public class LogisticsScrollAdapter implements LimitScrollerView.DataAdapter {

    private Context context;
    private List<LogisticsInfo> logistics;

    public LogisticsScrollAdapter(Context context){
        this.context = context;
    }

    public void setData(List<LogisticsInfo> data){
        this.logistics = data;
    }

    @Override
    public int getCount() {
        // With no list yet, the count is zero, so the scroller shows nothing before setData.
        return logistics == null ? 0 : logistics.size();
    }

    @Override
    public Object getItem(int index) {
        // Assumes setData has supplied a list and that index is below getCount.
        return logistics.get(index);
    }

    @Override
    public View getView(int index) {
        // A new view is inflated on every call; none is recycled.
        View itemView = LayoutInflater.from(context).inflate(R.layout.widget_item_limit_scroller, null, false);

        ImageView productImg = (ImageView) itemView.findViewById(R.id.product_img);
        TextView tv_site = (TextView) itemView.findViewById(R.id.site_info);
        TextView tv_time = (TextView) itemView.findViewById(R.id.time_info);

        LogUtils.log("LimitScrollerView","getView.... index: ",index);
        // Only the first express entry of each item is shown; an item with no express info leaves
        // the texts empty, and the entry is cast to ExpressInfoBean.
        List<?> expInfo = logistics.get(index).getExp_info();
        if (!expInfo.isEmpty()) {
            ExpressInfoBean mInfo = (ExpressInfoBean) expInfo.get(0);
            tv_site.setText(mInfo.getStatus_desc());
            tv_time.setText(mInfo.getYmd());
        }
        //获取商品图片
        ImageLoader.loadImage(context,productImg, logistics.get(index).getUrl());
        return itemView;
    }
}
