/*
 * Lists the coupons the user has shared, under a header showing the avatar, the total share count
 * and the total amount. loadData asks ShareCouponApi for the list, and responseCallback replaces
 * or appends rows by page and fills the header from the reply's "msg" JSON. Tapping a row opens
 * ShareCouponDetailActivity with that coupon's ticket id as the "coupon_id" extra.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShareCouponApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.ShareCouponItemBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListActivity extends BaseListActivity {
    private ConstraintLayout constraintLayout;   //布局

    private RelativeLayout titleView3;
    private View backButton;
    private TextView titleText;

    private TextView coinPrice;
    private ImageView userImage;
    private TextView shareCouponCount;

    /**
     * Created on the first loadData call and reused after that.
     */
    private ShareCouponApi request;
    private int sortType;

    private BaseRecyclerAdapter<ShareCouponItemBean> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        constraintLayout = findViewById(R.id.activity_share_coupon_detail);
        titleView3 = findViewById(R.id.title_view);
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.title_view_text);

        coinPrice = findViewById(R.id.coin_price);
        userImage = findViewById(R.id.user_image);
        shareCouponCount = (TextView) findViewById(R.id.share_coupon_count);

        // Each row shows the amount with its suffix, the time limit, the share time and the
        // status; tapping the row opens the detail screen for that row's ticket id.
        adapter = new BaseRecyclerAdapter<ShareCouponItemBean>(this, new int[]{R.layout.item_share_coupon_list}) {
            @Override
            public void convert(CommonViewHolder holder, final ShareCouponItemBean bean) {
                TextView couponPrice = holder.findView(R.id.coupon_price);
                TextView shareType = holder.findView(R.id.share_type);
                TextView shareTime = holder.findView(R.id.share_time);
                TextView receiveCount = holder.findView(R.id.receive_count);

                // Rows use plain text from show_money plus 惠买币, without the sized spans that
                // formatPrice adds.
                couponPrice.setText(String.format(getResources().getString(R.string.show_money), bean.getPrice()) + "惠买币");
                shareType.setText(bean.getTime_limit());
                shareTime.setText(bean.getShare_time());
                receiveCount.setText(bean.getShare_status());

                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ShareListActivity.this, ShareCouponDetailActivity.class);
                        intent.putExtra("coupon_id", bean.getTicket_id());
                        startActivity(intent);
                    }
                });

            }
        };

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData(Bundle bundle) {
        refreshView.setPullRefreshEnable(false);
        //导航栏占位
        if (SpUtils.getInt(this, "status bar", 44) != 44) {
            // Any stored value other than the default 44 moves the title bar down by one fifth of
            // Enums.dp100; the cast requires the title view's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleView3.getLayoutParams();
            params.setMargins(0, (int) (0.2 * Enums.dp100), 0, 0);
            titleView3.setLayoutParams(params);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareListActivity.this.finish();
            }
        });
    }

    /**
     * Uses the same spans as ShareCouponDetailActivity.formatPrice: the first character at 13sp
     * and the next price-length characters at 45sp, in colour 0xFF292929. A blank price gives
     * empty text.
     */
    private CharSequence formatPrice(String price) {
        CharSequence formatString;
        if (StringUtils.isBlank(price)) {
            formatString = "";
        } else {
            int lenght = price.length();
            price = String.format(getString(R.string.show_money), price) + "惠买币";
            SpannableString spannableString = new SpannableString(price);
            formatString = spannableString;
            spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(ShareListActivity.this, 13)),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF292929),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(ShareListActivity.this, 45)),
                    1, lenght + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF292929),
                    1, lenght + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return formatString;
    }

    @Override
    public void loadData(boolean isRefresh, boolean isLastItem) {
        if (request == null) {
            request = new ShareCouponApi(this);
        }
        request.loadCouponList(isRefresh);
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Runs before the flag check, so the refresh state is also cleared for failed replies.
        onRefreshState(false);
        // There is no tag check, so every reply is treated as the coupon list; a flag other than
        // "1" changes nothing.
        if ("1".equals(result.getFlag())) {
            // The first page replaces the rows and later pages append to them.
            if (result.getPageInfo().isFirstPage()) {
                adapter.setData(result.getDatas());
            } else {
                adapter.addData(result.getDatas());
            }

            // getString throws JSONException if a key is missing; then none of the three header
            // views is updated, although the list above already was.
            try {
                JSONObject json = new JSONObject(result.getJson());
                JSONObject data = json.getJSONObject("msg");
                String header_url = data.getString("avatar_rel_path");
                String share_count = data.getString("share_count");
                String total_price = data.getString("total_price");

                ImageLoader.loadImageWithTransform(this, userImage, header_url, new CircleBorderTransform(this), R.mipmap.default_circle);
                shareCouponCount.setText(String.format(getResources().getString(R.string.share_coupon_all_count), share_count));
                coinPrice.setText(formatPrice(total_price));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
