/*
 * Lists coupons of one state and, in choose mode, lets the user return one to the calling screen.
 * initData reads channel, type, ticketId and ivSid from the arguments once. loadData passes them
 * to CouponApi along with whether choose mode is on, and responseCallback fills the adapter. A tap
 * goes through onCouponClick, which ignores taps outside choose mode.
 */
package cn.zalvito.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.CouponApi;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.HmCoinInfoBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 惠买币 (coupons) of one state, argument "type": "0" unused, "1" not yet valid, "2" expired.
 * Channel "0" only lists my coupons; channel "1" picks one for an order ("ticketId", current
 * "ivSid") and returns it as "crash_coupon".
 */
public class HmCoinFragment extends BaseListFragment {

    public static final String CHANNEL_CHOOSE = "1";

    private CouponApi couponLoader;
    private BaseRecyclerAdapter<HmCoinInfoBean> couponAdapter;
    private String channel;
    private String type;
    private String ticketId;
    private String ivSid;

    public static HmCoinFragment newInstance(Bundle bundle) {
        HmCoinFragment fragment = new HmCoinFragment();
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
        Bundle arguments = getArguments();
        channel = arguments.getString("channel");
        // type falls back to "0" when absent, so the list shows unused coupons by default; the
        // other arguments stay null if missing.
        type = arguments.getString("type", "0");
        ticketId = arguments.getString("ticketId");
        ivSid = arguments.getString("ivSid");
        couponAdapter = new BaseRecyclerAdapter<HmCoinInfoBean>(activity, new int[]{R.layout.item_hm_coin}) {
            @Override
            public void convert(CommonViewHolder holder, final HmCoinInfoBean item) {
                holder.setText(R.id.coin_spec, item.getSpec());
                holder.setText(R.id.coin_name, item.getTicketNm());
                holder.setText(R.id.coin_desc, item.getUseCoupon());
                holder.setText(R.id.coin_time, item.getBgnDtm() + " - " + item.getClDtm());
                holder.setText(R.id.coin_remark, item.getRemark());
                boolean choosing = CHANNEL_CHOOSE.equals(channel);
                // The check mark shows only in choose mode, and only on the coupon whose id equals
                // the current ivSid.
                holder.setVisible(R.id.coin_selected, choosing && item.getId().equals(ivSid) ? View.VISIBLE : View.GONE);
                // Rows of any type other than "0" are drawn at half opacity; for example, type "2"
                // gives alpha 0.5.
                holder.getItemView().setAlpha("0".equals(type) ? 1f : 0.5f);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCouponClick(item);
                    }
                });
            }
        };
        recyclerView.setAdapter(couponAdapter);
    }

    private void onCouponClick(HmCoinInfoBean item) {
        if (!CHANNEL_CHOOSE.equals(channel)) {
            return;
        }
        // A coupon is returned only if this tab lists unused coupons and the item says it can be
        // used. Otherwise a toast is shown and the screen stays open.
        if (!"0".equals(type) || !item.isCanUse()) {
            MessageUtils.showToast("该优惠券不可用于本订单");
            return;
        }
        // The coupon goes back as a Parcelable under "crash_coupon" with RESULT_OK. The activity
        // then closes so the caller receives it in its result.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("crash_coupon", (Parcelable) item));
        activity.finish();
    }

    @Override
    public void loadData(boolean isFirst, boolean loadMore) {
        if (couponLoader == null) {
            couponLoader = new CouponApi(this);
        }
        couponLoader.loadCoupons(type, CHANNEL_CHOOSE.equals(channel), ticketId, ivSid, isFirst);
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        if ("services/user/getCouponsListNew".equals(result.getTag())) {
            // A flag other than "1" is treated like an empty page, so a failed first load clears
            // the list instead of leaving old rows.
            List<HmCoinInfoBean> coupons = "1".equals(result.getFlag()) ? result.getDatas() : null;
            if (coupons == null) {
                coupons = new ArrayList<>();
            }
            // The first page replaces the rows and passes false to onRefreshState; later pages
            // append and pass true.
            if (getRequest().isFirstPage()) {
                couponAdapter.setData(coupons);
                onRefreshState(false);
            } else {
                couponAdapter.addData(coupons);
                onRefreshState(true);
            }
        }
    }
}
