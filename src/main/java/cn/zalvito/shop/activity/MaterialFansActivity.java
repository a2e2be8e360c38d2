/*
 * Shows a paged list of the users who follow a given member, with a follow or unfollow button on
 * each row. initData builds the adapter and reads the member id and "type" from the launching
 * intent. loadData, which the base list class calls, asks MaterialApi for fans. responseCallback
 * then replaces the rows on the first page, appends them on later pages, or on flag "-3" either
 * stops load-more or shows an empty state whose message depends on whether type is "1". Row
 * buttons send attentionMember through the same MaterialApi instance and flip the bean's
 * is_attention locally before redrawing that row.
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

public class MaterialFansActivity extends BaseListActivity {
    private BaseRecyclerView recyclerView4;
    private MaterialApi fansRequest;
    private BaseRecyclerAdapter<MaterialAttentionBean> adapter;
    /**
     * Member whose fans are listed; it is read once from the intent and passed unchanged to every
     * loadFans call, so it may be null if the launcher left the extra out.
     */
    private String hisMemberId;
    private String type;//请求类型,1 = 我的
    /**
     * Stays false until the first onResume has finished, so the initial resume does not trigger an
     * extra reload.
     */
    private boolean firstResume;
    private List<MaterialAttentionBean> attentionList;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run first: it looks up recyclerView4 and creates adapter, and the next lines use
        // both; in the other order setAdapter would receive null.
        initRecyclerView();
        //接口请求数据
        fansRequest = new MaterialApi(this);
        recyclerView4.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView4.setLayoutManager(layoutManager);
        Intent intent = getIntent();
        hisMemberId = intent.getStringExtra("his_member_id");
        type = intent.getStringExtra("type");
        // Only the exact string "1" counts as the viewer's own list; null or any other value takes
        // the else branch.
        if ("1".equals(type)) {
            titleView.setTitle("");
        } else {
            titleView.setTitle("");
        }
    }

    @Override
    public void responseCallback(BaseResult responseResult) {
        // The tag identifies which request answered; responses with any other tag are ignored
        // here.
        String requestKey = responseResult.getTag();
        if ("services/personal/fans".equals(requestKey)) {
            if ("1".equals(responseResult.getFlag())) {
                // The first page replaces the adapter data, so a refresh drops the old rows, while
                // later pages append; onRefreshState is told which of the two cases happened.
                if (pageLoader.isFirstPage()) {
                    adapter.setData(responseResult.getDatas());
                    onRefreshState(false);
                } else {
                    adapter.addData(responseResult.getDatas());
                    onRefreshState(true);
                }
            } else if ("-3".equals(responseResult.getFlag())) {
                if (!pageLoader.isFirstPage()) {
                    refreshView.setPullLoadEnable(false);
                } else if ("1".equals(type)) {
                    showState(new SwitchBean(1003).setImageId(R.drawable.guanzhuweikong).setErrorMsg("～你当前没有粉丝哦～"));
                } else {
                    showState(new SwitchBean(1003).setImageId(R.drawable.guanzhuweikong).setErrorMsg("～他当前没有粉丝哦～"));
                }
            }
        }
    }

    private void initRecyclerView() {
        recyclerView4 = findViewById(R.id.recycleview);
        // One row layout; convert binds each MaterialAttentionBean into a recycled holder.
        adapter = new BaseRecyclerAdapter<MaterialAttentionBean>(MaterialFansActivity.this, new int[]{R.layout.activity_material_attention}) {
            @Override
            public void convert(final CommonViewHolder holder, final MaterialAttentionBean bean) {
                ImageView materialAttentioIcon = (ImageView) holder.getView(R.id.photo);
                TextView materialAttentioName = (TextView) holder.getView(R.id.name);
                final TextView attentionButton = (TextView) holder.getView(R.id.attention_button);
                //加载圆角图片
                ImageLoader.loadImageWithTransform(getContext(), materialAttentioIcon, bean.getUser_photo(), new RoundedCornersTransform(MaterialFansActivity.this, 50), R.mipmap.default_avatar);
                materialAttentioName.setText(bean.getUser_name());
                //是否是自己
                if ("1".equals(bean.getIs_myself())) {
                    attentionButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) attentionButton, View.GONE);
                } else if ("0".equals(bean.getIs_myself())) {
                    attentionButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) attentionButton, View.VISIBLE);
                    //是否关注
                    if ("1".equals(bean.getIs_attention())) {
                        attentionButton.setText("");
                        attentionButton.setBackgroundResource(R.drawable.stroke_818181_3r);
                        attentionButton.setTextColor(Color.parseColor(""));
                    } else {
                        attentionButton.setText("");
                        attentionButton.setBackgroundResource(R.drawable.stroke_5abf00_3r);
                        attentionButton.setTextColor(Color.parseColor(""));
                    }
                }
                // Another user's avatar opens ShopKeeperMaterialActivity with that user's member
                // id; every other is_myself value opens MySourceMaterialHmActivity with no extras.
                materialAttentioIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if ("0".equals(bean.getIs_myself())) {
                            Intent intent = new Intent(MaterialFansActivity.this, ShopKeeperMaterialActivity.class);
                            intent.putExtra("his_member_id", bean.getMember_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MaterialFansActivity.this, MySourceMaterialHmActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Both branches send the same attentionMember call; they differ only in
                        // whether a confirmation dialog comes first, which value is_attention is
                        // set to, and whether a toast is shown.
                        if ("1".equals(bean.getIs_attention())) {
                            //取消关注
                            final List<String> listDatas = new ArrayList();
                            listDatas.add("是否不再关注？");
                            listDatas.add("");
                            final ListDialog dialog = new ListDialog(MaterialFansActivity.this, listDatas) {
                                @Override
                                protected void onItemClick(int position) {
                                    // Only the second entry (index 1) confirms; tapping index 0,
                                    // the question text, does nothing and leaves the dialog open.
                                    if (position == 1) {
                                        fansRequest.attentionMember(bean.getMember_id());
                                        bean.setIs_attention("0");
                                        // notifyItemChanged re-runs convert for this row, which
                                        // restyles the button from the updated is_attention
                                        // without waiting for the server's reply.
                                        adapter.notifyItemChanged(holder.getPosition());
                                        dismiss();
                                    }
                                }
                            };
                            dialog.show();
                        } else {
                            //关注
                            fansRequest.attentionMember(bean.getMember_id());
                            bean.setIs_attention("1");
                            adapter.notifyItemChanged(holder.getPosition());
                            MessageUtils.showToast("");
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call only sets the flag; each later resume, such as coming back from a profile
        // opened here, calls onNetworkChanged(true) to reload.
        if (firstResume) {
            onNetworkChanged(true);
        }
        firstResume = true;
    }

    @Override
    public void loadData(boolean isRefresh, boolean isLoadMore) {
        // Both flags are ignored and the same call is sent every time; the page to fetch is not
        // chosen here.
        fansRequest.loadFans(hisMemberId);
    }
}
