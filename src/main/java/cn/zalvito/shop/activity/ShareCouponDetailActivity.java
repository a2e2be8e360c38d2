/*
 * Shows one shared coupon: who shared it, how many were shared and claimed, the total amount, the
 * claim deadline, and the people who claimed it. loadData asks ShareCouponApi for the details of
 * the coupon id passed in the intent, and the reply fills both the recycler adapter and the header
 * views. The continue-share button asks the same api object for share data, and that reply starts
 * a WeChat mini program share. responseCallback receives both replies and tells them apart by tag.
 * One CountDownTimer field drives the deadline text; it is cancelled before a new one starts and
 * when the activity finishes.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShareCouponApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.ShareCouponBean;
import cn.zalvito.shop.bean.ShareCouponProductBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCouponDetailActivity extends BaseListActivity implements View.OnClickListener {
    private ConstraintLayout constraintLayout;   //布局

    private RelativeLayout titleView2;
    private View backButton;
    private TextView titleText;

    private ImageView userImage;    //用户头像
    private TextView shareCount;    //分享优惠张数
    private TextView coinPrice;     //优惠金额

    private TextView describe;      //描述
    private TextView shareTime;     //分享时间

    private TextView shareCountInfo;        //分享个数领取详情
    private TextView countDown;         //剩余时间

    private TextView continueShareButton;       //分享按钮

    /**
     * Rows for the people who claimed this coupon; the first page of a reply replaces them and
     * later pages are appended.
     */
    private BaseRecyclerAdapter<ShareCouponProductBean> adapter;

    /**
     * Read once from the "coupon_id" intent extra; while it is null, loadData sends no request and
     * the share button passes null to the share request.
     */
    private String couponId;

    /**
     * Created by whichever of loadData or onClick runs first, then reused by both.
     */
    private ShareCouponApi request;
    /**
     * Kept so an older timer can be cancelled before a new one starts and so finish can stop it;
     * stays null until a countdown starts with a positive time.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin_share_product;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        constraintLayout = findViewById(R.id.activity_share_coupon_detail);

        titleView2 = findViewById(R.id.title_view);
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.title_view_text);

        userImage = findViewById(R.id.user_image);
        shareCount = findViewById(R.id.share_count);
        coinPrice = findViewById(R.id.coin_price);

        describe = findViewById(R.id.share_describe);
        shareTime = findViewById(R.id.share_time);

        shareCountInfo = findViewById(R.id.share_count_info);
        countDown = findViewById(R.id.count_down);

        continueShareButton = findViewById(R.id.continue_share);
        continueShareButton.setOnClickListener(this);

        // Each row shows the claimer's name, status, time and amount with the 惠买币 suffix, plus a
        // circle-cropped avatar that falls back to default_circle.
        adapter = new BaseRecyclerAdapter<ShareCouponProductBean>(this, new int[]{R.layout.item_share_coupon_product}) {
            @Override
            public void convert(CommonViewHolder holder, final ShareCouponProductBean bean) {
                TextView userName = holder.findView(R.id.user_name);
                ImageView userAvatar = holder.findView(R.id.user_image);
                TextView useState = holder.findView(R.id.use_state);
                TextView receiveTime = holder.findView(R.id.receive_time);
                TextView couponCount = holder.findView(R.id.coupon_count);

                userName.setText(bean.getReceive_name());
                useState.setText(bean.getReceive_status());
                receiveTime.setText(bean.getReceive_time());
                couponCount.setText(bean.getReceive_price() + "惠买币");

                ImageLoader.loadImageWithTransform(ShareCouponDetailActivity.this, userAvatar, bean.getReceive_picture(), new CircleBorderTransform(ShareCouponDetailActivity.this), R.mipmap.default_circle);

            }
        };
        // A blank footer of Enums.dp100 height adds empty space below the last claim row.
        View nothing = new View(this);
        nothing.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Enums.dp100));
        adapter.addFooterView(nothing);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle bundle) {
        refreshView.setPullRefreshEnable(false);
        couponId = getIntent().getStringExtra("coupon_id");
        // When the stored "status bar" value differs from its default of 44, the title bar moves
        // down by a top margin of one fifth of Enums.dp100; the cast requires the title view's
        // parent to be a ConstraintLayout.
        if (SpUtils.getInt(this, "status bar", 44) != 44) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleView2.getLayoutParams();
            params.setMargins(0, (int) (0.2 * Enums.dp100), 0, 0);
            titleView2.setLayoutParams(params);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareCouponDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void loadData(boolean isRefresh, boolean isLastItem) {
        // Without a coupon id there is nothing to ask for, so no request is made and the list
        // stays empty.
        if (couponId != null) {
            if (request == null) {
                request = new ShareCouponApi(this);
            }
            request.loadCouponDetails(isRefresh, couponId);
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Runs before any branching, so the refresh state is cleared for every reply, including
        // failed ones and unknown tags.
        onRefreshState(false);
        // 1: coupon details loaded, 2: share data received
        int mode = -1;
        String tag = result.getTag();
        // Any tag other than the two endpoints leaves mode at -1, and the default branch then
        // ignores the reply.
        switch (tag) {
            case "services/shareTicket/queryShareTicketDetails":
                mode = 1;
                break;
            case "services/shareTicket/shareTicket":
                mode = 2;
                break;
        }

        switch (mode) {
            case 1:
                // Only a flag of "1" is handled; any other flag leaves the screen unchanged.
                if ("1".equals(result.getFlag())) {
                    // The first page replaces the rows and later pages append to them, so earlier
                    // claimers stay in the list while paging.
                    if (result.getPageInfo().isFirstPage()) {
                        adapter.setData(result.getDatas());
                    } else {
                        adapter.addData(result.getDatas());
                    }
                    // The header values come from the "msg" object of the raw reply JSON.
                    // getString throws JSONException if any of the seven keys is missing, and then
                    // none of the header views below is updated, although the list above already
                    // was.
                    try {
                        JSONObject json = new JSONObject(result.getJson());
                        JSONObject data = json.getJSONObject("msg");
                        String header_url = data.getString("avatar_rel_path");
                        String share_count = data.getString("share_count");
                        String receive_count = data.getString("receive_count");
                        String total_price = data.getString("total_price");

                        String describeText = data.getString("describe");
                        String limitTime = data.getString("overdue_time");
                        String shareTimeStr = data.getString("share_time");

                        ImageLoader.loadImageWithTransform(this, userImage, header_url, new CircleBorderTransform(this), R.mipmap.default_circle);
                        // The share count info string receives receive_count first and share_count
                        // second.
                        shareCount.setText(String.format(getResources().getString(R.string.share_coupon_count), share_count));
                        coinPrice.setText(formatPrice(total_price));
                        describe.setText(describeText == null ? " " : describeText);
                        shareCountInfo.setText(String.format(getResources().getString(R.string.share_coupon_count_info), receive_count, share_count));
                        shareTime.setText(shareTimeStr);

                        // 判断是否显示分享按钮
                        if ((share_count != null) && !share_count.equals(receive_count)) {
                            // The counts are compared as strings. Any difference means coupons are
                            // still unclaimed, so the deadline countdown starts from overdue_time.
                            startCountDown(limitTime);
                        } else {
                            // Every shared coupon has been claimed, so the button is hidden and no
                            // timer starts.
                            countDown.setText("领取完毕");
                            continueShareButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 2:
                if ("1".equals(result.getFlag())) {
                    // The share reply carries a single ShareCouponBean; the cast throws
                    // ClassCastException for any other data type, which the method declares.
                    ShareCouponBean bean = (ShareCouponBean) result.getData();

                    shareMiniProgram(bean);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the large header amount: the show_money resource filled with the price, followed by
     * the 惠买币 suffix; a blank price gives an empty string.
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
            // The first character is drawn at 13sp and the next price-length characters at 45sp,
            // all in colour 0xFF292929. For price "12" (length 2), index 0 is small and indices 1
            // and 2 are large (end 3 is exclusive), while the suffix keeps the view's own style.
            spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(ShareCouponDetailActivity.this, 13)),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF292929),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(ShareCouponDetailActivity.this, 45)),
                    1, lenght + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF292929),
                    1, lenght + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return formatString;
    }

    private void startCountDown(String time) {
        // Cancelling first stops two timers from writing to the same countDown view when the
        // details are loaded again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // time must be a decimal count of milliseconds; Long.valueOf throws NumberFormatException
        // for anything else.
        long countTime = Long.valueOf(time);
        // A deadline that has already passed hides the button and leaves the countdown text
        // unchanged.
        if (countTime <= 0) {
            continueShareButton.setVisibility(View.GONE);
        } else {
            continueShareButton.setVisibility(View.VISIBLE);
            // Ticking every 200 ms keeps the shown seconds within a fifth of a second of the real
            // remaining time.
            countDownTimer = new CountDownTimer(countTime, 200) {
                @Override
                public void onTick(long milliss) {
                    // The remaining milliseconds become whole seconds, then hours, minutes and
                    // seconds, each padded to at least two digits. For example, 3725000 ms gives
                    // 3725 s and shows 还有01时02分05秒 截止领取. Hours are not folded into days, so 100
                    // hours prints as 100.
                    long millis = milliss / 1000;
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("还有");
                    builder.append(millis / 3600 < 10 ? "0" + millis / 3600 : millis / 3600 + "");
                    builder.append("时");
                    builder.append((millis % 3600) / 60 < 10 ? "0" + (millis % 3600) / 60 : (millis % 3600) / 60 + "");
                    builder.append("分");
                    builder.append((millis % 60) < 10 ? "0" + (millis % 60) : (millis % 60) + "");
                    builder.append("秒");
                    builder.append(" 截止领取");

                    countDown.setText(builder);

                }

                @Override
                public void onFinish() {
                    // On expiry the text changes to 领取截止 and the button is hidden.
                    countDown.setText("领取截止");
                    continueShareButton.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }

    }


    @Override
    public void finish() {
        // Stops the timer so its callbacks no longer update views once the activity closes through
        // finish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_share:
                if (request == null) {
                    request = new ShareCouponApi(this);
                }
                // Requests share data for this coupon; the reply comes back under the shareTicket
                // tag and ends in shareMiniProgram.
                request.shareCouponByParent(couponId);
                break;
        }
    }

    /**
     * Builds a WeChat mini program share. The bean's share url is given to UMMin, and the page
     * path is the bean's value plus a query of header_url, name, parent_id and storeID, appended
     * as they are. The bean's xcx_id becomes the mini program user name.
     */
    private void shareMiniProgram(final ShareCouponBean bean) {

        UMMin umMin = new UMMin(bean.getShareUrl());
        String path = bean.getValue();
        String param = "?header_url=" + bean.getHeader_url() + "&name=" + bean.getName() + "&parent_id=" + bean.getParent_id() +
                "&storeID=" + bean.getShop_id();
        umMin.setPath(path + param);
        umMin.setUserName(bean.getXcx_id());
        // A thumbnail is attached only when an image url is present.
        if (!TextUtils.isEmpty(bean.getImage_url())) {
            umMin.setThumb(new UMImage(this, bean.getImage_url()));
        }

        String title = bean.getSecondMainTitle();
        // Empty titles and descriptions are replaced by a single space, so a non-empty text is
        // always set.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }
        umMin.setTitle(title);
        String poster = bean.getSecondSubTitle();
        if (TextUtils.isEmpty(poster)) {
            poster = " ";
        }
        umMin.setDescription(poster);

        // Shares to WeChat only; start, result, error and cancel are reported to shareListener.
        new ShareAction(ShareCouponDetailActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umMin)
                .setCallback(shareListener).share();
    }

    /**
     * A field initializer runs at construction, so the listener exists before any share starts
     * even though it is declared below shareMiniProgram.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.log(null, "share_media.onStart...  ", share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.log(null, "share_media.onResult...  ", share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.log("share_media.onError...  ", share_media, "   ", throwable);

            // Only errors whose message contains "2008" show a failure toast; all other errors,
            // and cancels, are only logged.
            if (throwable.getMessage() != null && throwable.getMessage().contains("2008")) {
                MessageUtils.showToast("分享失败 ");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtils.log("share_media.onCancel...  ", share_media);
        }
    };
}
