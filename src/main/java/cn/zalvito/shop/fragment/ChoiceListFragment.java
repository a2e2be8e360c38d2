/*
 * Shows one category's page: a banner carousel, a grid of second-level categories and a "每日上新"
 * title as list headers, above a two-column grid of daily new goods. setUserVisibleHint starts the
 * first loadData, which sends two requests keyed by the "classifyId" argument. responseCallback
 * routes each reply by its tag, either rebuilding the headers or filling and appending goods. For
 * sellers, shelf buttons store the clicked row and goods id in fields that the matching success
 * handler reads back to update that row. A "product_status" event that arrives while the page is
 * in the background marks a refresh for the next onResume.
 */
package cn.zalvito.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ChoiceSecondActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.adapter.RollSecondAdapter;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.ItemAdapter;
import cn.zalvito.shop.base.ItemViewHolder;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.BannerListBean;
import cn.zalvito.shop.bean.GetNewGoodsBean;
import cn.zalvito.shop.bean.MsgBean;
import cn.zalvito.shop.bean.SecondCategoryBean;
import cn.zalvito.shop.api.SecondCategoryApi;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.api.DailyNewGoodsApi;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.TagSpanUtils;
import cn.zalvito.shop.widget.FlowLayout;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.ShelfStatusPopup;
import cn.zalvito.shop.widget.rollpager.OnBannerClickListener;
import cn.zalvito.shop.widget.rollpager.RollPagerView;
import cn.zalvito.shop.widget.rollpager.hintview.ColorDotHintView;

import java.util.List;

public class ChoiceListFragment extends BaseListFragment {

    /**
     * Created lazily in loadData and reused for every later load.
     */
    private SecondCategoryApi goodsClassifyPresenter;
    private DailyNewGoodsApi newGoodsPresenter;
    private ItemAdapter<GetNewGoodsBean> goodsAdapter;
    /**
     * Stays true until a load is actually sent while the page is visible, so later visibility
     * changes do not reload the page.
     */
    private boolean firstLoad=true;

    private String classifyId;

    /**
     * Set by a "product_status" event while another activity is on top or this fragment is not
     * visible. onResume consumes it.
     */
    private boolean pendingRefresh;

    /**
     * Adapter position, headers included, of the row waiting for a shelve reply. -1 means none is
     * pending.
     */
    private int exhibitPosition=-1;
    private String exhibitGoodsId,exhibitProductId;
    /**
     * Same as exhibitPosition, but for a row waiting for a take-off reply.
     */
    private int takenOffPosition=-1;
    private String takenOffGoodsId,takenOffProductId;


    public static ChoiceListFragment newInstance(Bundle args) {
        ChoiceListFragment fragment = new ChoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume(){
        super.onResume();
        if (pendingRefresh){
            loadData(true,false);
            // Cleared whether or not loadData sent anything, and loadData only sends when the page
            // is visible.
            pendingRefresh=false;
        }
    }

    @Override
    public void onEventMainThread(BaseResult response){
        super.onEventMainThread(response);
        switch (response.getTag()){
            case "product_status":
                // When this page is in front and visible, this switch does nothing for the event.
                if (ActivityTracker.getInstance().getTopActivity()!=activity||!isVisible()){
                    pendingRefresh=true;
                }
                break;
            default:
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        enableGoTop();
        initAdapter();
        // Loading more by pulling up is switched off here, so in this code only the refresh path
        // reaches loadData.
        refreshView.setPullLoadEnable(false);
        refreshView.setMoveForHorizontal(true);
    }

    /**
     * 轮播图和其他活动，以HeaderView的形式显示
     */
    private void setupBanner(List<BannerListBean> banner_list) {
        // Clearing first makes the banner the first header. Every category reply therefore
        // rebuilds the banner, the category grid and the title in that order, instead of stacking
        // copies.
        goodsAdapter.clearHeaders();
        /**轮播图控件*/
        final RollPagerView rollPagerView = new RollPagerView(activity);
        // The page-indicator dots use white and a half-transparent white.
        rollPagerView.setHintView(new ColorDotHintView(activity,Color.WHITE,Color.parseColor("#80FFFFFF")));
        // Full width and 200dp high.
        rollPagerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(activity, 200f)));
        //轮播图数据传入到适配器中
        final RollSecondAdapter adapter = new RollSecondAdapter(rollPagerView, banner_list,activity);
        rollPagerView.setAdapter(adapter);

        // 3000 ms between slides and a 3000 ms slide animation.
        rollPagerView.setPlayDelay(3000);
        rollPagerView.setAnimationDurtion(3000);
        rollPagerView.setHintPadding(0,10,10,55);
        //设置轮播图的点击事件
        rollPagerView.setOnItemClickListener(new OnBannerClickListener() {
            @Override
            public void onItemClick(int position) {
                //根据position得到轮播图中的item
                BannerListBean item=adapter.getBanner(position);
                Intent intent=null;
                // Only type "2" opens a product, and its banner_url is what ProductDetailData
                // receives. Any other type leaves intent null, so the click does nothing.
                switch (item.getType_id()){
                    case "2":
                        //activity跳转到商品详情
                        intent = new Intent(activity, ProductDetailActivity.class);
                        intent.putExtra("detaildata", new ProductDetailData(item.getBanner_url()));
                        break;
                    default:break;
                }
                if (intent != null)
                    startActivity(intent);
            }
        });
        goodsAdapter.addHeaderView(rollPagerView);
    }


    private void setupSecondCategory(List<SecondCategoryBean> second_list) {
        final FlowLayout flowLayout = new FlowLayout(activity,null);
        flowLayout.removeAllViews();
        // Up to four entries get a 125dp block with a 30px bottom margin, and more get a 235dp
        // block with none. Both use a -75px top margin (raw pixels, not dp), which pulls the block
        // up into the space above it.
        if(second_list.size() <= 4){
            RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(activity, 125f));
            top_params.setMargins(0,-75,0,30);
            flowLayout.setLayoutParams(top_params);
            flowLayout.setBackgroundResource(R.mipmap.bg_center);
        }else {
            RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(activity, 235f));
            top_params.setMargins(0,-75,0,0);
            flowLayout.setLayoutParams(top_params);
            flowLayout.setBackgroundResource(R.mipmap.bg_second_center);
        }
        // Each entry is a quarter of the screen width, so four fit per row. For example, a
        // 1080px-wide screen gives 270px per entry.
        int with = AppConfig.screenWidth / 4;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(with, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < second_list.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_second_chosice, null);
            TextView title = (TextView) view.findViewById(R.id.tv_second_chosie);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_second_choise);
            // Copied into finals so each entry's listener opens its own category.
            final String catId=second_list.get(i).getCat_id();
            final String catName=second_list.get(i).getCat_name();
            RelativeLayout rl_second = (RelativeLayout) view.findViewById(R.id.rl_second);
            rl_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, ChoiceSecondActivity.class);
                    intent.putExtra("name",catName);
                    intent.putExtra("type", "2");
                    // The second-level screen gets the name, type "2" and the category id as
                    // "classid".
                    intent.putExtra("classid", catId);
                    startActivity(intent);
                }
            });
            //给每一个TextView设置一个text
            title.setText(second_list.get(i).getCat_name());
            ImageLoader.loadFragmentImageWithPlaceholder(this, imageView,second_list.get(i).getIcon_image(), R.mipmap.default_s);
            // Every entry shares the same params instance.
            flowLayout.addView(view, params);
        }
        // Added after the banner and before the title, following the order in responseCallback.
        goodsAdapter.addHeaderView(flowLayout);
    }


    /**每日上新*/
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addDailyNewTitle() {
        //获取每日上新的布局
        View titleView = LayoutInflater.from(activity).inflate(R.layout.item_choise_title, null);
        TextView classify_tv = (TextView) titleView.findViewById(R.id.classify_tv);
        classify_tv.setTextColor(getResources().getColor(R.color.font_color));
        classify_tv.setText("每日上新");
        //给goodsAdapter里的HeaderView设置item布局view
        goodsAdapter.addHeaderView(titleView);
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the page is shown. Later visibility changes do nothing here
        // once firstLoad is false.
        if (isVisibleToUser &&firstLoad){
            loadData(true, false);
        }
    }

    @Override
    public void loadData(boolean isLoadCache,boolean isLoadMore){
        // classifyId is read on every load.
        classifyId=getArguments().getString("classifyId");
        if (goodsClassifyPresenter==null){
            goodsClassifyPresenter=new SecondCategoryApi(this);
        }
        if (newGoodsPresenter==null){
            newGoodsPresenter=new DailyNewGoodsApi(this);
        }
        // While the page is not visible nothing is sent and firstLoad stays true, so the next
        // setUserVisibleHint(true) performs the load.
        if (getUserVisibleHint()){
            goodsClassifyPresenter.loadSecondCategories(classifyId,isLoadCache);
            // The page number comes from the base class's request object, and responseCallback
            // treats "1" as a fresh list.
            newGoodsPresenter.loadDailyNewGoods(classifyId,isLoadCache,getRequest().getPageNum());
            firstLoad=false;
        }
    }


    private void initAdapter() {
        goodsAdapter = new ItemAdapter<GetNewGoodsBean>(activity,
                new int[]{R.layout.item_product_list}) {

            @Override
            public void convert(final ItemViewHolder holder, final GetNewGoodsBean item) {

                // DailyNewGoodsApi marks every daily-new goods as item type 1.
                if(item.getItemType()==1){
                    ((LinearLayout)holder.getView(R.id.ll_product)).
                            setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item!=null){
                                Intent intent = new Intent(activity, ProductDetailActivity.class);
                                //获取默认图片
                                ImageView imageView = (ImageView) holder.getView(R.id.img_left);
                                // When the row has this image view, its drawing cache goes to the
                                // detail screen as PNG bytes under "default_pic". The product bn,
                                // name and channel type "1" are sent with it.
                                if (imageView!=null){
                                    //把图片读入缓存
                                    Bitmap bitmap=imageView.getDrawingCache();
                                    //将图片转换为字节数组
                                    byte[] defaultPic=ImageUtils.bitmapToPngBytes(bitmap);
                                    imageView.setDrawingCacheEnabled(false);
                                    intent.putExtra("default_pic",defaultPic);
                                }
                                intent.putExtra("detaildata", new ProductDetailData(item.getBn()));
                                intent.putExtra(Intent.EXTRA_TEXT, item.getName());
                                intent.putExtra("channel_type", "1");
                                startActivity(intent);
                            }
                        }
                    });

                    //商品标题
                    TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
                    TextView tv_special = (TextView) holder.getView(R.id.tv_special);
                    TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                    //商品图片
                    final ImageView image_goods_list = (ImageView) holder.getView(R.id.image_goods);
                    image_goods_list.setDrawingCacheEnabled(true);

                    // The drawing cache is switched on for this image before it loads.
                    ImageLoader.loadImageWithPlaceholder(activity, image_goods_list, item.getL_url(), R.mipmap.default_m);
                    //商品上架下架
                    final TextView shelves = (TextView) holder.getView(R.id.tv_shelves);
                    final TextView sold_out = (TextView) holder.getView(R.id.sold_out);
                    //移除商品
                    final TextView tv_out = (TextView) holder.getView(R.id.tv_out);
                    // Adds the tag "特卖" when goodsflag is "1", "保税" when goodsAttr is "20" and
                    // "直邮" when it is "30". An absent tag is passed as an empty string, and at
                    // most one of the last two can be non-empty.
                    tv_desc.setText(TagSpanUtils.buildTaggedText(activity,
                            item.getName(),
                            "1".equals(item.getGoodsflag()) ? "特卖" : "",
                            "20".equals(item.getGoodsAttr()) ? "保税" : "",
                            "30".equals(item.getGoodsAttr()) ? "直邮" : ""));

                    //如果用户是卖家
                    if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
                        //设置移除商品可见
                        tv_out.setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_font).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_special).setVisibility(View.VISIBLE);
                        tv_price.setText(item.getFc_price());
                        tv_out.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareDialog.createProduct(activity, item.getGoods_id(), item.getProduct_id()).show();
                            }
                        });
                        // if_ysj "Y" shows sold_out and hides shelves, and any other value does
                        // the reverse. The success handlers flip this flag and rebind the row.
                        if ("Y".equals(item.getIf_ysj())) {
                            shelves.setVisibility(View.GONE);
                            sold_out.setVisibility(View.VISIBLE);
                        } else {
                            shelves.setVisibility(View.VISIBLE);
                            sold_out.setVisibility(View.GONE);
                        }
                        shelves.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // holder.getPosition counts the headers. onExhibitSuccess
                                // subtracts them: with three headers, position 5 is data index 2.
                                exhibitPosition=holder.getPosition();
                                exhibitGoodsId=item.getGoods_id();
                                // Only the goods id is sent. The product id stays null here and in
                                // the take-off request.
                                exhibitProductId=null;
                                ShopInfoApi goodsExhibitPresenter=new ShopInfoApi(ChoiceListFragment.this);
                                goodsExhibitPresenter.setGoodsExhibit(exhibitGoodsId,exhibitProductId);
                            }
                        });

                        sold_out.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                takenOffPosition = holder.getPosition();
                                takenOffGoodsId = item.getGoods_id();
                                takenOffProductId = null;
                                ShopInfoApi goodsExhibitPresenter = new ShopInfoApi(ChoiceListFragment.this);
                                goodsExhibitPresenter.setGoodsTakenOff(takenOffGoodsId, takenOffProductId);
                            }
                        });
                        if("1".equals(item.getGoodsflag())){
                            // Sale items (goodsflag "1") show sprice, and others show price.
                            tv_special.setText(StringUtils.formatYuanPrice(item.getSprice(),0));
                        }else {
                            tv_special.setText(StringUtils.formatYuanPrice(item.getPrice(), 0));
                        }

                    } else {
                        sold_out.setVisibility(View.GONE);
                        shelves.setVisibility(View.GONE);
                        tv_out.setVisibility(View.GONE);
                        holder.getView(R.id.tv_font).setVisibility(View.GONE);
                        holder.getView(R.id.tv_special).setVisibility(View.GONE);
                        if("1".equals(item.getGoodsflag())){
                            tv_price.setText(StringUtils.formatYuanPrice(item.getSprice(),0));
                        }else {
                            tv_price.setText(StringUtils.formatYuanPrice(item.getPrice(), 0));
                        }
                    }
                }
            }

        };
        recyclerView.setAdapter(goodsAdapter);
    }


    /**
     * Runs only after a shelve click has stored an id. It marks that goods "Y", rebinds the row at
     * its adapter position, and resets the state to -1 so a repeated reply cannot touch the row
     * again.
     */
    public void onExhibitSuccess(String exhibitGoodsId, String exhibitProductId) {
        if (exhibitGoodsId!=null||exhibitProductId!=null){
            int headerCount = goodsAdapter.getHeaderCount();
            goodsAdapter.getData().get(exhibitPosition -headerCount).setIf_ysj("Y");
            goodsAdapter.notifyItemChanged(exhibitPosition);
            this.exhibitGoodsId =null;
            this.exhibitProductId=null;
            exhibitPosition=-1;
        }
    }

    /**
     * Works like onExhibitSuccess, but marks the goods "N" after a take-off reply and clears the
     * take-off state.
     */
    public void onTakenOffSuccess(String takenOffGoodsId, String takenOffProductId) {
        if (takenOffGoodsId!=null||takenOffProductId!=null){
            int headerCount = goodsAdapter.getHeaderCount();
            goodsAdapter.getData().get(takenOffPosition -headerCount).setIf_ysj("N");
            goodsAdapter.notifyItemChanged(takenOffPosition);
            this.takenOffGoodsId =null;
            this.takenOffProductId=null;
            takenOffPosition=-1;
        }
    }




    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two goods per row.
        return new GridLayoutManager(activity, 2);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void responseCallback(BaseResult response) {
        // Each page's apis answer only this page, so the request paths serve as tags.
        if (response.getTag().equals("/services/main/getDailyNewGoodsHJK")) {
            // Page "1" replaces the list and keeps the reply's page info. Any other page appends
            // to the list.
            if (getRequest().getPageNum().equals("1")) {
                pageLoader = response.getPageInfo();
                goodsAdapter.setData(response.getDatas());
                onRefreshState(false);
            } else {
                goodsAdapter.addData(response.getDatas());
                onRefreshState(true);
            }
        }else if (response.getTag().equals("/services/main/getSecondCategoryAndBannerListHJK")){
          // This reply's data is a MsgBean holding both the banner list and the second-level
          // categories.
          MsgBean msgBean = (MsgBean) response.getData();
            List<BannerListBean> banner_list = msgBean.getBannerList();
          List<SecondCategoryBean> second_list = msgBean.getSecondCategory();
          // Must come first, because setupBanner clears all headers before the category grid and
          // the title are appended.
          setupBanner(banner_list);
          setupSecondCategory(second_list);
            addDailyNewTitle();
        }else if (response.getTag().equals("services/main/setGoodsExhibitHJK")){
            // Reads the fields that the shelve click stored.
            onExhibitSuccess(exhibitGoodsId, exhibitProductId);
            // Each success path updates the row first and then shows the server message. 100 and
            // 200 are passed through to ShelfStatusPopup.
            new ShelfStatusPopup((Activity) getContext(), 100).setNumberText((String) response.getData()).showAnimated();
        }else if (response.getTag().equals("services//main/setGoodsTakenOffHJK")){
            onTakenOffSuccess(takenOffGoodsId, takenOffProductId);
            // The take-off reply updates its row the same way and shows the popup with 200.
            new ShelfStatusPopup((Activity) getContext(), 200).setNumberText((String) response.getData()).showAnimated();
        }
    }
}
