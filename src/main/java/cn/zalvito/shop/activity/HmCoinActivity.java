/*
 * Shows three tabs, 未使用, 未生效 and 已失效, each backed by an HmCoinFragment built from the launch
 * intent's extras plus the tab index. When the channel extra is CHANNEL_MINE and UserCookies
 * reports a seller, the title bar gains a 分享记录 button that opens ShareListActivity.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.zalvito.shop.fragment.HmCoinFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.UserCookies;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class HmCoinActivity extends BaseTabLayoutActivity {

    /**
     * Values compared with the channel extra; only CHANNEL_MINE is checked here, and the extra
     * itself is forwarded to every fragment.
     */
    public static final String CHANNEL_MINE = "0";
    public static final String CHANNEL_OTHER = "1";

    private List<String> tabTitles;

    @Override
    public void responseCallback(BaseResult response) throws ClassCastException {

    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected Fragment createFragment(int position) {
        // Delegates to createFragment2, which returns the concrete fragment type.
        return createFragment2(position);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tabTitles = new ArrayList<>();
        tabTitles.add("未使用");
        tabTitles.add("未生效");
        tabTitles.add("已失效");
        // The order of these titles fixes the tab positions passed to createFragment.
        setTitles(tabTitles);
        titleView.setTitle("我的惠买币");
        titleView.setRightTxtVisile(false);
        String channel = getIntent().getStringExtra("channel");
        // An absent channel extra gives null, which never equals CHANNEL_MINE, so no button is
        // added.
        if (CHANNEL_MINE.equals(channel) && UserCookies.isSeller()) {
            titleView.setLeftBtnVisable(View.VISIBLE);
            titleView.resetRight();
            titleView.setRightTxtWithSize("分享记录", 14.0F, 0xFF818181, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    startActivity(new Intent(HmCoinActivity.this, ShareListActivity.class));
                }
            });
        }

        setTabHeight(24);
    }

    protected HmCoinFragment createFragment2(int position) {
        Bundle arguments = new Bundle();
        String channel = getIntent().getStringExtra("channel");
        String ticketId = getIntent().getStringExtra("ticketId");
        String ivSid = getIntent().getStringExtra("ivSid");
        arguments.putString("channel", channel);
        // The tab index becomes the type argument: 未使用 gets "0", 未生效 gets "1" and 已失效 gets "2".
        // Missing extras are stored as null.
        arguments.putString("type", String.valueOf(position));
        arguments.putString("ticketId", ticketId);
        arguments.putString("ivSid", ivSid);
        return HmCoinFragment.newInstance(arguments);
    }

    @Override
    protected boolean isCompactMode() {
        return false;
    }
}
