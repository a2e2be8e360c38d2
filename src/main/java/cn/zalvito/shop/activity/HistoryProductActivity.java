/*
 * Lists the user's browsed products under the title 足迹. Users can tick rows and remove them, and
 * on seller rows they can trigger two status actions that flip the row's If_ysj flag, plus a share
 * action. Loading, removal and the row actions all go through a ListContract presenter. showEmpty
 * and showContent each install one of two lazily built adapters as currentAdapter, and showItems
 * fills whichever one is current. Edit mode and selectedItems are shared by both adapters and
 * reset together in setEditMode. A product_status event that arrives while another activity is on
 * top sets needRefresh, and onResume then reloads from the top.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import cn.zalvito.shop.bean.HistoryProductBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.contract.ListContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.HistoryProductPresenter;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class HistoryProductActivity extends BaseListActivity implements ListContract.View2<HistoryProductBean> {

    /**
     * Receives every network result through responseCallback and every load, removal and
     * row-action request; it is created in initData.
     */
    private ListContract.Presenter<HistoryProductBean> presenter;

    /**
     * Whichever of buyerAdapter or sellerAdapter was installed last by showEmpty or showContent.
     * showItems, showMessage, showError and setEditMode all act on it, so it is null until one of
     * those two has run.
     */
    private BaseRecyclerAdapter<HistoryProductBean> currentAdapter;
    private BaseRecyclerAdapter<HistoryProductBean> buyerAdapter;
    private BaseRecyclerAdapter<HistoryProductBean> sellerAdapter;

    private TextView removeButton;
    /**
     * Read by both adapters' convert to show or hide the check boxes and to block row taps; only
     * setEditMode changes it.
     */
    private boolean editMode;

    /**
     * Items ticked in edit mode; rows add or remove their item when their box changes, and
     * setEditMode empties the list.
     */
    private List<HistoryProductBean> selectedItems;

    /**
     * Row, goods id and sku recorded by the soldOut click for the onSecondAction request;
     * showError uses them to find the row to mark N, and -1 means no request is pending.
     */
    private int buyerPosition = -1;
    private String removeGoodsId;
    private String removeSku;

    /**
     * The same record for the putaway click and its onAction request, matched in showMessage to
     * mark the row Y.
     */
    private int sellerPosition = -1;
    private String sellerGoodsId;
    private String sellerSku;

    /**
     * Set by a product_status event that arrived while another activity was on top, so the reload
     * waits until this screen is visible again.
     */
    private boolean needRefresh;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page and clears the flag so that later resumes do not reload
        // again.
        if (needRefresh) {
            loadData(true, false);
            needRefresh = false;
        }
    }

    @Override
    public void onEventMainThread(BaseResult event) {
        super.onEventMainThread(event);
        switch (event.getTag()) {
            case "product_status":
                // When this screen is itself on top, the event is ignored here; otherwise the
                // refresh is deferred to onResume.
                Activity top = ActivityTracker.getInstance().getTopActivity();
                if (top != this) {
                    needRefresh = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void responseCallback(BaseResult response) throws ClassCastException {
        // Forwards every result, whatever its tag, to the presenter.
        presenter.onResult(response);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectedItems = new ArrayList<>();
        presenter = new HistoryProductPresenter(this, this, this);
        // getExtras is null when the intent carried no extras, and that null is passed on as is.
        presenter.onCreate(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("足迹");
        // The right title text toggles edit mode; setEditMode swaps its label between 编辑 and 完成.
        titleView.setRightTxtListener("编辑", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setEditMode(!editMode);
            }
        });

        removeButton = (TextView) findViewById(R.id.remove);
        removeButton.setText("移除足迹");
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Removal needs at least one ticked row; otherwise a toast asks for one and
                // nothing is sent.
                if (selectedItems.isEmpty()) {
                    MessageUtils.showToast("至少勾选一条");
                } else {
                    presenter.onItems(selectedItems);
                }
            }
        });
        // Starts outside edit mode, which hides removeButton.
        setEditMode(false);
    }

    @Override
    public void loadData(boolean fromTop, boolean showIndicator) {
        // Only fromTop reaches the presenter; showIndicator is not used.
        presenter.onRequest(fromTop);
    }

    @Override
    public void showEmpty() {
        // Built on the first call only; later calls reinstall the same adapter object.
        if (buyerAdapter == null) {
            buyerAdapter = new BaseRecyclerAdapter<HistoryProductBean>(
                this,
                new int[]{R.layout.item_product_buyer}) {
                @SuppressLint("SetTextI18n")
                @Override
                public void convert(CommonViewHolder holder, final HistoryProductBean item) {
                    CheckBox chooseBox = (CheckBox) holder.findView(R.id.check_box);
                    ImageView productImage = (ImageView) holder.findView(R.id.image);
                    TextView productName = (TextView) holder.findView(R.id.name);
                    TextView price = (TextView) holder.findView(R.id.price);

                    // Recomputed on every bind, which is why setEditMode calls
                    // notifyDataSetChanged to show or hide the boxes.
                    int visibility = editMode ? View.VISIBLE : View.GONE;

                    chooseBox.setVisibility(visibility);
                    VdsAgent.onSetViewVisibility(chooseBox, visibility);

                    // The listener is attached before setChecked, so restoring the box state also
                    // fires it. The item is added only when it is not already in the list.
                    chooseBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        @Instrumented
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                            if (isChecked) {
                                if (!selectedItems.contains(item)) selectedItems.add(item);
                            } else {
                                selectedItems.remove(item);
                            }
                        }
                    });
                    chooseBox.setChecked(selectedItems.contains(item));

                    ImageLoader.loadActivityImageWithFilter(HistoryProductActivity.this, productImage, item
                                    .getL_url(),
                            new RoundedCornersTransform(HistoryProductActivity.this, 2),
                            R.mipmap.default_s);

                    String flag = item.getGoodsflag();
                    String goodsAttr = item.getGoodsAttr();

                    // Each tag is an empty string when its condition fails. For example, goodsflag
                    // 1 with goodsAttr 20 adds 特卖 and 保税, while goodsAttr 30 adds 直邮 instead of
                    // 保税.
                    productName.setText(
                        TagSpanUtils.buildTaggedText(
                            HistoryProductActivity.this,
                            item.getName(),
                            "1".equals(flag) ? "特卖" : "",
                            "20".equals(goodsAttr) ? "保税" : "",
                            "30".equals(goodsAttr) ? "直邮" : ""
                        )
                    );

                    // Rows with goodsflag 1 show sprice; all other rows show price.
                    if ("1".equals(item.getGoodsflag())) {
                        price.setText(StringUtils.formatYuanPrice(item.getSprice(), 12));
                    } else {
                        price.setText(StringUtils.formatYuanPrice(item.getPrice(), 12));
                    }

                    holder.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // In edit mode a row tap does nothing, so taps only tick boxes.
                            // Otherwise the item's fields are copied into a ProductDetailData and
                            // passed as the detaildata extra.
                            if (!editMode) {
                                ProductDetailData detailData = new ProductDetailData(item
                                    .getGoods_bn());
                                detailData.setGoodsflag(item.getGoodsflag());
                                detailData.setGoodsAttrs(item.getGoodsAttr());
                                detailData.setFc_prices(item.getFc_price());
                                detailData.setYwhFlag(item.getYwhflag());
                                detailData.setGoodsId(item.getGoods_id());
                                detailData.setProductName(item.getName());
                                startActivity(new Intent(HistoryProductActivity.this, ProductDetailActivity.class)
                                                  .putExtra("detaildata", detailData)
                                );
                            }
                        }
                    });
                }
            };
        }
        // Once this adapter is installed, showItems, showMessage and showError act on buyer rows.
        currentAdapter = buyerAdapter;
        recyclerView.setAdapter(currentAdapter);
    }

    @Override
    public void showContent() {
        // Seller rows bind like buyer rows, plus the earn amount and three action buttons.
        if (sellerAdapter == null) {
            sellerAdapter = new BaseRecyclerAdapter<HistoryProductBean>(
                this,
                new int[]{R.layout.item_product_seller}) {
                @SuppressLint("SetTextI18n")
                @Override
                public void convert(final CommonViewHolder holder, final HistoryProductBean item) {
                    CheckBox chooseBox = (CheckBox) holder.findView(R.id.check_box);
                    ImageView productImage = (ImageView) holder.findView(R.id.image);
                    TextView earnMoney = (TextView) holder.findView(R.id.earn_money);
                    TextView productName = (TextView) holder.findView(R.id.name);
                    TextView price = (TextView) holder.findView(R.id.price);
                    TextView putaway = (TextView) holder.findView(R.id.putaway);
                    TextView share = (TextView) holder.findView(R.id.share);
                    TextView soldOut = (TextView) holder.findView(R.id.sold_out);

                    int visibility = editMode ? View.VISIBLE : View.GONE;

                    chooseBox.setVisibility(visibility);
                    VdsAgent.onSetViewVisibility(chooseBox, visibility);

                    chooseBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        @Instrumented
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                            if (isChecked) {
                                if (!selectedItems.contains(item)) selectedItems.add(item);
                            } else {
                                selectedItems.remove(item);
                            }
                        }
                    });
                    chooseBox.setChecked(selectedItems.contains(item));

                    ImageLoader.loadActivityImageWithFilter(HistoryProductActivity.this, productImage, item
                                    .getL_url(),
                            new RoundedCornersTransform(HistoryProductActivity.this, 2),
                            R.mipmap.default_s);

                    String flag = item.getGoodsflag();
                    String goodsAttr = item.getGoodsAttr();

                    productName.setText(
                        TagSpanUtils.buildTaggedText(
                            HistoryProductActivity.this,
                            item.getName(),
                            "1".equals(flag) ? "特卖" : "",
                            "20".equals(goodsAttr) ? "保税" : "",
                            "30".equals(goodsAttr) ? "直邮" : ""
                        )
                    );

                    if ("1".equals(item.getGoodsflag())) {
                        price.setText(StringUtils.formatYuanPrice(item.getSprice(), 12));
                    } else {
                        price.setText(StringUtils.formatYuanPrice(item.getPrice(), 12));
                    }

                    String fcPrices = item.getFc_price();
                    // A missing value, the literal text null and 0 all show as 0.00, so "0" gives
                    // 赚0.00 while "5.5" stays 赚5.5.
                    if (fcPrices == null || fcPrices.equals("null") || fcPrices.equals("0"))
                        fcPrices = "0.00";
                    earnMoney.setText("赚" + fcPrices);

                    // If_ysj Y shows soldOut and hides putaway, and any other value does the
                    // reverse, so exactly one of the two is visible per row.
                    if ("Y".equals(item.getIf_ysj())) {
                        soldOut.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(soldOut, View.VISIBLE);
                        putaway.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(putaway, View.GONE);
                    } else {
                        soldOut.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(soldOut, View.GONE);
                        putaway.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(putaway, View.VISIBLE);
                    }

                    soldOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Records which row and goods the request was for so that showError
                            // can update that row; the sku is always null for these requests.
                            buyerPosition = holder.getPosition();
                            removeGoodsId = item.getGoods_id();
                            removeSku = null;
                            presenter.onSecondAction(removeGoodsId, removeSku);
                        }
                    });

                    putaway.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The same kind of record, for showMessage. A later putaway on another
                            // row overwrites it, so only the latest request can be matched.
                            sellerPosition = holder.getPosition();
                            sellerGoodsId = item.getGoods_id();
                            sellerSku = null;
                            presenter.onAction(sellerGoodsId, sellerSku);
                        }
                    });

                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Share keeps no record, since neither showMessage nor showError
                            // handles its result.
                            presenter.onThirdAction(item.getGoods_id(), null);
                        }
                    });
                    holder.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (!editMode) {
                                ProductDetailData detailData = new ProductDetailData(item
                                    .getGoods_bn());
                                detailData.setGoodsflag(item.getGoodsflag());
                                detailData.setGoodsAttrs(item.getGoodsAttr());
                                detailData.setFc_prices(item.getFc_price());
                                detailData.setYwhFlag(item.getYwhflag());
                                detailData.setGoodsId(item.getGoods_id());
                                detailData.setProductName(item.getName());
                                startActivity(new Intent(HistoryProductActivity.this, ProductDetailActivity.class)
                                                  .putExtra("detaildata", detailData)
                                );
                            }
                        }
                    });
                }
            };
        }
        currentAdapter = sellerAdapter;
        recyclerView.setAdapter(currentAdapter);
    }

    @Override
    public void showItems(boolean fromTop, List<HistoryProductBean> items) {
        // A top load replaces the data and leaves edit mode, which drops any selection; any other
        // load appends a further page.
        if (fromTop) {
            currentAdapter.setData(items);
            onRefreshState(false);
            setEditMode(false);
        } else {
            currentAdapter.addData(items);
            onRefreshState(true);
        }
    }

    @Override
    public void showMessage(String goodsId, String sku) {
        // A result that names neither a goods id nor a sku cannot be matched, so it is ignored.
        if (goodsId == null && sku == null) {
            return;
        }
        // A null argument matches anything, and because sellerSku is null only a null sku matches.
        // Example: putaway on row 3 for goods A, then showMessage("A", null) marks row 3 Y and
        // clears the record. A repeat call then fails the match because sellerGoodsId is now null.
        if ((goodsId == null || goodsId.equals(sellerGoodsId)) &&
            (sku == null || sku.equals(sellerSku))) {

            // No putaway request is pending.
            if (sellerPosition == -1) {
                return;
            }

            // The row index was taken at click time, so this relies on the list not having been
            // reloaded since.
            HistoryProductBean bean = currentAdapter.getData().get(sellerPosition);
            bean.setIf_ysj("Y");
            currentAdapter.notifyItemChanged(sellerPosition);
            // Clearing the record makes each request update its row at most once.
            sellerGoodsId = null;
            sellerSku = null;
            sellerPosition = -1;
        }
    }

    @Override
    public void showError(String goodsId, String sku) {
        // Mirrors showMessage for the soldOut request, but sets If_ysj back to N on the row
        // recorded in buyerPosition.
        if (goodsId == null && sku == null) {
            return;
        }
        if ((goodsId == null || goodsId.equals(removeGoodsId)) &&
            (sku == null || sku.equals(removeSku))) {

            if (buyerPosition == -1) {
                return;
            }

            HistoryProductBean bean = currentAdapter.getData().get(buyerPosition);
            bean.setIf_ysj("N");
            currentAdapter.notifyItemChanged(buyerPosition);
            removeGoodsId = null;
            removeSku = null;
            buyerPosition = -1;
        }
    }

    /**
     * Every toggle, in either direction, empties the selection and redraws every row so that the
     * check boxes appear or vanish.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            removeButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(removeButton, View.VISIBLE);
            titleView.setTopRightTxt("完成");
        } else {
            removeButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(removeButton, View.GONE);
            titleView.setTopRightTxt("编辑");
        }
        // These checks let the method run before selectedItems or currentAdapter exist.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }
}
