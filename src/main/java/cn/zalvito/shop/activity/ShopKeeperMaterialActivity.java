/*
 * Shows one member's material page: a header with profile counts and a follow button, then a paged
 * list of that member's materials with like, collect, report, share and download actions. loadData
 * reads the member id from the intent and asks MaterialApi2 for the header info and the materials.
 * Each reply comes back through responseCallback, keyed by its request tag, which fills the header
 * through bindHeader or updates the adapter's list. Row click handlers record the row index in
 * fields (selectedPosition, downloadPosition, shareMaterialIndex) and the like state before
 * sending a request, and the reply handlers read those fields back. Only the last tap of each kind
 * is remembered, so a second tap before a reply arrives changes which row that reply updates.
 */
package cn.zalvito.shop.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.MaterialApi2;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.MyMaterialHeaderBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.ActionRefresh;
import cn.zalvito.shop.utils.ListDialog;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.ShowMoreTextView;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.CustomImageLayout;
import cn.zalvito.shop.widget.MaterialDialog;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.VideoMaterialDialog;
import cn.zalvito.shop.widget.loopview.BrowseImgActivity;
import cn.zalvito.shop.widget.loopview.LoopViewBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopKeeperMaterialActivity extends BaseListActivity {

    /**
     * Last header info received; the follow reply reads its is_attention to pick the toast text
     * before the header is reloaded.
     */
    private MyMaterialHeaderBean headerInfo;
    private ImageView userAvatar;
    private TextView nameText;
    private TextView attentionCountText;
    private TextView fansCountText;
    private TextView downloadCountText;
    private TextView likeCountText;
    private LinearLayout fansLayout;
    private LinearLayout followLayout;
    private TextView attentionButton;
    private ImageView backButton;
    private ImageView changeImageView;
    private BaseRecyclerAdapter<SpecialMaterialBean> materialAdapter;
    private MaterialApi2 materialPresenter;
    /**
     * Member name from the header info, shown as the title once the list scrolls.
     */
    private String userName;
    /**
     * Data-list index of the row whose like or collect request is pending.
     */
    private int selectedPosition;
    private ListDialog actionDialog;
    private String hisMemberId;
    /**
     * Like state of that row at tap time; the like reply uses it to decide whether the count goes
     * down or up.
     */
    private boolean currentlyLiked;
    /**
     * Data-list index of the video row whose viewer was opened, used when that viewer returns a
     * download.
     */
    private int downloadPosition;
    /**
     * Data-list index sent back by the share screen; -1 if the result carried none.
     */
    private int shareMaterialIndex;
    /**
     * Request codes that onActivityResult uses to tell the video viewer's result from the share
     * screen's result.
     */
    private static final int REQUEST_MATERIAL_DOWNLOAD = 100;
    private static final int REQUEST_MATERIAL_SHARE = 200;

    /**
     * Event bus replies tagged "material_refresh" reload only the header info, not the materials
     * list.
     */
    @Override
    public void onEventMainThread(BaseResult result) {
        super.onEventMainThread(result);
        switch (result.getTag()) {
            case "material_refresh":
                materialPresenter.loadBasicInfo(hisMemberId);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleMargin(0);
        titleView.setAlpha(0);
    }

    @Override
    public void initData(Bundle data) {
        refreshView.setPullRefreshEnable(false);
        showEmpty();
        setLoadMoreListener();
    }


    private void showEmpty() {
        // convert binds only rows of item type 1. Other types, such as the type-2 placeholder row
        // built in responseCallback, get no binding here.
        materialAdapter = new BaseRecyclerAdapter<SpecialMaterialBean>(this, R.layout.my_material_publish, R.layout.my_material, R.layout.no_data_item) {
            @Override
            public void convert(CommonViewHolder holder, SpecialMaterialBean item) {
                if (item.getItemType()==1){
                    CustomImageLayout customImageLayout = holder.findView(R.id.customer);
                    RelativeLayout rl_product = holder.findView(R.id.rl_product);
                    ImageView share_out = holder.findView(R.id.sell_out);
                    ImageView goodsImage = holder.findView(R.id.shareImage);
                    TextView goodsContent = holder.findView(R.id.goodsContent);
                    TextView price = holder.findView(R.id.goodsPrice);
                    ImageView user_image = holder.findView(R.id.user_image);
                    TextView user_name = holder.findView(R.id.user_name);
                    TextView user_time = holder.findView(R.id.user_time);
                    ShowMoreTextView user_introduction = holder.findView(R.id.user_content);
                    LinearLayout ll_thumbs = holder.findView(R.id.ll_thumbs);
                    ImageView tv_thumbs = holder.findView(R.id.im_thumbs);
                    TextView tv_thumbs_count = holder.findView(R.id.tv_thumbs);
                    LinearLayout ll_download = holder.findView(R.id.ll_download);
                    TextView tv_download_count = holder.findView(R.id.tv_download);
                    LinearLayout ll_share = holder.findView(R.id.ll_share);
                    TextView tv_share_count = holder.findView(R.id.tv_share);
                    RelativeLayout delete = holder.findView(R.id.delete_material);
                    user_introduction.setText((item.getContent()));
                    user_name.setText((item.getUser_name()));
                    user_time.setText((item.getCreate_time()));
                    tv_thumbs_count.setText((item.getLike_count()));
                    tv_download_count.setText((item.getDown_load_count()));
                    tv_share_count.setText((item.getShare_count()));
                    goodsContent.setText((item.getGoods_name()));
                    // A goods flag of "0" shows goods_price; any other flag value shows
                    // goods_sprice.
                    if ("0".equals(item.getGoods_flag())) {
                        price.setText(StringUtils.formatYuanPrice(item.getGoods_price(), 10));
                    } else {
                        price.setText(StringUtils.formatYuanPrice(item.getGoods_sprice(), 10));
                    }
                    ImageLoader.loadImageWithPlaceholder(ShopKeeperMaterialActivity.this, goodsImage, item.getGoods_url(), R.mipmap.default_s);
                    ImageLoader.loadImageWithTransform(ShopKeeperMaterialActivity.this, user_image, item.getUser_photo(), new CircleBorderTransform(ShopKeeperMaterialActivity.this), R.mipmap.default_circle);
                    // "0" means not liked and gets the plain thumb icon; any other value gets the
                    // selected icon.
                    if (item.getIs_like().equals("0")) {
                        tv_thumbs.setBackgroundResource(R.mipmap.material_thumbs);
                    }
                    else {
                        tv_thumbs.setBackgroundResource(R.mipmap.material_thumbs_select);
                    }



                    // Only the first resource's type decides how the row renders. Mixed lists are
                    // drawn as whichever type comes first; no list or an empty one clears the
                    // images.
                    if (item.getMaterialResources() != null && !item.getMaterialResources().isEmpty()) {
                        switch (item.getMaterialResources().get(0).getType()) {
                            case "image":
                                // Image rows show the share button; video rows hide it (below).
                                ll_share.setVisibility(View.VISIBLE);
                                // The grid draws the large URLs, but a tap opens the image browser
                                // over the getResUrl list at the tapped position.
                                customImageLayout.setImageList(item.getResLargeUrl());
                                customImageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, String url) {
                                        ArrayList<LoopViewBean> images = new ArrayList<>();
                                        for (String imgUrl : item.getResUrl()) {
                                            images.add(new LoopViewBean(imgUrl));
                                        }

                                        new BrowseImgActivity.Builder(ShopKeeperMaterialActivity.this)
                                                .setSource(images, 1, position)
                                                .setMaterial(item)
                                                .start();
                                    }
                                });
                                break;
                            case "video":
                                ll_share.setVisibility(View.GONE);
                                List<String> imagesVideo = new ArrayList<>();
                                imagesVideo.add(item.getMaterialResources().get(0).getFirst_frame_img());
                                customImageLayout.loadImages(imagesVideo, true);
                                customImageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, String url) {
                                        // The index is kept so that onActivityResult can raise
                                        // this row's download count if the viewer reports a
                                        // download. The one is subtracted because the header view
                                        // takes the adapter's first position.
                                        downloadPosition = holder.getPosition() - 1;
                                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                        // Maps the tapped image URL (the first frame) to the video
                                        // URL it plays.
                                        map.put(url, item.getMaterialResources().get(0).getUrl());
                                        BrowseVideoDialog.start(ShopKeeperMaterialActivity.this, map, 0, item.getMaterialResources().get(0).getFirst_frame_img(),item.getId(),true,REQUEST_MATERIAL_DOWNLOAD);
                                    }
                                });
                                break;
                        }
                    } else {
                        customImageLayout.removeAllViews();
                    }


                    rl_product.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the product detail screen for this row's goods_bn.
                            ProductDetailData dd = new ProductDetailData(item.getGoods_bn());
                            startActivity(new Intent(ShopKeeperMaterialActivity.this, ProductDetailActivity.class).putExtra("detaildata", dd));
                        }
                    });
                    share_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareDialog.createProduct(ShopKeeperMaterialActivity.this, item.getGoods_id(), (String) null).show();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The collect reply flips is_collection on the row at this index and
                            // closes actionDialog.
                            selectedPosition = holder.getPosition() - 1;
                            List<String> actionList = new ArrayList<>();
                            // The first entry is collect or un-collect, chosen by the row's
                            // current state. The second entry is report.
                            if (item.getIs_collection().equals("0")) {
                                actionList.add("收藏");
                            } else {
                                actionList.add("取消收藏");
                            }
                            actionList.add("举报");
                            actionDialog = new ListDialog(ShopKeeperMaterialActivity.this, actionList) {
                                @Override
                                protected void onItemClick(int position) {
                                    // Entry 0 leaves the dialog open; the collect reply in
                                    // responseCallback dismisses it. Entry 1 closes it and opens
                                    // the report screen for this material.
                                    if (position == 0) {
                                        materialPresenter.collectMaterial(item.getId());
                                    } else {
                                        actionDialog.dismiss();
                                        startActivity(new Intent(ShopKeeperMaterialActivity.this, ReportActivity.class).putExtra("materialId", item.getId()));
                                    }
                                }
                            };
                            actionDialog.show();
                        }
                    });

                    ll_thumbs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedPosition = holder.getPosition() - 1;
                            // The state is captured before the request. For example, if is_like is
                            // "1" and like_count is "12", the reply sets them to "0" and "11".
                            currentlyLiked = "1".equals(item.getIs_like());
                            materialPresenter.likeMaterial(item.getId());
                        }
                    });

                    ll_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //复制文案
                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The text is copied even when the material has no resources; in that
                            // case nothing else happens.
                            ClipData clip = ClipData.newPlainText("material", item.getContent());
                            cmb.setPrimaryClip(clip);

                            if (item.getMaterialResources() != null && !item.getMaterialResources().isEmpty()) {
                                Intent intent = new Intent(getContext(), ShareMaterialActivity.class);
                                ArrayList<String> imageUrls = new ArrayList<>();
                                // Image resources add their own URL and all other types add their
                                // first frame. For example, [image a, video b] gives [a's url, b's
                                // first frame]. urlType comes from the first resource only.
                                for (SpecialMaterialBean.MaterialResourcesBean resourceBean : item.getMaterialResources()) {
                                    if ("image".equals(resourceBean.getType())) {
                                        imageUrls.add(resourceBean.getUrl());
                                    } else {
                                        imageUrls.add(resourceBean.getFirst_frame_img());
                                    }
                                }
                                // The share screen is given the row index and sends it back in its
                                // result, and onActivityResult stores it in shareMaterialIndex.
                                intent.putExtra("materialIndex", holder.getPosition() - 1);
                                intent.putExtra("goodsId", item.getGoods_id());
                                intent.putExtra("urlType", item.getMaterialResources().get(0).getType());
                                intent.putExtra("materialId", item.getId());
                                intent.putStringArrayListExtra("materialImages", imageUrls);
                                startActivityForResult(intent, REQUEST_MATERIAL_SHARE);
                            }
                        }


                    }); ll_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The count is raised locally at the moment of the tap, so "7" becomes
                            // "8" without waiting for the reply. A null count is left alone. Then
                            // the dialog for the first resource's type opens; types other than
                            // image or video open nothing.
                            materialPresenter.downloadMaterial(item.getId());
                            String count = item.getDown_load_count();
                            if (count != null) {
                                item.setDown_load_count(String.valueOf(Integer.parseInt(count) + 1));
                            }
                            if (item.getMaterialResources() != null && !item.getMaterialResources().isEmpty()) {
                                if ("image".equals(item.getMaterialResources().get(0).getType())) {
                                    new MaterialDialog(getContext()).setMaterial(item).requestShare("",item.getGoods_id()).show();
                                }else if ("video".equals(item.getMaterialResources().get(0).getType())){
                                    new VideoMaterialDialog(getContext()).setMaterial(item).show();
                                }
                            }
                        }
                    });
                }

            }
        };
        // Draws a 1px divider drawable between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.line_e8e8e8_1px));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(materialAdapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The header is inflated with no parent and added as the adapter's header (below). Its
        // views are kept in fields so that bindHeader can fill them once the basic info arrives.
        View headerView = getLayoutInflater().inflate(R.layout.mysource_header, null);

        followLayout = (LinearLayout) headerView.findViewById(R.id.follow);
        fansLayout = (LinearLayout) headerView.findViewById(R.id.fans);
        backButton = (ImageView) headerView.findViewById(R.id.return_back);
        attentionButton = (TextView) headerView.findViewById(R.id.attention);


        attentionButton.setVisibility(View.VISIBLE);
        userAvatar = (ImageView) headerView.findViewById(R.id.circle);
        nameText = (TextView) headerView.findViewById(R.id.changeName);
        changeImageView = (ImageView) headerView.findViewById(R.id.changeImage);
        // The change-image control in the header is hidden here, and the follow button is shown.
        changeImageView.setVisibility(View.GONE);
        attentionCountText = (TextView) headerView.findViewById(R.id.tv_attention);
        fansCountText = (TextView) headerView.findViewById(R.id.fans_count);
        downloadCountText = (TextView) headerView.findViewById(R.id.download_count);
        likeCountText = (TextView) headerView.findViewById(R.id.like_count);
        materialAdapter.addHeaderView(headerView, params);
    }


    /**
     * 业务接口回调
     *
     * @param result
     * @throws ClassCastException
     */
    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Cases that break fall through to the single notifyDataSetChanged at the end. The
        // materials list case notifies by itself and returns early.
        switch (result.getTag()) {
            case "services/personal/basic":
                // headerInfo and userName are stored before binding. onRecyclerScrolled and the
                // follow reply read them later.
                headerInfo = (MyMaterialHeaderBean) result.getData();
                userName = headerInfo.getUser_name();
                bindHeader((MyMaterialHeaderBean) result.getData());
                break;

            case "services/material/self":
                switch (result.getFlag()) {
                    // Flag "1" is a successful page. The first page replaces the list and later
                    // pages append to it.
                    case "1":
                        if (getRequest().isFirstPage()) {
                            materialAdapter.setData(result.getDatas());
                            onRefreshState(false);
                            materialAdapter.notifyDataSetChanged();
                        } else {
                            materialAdapter.addData(result.getDatas());
                            onRefreshState(true);
                            materialAdapter.notifyDataSetChanged();
                        }
                        return;
                    // On the first page, flag "-3" swaps the list for a single type-2 row that
                    // uses the no-data layout. On any page it stops paging.
                    case "-3":
                        List<SpecialMaterialBean> specialMaterialList = new ArrayList<>();
                        SpecialMaterialBean specialMaterialBean = new SpecialMaterialBean();
                        specialMaterialBean.setItemType(2);
                        specialMaterialList.add(specialMaterialBean);
                        if (getRequest().isFirstPage()) {
                            materialAdapter.setData((List) specialMaterialList);
                        }
                        refreshView.setPullLoadEnable(false);
                        materialAdapter.notifyDataSetChanged();
                        return;
                    // Any other flag leaves the data as it is and only redraws.
                    default:
                        materialAdapter.notifyDataSetChanged();
                        return;
                }

            case "services/material/like":
                // The row is updated only if the id at selectedPosition still matches the id in
                // the reply. The count changes only when it is plain digits. is_like is set to the
                // opposite of the captured state.
                if (materialAdapter.getDataList().get(selectedPosition).getId().equals(result.getData())) {
                    String count = materialAdapter.getDataList().get(selectedPosition).getLike_count();
                    if (count.matches("^[0-9]+$")) {
                        int countInt = Integer.parseInt(count);
                        countInt += currentlyLiked ? -1 : 1;
                        materialAdapter.getDataList().get(selectedPosition).setLike_count(String.valueOf(countInt));
                    }
                    materialAdapter.getDataList().get(selectedPosition).setIs_like(currentlyLiked ? "0" : "1");
                }
                // Other listeners receive ActionRefresh after every like reply, whether or not the
                // row matched.
                EventBus.getDefault().post(new ActionRefresh());
                break;

            case "services/material/attention":
                // headerInfo still holds the state from before the request, so "1" means this
                // reply was an unfollow. A fresh MaterialApi2 then reloads the header info, and
                // its reply re-binds the header.
                if ("1".equals(headerInfo.getIs_attention())) {
                    MessageUtils.showToast("取消关注成功");
                } else {
                    MessageUtils.showToast("关注成功");
                }
                new MaterialApi2(this).loadBasicInfo(hisMemberId);
                break;

            case "services/material/collect":
                if (actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                // The toast follows the old state, and then the state is flipped: "0" becomes "1"
                // and anything else becomes "0".
                if ("0".equals(materialAdapter.getDataList().get(selectedPosition).getIs_collection())) {
                    MessageUtils.showToast("收藏成功");
                } else {
                    MessageUtils.showToast("取消收藏成功");
                }
                SpecialMaterialBean bean = materialAdapter.getDataList().get(selectedPosition);
                bean.setIs_collection("0".equals(bean.getIs_collection()) ? "1" : "0");
                break;

            case "services/material/downLoad":
                // The download count was already raised locally when the tap happened; this only
                // notifies other listeners.
                EventBus.getDefault().post(new ActionRefresh());
                break;

            case "services/material/share":
                // The index comes from the share screen's result, defaulting to -1 when absent.
                // Only a count of plain digits is bumped.
                String count = materialAdapter.getDataList().get(shareMaterialIndex).getShare_count();
                if (StringUtils.isDigits(count)) {
                    materialAdapter.getDataList().get(shareMaterialIndex).setShare_count(String.valueOf(Integer.parseInt(count) + 1));
                }
                break;
        }

        materialAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定Header数据
     */
    private void bindHeader(final MyMaterialHeaderBean header) {
        // Runs on every header reply. It rewrites the counts and re-attaches every listener,
        // replacing the ones set by the earlier bind.
        nameText.setText(header.getUser_name());
        attentionCountText.setText(header.getAttention_count());
        fansCountText.setText(header.getFans_count());
        downloadCountText.setText(header.getDownload_count());
        likeCountText.setText(header.getLike_count());
        ImageLoader.loadImageWithTransform(this, userAvatar, header.getUser_photo(), new CircleBorderTransform(this), R.mipmap.default_circle);

        // Both branches use the same background; only the label changes with is_attention.
        if ("1".equals(header.getIs_attention())) {
            attentionButton.setBackgroundResource(R.drawable.attention_background);
            attentionButton.setText("已关注");
            attentionButton.setClickable(false);
        } else {
            attentionButton.setBackgroundResource(R.drawable.attention_background);
            attentionButton.setText("关注");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow list and the fans list both pass the viewed member's id and a type of
                // "0".
                startActivity(new Intent(ShopKeeperMaterialActivity.this, MaterialAttentionActivity.class).putExtra("his_member_id", hisMemberId).putExtra("type", "0"));
            }
        });

        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopKeeperMaterialActivity.this, MaterialFansActivity.class).putExtra("his_member_id", hisMemberId).putExtra("type", "0"));
            }
        });


        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same attentionMember call is used both to follow and to unfollow. When
                // already following, a list asks for confirmation first: entry 0 is the question
                // and only entry 1 sends the request.
                if ("1".equals(header.getIs_attention())) {
                    List<String> items = new ArrayList<>();
                    items.add("是否不再关注？");
                    items.add("不再关注");
                    new ListDialog(ShopKeeperMaterialActivity.this, items) {
                        @Override
                        protected void onItemClick(int position) {
                            if (position == 1) {
                                materialPresenter.attentionMember(hisMemberId);
                            }
                        }
                    }.show();
                } else {
                    materialPresenter.attentionMember(hisMemberId);
                }
            }
        });

        // The title bar's right-hand text repeats the follow logic for when the header buttons are
        // hidden by scrolling.
        if ("1".equals(header.getIs_attention())) {
            titleView.setRightTxtListener("已关注", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> items = new ArrayList<>();
                    items.add("是否不再关注？");
                    items.add("不再关注");
                    new ListDialog(ShopKeeperMaterialActivity.this, items) {
                        @Override
                        protected void onItemClick(int position) {
                            if (position == 1) {
                                materialPresenter.attentionMember(hisMemberId);
                            }
                        }
                    }.show();
                }
            });
        } else {
            titleView.setRightTxtListener("关注", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialPresenter.attentionMember(hisMemberId);
                }
            });
        }
    }

    @Override
    public void onRecyclerScrolled(RecyclerView recyclerView, float y, int offset) {
        super.onRecyclerScrolled(recyclerView, y, offset);

        // At the top (y at or below 0), the title is hidden and the header's back and follow
        // buttons show. Between 0 and the screen width, the alpha is y/100, so y=50 gives 0.5, the
        // title shows userName, and the header buttons hide. Past the screen width, nothing is
        // changed, and the last state stays.
        if (y <= 0) {
            titleView.setAlpha(0F);
            backButton.setVisibility(View.VISIBLE);
            attentionButton.setVisibility(View.VISIBLE);
        } else if (y <= Enums.screenWidth) {
            titleView.setAlpha(Float.valueOf(y) / 100);
            titleView.setTitle(userName);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The follow text sits centred vertically at the right edge with a right margin of 20.
            params.setMargins(0,0,20,0);
            titleView.setRightTxtStyle(R.drawable.attention_material_background, params,R.color.theme_red);
            backButton.setVisibility(View.GONE);
            attentionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData(boolean isShow, boolean isClear) {
        // The member id is read again on every call. The presenter is created once and reused, and
        // both requests are sent each time, so loading a page also reloads the header.
        hisMemberId = getIntent().getStringExtra("his_member_id");
        if (materialPresenter == null) {
            materialPresenter = new MaterialApi2(this);
        }
        materialPresenter.loadBasicInfo(hisMemberId);
        materialPresenter.loadSelfMaterials(hisMemberId, isShow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MATERIAL_DOWNLOAD:
                    String materialId = data.getStringExtra("materialId");
                    // A positive download_count from the video viewer sends the download request
                    // and raises the count of the row at downloadPosition by one. A null count is
                    // left as it is.
                    if (data.getIntExtra("download_count", 0) > 0) {
                        materialPresenter.downloadMaterial(materialId);
                        String count = materialAdapter.getDataList().get(downloadPosition).getDown_load_count();
                        if (count != null) {
                            materialAdapter.getDataList().get(downloadPosition).setDown_load_count(String.valueOf(Integer.parseInt(count) + 1));
                        }
                    }
                    break;
                case REQUEST_MATERIAL_SHARE:
                    // The index is kept for the share reply, which raises that row's share count
                    // if it is plain digits.
                    shareMaterialIndex = data.getIntExtra("materialIndex", -1);
                    materialId = data.getStringExtra("materialId");
                    materialPresenter.shareMaterial(materialId);
                    break;
            }
        }
    }
}
