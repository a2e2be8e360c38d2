/*
 * Binds a mixed list of material posts and section headers for a RecyclerView-style adapter,
 * choosing the layout branch by each item's type: 0 for a post and 1 for a header. For a post,
 * convert fills the text, avatar, counters and visibility flags, then bindImages wires the media
 * area and bindActions attaches every click handler. Each handler either opens another screen or
 * dialog, or calls the MaterialApi presenter. Just around each presenter call it records the row's
 * position in a field, which callers can later read through the matching getter.
 */
package cn.zalvito.shop.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.BrowseVideoDialog;
import cn.zalvito.shop.activity.MySourceMaterialHmActivity;
import cn.zalvito.shop.activity.ReportActivity;
import cn.zalvito.shop.activity.ShareMaterialActivity;
import cn.zalvito.shop.activity.ShopKeeperMaterialActivity;
import cn.zalvito.shop.api.MaterialApi;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.bean.TitleItemBean;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.ListDialog;
import cn.zalvito.shop.utils.ShowMoreTextView;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.CustomImageLayout;
import cn.zalvito.shop.widget.MaterialDialog;
import cn.zalvito.shop.widget.VideoMaterialDialog;
import cn.zalvito.shop.widget.loopview.BrowseImgActivity;
import cn.zalvito.shop.widget.loopview.LoopViewBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MaterialAdapter extends BaseRecyclerAdapter<BaseItemBean> {

    /**
     * Host used to start activities and to launch the video and image browsers.
     */
    private Activity activity;
    /**
     * Receives every follow, like, download, collect and delete request issued from the click
     * handlers.
     */
    private MaterialApi presenter;
    /**
     * When non-null, the share screen is started from this fragment instead of the activity, so
     * the fragment receives the result.
     */
    private Fragment fragment;

    /**
     * Row of the last follow or unfollow request, written by the follow button handler and read
     * through its getter.
     */
    private int attentionPosition;

    /**
     * Row of the last like request; unlike the other positions it comes from getAdapterPosition.
     */
    private int thumbsPosition;

    /**
     * Passed to BrowseVideoDialog whenever a video thumbnail is tapped; nothing in this adapter
     * changes it.
     */
    private boolean autoPlay = true;

    /**
     * Supplied from outside and passed with the material's own goods id to
     * MaterialDialog.requestShare when an image post is downloaded.
     */
    private String goodsId;

    /**
     * Row of the last collect or uncollect request made from the more-options menu.
     */
    private int collectPosition;

    /**
     * Row of the last share tap, recorded before the clipboard copy and before the share screen is
     * launched.
     */
    private int sharePosition;

    /**
     * Row of the last confirmed delete, from either the more-options menu or the pending-review
     * delete button.
     */
    private int deletePosition;

    /**
     * layoutIds goes to the base class together with the activity; the activity and fragment are
     * kept for launching screens.
     */
    public MaterialAdapter(Activity activity, Fragment fragment, MaterialApi presenter, int... layoutIds) {
        super(activity, layoutIds);
        this.fragment = fragment;
        this.activity = activity;
        this.presenter = presenter;
    }


    public int getAttentionPosition() {
        return attentionPosition;
    }

    public int getThumbsPosition() {
        return thumbsPosition;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getCollectPosition() {
        return collectPosition;
    }

    public int getSharePosition() {
        return sharePosition;
    }

    public int getDeletePosition() {
        return deletePosition;
    }


    /**
     * Each view lookup in the post branch is null-checked where the layout may lack that view, but
     * thumbs_image and ll_share are used directly. Flags such as approve_state, is_myself and
     * is_like are strings compared with "0" or "1", so a null flag simply takes the else branch.
     */
    @Override
    public void convert(final CommonViewHolder holder, BaseItemBean baseItemBean) {
        switch (baseItemBean.getItemType()) {
            case 0:
                final SpecialMaterialBean material = (SpecialMaterialBean) baseItemBean;
                ShowMoreTextView contentText = holder.findView(R.id.content_text);
                TextView userName = holder.findView(R.id.user_name);
                TextView releaseTime = holder.findView(R.id.release_time);
                ImageView iconView = holder.findView(R.id.user_image);
                TextView attentionView = holder.findView(R.id.attention_material);
                View thumbsView = holder.findView(R.id.thumbs_image);
                LinearLayout shareLayout = holder.findView(R.id.ll_share);

                CustomImageLayout imageLayout = holder.findView(R.id.material_images);


                // Fields are set on every bind, including empty ones, so a reused holder never
                // keeps the text of an earlier post.
                if (contentText != null) {
                    contentText.setText(material.getContent());
                }
                if (userName != null) {
                    userName.setText(material.getUser_name());
                }
                if (releaseTime != null) {
                    // approve_state "0": the material is still under review
                    if ("0".equals(material.getApprove_state())) {
                        releaseTime.setText("审核中…");
                        releaseTime.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                        holder.findView(R.id.ll_delete).setVisibility(View.VISIBLE);
                        holder.findView(R.id.option_material).setVisibility(View.GONE);
                    } else {
                        releaseTime.setText(material.getCreate_time());
                        releaseTime.setTextColor(0xff292929);
                        holder.findView(R.id.ll_delete).setVisibility(View.GONE);
                        holder.findView(R.id.option_material).setVisibility(View.VISIBLE);
                    }
                }
                if (iconView != null) {
                    ImageLoader.loadImageWithTransform(getContext(), iconView,
                            material.getUser_photo(), new CircleBorderTransform(getContext()),
                            R.mipmap.default_avatar);
                }

                // The follow button is hidden on the user's own posts. Otherwise it shows a grey
                // stroke when is_attention is "1" and a theme-coloured stroke when it is not.
                if (attentionView != null) {
                    if ("1".equals(material.getIs_myself())) {
                        attentionView.setVisibility(View.GONE);
                    } else {
                        attentionView.setVisibility(View.VISIBLE);
                        if ("1".equals(material.getIs_attention())) {
                            attentionView.setBackgroundResource(R.drawable.stroke_818181_3r);
                            attentionView.setTextColor(0xff818181);
                            attentionView.setText("已关注");
                        } else {
                            attentionView.setBackgroundResource(R.drawable.stroke_5abf00_3r);
                            attentionView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
                            attentionView.setText("关注");
                        }
                    }
                }

                holder.setText(R.id.thumbs_text, material.getLike_count());

                if ("1".equals(material.getIs_like())) {
                    thumbsView.setBackgroundResource(R.mipmap.material_thumbs_select);
                } else {
                    thumbsView.setBackgroundResource(R.mipmap.material_thumbs);
                }

                holder.setText(R.id.download_text, material.getDown_load_count());

                // Sharing is offered only for approved posts whose first resource is an image. A
                // pending post hides it, and so does a video post or one with no resources.
                if ("0".equals(material.getApprove_state())) {
                    shareLayout.setVisibility(View.GONE);
                } else if (material.getMaterialResources() != null && material.getMaterialResources().size() > 0
                        && "image".equals(material.getMaterialResources().get(0).getType())) {
                    shareLayout.setVisibility(View.VISIBLE);
                } else {
                    shareLayout.setVisibility(View.GONE);
                }

                holder.setText(R.id.share_text, material.getShare_count());

                bindImages(holder, imageLayout, material);

                bindActions(holder, material);
                break;
            case 1:
                TextView titleView = holder.findView(R.id.title);
                View titleImage = holder.findView(R.id.title_image);
                // A header titled "0" marks the recommended section, which also hides its divider
                // line; any other title value gets the newest-section text and icon.
                if ("0".equals(((TitleItemBean) baseItemBean).getTitle())) {
                    View view = holder.findView(R.id.line);
                    view.setVisibility(View.GONE);
                    titleView.setText("推荐");
                    titleImage.setBackgroundResource(R.mipmap.icon_material_special_title);
                } else {
                    titleView.setText("最新");
                    titleImage.setBackgroundResource(R.mipmap.icon_material_new_title);
                }
                break;
        }
    }

    /**
     * Only the first resource's type chooses the mode, so a post is treated as all-video or
     * all-image. A type other than "video" or "image" leaves the layout as it was.
     */
    private void bindImages(CommonViewHolder holder, CustomImageLayout imageLayout, final SpecialMaterialBean material) {
        if (material.getMaterialResources() != null && !material.getMaterialResources().isEmpty()) {
            switch (material.getMaterialResources().get(0).getType()) {
                case "video":
                    // A video post shows just its first-frame image; the second loadImages
                    // argument flags that image as a video thumbnail.
                    List<String> video = new ArrayList<>();
                    video.add(material.getMaterialResources()
                            .get(0).getFirst_frame_img());
                    imageLayout.loadImages(video,true);
                    imageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index, String url) {
                            // The map links the tapped thumbnail URL to the first resource's video
                            // URL, and the video dialog is opened with the frame image and the
                            // material id.
                            LinkedHashMap<String, String> content = new LinkedHashMap<>();
                            content.put(url, material.getMaterialResources()
                                    .get(0).getUrl());
                            BrowseVideoDialog.start(activity, content, 0L, material.getMaterialResources()
                                    .get(0)
                                    .getFirst_frame_img(), material.getId(), autoPlay, 170);
                        }
                    });
                    break;
                case "image":
                    // The grid shows the large URLs, but on a tap the browser is built from
                    // getResUrl and opened at the tapped index.
                    imageLayout.setImageList(material.getResLargeUrl());
                    imageLayout.setItemOnClickListener(new CustomImageLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index, String url) {
                            ArrayList<LoopViewBean> info = new ArrayList<>();
                            for (String resUrl : material.getResUrl()) {
                                info.add(new LoopViewBean(resUrl));
                            }
                            new BrowseImgActivity.Builder(activity)
                                    .setSource(info, 1, index)
                                    .setMaterial(material)
                                    .start();
                        }
                    });
                    break;
            }
        } else {
            // With no resources the image views are cleared, so the layout shows nothing left over
            // from an earlier bind.
            imageLayout.removeAllViews();
        }
    }

    /**
     * Holds the most recently opened options dialog so its item handler can dismiss it; each tap
     * on the more button replaces it.
     */
    private ListDialog moreMenu;

    /**
     * All handlers capture this bind's holder and material. They read the position from the holder
     * when tapped, not at bind time, so a row that has moved since binding reports its current
     * place.
     */
    private void bindActions(final CommonViewHolder holder, final SpecialMaterialBean material) {
        holder.findView(R.id.user_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Own posts open the user's own material page and others open the poster's page;
                // both receive the poster's member id as "his_member_id".
                Intent intent = new Intent();
                if ("1".equals(material.getIs_myself())) {
                    intent.setClass(getContext(), MySourceMaterialHmActivity.class);
                } else {
                    intent.setClass(getContext(), ShopKeeperMaterialActivity.class);
                }
                intent.putExtra("his_member_id", material.getMember_id());
                activity.startActivity(intent);
            }
        });

        View attentionView = holder.findView(R.id.attention_material);
        if (attentionView != null) {
            attentionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // attentionMember is called for both follow and unfollow, but unfollowing
                    // first needs confirmation. The cancel button does nothing, so the position is
                    // recorded only when a request is actually sent.
                    if ("1".equals(material.getIs_attention())) {
                        new AlertDialogBuilder(getContext()).create().setTitle("确定不再关注了吗？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.attentionMember(material.getMember_id());
                                        attentionPosition = holder.getPosition();
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else {
                        presenter.attentionMember(material.getMember_id());
                        attentionPosition = holder.getPosition();
                    }
                }
            });
        }

        holder.findView(R.id.ll_thumbs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.likeMaterial(material.getId());
                thumbsPosition = holder.getAdapterPosition();
            }
        });

        holder.findView(R.id.ll_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download request is sent first, even for a post with no resources. The
                // dialog, the counter bump and the list refresh run only when there is at least
                // one resource.
                presenter.downloadMaterial(material.getId());
                if (material.getMaterialResources() != null && !material.getMaterialResources().isEmpty()) {
                    if ("image".equals(material.getMaterialResources().get(0).getType())) {
                        new MaterialDialog(getContext())
                                .setMaterial(material)
                                .requestShare(goodsId, material.getGoods_id())
                                .show();
                    } else if ("video".equals(material.getMaterialResources().get(0).getType())) {
                        new VideoMaterialDialog(getContext())
                                .setMaterial(material)
                                .show();
                    }
                    // The counter is bumped locally only when it is all digits, for example "12"
                    // becomes "13". Any other text stays as it is, and notifyDataSetChanged
                    // rebinds every row to show the new value.
                    String count = material.getDown_load_count();
                    if (StringUtils.isDigits(count)) {
                        int next = Integer.parseInt(count) + 1;
                        material.setDown_load_count(String.valueOf(next));
                    }
                    notifyDataSetChanged();
                }
            }
        });

        holder.findView(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePosition = holder.getPosition();
                // The post's text goes to the clipboard before the share screen opens, even when
                // the post has no resources and no screen is launched.
                ClipboardManager cmb = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("material", material.getContent());
                cmb.setPrimaryClip(clip);
                if (material.getMaterialResources() != null && !material.getMaterialResources().isEmpty()) {
                    Intent intent = new Intent(getContext(), ShareMaterialActivity.class);
                    // One path per resource: image resources contribute their URL and every other
                    // type its first-frame image.
                    ArrayList<String> paths = new ArrayList<>();
                    for (SpecialMaterialBean.MaterialResourcesBean b : material.getMaterialResources()) {
                        if ("image".equals(b.getType())) {
                            paths.add(b.getUrl());
                        } else {
                            paths.add(b.getFirst_frame_img());
                        }
                    }
                    intent.putExtra("materialIndex", holder.getPosition());
                    intent.putExtra("goodsId", material.getGoods_id());
                    intent.putExtra("urlType", material.getMaterialResources().get(0).getType());
                    intent.putExtra("materialId", material.getId());
                    intent.putStringArrayListExtra("materialImages", paths);
                    // Request code 200 goes through the fragment when there is one, so its own
                    // onActivityResult handles the returned share result.
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 200);
                    } else {
                        activity.startActivityForResult(intent, 200);
                    }
                }
            }
        });
        View moreView = holder.findView(R.id.more_option);
        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu entries depend on is_myself. When it is "0" the list holds collect or
                    // uncollect, then report. For any other value it holds a prompt line, then
                    // delete.
                    List<String> list = new ArrayList<>();
                    if ("0".equals(material.getIs_myself())) {
                        if ("1".equals(material.getIs_collection())) {
                            list.add("取消收藏");
                        } else {
                            list.add("收藏");
                        }
                        list.add("举报");
                    } else {
                        list.add("是否要删除素材?");
                        list.add("删除");
                    }
                    moreMenu = new ListDialog(getContext(), list) {
                        @Override
                        protected void onItemClick(int which) {
                            // Index 0 sends a collect request only when the post is not the user's
                            // own. Index 1 either asks to confirm a delete for an own post or
                            // opens the report screen with the material id. The menu is dismissed
                            // after any choice.
                            switch (which) {
                                case 0:
                                    if (!"1".equals(material.getIs_myself())) {
                                        collectPosition = holder.getPosition();
                                        presenter.collectMaterial(material.getId());
                                    }
                                    break;
                                case 1:
                                    if ("1".equals(material.getIs_myself())) {
                                        new AlertDialogBuilder(getContext()).create().setTitle("确定删除吗？")
                                                .setPositiveButton("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        deletePosition = holder.getPosition();
                                                        presenter.deleteMaterial(material.getId());
                                                    }
                                                })
                                                .setNegativeButton("取消", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                })
                                                .show();
                                    } else {
                                        Intent intent = new Intent(getContext(), ReportActivity.class);
                                        intent.putExtra("materialId", material.getId());
                                        activity.startActivity(intent);
                                    }
                                    break;
                            }
                            moreMenu.dismiss();
                        }
                    };
                    moreMenu.show();
                }
            });
        }
        // This delete button is shown only on pending-review posts. It uses the same
        // confirm-then-delete flow as the menu and records deletePosition before calling the
        // presenter.
        View deleteView = holder.findView(R.id.ll_delete);
        if (deleteView != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder(getContext()).create().setTitle("确定删除吗？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deletePosition = holder.getPosition();
                                    presenter.deleteMaterial(material.getId());
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            });
        }
    }
}
