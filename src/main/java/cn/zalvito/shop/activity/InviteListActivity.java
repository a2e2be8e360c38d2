/*
 * Shows the invite records page: a top header with the total income and a row that opens the
 * income page, a column-title row that carries the invite count, and one item per invited user.
 * loadData creates an InviteApi once and requests records under the "get_invite" tag.
 * responseCallback reads the totals from the response's "msg" JSON object, then either replaces
 * the list on a first page or appends on later pages. The title row is hidden when the list is
 * null or the count is empty or "0".
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.InviteApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.InviteItemBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.widget.ShareDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteListActivity extends BaseListActivity implements View.OnClickListener {
    private InviteApi inviteRequest;

    /**
     * Second header of the list; responseCallback shows or hides it, and it holds
     * invitationPositionView.
     */
    private View titleRowView;
    private BaseRecyclerAdapter<InviteItemBean> adapter;

    /**
     * invitationPositionView shows the invite count and incomeText the total income, both filled
     * in responseCallback.
     */
    private TextView invitationPositionView, incomeText;
    private View goIncomeView;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("邀请记录");
        titleView.setRightTxtVisile(true);
        // The right title text opens the share dialog for inviting shop owners.
        titleView.setRightTxtListener("邀请店主", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog.createInviteOwner(InviteListActivity.this).show();
            }
        });

        // Both headers are inflated without a parent, so neither keeps layout params from its XML
        // root; the title row gets explicit params when it is added below.
        View topView = LayoutInflater.from(this).inflate(R.layout.invite_list_top, null);
        titleRowView = LayoutInflater.from(this).inflate(R.layout.invite_list_rv_title, null);
        invitationPositionView = titleRowView.findViewById(R.id.invitation_position);
        incomeText = topView.findViewById(R.id.customer_price);
        goIncomeView = topView.findViewById(R.id.go_customer_income);
        // The income row routes to onClick, which opens CustomerMoneyActivity.
        topView.findViewById(R.id.rv_customer_price).setOnClickListener(this);

        adapter = new BaseRecyclerAdapter<InviteItemBean>(this, new int[]{R.layout.item_invite_list}) {

            @Override
            public void convert(CommonViewHolder holder, InviteItemBean entity) {
                // A null time becomes "" so the substring calls below cannot hit a null string.
                String str_time = entity.getJh_time();
                if (str_time == null) {
                    str_time = "";
                }
                ImageLoader.loadActivityImageWithTransform(InviteListActivity.this, (ImageView) holder.findView(R.id.user_photo), entity.getAvatar_rel_path(), new CircleBorderTransform(InviteListActivity.this), R.mipmap.default_circle);
                TextView phoneTv = (TextView) holder.findView(R.id.invite_phone);
                phoneTv.setText(entity.getMobile());

                TextView nameTv = (TextView) holder.findView(R.id.invite_name);
                nameTv.setText(entity.getName());

                TextView timeBottomTv = (TextView) holder.findView(R.id.invite_time_bottom);
                // The bottom field gets the part from the first space to the end, space included:
                // for "ab cd" the space is at index 2, so substring(2, 5) gives " cd". With no
                // space it gets the whole string.
                timeBottomTv.setText(str_time.substring(str_time.contains(" ") ? str_time.indexOf(" ") : 0, str_time.length() > 0 ? str_time.length() : 0));
                TextView timeTv = (TextView) holder.findView(R.id.invite_time);
                if (str_time == null || str_time.isEmpty()) {
                    // An empty time shows a single space; otherwise the top field gets the part
                    // before the first space ("ab" for "ab cd"), or "" when there is no space.
                    timeTv.setText(" ");
                } else {
                    timeTv.setText(str_time.substring(0, str_time.contains(" ") ? str_time.indexOf(" ") : 0));
                    timeTv.setGravity(Gravity.RIGHT);
                }


            }
        };
        // Headers are added in order, so the income header sits above the column-title row.
        adapter.addHeaderView(topView);
        // The title row header is as wide as the screen; -2 is WRAP_CONTENT for
        // the height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Enums.screenWidth, -2);
        adapter.addHeaderView(titleRowView, params);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void responseCallback(BaseResult result) {
        // The refresh state is set from pageLoader before parsing; the branch below sets it again
        // from the result's own page info.
        if (pageLoader.isFirstPage()) {
            onRefreshState(false);
        } else {
            onRefreshState(true);
        }
        // These stay "" if parsing fails, so the income then shows "0.00" and the empty count
        // leads to the no-data branch.
        String monet = "";
        String inviteNum = "";
        try {
            String jsonStr = result.getJson();
            JSONObject object = new JSONObject(jsonStr);
            monet = object.getJSONObject("msg").getString("zongShouru");
            inviteNum = object.getJSONObject("msg").getString("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<InviteItemBean> list = (List<InviteItemBean>) result.getDatas();
        // The show_money format string is filled with the total, or "0.00" when none was read.
        incomeText.setText(String.format(getString(R.string.show_money),monet.length()==0?"0.00":monet) );
        // Any of a null list, an empty count or a count of "0" counts as no data, even if the list
        // has items.
        if (list == null|| inviteNum.isEmpty()|| (inviteNum.equals("0"))) {
            MessageUtils.showToast("暂无数据");
            titleRowView.setVisibility(View.GONE);
        } else {
            invitationPositionView.setText(inviteNum);
            titleRowView.setVisibility(View.VISIBLE);
            // A first page replaces the adapter data; any later page is appended to it.
            if (result.getPageInfo().isFirstPage()) {
                adapter.setData(list);
                onRefreshState(false);
            } else {
                adapter.addData(list);
                onRefreshState(true);
            }
        }

    }

    @Override
    public void loadData(boolean isRefresh, boolean isShowDialog) {

        // Created on the first load and reused for every later page.
        if (inviteRequest == null) {
            inviteRequest = new InviteApi(this);
        }
        inviteRequest.loadInviteRecords(isRefresh, "get_invite");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rv_customer_price:
                startActivity(new Intent(this, CustomerMoneyActivity.class));
                break;
        }
    }
}
