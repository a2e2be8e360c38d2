/*
 * Lists the members that a given member follows, using the paging and refresh support of
 * BaseListActivity and showing a follow button on each row. initData calls showEmpty first, since
 * that method looks up the recycler view and builds the adapter before the two are wired together.
 * loadData asks MaterialApi for the follow list of the member in the his_member_id extra.
 * responseCallback then fills the adapter page by page or shows an empty state. Follow and
 * unfollow taps send the request, flip the row's flag locally and redraw that row at once.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.MaterialApi;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.MaterialAttentionBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.ListDialog;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.widget.BaseRecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */

public class MaterialAttentionActivity extends BaseListActivity {
    private BaseRecyclerAdapter<MaterialAttentionBean> attentionAdapter;
    private MaterialApi attentionPresenter;
    private BaseRecyclerView recyclerView;
    /**
     * Taken from the his_member_id extra; identifies whose follow list is loaded.
     */
    private String hisMemberId;
    /**
     * Taken from the type extra; "1" selects the own-list title and empty message, and any other
     * value, including null, selects the other-member wording.
     */
    private String type;
    private List<MaterialAttentionBean> attentionList;
    /**
     * False until the first onResume, so that first resume does not call onNetworkChanged.
     */
    private boolean resumed;



    @Override
    public void responseCallback(BaseResult result) {
        // Replies are matched by tag, then by flag: "1" carries rows and "-3" is handled as an
        // empty result; any other flag is ignored.
        if ("services/personal/attentions".equals(result.getTag())) {
                if ("1".equals(result.getFlag())) {
                    // The first page replaces the adapter's rows and later pages are appended; the
                    // argument to onRefreshState says which case occurred.
                    if (pageLoader.isFirstPage()) {
                        //第一页
                        attentionAdapter.setData(result.getDatas());
                        onRefreshState(false);
                    } else {
                        //后续页
                        attentionAdapter.addData(result.getDatas());
                        onRefreshState(true);
                    }
                } else if ("-3".equals(result.getFlag())) {
                    // On a later page this only turns off pull-to-load and keeps the rows already
                    // shown; the empty state appears only when the first page is empty.
                    if (!pageLoader.isFirstPage()) {
                        refreshView.setPullLoadEnable(false);
                    } else if ("1".equals(type)) {
                        //无关注数据
                        showState(new SwitchBean(1003)
                                .setImageId(R.drawable.guanzhuweikong)
                                .setErrorMsg("～你当前没有关注哦～"));
                    } else {
                        showState(new SwitchBean(1003)
                                .setImageId(R.drawable.guanzhuweikong)
                                .setErrorMsg("～他当前没有关注哦～"));
                    }
                }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before setAdapter below, because it assigns both recyclerView and
        // attentionAdapter.
        showEmpty();
        attentionPresenter = new MaterialApi(this);
        recyclerView.setAdapter(attentionAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        hisMemberId = intent.getStringExtra("his_member_id");
        type = intent.getStringExtra("type");
        if ("1".equals(type)) {
            //自己的关注
            titleView.setTitle("我的关注");
        } else {
            //其他人的关注
            titleView.setTitle("Ta的关注");
        }

    }

    private void showEmpty() {
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycleview);

        attentionAdapter = new BaseRecyclerAdapter<MaterialAttentionBean>(this, new int[]{R.layout.activity_material_attention}) {
            @Override
            public void convert(CommonViewHolder holder, final MaterialAttentionBean bean) {
                ImageView photo = (ImageView) holder.getView(R.id.photo);
                TextView name = (TextView) holder.getView(R.id.name);
                final TextView attentionButton = (TextView) holder.getView(R.id.attention_button);

                // The avatar is loaded with rounded corners of radius 50 and falls back to
                // default_avatar.
                ImageLoader.loadImageWithTransform(getContext(),photo,bean.getUser_photo(), new RoundedCornersTransform(MaterialAttentionActivity.this,50),R.mipmap.default_avatar);
                name.setText(bean.getUser_name());
                // The member's own row hides the button, and "0" shows it styled by Is_attention;
                // any other value leaves the button as the recycled row last had it.
                if ("1".equals(bean.getIs_myself())) {
                    //隐藏
                    attentionButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(attentionButton, View.GONE);
                } else if ("0".equals(bean.getIs_myself())) {
                    attentionButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(attentionButton, View.VISIBLE);
                    if ("1".equals(bean.getIs_attention())) {
                        attentionButton.setText("已关注");
                        attentionButton.setBackgroundResource(R.drawable.stroke_818181_3r);
                        attentionButton.setTextColor(Color.parseColor("#FF818181"));
                    } else {
                        attentionButton.setText("+关注");
                        attentionButton.setBackgroundResource(R.drawable.stroke_5abf00_3r);
                        attentionButton.setTextColor(Color.parseColor("#EE2429"));
                    }
                }
                // A row marked "0" opens ShopKeeperMaterialActivity with that member's id; every
                // other row opens MySourceMaterialHmActivity without extras.
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if ("0".equals(bean.getIs_myself())) {
                            Intent intent = new Intent(MaterialAttentionActivity.this, ShopKeeperMaterialActivity.class);
                            intent.putExtra("his_member_id",bean.getMember_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MaterialAttentionActivity.this, MySourceMaterialHmActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if ("1".equals(bean.getIs_attention())) {
                            //已关注，点击后确认取消关注
                            List<String> strings = new ArrayList<>();
                            // The dialog's first entry is the question text and the second is the
                            // action, so only position 1 unfollows.
                            strings.add("是否不再关注？");
                            strings.add("不再关注");
                            new ListDialog(MaterialAttentionActivity.this, strings) {
                                @Override
                                protected void onItemClick(int position) {
                                    if (position == 1) {
                                        // The same attentionMember call serves both follow and
                                        // unfollow; the row flag is flipped locally and the row
                                        // redrawn without waiting for the reply.
                                        attentionPresenter.attentionMember(bean.getMember_id());
                                        bean.setIs_attention("0");
                                        attentionAdapter.notifyItemChanged(holder.getPosition());
                                        dismiss();
                                    }
                                }
                            }.show();
                        } else {
                            //未关注，点击关注
                            attentionPresenter.attentionMember(bean.getMember_id());
                            // Following needs no confirmation: the flag becomes "1" and the row is
                            // redrawn immediately.
                            bean.setIs_attention("1");
                            attentionAdapter.notifyItemChanged(holder.getPosition());
                            MessageUtils.showToast("已关注");
                        }

                    }
                });

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume after the first calls onNetworkChanged(true).
        if (resumed) {
            onNetworkChanged(true);
        }
        resumed = true;
    }

    @Override
    public void loadData(boolean isRefresh, boolean isLoadMore) {
        // Both flags are unused here; the reply handler tells pages apart through
        // pageLoader.isFirstPage().
        attentionPresenter.loadAttentions(hisMemberId);
    }

}
