/*
 * Shows the goods of one operations banner slot in a two-column grid, using the refresh and paging
 * of the base list screen. The banner id and the title come from the launching intent. loadData
 * sends the goods request. responseCallback then fills the adapter: on page one it replaces the
 * data, and on later pages it appends.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.GetIconGoodsBean;
import cn.zalvito.shop.api.BannerGoodsRequest;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.UserCookies;

/**
 * 运营资源位商品
 */
public class GetBannnerGoodsActivity extends BaseListActivity {

    /**
     * Created in initAdapter, which initData calls. responseCallback expects it to exist before
     * any reply arrives.
     */
    private CommonAdapter<GetIconGoodsBean> goodsAdapter;

    /**
     * Only replies tagged get_banner_goods are handled, and other tags are ignored. The page
     * number is held as a string, so page one is found by comparing it with "1". For example, a
     * reply while the page is "2" is appended, and onRefreshState is called with true.
     */
    @Override
    public void responseCallback(BaseResult baseResult) throws ClassCastException {
        switch (baseResult.getTag()) {
            case "get_banner_goods":
                // 第一页替换数据，其余页追加
                if (getRequest().getPageNum().equals("1")) {
                    goodsAdapter.setData(baseResult.getDatas());
                    onRefreshState(false);
                    return;
                }
                goodsAdapter.addData(baseResult.getDatas());
                onRefreshState(true);
                return;
            default:
                return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title changes only when a name extra was passed. Otherwise the layout's default
        // title stays.
        String titel = getIntent().getStringExtra("name");
        if (titel != null)
            titleView.setTitle(titel);
        initAdapter();
    }

    private void initAdapter() {
        // Every item binds the same description and image whatever the user's role, but the prices
        // differ. Buyers see the retail price. Other roles see the purchase price, plus the retail
        // price in the special field.
        goodsAdapter = new CommonAdapter<GetIconGoodsBean>(this, R.layout.item_product_list) {
            @Override
            public void convert(CommonViewHolder holder, GetIconGoodsBean goodsBean) {
                ImageView goodsImage = holder.getView(R.id.image_goods);
                TextView goodsBrief = holder.getView(R.id.tv_desc);
                TextView goodsPrice = holder.getView(R.id.tv_price);
                TextView tvTitle = holder.getView(R.id.tv_title);
                View shelves = holder.getView(R.id.tv_shelves);
                View out = holder.getView(R.id.tv_out);
                TextView soldOut = holder.getView(R.id.tv_sold);
                TextView peicePrice = holder.getView(R.id.tv_special);
                //初始化UI
                if (UserCookies.getUserStatus().equals(Enums.UserStatus.BUYER)) {
                    shelves.setVisibility(View.GONE);
                    out.setVisibility(View.GONE);
                    soldOut.setVisibility(View.GONE);
                    //更改UI
                    goodsPrice.setText(goodsBean.getPrice());//零售价
                    tvTitle.setVisibility(View.GONE);
                    goodsBrief.setText(goodsBean.getSc_desc());
                    ImageLoader.loadImageWithPlaceholder(GetBannnerGoodsActivity.this, goodsImage, goodsBean.getUrl(), R.mipmap.default_s);
                } else {
                    // In this branch the badge visibility is not set, so the badges keep whatever
                    // the layout or a recycled holder already shows.
                    goodsPrice.setText(goodsBean.getFc_price());//进货价
                    goodsBrief.setText(goodsBean.getSc_desc());
                    ImageLoader.loadImageWithPlaceholder(GetBannnerGoodsActivity.this, goodsImage, goodsBean.getUrl(), R.mipmap.default_s);
                    peicePrice.setText(goodsBean.getPrice());//零售价
                }
            }
        };
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns per row.
        return new GridLayoutManager(this, 2);
    }

    @Override
    public void loadData(boolean clean, boolean showDialog) {
        // Without an id extra no request is sent, so the grid stays empty.
        String gb_id = getIntent().getStringExtra("id");
        if (gb_id != null) {
            new BannerGoodsRequest(this).getBannerGoods(gb_id, "");
        }
    }
}
