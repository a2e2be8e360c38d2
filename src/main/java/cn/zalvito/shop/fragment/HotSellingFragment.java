/*
 * Shows one icon channel as a two-column grid headed by an optional picture. loadData asks
 * IconProductApi for the channel, and responseCallback sets the header and rows from that one
 * response. A shelf tap records the row in pendingShelfItem and calls ShopInfoApi. When the
 * matching reply arrives, the row's if_ysj is rewritten, the grid is redrawn and a
 * ShelfStatusPopup is shown.
 */
package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.api.IconProductApi;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.HeaderBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ShopListBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.ShelfStatusPopup;

/**
 * 首页频道 (home channel tabs 1..n): the head picture and the goods of one icon channel, keyed by
 * the argument "sc_id". Sellers can put goods on or take them off their shelf.
 */
public class HotSellingFragment extends BaseListFragment {

    private String scId;
    private IconProductApi productLoader;
    private ShopInfoApi shelfHelper;
    private BaseRecyclerAdapter<ShopListBean> goodsAdapter;
    private View headerCard;
    /**
     * The row of the last shelf request. Only one is tracked, so a second tap before the reply
     * replaces it and the reply updates that later row.
     */
    private ShopListBean pendingShelfItem;

    public static HotSellingFragment newInstance(Bundle bundle) {
        HotSellingFragment fragment = new HotSellingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        final GridLayoutManager manager = new GridLayoutManager(activity, 2);
        // The head picture spans both columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions below the header count take both columns; for example, with one
                // header, position 0 spans 2 and position 1 spans 1. The null check covers a
                // lookup before initData builds the adapter.
                return goodsAdapter != null && position < goodsAdapter.getHeaderCount() ? 2 : 1;
            }
        });
        return manager;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without arguments scId stays null, yet it is still passed to the loader and appended to
        // the expected reply tag.
        scId = getArguments() == null ? null : getArguments().getString("sc_id");
        shelfHelper = new ShopInfoApi(this);
        goodsAdapter = new BaseRecyclerAdapter<ShopListBean>(activity, new int[]{R.layout.item_product_list}) {
            @Override
            public void convert(CommonViewHolder holder, final ShopListBean item) {
                ImageView goodsImage = (ImageView) holder.findView(R.id.image_goods);
                ImageLoader.loadImageWithPlaceholder(activity, goodsImage, item.getUrl(), R.mipmap.default_m);
                ((TextView) holder.findView(R.id.tv_desc)).setText(item.getName());
                // goodsflag "1" shows sprice and any other value shows price; the chosen string
                // then goes through formatYuanPrice.
                String price = "1".equals(item.getGoodsflag()) ? item.getSprice() : item.getPrice();
                ((TextView) holder.findView(R.id.tv_special)).setText(StringUtils.formatYuanPrice(price, 12));
                View onShelf = holder.findView(R.id.tv_shelves);
                View takeOff = holder.findView(R.id.sold_out);
                // User status is read each time a cell binds, so after it changes a redraw shows
                // or hides the seller views.
                boolean seller = Enums.UserStatus.SELLER.equals(UserCookies.getUserStatus());
                holder.findView(R.id.tv_font).setVisibility(seller ? View.VISIBLE : View.GONE);
                // tv_out is hidden for every row, seller or not.
                holder.findView(R.id.tv_out).setVisibility(View.GONE);
                if (seller) {
                    ((TextView) holder.findView(R.id.tv_price)).setText(item.getFc_price());
                    // "Y": already on the seller's shelf, so only taking it off is offered.
                    boolean onShelfNow = "Y".equals(item.getIf_ysj());
                    onShelf.setVisibility(onShelfNow ? View.GONE : View.VISIBLE);
                    takeOff.setVisibility(onShelfNow ? View.VISIBLE : View.GONE);
                    onShelf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is stored before the request so the reply knows which cell
                            // to flip.
                            pendingShelfItem = item;
                            shelfHelper.setGoodsExhibit(item.getGoods_id(), null);
                        }
                    });
                    takeOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingShelfItem = item;
                            shelfHelper.setGoodsTakenOff(item.getGoods_id(), null);
                        }
                    });
                } else {
                    // Non-sellers see neither button. Hiding them explicitly matters because a
                    // recycled cell may have shown them before.
                    onShelf.setVisibility(View.GONE);
                    takeOff.setVisibility(View.GONE);
                }
            }
        };
        goodsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommonViewHolder holder, int position) {
                // The position is used as an index into getDatas. The row's fields are copied into
                // a ProductDetailData passed as the "detaildata" extra.
                ShopListBean item = goodsAdapter.getDatas().get(position);
                if (item != null) {
                    ProductDetailData data = new ProductDetailData(item.getBn());
                    data.setFc_prices(item.getFc_price());
                    data.setGoodsAttrs(item.getGoodsAttr());
                    data.setGoodsflag(item.getGoodsflag());
                    data.setGoodsId(item.getGoods_id());
                    data.setYwhFlag(item.getYwhflag());
                    data.setProductName(item.getName());
                    startActivity(new Intent(activity, ProductDetailActivity.class).putExtra("detaildata", data));
                }
            }

            @Override
            public void onItemLongClick(CommonViewHolder holder, int position) {
            }
        });
        recyclerView.setAdapter(goodsAdapter);
        // The channel comes in one response, so there is nothing to load more.
        refreshView.setPullLoadEnable(false);
    }

    @Override
    public void loadData(boolean isFirst, boolean loadMore) {
        if (productLoader == null) {
            productLoader = new IconProductApi(this);
        }
        // loadMore is ignored; only isFirst and the channel id are passed.
        productLoader.loadIconProducts(isFirst, scId);
    }

    private void showHeader(String url) {
        // The old header is removed first so a refresh never stacks a second picture; a blank url
        // leaves the grid with no header.
        if (headerCard != null) {
            goodsAdapter.removeHeaderView(headerCard);
            headerCard = null;
        }
        if (StringUtils.isBlank(url)) {
            return;
        }
        headerCard = LayoutInflater.from(activity).inflate(R.layout.card_view, null);
        ImageView image = (ImageView) headerCard.findViewById(R.id.image_goods);
        // The picture is loaded with rounded corners and a long placeholder image.
        ImageLoader.loadImageWithTransform(activity, image, url, new RoundedCornersTransform(activity, 5), R.mipmap.default_long_image);
        goodsAdapter.addHeaderView(headerCard);
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        String tag = result.getTag();
        // Replies to the channel load carry "icon_list" followed by the channel id, so each tab
        // answers only its own channel.
        if (tag.equals("icon_list" + scId)) {
            // This runs before the flag check, so it happens even on failure, where the old header
            // and rows stay.
            onRefreshState(false);
            if ("1".equals(result.getFlag())) {
                // On success the data is cast to HeaderBean. Its head_url sets the header and its
                // product list replaces all rows.
                HeaderBean header = (HeaderBean) result.getData();
                showHeader(header.getHead_url());
                goodsAdapter.setData(header.getProductShows());
            }
        } else if (tag.equals("services/main/setGoodsExhibitHJK") || tag.equals("services//main/setGoodsTakenOffHJK")) {
            // The exhibit tag means the goods went on the shelf; the other tag means they came
            // off.
            boolean up = tag.equals("services/main/setGoodsExhibitHJK");
            if (pendingShelfItem != null) {
                // Setting if_ysj and redrawing flips the cell's button without a reload. A reply
                // with no pending row only shows the popup.
                pendingShelfItem.setIf_ysj(up ? "Y" : "N");
                goodsAdapter.notifyDataSetChanged();
                pendingShelfItem = null;
            }
            // The popup type follows the direction, and its text is the reply data cast to String.
            new ShelfStatusPopup(activity, up ? ShelfStatusPopup.TYPE_UP : ShelfStatusPopup.TYPE_DOWN)
                    .setNumberText((String) result.getData())
                    .showAnimated();
        }
    }
}
