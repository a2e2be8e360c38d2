/*
 * Lists sub-categories as single-choice text items. setItems stores the data and builds a parallel
 * selectedFlags list with at most one true entry. Each bind colours a row from its flag. A click
 * moves the single true flag to the tapped row, redraws all rows and passes the position to the
 * listener.
 */
package cn.zalvito.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.GoodsClassifyBean;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 子分类
 */

public class GoodsClassifyAdapter extends BaseRecyclerAdapter<GoodsClassifyBean> {
    /**
     * Holds one flag per item, in data order. It is built only by setItems, so setItems must run
     * before any row is bound.
     */
    private List<Boolean> selectedFlags;
    /**
     * onClick calls this without a check, so it is expected to be set before any row is tapped.
     */
    private OnItemClickListener itemClickListener;

    public GoodsClassifyAdapter(Context context) {
        super(context, new int[]{R.layout.choice_recycler_item});
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void convert(final CommonViewHolder holder, GoodsClassifyBean item) {
        final TextView tvItem = holder.getView(R.id.tvItem);
        holder.getView(R.id.constrain).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //循环全部取消选中
                for (int i = 0; i < selectedFlags.size(); i++) {
                    selectedFlags.set(i, false);
                }
                //选中当前项
                selectedFlags.set(holder.getPosition(), true);
                // Rebinds every row, so the previously selected row loses its highlight.
                notifyDataSetChanged();//刷新控件变颜色
                itemClickListener.onItemClick(v, holder.getPosition());//获取到点击位置下标
            }
        });
        if (selectedFlags.get(holder.getPosition())) {
            //选中的字体颜色和背景
            tvItem.setTextColor(Color.parseColor("#FFFFFF"));
            tvItem.setBackgroundResource(R.drawable.choice_item_background);
        } else {
            //未选中字体和背景
            tvItem.setTextColor(Color.parseColor("#888888"));
            tvItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.setText2(R.id.tvItem, item.getCat_name());

    }

    /**
     * type is the index to preselect, and -1 selects index 0. For example, four items with type 2
     * give the flags false, false, true, false. A type outside 0..size-1 other than -1 leaves
     * every flag false.
     */
    public void setItems(List<GoodsClassifyBean> items, int type) {
        super.setData(items);
        selectedFlags = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (type != -1) {
                if (i == type) {
                    selectedFlags.add(true);
                } else {
                    selectedFlags.add(false);
                }
            } else {
                //默认第一个选中
                if (i == 0) {
                    selectedFlags.add(true);
                } else {
                    selectedFlags.add(false);
                }
            }
        }
    }

    public interface OnItemClickListener {

        //item的点击事件
        void onItemClick(View view, int position);


    }


}
