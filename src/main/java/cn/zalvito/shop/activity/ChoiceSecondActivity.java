/*
 * Shows a two-column product grid for one class or category id taken from the launching intent.
 * The intent's "type" extra picks which loader runs and whether the sort bar, load-more and share
 * button show. Every loader reports back through responseCallback: the first page or header data
 * replaces the adapter contents, and later pages are appended. For sellers, each card has on-shelf
 * and take-off buttons. A click records the row position and goods id in fields, and the matching
 * response later uses those fields to flip the row's shelf flag and redraw it. Product-status
 * events that arrive while another screen is on top set a flag, and onResume reloads once when it
 * is set.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.api.CategoryProductApi;
import cn.zalvito.shop.api.IconProductApi;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.HeaderBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ShopListBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.RoundedCornersTransformation;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.SnapRecyclerView;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.ShelfStatusPopup;

import java.util.ArrayList;
import java.util.List;

public class ChoiceSecondActivity extends BaseListActivity implements View.OnClickListener {
    /**
     * Indexes into tabViews, in the order initViews adds the views, so selectTab can compare them
     * with the loop counter.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_NUM = 1;
    private static final int TAB_FILTER = 2;
    private CategoryProductApi sortLoader;
    private IconProductApi classLoader;
    private SnapRecyclerView recyclerView2;
    private BaseRecyclerAdapter<ShopListBean> goodsAdapter;
    private String exhibitGoodsId;
    private String exhibitSecondId;
    private String classId;
    private String takeOffGoodsId;
    private String takeOffSecondId;
    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    private ImageView filterIcon;
    /**
     * Set when a product-status event arrives while this activity is not on top; onResume uses it
     * to reload once and then clears it.
     */
    private boolean needReload;
    List<TextView> tabViews = new ArrayList<>(3);
    /**
     * Sort code sent to the category loader; it starts as "2" to match the tab selected at
     * start-up, and onClick changes it before each refresh.
     */
    private String sortType = "2";
    /**
     * Flips on each press of the filter control, so the codes alternate "5", "6", "5", and so on.
     */
    private boolean filterDescending = false;
    /**
     * Adapter position of the row whose shelf request is pending, header rows included, or -1 when
     * none is pending; markOnShelf and markOffShelf subtract the header count to reach the data
     * index.
     */
    private int exhibitPosition = -1;
    private int takeOffPosition = -1;
    @Override
    protected void onResume() {
        super.onResume();
        // The reload is deferred to here rather than done in the event handler, so a hidden screen
        // does not refetch more than once.
        if(needReload){
            loadData(true,false);
            needReload = false;
        }
    }

    @Override
    public void onEventMainThread(BaseResult result) {
        super.onEventMainThread(result);
        switch (result.getTag()){
            case "product_status":
                // Only a hidden instance marks itself stale; when this screen is on top, the event
                // causes no reload here.
                if(ActivityTracker.getInstance().getTopActivity() != this){
                    needReload = true;
                }
                break;
            case "login_broad":
                // After a login the user status can change, and with it what each card shows, so
                // the list is refetched at once.
                loadData(true,false);
                break;
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.choice_refreshview_rv;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter must exist before any load, because every response path writes into
        // goodsAdapter.
        showEmpty();
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView2 = (SnapRecyclerView) findViewById(R.id.recycleview);
        TextView allView = (TextView) findViewById(R.id.choice_all);
        TextView numView = (TextView) findViewById(R.id.choice_num);
        TextView priceView = (TextView) findViewById(R.id.choice_price);
        sortLayout = (LinearLayout) findViewById(R.id.sort);
        filterIcon = (ImageView) findViewById(R.id.shaixuan);
        filterLayout = (LinearLayout) findViewById(R.id.rl_shaixuan);
        tabViews.add(allView);
        tabViews.add(numView);
        tabViews.add(priceView);
        // Selects the first tab at start-up to match the default sortType; selectTab also resets
        // the filter icon.
        selectTab(0);

        allView.setOnClickListener(this);
        numView.setOnClickListener(this);
        // The price TextView takes no listener here; the filter control is wired through its
        // enclosing layout instead.
        filterLayout.setOnClickListener(this);
    }

    @Override
    public void loadData(boolean isRefresh,boolean cache) {
        // The loaders are created lazily and reused, because loadData runs again on refresh, on
        // resume and after login.
        if (classLoader == null) {
            classLoader = new IconProductApi(this);
        }
        if (sortLoader == null) {
            sortLoader = new CategoryProductApi(this);
        }
        // The extras are reread on each call, so classId stays the value that the response tags
        // are matched against.
        classId = getIntent().getStringExtra("classid");
        String type = getIntent().getStringExtra("type");
        // Type "1" and the default branch both load the icon list without paging; type "2" is the
        // only branch that passes sortType and keeps the sort bar visible.
        if ("1".equals(type)) {
            sortLayout.setVisibility(View.GONE);
            refreshView.setPullLoadEnable(false);
            classLoader.loadIconProducts(isRefresh, classId);
        } else if ("2".equals(type)) {
            String title = getIntent().getStringExtra("name");
            if (title != null) {
                titleView.setTitle(title);
            }
            sortLoader.loadCategoryProducts(isRefresh, classId, sortType);
        } else if ("3".equals(type)) {
            sortLayout.setVisibility(View.GONE);
            // Type "3" hides the sort bar but leaves pull-to-load enabled, so ticket goods can
            // page.
            sortLoader.loadTicketGoods(isRefresh, classId);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.dp2px(this, 44), CommonUtils.dp2px(this, 44));
            params.addRule(RelativeLayout.ALIGN_PARENT_END, R.id.topRightBtn);
            titleView.setRightBtn(R.mipmap.share_title_right, params, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs a session, so a user who is not logged in is sent to the login
                    // screen instead of the dialog.
                    if (UserCookies.isLogin()) {
                        // The share image is a long screenshot of the whole list, taken at the
                        // moment of the click.
                        ShareDialog.createShareActivity(ChoiceSecondActivity.this, classId)
                                .setShareImage(recyclerView2.captureLongScreenshot()).show();
                    } else {
                        Intent intent = new Intent(ChoiceSecondActivity.this, LoginWayActivity.class);
                        startActivity(intent);
                    }
                }
            });
            sortLayout.setVisibility(View.GONE);
            refreshView.setPullLoadEnable(false);
            classLoader.loadIconProducts(isRefresh, classId);
        }
    }

    private void showEmpty() {

        // A single item layout is registered, and convert only binds rows whose item type is 0.
        goodsAdapter = new BaseRecyclerAdapter<ShopListBean>(ChoiceSecondActivity.this, new int[]{R.layout.item_product_list}) {
            @Override
            public void convert(final CommonViewHolder holder, final ShopListBean item) {
                if (item.getItemType() == 0) {
                    final LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_product);
                    final TextView tvOnShelf = (TextView) holder.findView(R.id.tv_shelves);
                    final TextView tvTakeOff = (TextView) holder.findView(R.id.sold_out);
                    TextView outView = (TextView) holder.findView(R.id.tv_out);
                    final TextView descView = (TextView) holder.findView(R.id.tv_desc);
                    final TextView specialView = (TextView) holder.findView(R.id.tv_special);
                    final TextView vipView = (TextView) holder.findView(R.id.tv_price);
                    ImageView ivGoods = (ImageView) holder.findView(R.id.image_goods);
                    ivGoods.setDrawingCacheEnabled(true);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Parity of the data position tells which of the two grid columns a card sits
                    // in. Even cards get 10dp on the left and 5dp on the right, and odd cards the
                    // reverse, so the outer edges are 10dp and the gap between columns is 5dp +
                    // 5dp = 10dp.
                    if (holder.getDataPosition() % 2 == 0) {
                        params.setMargins(CommonUtils.dp2px(getContext(), 10), CommonUtils.dp2px(getContext(), 10), CommonUtils.dp2px(getContext(), 5), 0);
                    } else {
                        params.setMargins(CommonUtils.dp2px(getContext(), 5), CommonUtils.dp2px(getContext(), 10), CommonUtils.dp2px(getContext(), 10), 0);
                    }
                    layout.setLayoutParams(params);
                    RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(ChoiceSecondActivity.this, CommonUtils.dp2px(ChoiceSecondActivity.this, 4));
                    // Only two of the four corners are rounded, following the flags passed to
                    // setCorners.
                    roundedCornersTransformation.setCorners(false, false, true, true);
                    ImageLoader.loadImageWithTransform(ChoiceSecondActivity.this, ivGoods, item.getUrl(), roundedCornersTransformation, R.mipmap.default_m);
                    // Each empty string passed here stands for a tag that does not apply.
                    // Goodsflag "1" adds one tag, and goodsAttr "20" or "30" adds one of two
                    // others.
                    descView.setText(TagSpanUtils.buildTaggedText(ChoiceSecondActivity.this, item.getName(),
                            "1".equals(item.getGoodsflag()) ? "特卖" : "", "20".equals(item.getGoodsAttr()) ? "保税" : "", "30".equals(item.getGoodsAttr()) ? "直邮" : ""));

                    // Sellers see the share button, the extra price rows and the shelf buttons;
                    // all other users have those controls hidden.
                    if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
                        outView.setVisibility(View.VISIBLE);
                        holder.findView(R.id.tv_font).setVisibility(View.VISIBLE);
                        holder.findView(R.id.tv_special).setVisibility(View.VISIBLE);
                        vipView.setText(item.getFc_price());
                        // A goodsflag of "1" shows sprice as the displayed price; otherwise the
                        // regular price is shown, in the same format.
                        if ("1".equals(item.getGoodsflag())) {
                            specialView.setText(StringUtils.formatYuanPrice(item.getSprice(), 12));
                        } else {
                            specialView.setText(StringUtils.formatYuanPrice(item.getPrice(), 12));
                        }
                        // If_ysj "Y" marks an item already on the shelf, so only the take-off
                        // button shows; any other value shows the on-shelf button.
                        if ("Y".equals(item.getIf_ysj())) {
                            tvOnShelf.setVisibility(View.GONE);
                            tvTakeOff.setVisibility(View.VISIBLE);
                        } else {
                            tvOnShelf.setVisibility(View.VISIBLE);
                            tvTakeOff.setVisibility(View.GONE);
                        }
                        outView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareDialog.createProduct(ChoiceSecondActivity.this, item.getGoods_id(), item.getProduct_id()).show();
                            }
                        });
                        tvOnShelf.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position and id are stored in fields because the shelf
                                // request answers asynchronously; responseCallback reads them back
                                // through markOnShelf.
                                exhibitPosition = holder.getPosition();
                                exhibitGoodsId = item.getGoods_id();
                                exhibitSecondId = null;
                                new ShopInfoApi(ChoiceSecondActivity.this).setGoodsExhibit(exhibitGoodsId, exhibitSecondId);
                            }
                        });
                        // Mirrors the on-shelf handler, with its own fields, so one request of
                        // each kind can be pending at the same time.
                        tvTakeOff.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                takeOffPosition = holder.getPosition();
                                takeOffGoodsId = item.getGoods_id();
                                takeOffSecondId = null;
                                new ShopInfoApi(ChoiceSecondActivity.this).setGoodsTakenOff(takeOffGoodsId, takeOffSecondId);
                            }
                        });
                    } else {
                        tvTakeOff.setVisibility(View.GONE);
                        tvOnShelf.setVisibility(View.GONE);
                        outView.setVisibility(View.GONE);
                        holder.findView(R.id.tv_font).setVisibility(View.GONE);
                        if ("1".equals(item.getGoodsflag())) {
                            specialView.setText(StringUtils.formatYuanPrice(item.getSprice(), 12));
                        } else {
                            specialView.setText(StringUtils.formatYuanPrice(item.getPrice(), 12));
                        }
                    }
                }

            }
        };
        recyclerView2.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final CommonViewHolder holder, int position) {
                // The clicked row's fields are copied into a ProductDetailData keyed by its bn,
                // which the detail screen receives under "detaildata".
                ShopListBean item = goodsAdapter.getDatas().get(position);
                if (item != null) {
                    Intent intent = new Intent(ChoiceSecondActivity.this, ProductDetailActivity.class);
                    ProductDetailData data = new ProductDetailData(item.getBn());
                    data.setFc_prices(item.getFc_price());
                    data.setGoodsAttrs(item.getGoodsAttr());
                    data.setGoodsflag(item.getGoodsflag());
                    data.setGoodsId(item.getGoods_id());
                    data.setYwhFlag(item.getYwhflag());
                    data.setProductName(item.getName());
                    intent.putExtra("detaildata", data);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(CommonViewHolder holder, int position) {

            }
        });

    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // The two columns here are what the parity-based margins in convert assume.
        return new GridLayoutManager(this, 2);
    }

    private void addHeaderCard(String url) {
        // Existing headers are removed first, so each refresh of the icon list leaves exactly one
        // header card.
        goodsAdapter.removeAllHeaderViews();
        View view = LayoutInflater.from(this).inflate(R.layout.card_view, null);
        ImageView topImage = (ImageView) view.findViewById(R.id.image_goods);
        ImageLoader.loadImageWithTransform(this, topImage, url, new RoundedCornersTransform(this, 5), R.mipmap.default_long_image);
        goodsAdapter.addHeaderView(view);
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Category pages are told apart by the page number of the request. Page "1" replaces the
        // data and stores the new paging info, and any later page is appended.
        if (result.getTag().equals("get_goods_by_classify" + classId)) {
            if (getRequest().getPageNum().equals("1")) {
                pageLoader = result.getPageInfo();
                goodsAdapter.setData(result.getDatas());
                onRefreshState(false);
            } else {
                goodsAdapter.addData(result.getDatas());
                onRefreshState(true);
            }
        } else if (result.getTag().equals("icon_list" + classId)) {
            // The icon list is applied only when the result flag is "1". It replaces the rows,
            // sets the title from the header bean and rebuilds the header card.
            if (result.getFlag().equals("1")) {
                pageLoader = result.getPageInfo();
                HeaderBean headerBean = (HeaderBean) result.getData();
                goodsAdapter.setData(headerBean.getProductShows());
                updateTitle(headerBean.getTitle());
                addHeaderCard(headerBean.getHead_url());
                onRefreshState(false);
            }
        } else if (result.getTag().equals("services/main/setGoodsExhibitHJK")) {//上架
            // The popup shows the text returned by the server, which is cast to a String.
            markOnShelf(exhibitGoodsId,exhibitSecondId);
            new ShelfStatusPopup(this, 100)
                    .setNumberText((String) result.getData())
                    .showAnimated();

        } else if (result.getTag().equals("services//main/setGoodsTakenOffHJK")) {//下架
            markOffShelf(takeOffGoodsId,takeOffSecondId);
            new ShelfStatusPopup(this, 200)
                    .setNumberText((String) result.getData())
                    .showAnimated();
        }
    }

    public void markOnShelf(String goodsId, String secondId){
        // Either id being non-null counts as a pending request. With one header card and an
        // adapter position of 3, data index 2 is set to "Y", and row 3 is redrawn.
        if(goodsId != null || secondId != null){
            goodsAdapter.getDatas().get(exhibitPosition - goodsAdapter.getHeaderCount()).setIf_ysj("Y");
            goodsAdapter.notifyItemChanged(exhibitPosition);
            // Clearing the fields afterward means a later response with no pending click changes
            // nothing.
            exhibitGoodsId = null;
            exhibitSecondId = null;
            exhibitPosition = -1;
        }
    }

    public void markOffShelf(String goodsId, String secondId){
        if(goodsId != null || secondId != null){
            // Same index arithmetic as markOnShelf, but the flag is set to "N" and the take-off
            // fields are cleared.
            goodsAdapter.getDatas().get(takeOffPosition - goodsAdapter.getHeaderCount()).setIf_ysj("N");
            goodsAdapter.notifyItemChanged(takeOffPosition);
            takeOffGoodsId = null;
            takeOffSecondId = null;
            takeOffPosition = -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_all:
                sortType = "2";
                // sortType is set before startRefresh, so the reload it triggers uses the new
                // code.
                startRefresh();
                selectTab(TAB_ALL);
                break;
            case R.id.choice_num:
                sortType = "4";
                startRefresh();
                selectTab(TAB_NUM);
                break;
            case R.id.rl_shaixuan:
                selectTab(TAB_FILTER);
                if (filterDescending) {
                    sortType = "6";
                    startRefresh();
                    // The icon drawn shows the code just sent: "6" with the down icon, and "5"
                    // with the up icon.
                    filterIcon.setBackgroundResource(R.mipmap.shaixuan_down);
                    filterDescending = false;
                } else {
                    sortType = "5";
                    startRefresh();
                    filterIcon.setBackgroundResource(R.mipmap.shaixuan_up);
                    filterDescending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the chosen tab is marked selected. Choosing the all or num tab also resets the filter
     * icon to its neutral image, while the filter tab leaves the icon for onClick to set.
     */
    private void selectTab(int tab) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == tab) {
                if (i == TAB_ALL || i == TAB_NUM) {
                    filterIcon.setBackgroundResource(R.mipmap.shaixuan);
                }
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }


    public void updateTitle(String title) {
        titleView.setTitle(title);
    }

}
