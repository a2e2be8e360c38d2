/*
 * Shows the user's balance page: a header with the balance and two action buttons, then an
 * optional profit section built from one server response. On each resume WalletApi.loadBalancePage
 * is called again. responseCallback turns the returned BalancePageBean into a flat list of
 * OrderBean rows tagged with item type 0 (a row carrying getSoonProfit), 1 (one profit order) or 2
 * (a "more" footer). The adapter's convert method branches on that type to fill the matching row.
 * The header view, added once in initData, holds the balance text and the buttons that lead to
 * withdrawal and to MainActivity.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.WalletApi;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.BalancePageBean;
import cn.zalvito.shop.bean.GoodsBean;
import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the page's views, the request model and the last page bean; the list rows are replaced
 * wholesale on every balance-page response.
 */
public class NewBalanceActivity extends CompereBaseActivity {

    /**
     * Created lazily on the first onResume and reused, so later resumes only repeat the request.
     */
    private WalletApi balanceModel;

    private RecyclerView recyclerView;
    /**
     * Lives in the inflated header rather than the activity layout, so it is looked up through
     * headerView in initData.
     */
    private TextView balanceText;

    /**
     * Its items are rebuilt from scratch in responseCallback; convert reads getItems().size() to
     * spot the last data row.
     */
    private BaseRecyclerAdapter<OrderBean> adapter;

    /**
     * Last balance-page payload, overwritten on each response.
     */
    private BalancePageBean pageBean;
    /**
     * Read from the "real_name" extra and forwarded unchanged, under the key "realName", when the
     * withdrawal screen opens.
     */
    private String realName;

    @Override
    public int getLayoutId() {
        return R.layout.balance_recycler_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        realName=getIntent().getStringExtra("real_name");
        titleView.setTitle("余额");
        // The right-hand title text opens the balance detail screen.
        titleView.setRightTxtListener("余额明细", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(NewBalanceActivity.this, BalanceDetailActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (balanceModel == null) {
            balanceModel = new WalletApi(this);
        }
        // Runs on every resume, including the first, so balance and profit rows are refreshed
        // after coming back from the withdrawal or detail screens; the page is filled when
        // responseCallback receives the balance-page tag.
        balanceModel.loadBalancePage();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Three row layouts; convert decides what to fill from item.getItemType(): 0 fills
        // balancePrice, 1 fills an order row, 2 wires the footer link, and any other type leaves
        // the row untouched.
        adapter = new BaseRecyclerAdapter<OrderBean>(this, new int[]{R.layout.activity_new_balance_item,R.layout.activity_balance_detailed,R.layout.actitity_new_balance_footer}) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(CommonViewHolder holder, final OrderBean item) {
                if (item.getItemType()==0){
                    TextView balancePrice=(TextView) holder.findView(R.id.balancePrice);
                    balancePrice.setText(StringUtils.formatYuanPrice(item.getP_price(),21));
                }else if (item.getItemType()==1){
                    TextView status_flag = (TextView) holder.findView(R.id.status_flag);
                    TextView order_id = (TextView) holder.findView(R.id.order_id);
                    TextView goods_name = (TextView) holder.findView(R.id.goods_name);
                    TextView cost = (TextView) holder.findView(R.id.cost);
                    TextView count = (TextView) holder.findView(R.id.count);
                    TextView p_price = (TextView) holder.findView(R.id.p_price);
                    RecyclerView imageList = (RecyclerView) holder.findView(R.id.image_list);
                    ImageView firstImage = (ImageView) holder.findView(R.id.first_image);

                    View bottomLine = holder.findView(R.id.bottomLine);
                    // Hides the divider on the first and last data rows. For items [summary,
                    // orderA, orderB] with no footer, size is 3, so orderB at index 2 loses its
                    // line while orderA at 1 keeps it; with a footer appended, the last index
                    // belongs to the footer instead.
                    if(holder.getDataPosition()==adapter.getItems().size()-1||holder.getDataPosition()==0){
                        bottomLine.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(bottomLine, View.GONE);
                    }else {
                        bottomLine.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(bottomLine, View.VISIBLE);
                    }

                    // View ids do not name what they show: order_id gets the creation time,
                    // status_flag the p_price amount, cost the final amount, count the product
                    // total and p_price the order number.
                    order_id.setText(item.getCreatetime());
                    status_flag.setText(StringUtils.formatYuanPriceDecimal(item.getP_price(), 13, 11));
                    cost.setText(StringUtils.formatPriceDecimalSpan(item.getFinal_amount(), 11));
                    count.setText(item.totalProductsNum());
                    p_price.setText(item.getIv_ord_no());

                    List<GoodsBean> goodsList = item.getGoodsList();
                    // With one good, the single-image layout shows the first good's picture and
                    // name. Otherwise, a horizontal image strip is shown instead.
                    if (goodsList.size() == 1) {
                        // Each branch sets both the single layout and the strip, because a
                        // recycled holder may arrive showing either one.
                        View simpleLayout = holder.findView(R.id.simple_layout);
                        simpleLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(simpleLayout, View.VISIBLE);
                        imageList.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(imageList, View.GONE);
                        ImageLoader.loadActivityImageWithPlaceholder(NewBalanceActivity.this, firstImage, goodsList.get(0).getUrl(), R.mipmap.default_s);
                        goods_name.setText(goodsList.get(0).getName());
                    } else {
                        imageList.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(imageList, View.VISIBLE);
                        View simpleLayout = holder.findView(R.id.simple_layout);
                        simpleLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(simpleLayout, View.GONE);
                        // A fresh adapter and horizontal layout manager are created on every bind
                        // of a multi-good row, replacing whatever the recycled holder's strip
                        // held.
                        CommonAdapter<GoodsBean> imageListAdapter = new CommonAdapter<GoodsBean>(NewBalanceActivity.this, new int[]{R.layout.item_order_list_image}) {
                            @Override
                            public void convert(CommonViewHolder holder, GoodsBean data) {
                                ImageView image = (ImageView) holder.findView(R.id.order_list_image);
                                ImageLoader.loadActivityImageWithPlaceholder(NewBalanceActivity.this, image, data.getUrl(), R.mipmap.default_s);
                                // Each image cell is tagged with the enclosing order, not with the
                                // good it shows.
                                holder.getItemView().setTag(item);
                            }
                        };
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NewBalanceActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        imageList.setLayoutManager(linearLayoutManager);
                        imageList.setAdapter(imageListAdapter);
                        imageListAdapter.setData(goodsList);
                    }
                }else if (item.getItemType()==2){

                    // Footer row: its moreProfit view opens the profit detail screen.
                    holder.findView(R.id.moreProfit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            startActivity(new Intent(NewBalanceActivity.this, ProfitDetailedActivity.class));
                        }
                    });
                }
            }
        };
        // Inflated with no parent, so the root's own layout params are dropped; lp restores full
        // width and content height when the header is added.
        View headerView = LayoutInflater.from(this).inflate(R.layout.actitity_new_balance_header, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        balanceText = (TextView) headerView.findViewById(R.id.balance);
        headerView.findViewById(R.id.intoBalance).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(NewBalanceActivity.this, CashWithdrawalActivity.class).putExtra("realName",realName));
            }
        });
        headerView.findViewById(R.id.intoUse).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(NewBalanceActivity.this, MainActivity.class).putExtra(Intent.EXTRA_TITLE,0));
            }
        });

        adapter.addHeaderView(headerView,lp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Only the balance-page tag is handled; any other tag does nothing. The cast throws
        // ClassCastException if the data is not a BalancePageBean.
        switch (result.getTag()) {
            case "services/tixian/balancePage":
                pageBean = (BalancePageBean) result.getData();
                balanceText.setText(StringUtils.formatYuanPrice(pageBean.getBalance(), 21));
                List<OrderBean> list=new ArrayList<>();
                // Flags arrive as strings; comparing from the literal treats null or anything but
                // exactly "true" as false.
                if ("true".equals(pageBean.getIfShowProfitList())){
                    OrderBean o4=new OrderBean();
                    o4.setItemType(0);
                    // The summary row reuses OrderBean, carrying getSoonProfit in p_price so
                    // convert can format it like a price.
                    o4.setP_price(pageBean.getSoonProfit());
                    list.add(o4);

                    List<OrderBean> profitOrderList = pageBean.getProfitOrderList();
                    // Marks the server's own order objects as type 1 in place before appending
                    // them after the summary row.
                    for (int i=0;i<profitOrderList.size();i++){
                        OrderBean o3=profitOrderList.get(i);
                        o3.setItemType(1);
                    }
                    list.addAll(profitOrderList);
                }

                if ("true".equals(pageBean.getIfShowProfitMore())){
                    OrderBean o2=new OrderBean();
                    o2.setItemType(2);
                    list.add(o2);
                }
                // Example: profit list shown with two orders and the more flag set gives [type 0,
                // type 1, type 1, type 2], four rows; with both flags off the list is empty, the
                // background is left as it was, and setItems leaves only the header.
                if (list.size()>0){
                    recyclerView.setBackground(getResources().getDrawable(R.drawable.shape_ffffff_5r));
                }
                adapter.setItems(list);
                break;
        }
    }
}
