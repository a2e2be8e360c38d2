/*
 * Shows a signed-in user's materials in a pull-to-refresh list, either their own posts or their
 * collected ones, as chosen by the "type" argument. loadData reads the fragment arguments and
 * sends requests through MaterialApi2. For own posts it also asks LocalMaterialManager for locally
 * stored uploads. Every answer comes back through responseCallback, which branches on the result
 * tag and replaces, appends or patches rows in the adapter. Row taps store a position or the
 * previous like state in fields, and responseCallback or onActivityResult reads them later to
 * update that row's counters.
 */
package cn.zalvito.shop.fragment;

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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.BrowseVideoDialog;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.ReportActivity;
import cn.zalvito.shop.activity.ShareMaterialActivity;
import cn.zalvito.shop.api.LocalMaterialManager;
import cn.zalvito.shop.api.MaterialApi2;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.LocalMaterialBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.bean.VideoViewBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.ActionRefresh;
import cn.zalvito.shop.utils.DeleteActionRefresh;
import cn.zalvito.shop.utils.ListDialog;
import cn.zalvito.shop.utils.ShowMoreTextView;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.AlertDialogBuilder;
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

/**
 * Binds three row kinds by item type: 0 is a local upload, 1 is a server material and 2 is the
 * single placeholder row. The adapter is given three layouts in that same order.
 */
public class MySourceMaterialHmFragment extends BaseListFragment {
    /**
     * Holds both local rows (item type 0) and server rows in one list. The position fields below
     * are indexes into this list.
     */
    private BaseRecyclerAdapter<SpecialMaterialBean> adapter;
    /**
     * Created once in loadData and reused for every request. Its answers arrive in
     * responseCallback.
     */
    private MaterialApi2 presenter;
    /**
     * Copied onto local rows in get_local_list and update_local, because the local beans carry no
     * user name of their own.
     */
    private String userName;
    /**
     * Copied onto local rows together with userName.
     */
    private String userPhoto;
    /**
     * Kept as a field so the dialog's own onItemClick can dismiss it after handling a choice.
     */
    private ListDialog actionDialog;
    /**
     * Set from the share screen's result, or -1 when the extra is missing. Read when the share
     * response arrives to bump that row's share count.
     */
    private int sharedMaterialIndex;
    /**
     * Set when a video thumbnail is tapped. Read in onActivityResult for REQUEST_CODE_VIDEO to
     * bump that row's download count.
     */
    private int videoMaterialPosition;
    /**
     * Set on a thumbs tap and read by the like branch of responseCallback. A later tap overwrites
     * it, together with wasLiked.
     */
    private int likedPosition;
    /**
     * "0" loads the user's own posts plus local uploads. Any other non-null value loads
     * collections. null loads nothing.
     */
    private String materialType;
    /**
     * The row's like state before the tap. It decides whether the like answer subtracts or adds
     * one and which value is_like flips to.
     */
    private boolean wasLiked;
    /**
     * Local uploads converted to item type 0 rows. Stays null until a local-list, update or delete
     * result arrives. When non-empty, it is placed ahead of the first server page.
     */
    private List<SpecialMaterialBean> localList;
    /**
     * Tells a video viewer result apart from a share result in onActivityResult.
     */
    private static final int REQUEST_CODE_VIDEO = 100;
    private static final int REQUEST_CODE_SHARE = 200;
    /**
     * The bundle is expected to carry "photo", "name" and "type". loadData reads all three on
     * every call.
     */
    public static MySourceMaterialHmFragment newInstance(Bundle bundle) {
        MySourceMaterialHmFragment fragment = new MySourceMaterialHmFragment();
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
    public void initData(Bundle savedInstanceState) {
        // Pull-to-refresh is disabled only while dy > 0 and enabled on any other scroll, including
        // dy == 0 and scrolling back towards the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //大于0表示正在向上滑动
                    refreshView.setEnabled(false);
                } else {
                    //小于0表示正在向下滑动
                    refreshView.setEnabled(true);
                }
            }
        });
        // Builds the adapter. This must happen before any responseCallback branch runs, since
        // every branch dereferences adapter.
        initRefreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call made in the get_local_list branch of responseCallback.
        LocalMaterialManager.getInstance().removeListener(this);
    }

    /**
     * Creates the adapter and attaches it with a vertical divider. convert fills item type 0 and 1
     * rows and leaves the placeholder (type 2) as its layout defines it.
     */
    private void initRefreshView(){
        adapter = new BaseRecyclerAdapter<SpecialMaterialBean>(activity,new int[]{R.layout.my_material_publish,R.layout.my_material,R.layout.no_data_item}) {
            @Override
            public void convert(final CommonViewHolder holder, final SpecialMaterialBean material) {
                // Local upload row. All listeners are created again on each bind, so a recycled
                // view always acts on the material it currently shows.
                if(material.getItemType()==0) {
                    final CustomImageLayout imageLayout = (CustomImageLayout) holder.findView(R.id.customer);
                    final ShowMoreTextView contentView = (ShowMoreTextView) holder.findView(R.id.user_content);
                    ImageView sellOutImage = (ImageView) holder.findView(R.id.sell_out);
                    final ImageView shareImage = (ImageView) holder.findView(R.id.shareImage);
                    ImageView userImage = (ImageView) holder.findView(R.id.user_image);
                    final ImageView reuploadImage = (ImageView) holder.findView(R.id.iv_reupload);
                    TextView priceText = (TextView) holder.findView(R.id.goodsPrice);
                    TextView goodsContentText = (TextView) holder.findView(R.id.goodsContent);
                    TextView cancelText = (TextView) holder.findView(R.id.tv_cancel);
                    TextView userNameText = (TextView) holder.findView(R.id.user_name);
                    TextView statusText = (TextView) holder.findView(R.id.tv_status);
                    LinearLayout reuploadLayout = (LinearLayout) holder.findView(R.id.lin_reupload);
                    LinearLayout deleteLayout = (LinearLayout) holder.findView(R.id.lin_delete_material);
                    LinearLayout pushLayout = (LinearLayout) holder.findView(R.id.lin_push);
                    RelativeLayout goodInfo = (RelativeLayout) holder.findView(R.id.rl_product);
                    // Status "0" and "3" both show a failed upload with the push row and re-upload.
                    // "1" is uploading and can be cancelled. "2" is under review: the push row
                    // shows delete and hides re-upload. There is no default branch, so any other
                    // status keeps whatever visibility the recycled view last had.
                    switch (material.getStatus()){
                        case "0":
                            statusText.setText("上传失败");
                            cancelText.setVisibility(View.GONE);
                            pushLayout.setVisibility(View.VISIBLE);
                            reuploadLayout.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            statusText.setText("上传中...");
                            cancelText.setVisibility(View.VISIBLE);
                            pushLayout.setVisibility(View.GONE);
                            break;
                        case "2":
                            statusText.setText("审核中...");
                            cancelText.setVisibility(View.GONE);
                            pushLayout.setVisibility(View.VISIBLE);
                            reuploadLayout.setVisibility(View.GONE);
                            break;
                        case "3":
                            statusText.setText("上传失败");
                            cancelText.setVisibility(View.GONE);
                            pushLayout.setVisibility(View.VISIBLE);
                            reuploadLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Local rows always show goods_price. Server rows choose between two prices
                    // further down.
                    priceText.setText(StringUtils.formatYuanPrice(material.getGoods_price(),10));
                    contentView.setText(material.getContent());
                    goodsContentText.setText(material.getGoods_name());
                    userNameText.setText(material.getUser_name());
                    ImageLoader.loadImageWithPlaceholder(activity,shareImage,material.getGoods_url(),R.mipmap.default_s);
                    ImageLoader.loadImageWithTransform(activity,userImage,material.getUser_photo(),new CircleBorderTransform(activity),R.mipmap.default_circle);
                    // Picks the media area from the image type copied from the local bean's first
                    // image. Any other value leaves the image layout as the recycled view had it.
                    switch (material.getImageType()){
                        case "image":
                            imageLayout.setImageList(material.getList());
                            imageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index,String url) {
                                    // Rebuilds the viewer's source from every URL on each tap. The
                                    // tapped index becomes the start position.
                                    ArrayList<LoopViewBean> loopViewBeen = new ArrayList<>();
                                    for (String imgUrl : material.getList()) {
                                        loopViewBeen.add(new LoopViewBean(imgUrl));
                                    }
                                    new BrowseImgActivity.Builder(MySourceMaterialHmFragment.this.getActivity()).setSource(loopViewBeen, 1, index)
                                            .setMaterial(material).start();
                                }
                            });
                            break;
                        case "video":
                            // Only one thumbnail is loaded: first_image for status "2", otherwise
                            // the first entry of getList(). In that case getList() must not be
                            // empty, or get(0) throws.
                            List<String> listUrl = new ArrayList<>();
                            if("2".equals(material.getStatus())){
                                listUrl.add(material.getFirst_image());
                            }else{
                                listUrl.add(material.getList().get(0));
                            }
                            imageLayout.loadImages(listUrl, true);
                            imageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index,final String url) {
                                    // Stored before launching the viewer so the result can update
                                    // this row's download count.
                                    videoMaterialPosition = holder.getPosition();
                                    // Maps the tapped thumbnail URL to the first list entry, which
                                    // the viewer receives as its video source.
                                    LinkedHashMap<String, String> source = new LinkedHashMap<>();
                                    source.put(url, material.getList().get(0));
                                    // The viewer's result is expected to carry "materialId" and
                                    // "download_count", which onActivityResult reads.
                                    startActivityForResult(new Intent(getContext(), BrowseVideoDialog.class)
                                            .putExtra("videoBean",new VideoViewBean(source,material.getFirst_image(),0))
                                            .putExtra("materialId",material.getId()).putExtra("isRelease",true),REQUEST_CODE_VIDEO);
                                }
                            });
                            break;
                    }
                    // Opens the product page using only the goods_bn of this material.
                    goodInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProductDetailData detailData = new ProductDetailData(material.getGoods_bn());
                            startActivity(new Intent(getContext(), ProductDetailActivity.class).putExtra("detaildata",detailData));
                        }
                    });
                    // Shares the product itself by goods_id, not the material.
                    sellOutImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareDialog.createProduct( (Activity) activity, material.getGoods_id(),null).show();
                        }
                    });
                    // Visible only while status is "1". Cancels the upload by local id.
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LocalMaterialManager.getInstance().cancelLocal(material.getLocalId());
                        }
                    });
                    deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Status "2" rows are deleted on the server by getId(), which
                            // update_local fills from the local bean's material_id. Any other
                            // status is removed from the local store by local id.
                            if("2".equals(material.getStatus())){
                                new AlertDialogBuilder(activity).create().setTitle("确定删除吗?")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                presenter.deleteMaterial(material.getId());
                                            }
                                        }).show();
                            }else{
                                new AlertDialogBuilder(activity).create().setTitle("确定删除吗?")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LocalMaterialManager.getInstance().deleteLocal(material.getLocalId());
                                            }
                                        }).show();
                            }
                        }
                    });
                    reuploadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts the upload first, then spins the icon as feedback. The
                            // rotation runs 0 to 360 degrees about the icon's centre for 1500 ms.
                            // A repeat count of 1 plays it twice, 3000 ms in all. Fill-after keeps
                            // the end angle, which looks the same as the start.
                            LocalMaterialManager.getInstance().uploadLocal(material.getLocalId());
                            RotateAnimation rotate = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                            LinearInterpolator lin = new LinearInterpolator();
                            rotate.setInterpolator(lin);
                            rotate.setDuration(1500);//设置动画持续时间
                            rotate.setRepeatCount(1);//设置重复次数
                            rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                            reuploadImage.startAnimation(rotate);
                        }
                    });
                }else if(material.getItemType()==1){
                    final CustomImageLayout imageLayout = (CustomImageLayout) holder.findView(R.id.customer);
                    final ShowMoreTextView contentView = (ShowMoreTextView) holder.findView(R.id.user_content);
                    TextView goodsContentText = (TextView) holder.findView(R.id.goodsContent);
                    TextView priceText = (TextView) holder.findView(R.id.goodsPrice);
                    TextView statusText = (TextView) holder.findView(R.id.tv_status);
                    TextView userNameText = (TextView) holder.findView(R.id.user_name);
                    TextView userTimeText = (TextView) holder.findView(R.id.user_time);
                    ImageView thumbsImage = (ImageView) holder.findView(R.id.im_thumbs);
                    TextView thumbText = (TextView) holder.findView(R.id.tv_thumbs);
                    TextView downloadText = (TextView) holder.findView(R.id.tv_download);
                    TextView shareText = (TextView) holder.findView(R.id.tv_share);
                    ImageView sellOutImage = (ImageView) holder.findView(R.id.sell_out);
                    ImageView shareImage = (ImageView) holder.findView(R.id.shareImage);//商品图片
                    ImageView userImage = (ImageView) holder.findView(R.id.user_image);
                    LinearLayout deleteLayout = (LinearLayout) holder.findView(R.id.lin_delete_material);
                    LinearLayout linMaterial = (LinearLayout) holder.findView(R.id.lin_bottom);
                    LinearLayout shareLayout = (LinearLayout) holder.findView(R.id.ll_share);
                    LinearLayout downloadLayout = (LinearLayout) holder.findView(R.id.ll_download);
                    LinearLayout thumbsLayout = (LinearLayout) holder.findView(R.id.ll_thumbs);
                    RelativeLayout goodInfo = (RelativeLayout) holder.findView(R.id.rl_product);
                    RelativeLayout deleteCollect = (RelativeLayout) holder.findView(R.id.delete_material);
                    // Approve state "0" shows the status label and delete row and hides the
                    // counters bar and time. Any other value, null included, shows the bar and
                    // time instead.
                    if("0".equals(material.getApprove_state())){
                        linMaterial.setVisibility(View.GONE);
                        deleteLayout.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.VISIBLE);
                        userTimeText.setVisibility(View.GONE);
                    }else{
                        linMaterial.setVisibility(View.VISIBLE);
                        deleteLayout.setVisibility(View.GONE);
                        statusText.setVisibility(View.GONE);
                        userTimeText.setVisibility(View.VISIBLE);
                    }
                    contentView.setText(material.getContent());
                    userNameText.setText(material.getUser_name());
                    userTimeText.setText(material.getCreate_time());
                    thumbText.setText(material.getLike_count());
                    downloadText.setText(material.getDown_load_count());
                    shareText.setText(material.getShare_count());
                    goodsContentText.setText(material.getGoods_name());
                    // A goods_flag of "0" shows goods_price. Any other value, null included, shows
                    // goods_sprice.
                    if ("0".equals(material.getGoods_flag())){  // 原价
                        priceText.setText(StringUtils.formatYuanPrice(material.getGoods_price(),10));
                    }else{  //分润价
                        priceText.setText(StringUtils.formatYuanPrice(material.getGoods_sprice(),10));
                    }
                    // The like branch of responseCallback flips is_like and refreshes the row,
                    // which swaps this icon.
                    if ("1".equals(material.getIs_like())){
                        thumbsImage.setBackgroundResource(R.mipmap.material_thumbs_select);
                    }else{
                        thumbsImage.setBackgroundResource(R.mipmap.material_thumbs);
                    }

                    ImageLoader.loadImageWithPlaceholder(activity,shareImage,material.getGoods_url(),R.mipmap.default_s);
                    ImageLoader.loadImageWithTransform(activity,userImage,material.getUser_photo(),new CircleBorderTransform(activity),R.mipmap.default_circle);
                    // The first resource decides between image and video. With no list or an
                    // empty one, the image area is cleared so a recycled row shows no old images.
                    if (material.getMaterialResources()!=null && !material.getMaterialResources().isEmpty()){
                        // Only the first resource's type is checked, so a mixed list is shown as
                        // whatever its first entry is.
                        switch (material.getMaterialResources().get(0).getType()){
                            case "image":
                                // Sharing is offered for image materials only. The row is hidden
                                // for video.
                                shareLayout.setVisibility(View.VISIBLE);
                                // The grid shows the large URLs, while the viewer opened on tap is
                                // given getResUrl().
                                imageLayout.setImageList(material.getResLargeUrl());
                                imageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index,String url) {
                                        ArrayList<LoopViewBean> loopViewBeen = new ArrayList<>();
                                        for (String imgUrl : material.getResUrl()) {
                                            loopViewBeen.add(new LoopViewBean(imgUrl));
                                        }
                                        new BrowseImgActivity.Builder(MySourceMaterialHmFragment.this.getActivity()).setSource(loopViewBeen, 1, index)
                                                .setMaterial(material).start();
                                    }
                                });
                                break;
                            case "video":
                                shareLayout.setVisibility(View.GONE);
                                List<String> listUrl = new ArrayList<>();
                                // The video thumbnail is the first resource's first-frame image.
                                listUrl.add(material.getMaterialResources().get(0).getFirst_frame_img());
                                imageLayout.loadImages(listUrl, true);
                                imageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index, String url) {
                                        // Same position capture as for local video rows, read in
                                        // onActivityResult.
                                        videoMaterialPosition = holder.getPosition();
                                        LinkedHashMap<String, String> source = new LinkedHashMap<>();
                                        source.put(url, material.getMaterialResources().get(0).getUrl());
                                        startActivityForResult(new Intent(getContext(),BrowseVideoDialog.class)
                                                .putExtra("videoBean",new VideoViewBean(source,material.getMaterialResources().get(0).getFirst_frame_img(),0))
                                                .putExtra("materialId",material.getId()).putExtra("isRelease",true),REQUEST_CODE_VIDEO);
                                    }
                                });
                                break;
                        }
                    }else{
                        imageLayout.removeAllViews();
                    }
                    // The delete row is visible only when approve_state is "0". Its answer reloads
                    // the first page through the delete branch of responseCallback.
                    deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialogBuilder(activity).create().setTitle("确定删除吗?")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            presenter.deleteMaterial(material.getId());
                                        }
                                    }).show();
                        }
                    });
                    // Acts only when there is at least one resource. An image material opens the
                    // share dialog and a video opens the video dialog. In both cases the download
                    // is then reported and the local count is bumped. A count of "12" becomes "13"
                    // and the row is redrawn. A count that StringUtils.isDigits rejects is left as
                    // it is.
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (material.getMaterialResources() != null) {
                                if (!material.getMaterialResources().isEmpty()) {
                                    if ("image".equals(material.getMaterialResources().get(0).getType())) {
                                        //下载
                                        MaterialDialog materialDialog = new MaterialDialog(getContext()).setMaterial(material);
                                        materialDialog.requestShare("",material.getGoods_id()).show();
                                    }else if ("video".equals(material.getMaterialResources().get(0).getType())) {
                                        VideoMaterialDialog videoMaterialDialog = new VideoMaterialDialog(getContext()).setMaterial(material);
                                        videoMaterialDialog.show();
                                    }
                                    presenter.downloadMaterial(material.getId());
                                    String downLoadCount = material.getDown_load_count() ;
                                    if (StringUtils.isDigits(downLoadCount)){
                                        material.setDown_load_count(String.valueOf(Integer.parseInt(downLoadCount) + 1));
                                        adapter.notifyItemChanged(holder.getPosition());
                                    }
                                }
                            }

                        }
                    });
                    thumbsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records the state before the request so the answer can add or
                            // subtract one. The position is stored for the like branch, which
                            // reads the row at that index.
                            wasLiked = "1".equals(material.getIs_like());
                            presenter.likeMaterial(material.getId());
                            likedPosition = holder.getPosition();
                        }
                    });

                    deleteCollect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Own posts ("0") get a prompt line at index 0 and "删除" at index 1, so
                            // only index 1 acts. Collections get collect or uncollect at index 0,
                            // chosen by is_collection, and report at index 1. is_collection must
                            // not be null here, or equals throws.
                            List<String> temp = new ArrayList<>();

                            if (materialType.equals("0")){
                                temp.add("是否要删除素材?");
                                temp.add("删除");
                            }else{
                                if (material.getIs_collection().equals("0")){
                                    temp.add("收藏");
                                }else{
                                    temp.add("取消收藏");
                                }
                                temp.add("举报");
                            }
                            // A new dialog is built on every tap. The field points at the latest
                            // one so onItemClick can close it.
                            actionDialog = new ListDialog(activity,temp) {
                                @Override
                                protected void onItemClick(int index) {
                                    if (materialType.equals("0")){
                                        if (index == 1) {
                                            new AlertDialogBuilder(activity).create().setTitle("确定删除吗?")
                                                    .setNegativeButton("取消", null)
                                                    .setPositiveButton("确定", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            presenter.deleteMaterial(material.getId());
                                                        }
                                                    }).show();
                                        }
                                    }else {
                                        if (index == 0) {
                                            // The same request toggles collecting either way. The
                                            // answer reloads the first collection page.
                                            presenter.collectMaterial(material.getId());

                                        }else {
                                            Intent intent = new Intent(activity, ReportActivity.class);
                                            intent.putExtra("materialId",material.getId());
                                            startActivity(intent);
                                        }
                                    }
                                    // Closes the dialog after any choice, including the prompt
                                    // line that does nothing.
                                    if (actionDialog.isShowing()){
                                        actionDialog.dismiss();
                                    }
                                }
                            };
                            actionDialog.show();
                        }
                    });
                    goodInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProductDetailData detailData = new ProductDetailData(material.getGoods_bn());
                            startActivity(new Intent(getContext(), ProductDetailActivity.class).putExtra("detaildata",detailData));
                        }
                    });
                    sellOutImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareDialog.createProduct((Activity) activity,material.getGoods_id(),null).show();
                        }
                    });
                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 将文字复制到剪切板
                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("material", material.getContent());
                            cmb.setPrimaryClip(clipData); // 设置剪切板内容
                            if (material.getMaterialResources() != null) {
                                if (!material.getMaterialResources().isEmpty()) {
                                    Intent intent = new Intent(getContext(), ShareMaterialActivity.class);
                                    ArrayList<String> images = new ArrayList<>();
                                    // Image resources contribute their URL. Every other type
                                    // contributes its first-frame image, so the list has one entry
                                    // per resource.
                                    for (SpecialMaterialBean.MaterialResourcesBean resourcesBean : material.getMaterialResources()) {
                                        if ("image".equals(resourcesBean.getType())) {
                                            images.add(resourcesBean.getUrl());
                                        } else{
                                            images.add(resourcesBean.getFirst_frame_img());
                                        }
                                    }
                                    // Returned unchanged in the share screen's result and stored
                                    // as sharedMaterialIndex.
                                    intent.putExtra("materialIndex", holder.getPosition());
                                    intent.putExtra("goodsId", material.getGoods_id());
                                    intent.putExtra("urlType", material.getMaterialResources().get(0).getType());
                                    intent.putExtra("materialId",material.getId());
                                    intent.putStringArrayListExtra("materialImages", images);
                                    startActivityForResult(intent,REQUEST_CODE_SHARE);
                                }
                            }
                        }
                    });
                }
            }
        };
        // Draws a one-pixel divider between rows and lays them out in one vertical column.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(getContext().getResources().getDrawable(R.drawable.line_e8e8e8_1px));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }
    /**
     * Dispatches on the result tag. The server list tags branch again on flag: "1" carries data
     * and "-3" is handled as an empty answer. The local-store tags and the action tags patch or
     * reload rows.
     */
    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        SpecialMaterialBean likedMaterial;
        switch (result.getTag()) {
            // On the first page, local uploads come first and the server page follows. For
            // example, 2 local rows and 10 server rows give 12 rows, local ones at indexes 0 and
            // 1. Later pages are appended after them.
            case "services/material/self":
                switch (result.getFlag()) {
                    case "1":
                        if(getRequest().isFirstPage()){
                            List<SpecialMaterialBean> list=new ArrayList<>();
                            if(localList!=null&&localList.size()>0){
                                list.addAll(localList);
                            }
                            // Server rows here keep the item type their beans arrive with. The
                            // collection branch sets it to 1 explicitly.
                            list.addAll(result.getDatas());
                            adapter.setData(list);
                            onRefreshState(false);
                        }else{
                            adapter.addData(result.getDatas());
                            onRefreshState(true);
                        }
                        break;
                    case "-3":
                        // With flag "-3" on the first page, any local uploads are still shown on
                        // their own. With none, the single placeholder row appears. A later page
                        // only stops paging.
                        if(!getRequest().isFirstPage()){
                            refreshView.setPullLoadEnable(false);
                        }else if(localList!=null&&localList.size()>0){
                            adapter.setData(localList);
                        }else {
                            showNoMoreData();
                        }
                        break;
                }
                break;
            case "services/material/collection":
                switch (result.getFlag()) {
                    case "1":
                        if(getRequest().isFirstPage()){
                            // Every collected item is forced to item type 1 so it binds as a
                            // server row. The first page replaces the list and later pages are
                            // appended.
                            List<SpecialMaterialBean> list =result.getDatas();
                            for (int i=0;i<list.size();i++){
                                list.get(i).setItemType(1);
                            }
                            adapter.setData(list);
                            onRefreshState(false);
                        }else{
                            List<SpecialMaterialBean> list =result.getDatas();
                            for (int i=0;i<list.size();i++){
                                list.get(i).setItemType(1);
                            }
                            adapter.addData(list);
                            onRefreshState(true);
                        }
                        break;
                    case "-3":
                        // Flag "-3" on the first page empties the list before the placeholder is
                        // shown. A later page only stops paging.
                        if(getRequest().isFirstPage()){
                            adapter.clear();
                            showNoMoreData();
                        }else{
                            refreshView.setPullLoadEnable(false);
                        }
                        break;
                }
                break;
            case "services/material/like":
                // The row at likedPosition counts only if its id equals the id the server returns.
                // Otherwise nothing changes and no event is posted. The index must still exist in
                // the adapter list, or get throws.
                likedMaterial = (SpecialMaterialBean) adapter.getData().get(likedPosition);
                if (likedMaterial.getId().equals(result.getData())) {
                    if (((SpecialMaterialBean) adapter.getData().get(likedPosition)).getLike_count() != null) {
                        String likeCount = ((SpecialMaterialBean) adapter.getData().get(likedPosition)).getLike_count();
                        // Only a count of plain digits is changed. For example, "7" with wasLiked
                        // true becomes "6" and is_like becomes "0". With wasLiked false, "7"
                        // becomes "8" and is_like becomes "1". A digit string beyond the int range
                        // makes parseInt throw.
                        if (likeCount.matches("^[0-9]+$")) {
                            int likeInt = Integer.parseInt(likeCount);
                            Integer count = likeInt + (wasLiked ? -1 : 1);
                            ((SpecialMaterialBean) adapter.getData().get(likedPosition)).setLike_count(String.valueOf(count));
                        }
                        ((SpecialMaterialBean) adapter.getData().get(likedPosition)).setIs_like(wasLiked ? "0" : "1");
                        adapter.notifyDataSetChanged();
                    }
                    // Posted whenever the ids match, even when like_count was null and nothing was
                    // changed.
                    EventBus.getDefault().post(new ActionRefresh());
                }
                break;
            case "services/material/delete":
                // Resets paging to page 1 and reloads through loadData. For own posts that call
                // also fetches the local list again. The list then returns to the top and other
                // screens are notified.
                refreshView.setLoadComplete(false);
                getRequest().setPageNum("1");
                loadData(true,false);
                recyclerView.scrollToPosition(0);
                EventBus.getDefault().post(new DeleteActionRefresh());
                break;
            case "services/material/collect":
                // Same reset as a delete, but it reloads the collection list directly instead of
                // going through loadData.
                refreshView.setLoadComplete(false);
                getRequest().setPageNum("1");
                presenter.loadCollectionMaterials(true);
                recyclerView.scrollToPosition(0);
                EventBus.getDefault().post(new DeleteActionRefresh());
                break;
            case "get_local_list":
                if(localList==null){
                    localList=new ArrayList<>();
                }
                // Rebuilt from scratch on every answer, so uploads that are no longer stored
                // disappear. It is merged into the adapter only when the first server page
                // arrives.
                localList.clear();
                List<LocalMaterialBean> localMaterialBeanList=result.getDatas();
                if(localMaterialBeanList!=null&&localMaterialBeanList.size()>0){
                    for (int i2=0;i2<localMaterialBeanList.size();i2++){
                        LocalMaterialBean bean=localMaterialBeanList.get(i2);
                        List<String> list=bean.getResUrl();
                        // Each local bean becomes an item type 0 row with this fragment's user
                        // name and photo. Its image type comes from the first image, so every
                        // local bean needs a non-empty image list.
                        SpecialMaterialBean bean2=new SpecialMaterialBean(0, bean.getLocalId(), bean.getStatus(), bean.getGoods_id(), bean.getGoods_name(), bean.getGoods_price(),
                                bean.getGoods_url(),bean.getContent(),userName,userPhoto,list, bean.getImageList().get(0).getType(),bean.getGoods_bn());
                        localList.add(bean2);
                    }
                }
                // Registers for update_local and delete_local results. onDestroy removes the
                // registration.
                LocalMaterialManager.getInstance().addListener(this);
                break;
            case "update_local":
                if(localList==null){
                    localList=new ArrayList<>();
                }
                LocalMaterialBean bean=(LocalMaterialBean)result.getData();
                // Finds the first adapter row with the same local id and patches it in place. With
                // no match, nothing is redrawn.
                for (int i2=0;i2<adapter.getData().size();i2++){
                    if(adapter.getData().get(i2).getLocalId()!=null&&adapter.getData().get(i2).getLocalId().equals(bean.getLocalId())){
                        SpecialMaterialBean bean2=adapter.getData().get(i2);
                        bean2.setContent(bean.getContent());
                        bean2.setStatus(bean.getStatus());
                        bean2.setGoods_price(bean.getGoods_price());
                        bean2.setLocalId(bean.getLocalId());
                        bean2.setUser_name(userName);
                        bean2.setUser_photo(userPhoto);
                        bean2.setGoods_bn(bean.getGoods_bn());
                        bean2.setGoods_id(bean.getGoods_id());
                        bean2.setGoods_url(bean.getGoods_url());
                        bean2.setImageType(bean.getImageList().get(0).getType());
                        // Gives the row its server id, which the delete row needs for status "2"
                        // materials.
                        bean2.setId(bean.getMaterial_id());
                        // Image materials always use getResUrl. Video materials use getUpdateUrl
                        // when the stored status is "2", otherwise getVideoUrl. Both video cases
                        // set first_image to the picture path, which convert shows as the
                        // thumbnail for status "2".
                        if("2".equals(localList.get(i2).getStatus())){
                            if("image".equals(bean.getImageList().get(0).getType())){
                                bean2.setList(bean.getResUrl());
                            }else{
                                bean2.setList(bean.getUpdateUrl());
                                bean2.setFirst_image(bean.getImageList().get(0).getPicturePath());
                            }
                        }else{
                            if("image".equals(bean.getImageList().get(0).getType())){
                                bean2.setList(bean.getResUrl());
                            }else{
                                bean2.setFirst_image(bean.getImageList().get(0).getPicturePath());
                                bean2.setList(bean.getVideoUrl());
                            }
                        }
                        adapter.notifyItemChanged(i2);
                        break;
                    }
                }
                break;
            case "delete_local":
                if(localList==null){
                    localList=new ArrayList<>();
                }
                LocalMaterialBean bean1=(LocalMaterialBean)result.getData();
                // Removes the first local row with the same local id and then reloads the first
                // page of own posts so the merged list is rebuilt. Every localList entry needs a
                // non-null local id here.
                for (int i2=0;i2<localList.size();i2++){
                    if(localList.get(i2).getLocalId().equals(bean1.getLocalId())){
                        localList.remove(i2);
                        break;
                    }
                }
                presenter.loadSelfMaterials(UserCookies.getMemberId(),true);
                break;
            case "services/material/downLoad":
                // The row's download count was already bumped locally when the download was
                // started, so this only notifies other screens.
                EventBus.getDefault().post(new ActionRefresh());
                break;
            case "services/material/share":
                // Only a count of plain digits is bumped; a null or formatted count leaves the
                // row unchanged.
                String shareCount = ((SpecialMaterialBean) adapter.getData().get(sharedMaterialIndex)).getShare_count();
                if (StringUtils.isDigits(shareCount)) {
                    int shareInt = Integer.parseInt(shareCount);
                    ((SpecialMaterialBean) adapter.getData().get(sharedMaterialIndex)).setShare_count(String.valueOf(shareInt + 1));
                    adapter.notifyItemChanged(sharedMaterialIndex);
                }
                break;
        }
    }
    /**
     * Replaces all rows with one item type 2 bean, which binds to the placeholder layout, and
     * turns off paging.
     */
    private void showNoMoreData() {
        List<SpecialMaterialBean> list=new ArrayList<>();
        SpecialMaterialBean bean=new SpecialMaterialBean();
        bean.setItemType(2);
        list.add(bean);
        adapter.setData(list);
        refreshView.setPullLoadEnable(false);
    }
    @Override
    public void loadData(boolean isRefresh, boolean isShow) {
        userPhoto = getArguments().getString("photo");
        userName = getArguments().getString("name");
        materialType=getArguments().getString("type");
        if(presenter==null){
            presenter=new MaterialApi2(this);
        }
        if (materialType!=null){
            if (materialType.equals("0")){
                LocalMaterialManager.getInstance().getLocalList(this);
                presenter.loadSelfMaterials(UserCookies.getMemberId(),isRefresh);
            }else {
                presenter.loadCollectionMaterials(isRefresh);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and data is expected to be non-null then.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_SHARE:
                    // Stored so the share answer can bump this row. It stays -1 if the share
                    // screen did not return an index.
                    sharedMaterialIndex = data.getIntExtra("materialIndex", -1);
                    String goodsId = data.getStringExtra("goodsId");
                    String materialId = data.getStringExtra("materialId");
                    // Reported only when goodsId is not blank. The share count itself is bumped in
                    // the share branch of responseCallback.
                    if (!StringUtils.isBlank(goodsId)){
                        presenter.shareMaterial(materialId);
                    }
                    break;
                case REQUEST_CODE_VIDEO:
                    String materialId2 = data.getStringExtra("materialId");
                    // Any positive count reports one download and adds one to the row. A
                    // download_count of 3 still raises "5" only to "6".
                    int downloadCount = data.getIntExtra("download_count", 0);
                    if (downloadCount > 0){
                        presenter.downloadMaterial(materialId2);
                        String downLoadCount = ((SpecialMaterialBean) adapter.getData().get(videoMaterialPosition)).getDown_load_count();
                        if (StringUtils.isDigits(downLoadCount)){
                            ((SpecialMaterialBean) adapter.getData().get(videoMaterialPosition)).setDown_load_count(String.valueOf(Integer.parseInt(downLoadCount) + 1));
                            adapter.notifyItemChanged(videoMaterialPosition);
                        }
                    }
                    break;
            }
        }
    }
}
