/*
 * Lists followed products with one of two row layouts: showContent installs a buyer adapter, and
 * showEmpty installs a seller adapter that adds earnings, share and shelf buttons. Both adapters
 * share the edit-mode flag and one selection list, so ticked rows survive scrolling and reset
 * whenever edit mode changes or data refreshes. Shelf actions record the tapped row's position and
 * goods id, send them to the presenter, and wait. When the matching showMessage or showError
 * callback arrives, the row's status is flipped in place. A "product_status" event raised while
 * another screen is on top marks the list for a reload on resume.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.FollowProductBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.contract.ListContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.FollowProductPresenter;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注，包括买家和卖家
 */
public class FollowProductActivity extends BaseListActivity implements ListContract.View2<FollowProductBean> {

    /**
     * Receives every network result through responseCallback and calls back into the show* methods
     * of this view.
     */
    private ListContract.Presenter<FollowProductBean> presenter;
    private TextView removeButton;
    private BaseRecyclerAdapter<FollowProductBean> buyerAdapter;
    private BaseRecyclerAdapter<FollowProductBean> sellerAdapter;
    /**
     * Whichever adapter showContent or showEmpty installed last; showItems, the shelf callbacks
     * and setEditMode all work on it.
     */
    private BaseRecyclerAdapter<FollowProductBean> currentAdapter;
    /**
     * Items ticked in edit mode; shared by both adapters and cleared by every setEditMode call.
     */
    private List<FollowProductBean> selectedItems;
    private boolean editMode;
    private boolean needsRefresh;
    /**
     * Pending shelf requests: a position of -1 means none is pending. Goods and sku ids are kept
     * so that only the matching callback updates the row.
     */
    private int offShelfPosition = -1;
    private int onShelfPosition = -1;
    private String offShelfGoodsId;
    private String offShelfSkuId;
    private String onShelfGoodsId;
    private String onShelfSkuId;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once, for an event received while this screen was hidden; the flag is cleared so
        // later resumes do not reload again.
        if (needsRefresh) {
            loadData(true, false);
            needsRefresh = false;
        }
    }

    @Override
    public void onEventMainThread(BaseResult result) {
        super.onEventMainThread(result);
        switch (result.getTag()) {
            case "product_status":
                // An update that arrives while this screen is on top does not set the flag.
                if (ActivityTracker.getInstance().getTopActivity() != this) {
                    needsRefresh = true;
                }
                break;
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        presenter.onResult(result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectedItems = new ArrayList<>();
        // The presenter may call showContent or showEmpty from onCreate, so selectedItems is
        // created first for the adapters' bind code.
        presenter = new FollowProductPresenter(this, this, this);
        presenter.onCreate(getIntent().getExtras());
        showGoTopButton();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("商品");
        titleView.setRightTxtListener("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling edit mode also clears the current selection (see setEditMode).
                setEditMode(!editMode);
            }
        });
        removeButton = (TextView) findViewById(R.id.remove);
        removeButton.setText("移除关注");
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only in edit mode; an empty selection shows a toast
                // instead of sending a request.
                if (selectedItems.isEmpty()) {
                    // 弹出提示
                    MessageUtils.showToast("至少勾选一条");
                } else {
                    // 移除关注
                    presenter.onItems(selectedItems);
                }
            }
        });
        setEditMode(false);
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isOnScroll) {
        presenter.onRequest(isLoadMore);
    }

    @Override
    public void showContent() {
        if (buyerAdapter == null) {
            buyerAdapter = new BaseRecyclerAdapter<FollowProductBean>(this, new int[]{R.layout.item_product_buyer}) {
                @SuppressLint("SetTextI18n")
                @Override
                public void convert(final CommonViewHolder holder, final FollowProductBean item) {
                    CheckBox checkBox = (CheckBox) holder.findView(R.id.check_box);
                    checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    // The listener is set before setChecked so that the recycled view's old
                    // listener, bound to another item, does not see this change. The new
                    // listener's contains guard and remove make the call a no-op when the state
                    // already matches selectedItems.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                if (!selectedItems.contains(item)) selectedItems.add(item);
                            } else {
                                selectedItems.remove(item);
                            }
                        }
                    });
                    checkBox.setChecked(selectedItems.contains(item));
                    ImageView image = (ImageView) holder.findView(R.id.image);
                    ImageLoader.loadActivityImageWithFilter(FollowProductActivity.this, image, item.getL_url(), new RoundedCornersTransform(FollowProductActivity.this, 2), R.mipmap.default_s);
                    TextView name = (TextView) holder.findView(R.id.name);
                    // Tag text comes from the codes: goodsflag "1" adds "特卖", goodsAttr "20" adds
                    // "保税", and "30" adds "直邮"; unmatched codes pass an empty string.
                    name.setText(TagSpanUtils.buildTaggedText(FollowProductActivity.this, item.getName(),
                            "1".equals(item.getGoodsflag()) ? "特卖" : "",
                            "20".equals(item.getGoodsAttr()) ? "保税" : "",
                            "30".equals(item.getGoodsAttr()) ? "直邮" : ""
                    ));
                    TextView price = (TextView) holder.findView(R.id.price);
                    // Items on special sale (goodsflag "1") show the sale price; all others show
                    // the regular price.
                    if ("1".equals(item.getGoodsflag())) {
                        price.setText(StringUtils.formatYuanPrice(item.getSprice(), 12));
                    } else {
                        price.setText(StringUtils.formatYuanPrice(item.getPrice(), 12));
                    }

                    holder.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In edit mode a row tap does nothing, so the checkbox alone handles
                            // selection.
                            if (!editMode) {
                                ProductDetailData detailData = new ProductDetailData(item.getGoods_bn());
                                detailData.setGoodsflag(item.getGoodsflag());
                                detailData.setGoodsAttrs(item.getGoodsAttr());
                                detailData.setFc_prices(item.getFc_price());
                                detailData.setYwhFlag(item.getYwhflag());
                                detailData.setGoodsId(item.getGoods_id());
                                detailData.setProductName(item.getName());
                                FollowProductActivity.this.startActivity(
                                        new Intent(FollowProductActivity.this, ProductDetailActivity.class)
                                                .putExtra("detaildata", detailData));
                            }
                        }
                    });
                }
            };
        }
        // The adapter is created once and kept; later calls just reinstall it and re-register
        // load-more.
        currentAdapter = buyerAdapter;
        recyclerView.setAdapter(currentAdapter);
        setLoadMoreListener();
    }

    @Override
    public void showEmpty() {
        if (sellerAdapter == null) {
            sellerAdapter = new
                    BaseRecyclerAdapter<FollowProductBean>(FollowProductActivity.this, new int[]{R.layout.item_product_seller}) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void convert(final CommonViewHolder holder, final FollowProductBean item) {
                            CheckBox checkBox = (CheckBox) holder.findView(R.id.check_box);
                            checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        if (!selectedItems.contains(item)) selectedItems.add(item);
                                    } else {
                                        selectedItems.remove(item);
                                    }
                                }
                            });
                            checkBox.setChecked(selectedItems.contains(item));
                            ImageView image = (ImageView) holder.findView(R.id.image);
                            ImageLoader.loadActivityImageWithFilter(FollowProductActivity.this, image, item.getL_url(), new RoundedCornersTransform(FollowProductActivity.this, 2), R.mipmap.default_s);
                            TextView moneyText = (TextView) holder.findView(R.id.earn_money);
                            TextView name = (TextView) holder.findView(R.id.name);
                            name.setText(TagSpanUtils.buildTaggedText(FollowProductActivity.this, item.getName(),
                                    "1".equals(item.getGoodsflag()) ? "特卖" : "",
                                    "20".equals(item.getGoodsAttr()) ? "保税" : "",
                                    "30".equals(item.getGoodsAttr()) ? "直邮" : ""
                            ));
                            TextView price = (TextView) holder.findView(R.id.price);
                            if ("1".equals(item.getGoodsflag())) {
                                // 特卖中
                                price.setText(StringUtils.formatYuanPrice(item.getSprice(), 12));
                            } else {
                                // 非特卖
                                price.setText(StringUtils.formatYuanPrice(item.getPrice(), 12));
                            }
                            String fcPrice = item.getFc_price();
                            // Null, the literal text "null" and "0" all display as "赚0.00"; any
                            // other value is shown as it stands.
                            if (fcPrice == null || fcPrice.equals("null") || fcPrice.equals("0")) {
                                fcPrice = "0.00";
                            }
                            moneyText.setText("赚" + fcPrice);
                            TextView putaway = (TextView) holder.findView(R.id.putaway);
                            TextView share = (TextView) holder.findView(R.id.share);
                            TextView soldOut = (TextView) holder.findView(R.id.sold_out);
                            // If_ysj "Y" shows the take-down button (sold_out); any other value
                            // shows the put-on-shelf button.
                            if ("Y".equals(item.getIf_ysj())) {
                                soldOut.setVisibility(View.VISIBLE);
                                putaway.setVisibility(View.GONE);
                            } else {
                                soldOut.setVisibility(View.GONE);
                                putaway.setVisibility(View.VISIBLE);
                            }
                            soldOut.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Position is captured at tap time and used by showError once
                                    // the presenter answers. The sku is always null, so a callback
                                    // that carries a sku id is ignored.
                                    offShelfPosition = holder.getPosition();
                                    offShelfGoodsId = item.getGoods_id();
                                    offShelfSkuId = null;
                                    presenter.onSecondAction(offShelfGoodsId, offShelfSkuId);
                                }
                            });
                            putaway.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onShelfPosition = holder.getPosition();
                                    onShelfGoodsId = item.getGoods_id();
                                    onShelfSkuId = null;
                                    presenter.onAction(onShelfGoodsId, onShelfSkuId);
                                }
                            });
                            share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sharing is not tracked and never changes the row.
                                    presenter.onThirdAction(item.getGoods_id(), null);
                                }
                            });
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!editMode) {
                                        ProductDetailData detailData = new ProductDetailData(item.getGoods_bn());
                                        detailData.setGoodsflag(item.getGoodsflag());
                                        detailData.setGoodsAttrs(item.getGoodsAttr());
                                        detailData.setFc_prices(item.getFc_price());
                                        detailData.setYwhFlag(item.getYwhflag());
                                        detailData.setGoodsId(item.getGoods_id());
                                        detailData.setProductName(item.getName());
                                        FollowProductActivity.this.startActivity(
                                                new Intent(FollowProductActivity.this, ProductDetailActivity.class)
                                                        .putExtra("detaildata", detailData));
                                    }
                                }
                            });
                        }
                    };
        }
        currentAdapter = sellerAdapter;
        recyclerView.setAdapter(currentAdapter);
        setLoadMoreListener();
    }

    @Override
    public void showItems(boolean isRefresh, List<FollowProductBean> items) {
        if (isRefresh) {
            // A refresh replaces the list and leaves edit mode, which also drops any selection
            // made against the old data. Later pages are appended.
            currentAdapter.setData(items);
            onRefreshState(false);
            setEditMode(false);
        } else {
            currentAdapter.addData(items);
            onRefreshState(true);
        }
    }

    @Override
    public void showMessage(String goodsId, String skuId) {
        // A callback with neither id cannot be matched to a pending request and is ignored.
        if (goodsId == null && skuId == null) {
            return;
        }
        if (goodsId != null && !goodsId.equals(onShelfGoodsId)) {
            return;
        }
        // The pending sku id is null from the tap handler, so any non-null sku here fails this
        // check.
        if (skuId != null && !skuId.equals(onShelfSkuId)) {
            return;
        }
        // The row is marked "Y" so the take-down button replaces the put-on-shelf one, and the
        // pending state is then reset for the next tap.
        if (onShelfPosition != -1) {
            ((FollowProductBean) currentAdapter.getData().get(onShelfPosition)).setIf_ysj("Y");
            currentAdapter.notifyItemChanged(onShelfPosition);
            onShelfGoodsId = null;
            onShelfSkuId = null;
            onShelfPosition = -1;
        }
    }

    @Override
    public void showError(String goodsId, String skuId) {
        if (goodsId == null && skuId == null) {
            return;
        }
        if (goodsId != null && !goodsId.equals(offShelfGoodsId)) {
            return;
        }
        if (skuId != null && !skuId.equals(offShelfSkuId)) {
            return;
        }
        // The mirror of showMessage for a take-down: the row becomes "N" and shows the
        // put-on-shelf button again.
        if (offShelfPosition != -1) {
            ((FollowProductBean) currentAdapter.getData().get(offShelfPosition)).setIf_ysj("N");
            currentAdapter.notifyItemChanged(offShelfPosition);
            offShelfGoodsId = null;
            offShelfSkuId = null;
            offShelfPosition = -1;
        }
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            removeButton.setVisibility(View.VISIBLE);
            titleView.setTopRightTxt("完成");
        } else {
            removeButton.setVisibility(View.GONE);
            titleView.setTopRightTxt("编辑");
        }
        // initViews calls this with false. selectedItems is created in initData and currentAdapter
        // only after showContent or showEmpty, so both are checked for null.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (currentAdapter != null) {
            // Rebinding every row makes convert apply the new checkbox visibility and the cleared
            // check states.
            currentAdapter.notifyDataSetChanged();
        }
    }
}
