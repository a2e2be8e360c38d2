/*
 * Shows a member's own material profile, a collapsing header with avatar, name and counts above a
 * ViewPager of tabs from MyMaterialAdapter. initViews finds the views, installs a fresh
 * AppBarLayout.Behavior, keeps a reference to it so the scroll can be reset later, and fades the
 * title with the collapse offset. initData requests basic info for the member id from UserCookies
 * and links the adapter to the tabs. responseCallback passes the "services/personal/basic" result
 * to showHeader, which fills the header and hands two tab entries plus the name and photo to the
 * adapter. onEventMainThread requests the header again on refresh tags, and clicks open the
 * account, fans and following screens.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.adapter.MyMaterialAdapter;
import cn.zalvito.shop.api.MaterialApi2;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.MyMaterialHeaderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.UserCookies;

import com.androidkun.xtablayout.XTabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class MySourceMaterialHmActivity extends CompereBaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    private XTabLayout tabLayout;
    private MyMaterialAdapter materialAdapter;
    public ImageView backButton;
    public ImageView avatarImage;
    private ImageView circleImage;
    private TextView nameText;
    public LinearLayout followLayout;//关注
    public LinearLayout fansLayout;//粉丝
    private TextView fansCountText;
    private TextView attentionCountText;
    private TextView downloadCountText;
    private TextView likeCountText;
    /**
     * The Behavior installed in initViews; the delete refresh sets its offset back to 0.
     */
    private AppBarLayout.Behavior behavior;
    /**
     * Created once in initData; reloads triggered by events use new MaterialApi2 instances
     * instead.
     */
    private MaterialApi2 headerRequest;
    private TextView attentionText;

    @Override
    public int getLayoutId() {
        return R.layout.mysource_viewpager;
    }

    @Override
    public void onEventMainThread(BaseResult responseResult) {
        super.onEventMainThread(responseResult);
        switch (responseResult.getTag()) {
            case "material_refresh":
                //重新请求头部数据
                new MaterialApi2(this).loadBasicInfo(UserCookies.getMemberId());
                break;
            case "delete_material_refresh":
                //重新请求头部数据
                new MaterialApi2(this).loadBasicInfo(UserCookies.getMemberId());
                //停止头部滑动
                behavior.setTopAndBottomOffset(0);
                break;
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initViews() {
        super.initViews();
        setTitleMargin(0);
        AppBarLayout appBarLayout = (AppBarLayout) this.findViewById(R.id.arraive_pay_prompt);
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior() {
        });
        behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        backButton = findViewById(R.id.return_back);
        avatarImage = findViewById(R.id.changeImage);
        avatarImage.setOnClickListener(this);
        circleImage = findViewById(R.id.circle);
        nameText = findViewById(R.id.changeName);
        nameText.setOnClickListener(this);
        attentionCountText = findViewById(R.id.tv_attention);
        fansCountText = findViewById(R.id.fans_count);
        downloadCountText = findViewById(R.id.download_count);
        likeCountText = findViewById(R.id.like_count);
        attentionText = findViewById(R.id.attention);
        //户关注和粉丝
        followLayout = findViewById(R.id.follow);
        followLayout.setOnClickListener(this);
        fansLayout = (LinearLayout) findViewById(R.id.fans);
        fansLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        //toolbar透明度变化
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when expanded and grows negative as the bar collapses; alpha
                // is |i|/30, so i = -15 gives 0.5 and the title reaches full opacity at 30 px.
                float alpha = i * 1f / 30;
                alpha = Math.abs(alpha);
                titleView.setAlpha(alpha);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // viewPager and tabLayout come from initViews, so that method must run before this one.
        if (headerRequest == null) {
            headerRequest = new MaterialApi2(this);
        }
        headerRequest.loadBasicInfo(UserCookies.getMemberId());
        materialAdapter = new MyMaterialAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(materialAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void responseCallback(BaseResult responseResult) throws ClassCastException {
        String requestKey = responseResult.getTag();
        //加载头部
        if (("services/personal/basic").equals(requestKey)) {
            MyMaterialHeaderBean headerBean = (MyMaterialHeaderBean) responseResult.getData();
            showHeader(headerBean);
        }
    }

    private void showHeader(MyMaterialHeaderBean myMaterialHeaderBean) {
        //显示头像
        ImageLoader.loadImageWithTransform(this, circleImage, myMaterialHeaderBean.getUser_photo(), new CircleBorderTransform(this), R.mipmap.default_circle);
        //显示名字和各项数量
        nameText.setText(myMaterialHeaderBean.getUser_name());
        likeCountText.setText(myMaterialHeaderBean.getLike_count());
        downloadCountText.setText(myMaterialHeaderBean.getDownload_count());
        fansCountText.setText(myMaterialHeaderBean.getFans_count());
        attentionCountText.setText(myMaterialHeaderBean.getAttention_count());
        // The follow button is hidden unconditionally on this screen.
        attentionText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) attentionText, View.GONE);
        //滑动到底部时toolbar显示的名称
        titleView.setTitle(myMaterialHeaderBean.getUser_name());
        // Two tabs, in order: the member's own materials and then the collection. The offscreen
        // limit equals the tab count, 2, so both pages stay alive.
        List<String> datas = new ArrayList<>();
        datas.add(myMaterialHeaderBean.getMine());
        datas.add(myMaterialHeaderBean.getCollection());
        materialAdapter.setData(datas, myMaterialHeaderBean.getUser_name(), myMaterialHeaderBean.getUser_photo());
        viewPager.setOffscreenPageLimit(datas.size());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.return_back:
                finish();
                break;
            case R.id.changeImage:
                startActivity(new Intent(MySourceMaterialHmActivity.this, AccountManagerActivity.class));
                break;
            case R.id.fans:
                //粉丝
                startActivity(new Intent(this, MaterialFansActivity.class).putExtra("his_member_id", UserCookies.getMemberId()).putExtra("type", "1"));
                break;
            case R.id.follow:
                // The following screen is sent the same extras as the fans screen.
                startActivity(new Intent(this, MaterialAttentionActivity.class).putExtra("his_member_id", UserCookies.getMemberId()).putExtra("type", "1"));
                break;
            default:
                break;
        }
    }

}
