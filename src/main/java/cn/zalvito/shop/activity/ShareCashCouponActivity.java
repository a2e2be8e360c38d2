/*
 * Runs a screen where a voucher of whole-number value is split into a chosen number of red packets
 * and sent as a gift through ShareCouponApi. initViews binds the views and a text watcher that
 * checks the typed count and stores a valid one in selectedAmount. initData reads the coupon type,
 * price and id from the launching Intent and uses views bound in initViews, so it must run after
 * them. The submit click sends the request, and a response with flag "1" sets isShared and shares
 * a WEIXIN mini-program card. After the share result, or on the next onResume once isShared is
 * set, the screen opens ShareCouponDetailActivity for the same coupon id and finishes.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShareCouponApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ShareCouponBean;
import cn.zalvito.shop.net.BaseResult;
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

/**
 * 代金券转赠界面以及代金券转赠成为红包界面
 */
public class ShareCashCouponActivity extends CompereBaseActivity implements View.OnClickListener {
    /**
     * 转赠的券永久有效
     */
    public static final int TYPE_PERMANENT = 0;

    /**
     * 转赠的券限时有效
     */
    public static final int TYPE_LIMITED = 1;

    /**
     * Shows "永久转赠" or "限时分享", set in initData from shareCouponType.
     */
    private TextView titleText;

    /**
     * Shows couponPrice in the two-size format built by formatPriceText.
     */
    private TextView coinPriceView;

    /**
     * 转赠份数
     */
    private EditText shareNumberInput;

    /**
     * 转赠列表
     */
    private TextView checkListView;

    /**
     * 当前转赠方式
     */
    private TextView redTypeView;

    /**
     * 转赠类型
     */
    private TextView conversionView;

    /**
     * 红包转赠说明
     */
    private TextView shareInfoView;

    /**
     * 转赠详情
     */
    private TextView contentInfoView;

    /**
     * 转赠祝福语
     */
    private EditText shareMessageInput;

    /**
     * 转赠按钮
     */
    private TextView submitButton;

    private ConstraintLayout detailLayout;
    /**
     * Its top margin is changed in initData when the stored "status bar" value differs from the
     * default 44.
     */
    private RelativeLayout titleLayout;

    /**
     * 返回
     */
    private View backButton;

    /**
     * 转赠 / 红包 请求, 代金卷转赠成为红包入口
     */
    private ShareCouponApi shareRequest;

    /**
     * 0- 当前是拼手气红包，可转换为普通红包。
     * 1- 当前是普通红包，可转换为拼手气红包。
     */
    private int conversionMode = 0;

    /**
     * 转赠的券类型
     * 0-永久
     * 1-限时
     */
    private int shareCouponType;

    /**
     * 转赠的券金额
     */
    private int couponPrice = 0;

    /**
     * 待转赠的优惠券 ID
     */
    private String shareCouponId;

    /**
     * 输入的转赠份数
     */
    private int selectedAmount;

    /**
     * 转赠请求已成功
     */
    private boolean isShared;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_cash_coupon;
    }

    @Override
    protected void initViews() {
        super.initViews();
        /*
         * 组件绑定
         */
        detailLayout = findViewById(R.id.activity_share_coupon_detail);
        titleLayout = findViewById(R.id.title_view);
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.title_view_text);
        coinPriceView = findViewById(R.id.coin_price);

        shareNumberInput = findViewById(R.id.share_number);
        shareInfoView = findViewById(R.id.share_info);

        redTypeView = findViewById(R.id.now_red_type);
        conversionView = findViewById(R.id.conversion_type);

        submitButton = findViewById(R.id.btn_share_submit);

        checkListView = findViewById(R.id.check_share_list);

        shareMessageInput = findViewById(R.id.share_message);

        contentInfoView = findViewById(R.id.content_info);


        /*
         * 监听器绑定
         */
        conversionView.setOnClickListener(this);
        // These views share this activity's onClick, which picks the action by view id.
        submitButton.setOnClickListener(this);
        checkListView.setOnClickListener(this);
        backButton.setOnClickListener(this);


        /*
         * 文本框动态监听器绑定
         */
        shareNumberInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared first so any input that fails the checks below leaves submit doing
                // nothing, since the submit branch needs selectedAmount > 0.
                selectedAmount = 0;

                // Empty input greys out the button and restores the hint text without parsing.
                if (s == null || s.length() == 0) {
                    // 文本框变为空
                    submitButton.setBackgroundResource(R.mipmap.bg_quite);
                    shareInfoView.setText("该红包将平均发放，最小为1元惠买币");
                    return;
                }

                // The pattern accepts only ASCII digits, so signs, spaces and decimals all fail
                // here.
                if (!s.toString().matches("^[0-9]+$")) {
                    LogUtils.logError("惠买币价格参数只能为整数");

                    // Non-digit text is treated as zero and falls into the "<= 0" branch below. A
                    // digit string too long for int is treated as the largest int and falls into
                    // the "> couponPrice" branch.
                    s = "0";
                }
                // 当前的转赠份额
                int number;
                try {
                    number = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    number = Integer.MAX_VALUE;
                }

                // The upper bound is checked first; with couponPrice 10, "12" shows the 1-yuan
                // minimum message, "0" clears the info text, and "5" enables submit with the text
                // "5个2元红包". With couponPrice 0 every count is rejected.
                if (number > couponPrice) {
                    submitButton.setBackgroundResource(R.mipmap.bg_quite);
                    shareInfoView.setText("红包最小拆分为1元");
                } else if (number <= 0) {
                    submitButton.setBackgroundResource(R.mipmap.bg_quite);
                    shareInfoView.setText("");
                } else {
                    submitButton.setBackgroundResource(R.mipmap.icon_share_submit);
                    // Only a count in 1..couponPrice is stored, which keeps the divisions in
                    // updateShareInfo and smallPacketCount away from zero.
                    selectedAmount = number;
                    updateShareInfo(selectedAmount);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // 用户输入过滤方法
        StringUtils.setInputFilters(shareMessageInput, true, true,
                true, true, true, 20);

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // A missing extra falls back to 0, which is TYPE_PERMANENT.
        shareCouponType = getIntent().getIntExtra("shareCouponType", 0);

        String shareCouponPrice = getIntent().getStringExtra("shareCouponPrice");
        if (shareCouponPrice == null) {
            shareCouponPrice = "0";
            LogUtils.logError("惠买币价格参数不存在");
        }

        // A missing or non-digit price becomes 0, so the screen still opens but the watcher
        // rejects every count.
        if (!shareCouponPrice.matches("^[0-9]+$")) {
            shareCouponPrice = "0";
            LogUtils.logError("惠买币价格参数不为数字");
        }

        couponPrice = Integer.parseInt(shareCouponPrice);

        shareCouponId = getIntent().getStringExtra("shareCouponId");

        /*
         * 标题信息
         */
        shareNumberInput.setHint("最大可以分享" + couponPrice + "人");
        // Moves the title down by a fifth of Enums.dp100 when the stored value is not the default
        // 44.
        if (SpUtils.getInt(this, "status bar", 44) != 44) {
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
            titleParams.setMargins(0, (int) (Enums.dp100 * 0.2), 0, 0);
            titleLayout.setLayoutParams(titleParams);
        }
        // The price is passed as a string so formatPriceText can size the span by its digit count.
        coinPriceView.setText(formatPriceText(String.valueOf(couponPrice)));
        // Any type other than the two constants leaves the title and the detail text as set in the
        // layout.
        switch (shareCouponType) {
            case TYPE_PERMANENT:
                titleText.setText("永久转赠");
                contentInfoView.setText("转赠24小时后，未被领取的惠买币将会退回");
                break;
            case TYPE_LIMITED:
                titleText.setText("限时分享");
                contentInfoView.setText("转赠24小时后，未被使用的惠买币将会退回");
                break;
            default:
                break;
        }
        // Replaces the listener set in initViews; both end by finishing the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*
         * 选项信息初始化
         */
        // 当前为拼手气红包
        conversionMode = 0;
        // Mode 0, the lucky-draw packet, hides the per-packet breakdown; the conversion click
        // shows it for mode 1.
        shareInfoView.setVisibility(View.GONE);
        redTypeView.setText("当前为拼手气红包，");
        conversionView.setText("转为普通红包");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isShared is only set by a successful response, so coming back here after the share step
        // moves on to the detail screen instead of staying on the form.
        if (isShared) {
            Intent intent = new Intent(this, ShareCouponDetailActivity.class);
            intent.putExtra("coupon_id", shareCouponId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void responseCallback(BaseResult data) throws ClassCastException {
        // Any flag other than "1" is ignored, leaving the form as it was for another try.
        if (!"1".equals(data.getFlag())) {
            return;
        }

        // Set before sharing starts so a later onResume goes to the detail screen even if no share
        // callback arrives.
        isShared = true;

        // The cast throws ClassCastException, as declared, if the result data is not a
        // ShareCouponBean.
        shareToMiniProgram((ShareCouponBean) data.getData());
    }

    /**
     * 惠买币   分享信息提示
     */
    private void updateShareInfo(int amount) {
        // With couponPrice 10 and amount 3, two packets of 3 and one of 4 give "2个3元红包，1个4元红包";
        // with 9 and 3 all packets are equal and only the first phrase is shown. amount must be
        // positive.
        int smallPacketCount = smallPacketCount(amount);
        if (smallPacketCount == amount) {
            shareInfoView.setText(smallPacketCount + "个" + couponPrice / amount + "元红包");
        } else {
            shareInfoView.setText(smallPacketCount + "个" + couponPrice / amount + "元红包，" + (amount - smallPacketCount) + "个" + (couponPrice / amount + 1) + "元红包");
        }

    }

    /**
     * 拆红包
     */
    private int[] splitAmounts(int amount) {
        // Gives the lowest packets the floor average and the rest one more, so the total always
        // equals couponPrice; for 10 split 3 ways the result is [3, 3, 4].
        int averageAmount = this.couponPrice / amount;
        int smallPacketCount = smallPacketCount(amount);

        int[] amounts = new int[amount];
        for (int index = 0; index < amount; index += 1) {
            if (index < smallPacketCount) {
                amounts[index] = averageAmount;
            } else {
                amounts[index] = averageAmount + 1;
            }
        }
        return amounts;
    }

    /**
     * 拆红包
     */
    private int smallPacketCount(int amount) {
        // The remainder couponPrice % amount is the number of packets that get one extra unit, so
        // the rest hold the floor average; 10 and 3 give 3 - 1 = 2.
        return amount - (this.couponPrice % amount);
    }


    /**
     * 惠买币   价格显示
     */
    private CharSequence formatPriceText(String number) {
        CharSequence priceText;
        // A blank string yields empty text, with no spans.
        if (StringUtils.isBlank(number)) {
            priceText = "";
        } else {
            // The digit count is taken before formatting, since the spans are placed by it.
            int length = number.length();
            number = String.format(getString(R.string.show_money), number) + "惠买币";

            SpannableString spanString = new SpannableString(number);
            priceText = spanString;
            // The first character is drawn at 13sp and the next length characters at 45sp, so the
            // large size falls on the digits when the show_money format puts exactly one character
            // before them.
            spanString.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(this, 13.0F)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(this, 45.0F)), 1, length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return priceText;
    }


    /**
     * 转赠成小程序
     */
    private void shareToMiniProgram(ShareCouponBean couponBean) {

        // The mini-program path is the bean's value followed by a query string of header_url,
        // name, parent_id and storeID, joined as they are.
        UMMin umMin = new UMMin(couponBean.getShareUrl());

        /* 处理页面   ?   后面是参数*/
        String valueSerialize = couponBean.getValue();
        /* 页面参数 */
        String shareValue = "?"
                + "header_url=" + couponBean.getHeader_url()
                + "&" + "name=" + couponBean.getName()
                + "&" + "parent_id=" + couponBean.getParent_id()
                + "&" + "storeID=" + couponBean.getShop_id();

        //小程序页面  将 value 跟 参数拼接
        umMin.setPath(valueSerialize + shareValue);

        //小程序原始id
        umMin.setUserName(couponBean.getXcx_id());
        // A thumbnail is attached only when an image URL is given.
        if (!TextUtils.isEmpty(couponBean.getImage_url())) {
            UMImage image = new UMImage(this, couponBean.getImage_url());
            umMin.setThumb(image);
        }
        // An empty title or subtitle is replaced by a single space, so the card always gets a
        // non-empty string.
        String title;
        if (TextUtils.isEmpty(couponBean.getSecondMainTitle())) {
            title = " ";
        } else {
            title = couponBean.getSecondMainTitle();
        }
        umMin.setTitle(title);
        String content;
        if (TextUtils.isEmpty(couponBean.getSecondSubTitle())) {
            content = " ";
        } else {
            content = couponBean.getSecondSubTitle();
        }
        umMin.setDescription(content);

        // The result comes back through shareListener.
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umMin)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Only onResult leaves the screen; error and cancel keep the user on the form, and an error
     * shows a toast only when its message contains "2008".
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.log(null, "share_media.onStart...  ", platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.log(null, "share_media.onResult...  ", platform);

            // Passes the same coupon id as onResume does, so both routes open the detail screen
            // for this coupon.
            Intent intent = new Intent(ShareCashCouponActivity.this, ShareCouponDetailActivity.class);
            intent.putExtra("coupon_id", shareCouponId);
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.log("share_media.onError...  ", platform, "   ", t);
            if (t.getMessage().contains("2008")) {
                MessageUtils.showToast("分享失败 ");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.log(null, "share_media.onCancel...  ", platform);
        }

    };

    /**
     * 处理切换开关状态的点击事件
     * 选择类型  普通转赠 / 拼手气转赠
     */
    @Override
    public void onClick(View view) {
        // Handles the mode toggle, submit, share list and back, chosen by view id.
        switch (view.getId()) {
            // 状态切换
            case R.id.conversion_type:
                // 当前转增模式的转换
                if (conversionMode == 1) {
                    //拼手气红包
                    conversionMode = 0;
                    // Going back to lucky-draw mode hides the breakdown; its text still updates
                    // while hidden, so it is current when shown again.
                    shareInfoView.setVisibility(View.GONE);
                    //当前转赠模式
                    redTypeView.setText("当前为拼手气红包，");
                    //切换按钮
                    conversionView.setText("转为普通红包");
                } else {
                    conversionMode = 1;
                    shareInfoView.setVisibility(View.VISIBLE);
                    redTypeView.setText("当前为普通红包，");
                    conversionView.setText("转为拼手气红包");
                }
                break;
            // 转增
            case R.id.btn_share_submit:
                // selectedAmount is positive only after the watcher has accepted a count, so an
                // empty or invalid count makes submit do nothing.
                if (selectedAmount > 0) {
                    // Created on first submit and kept for later submits.
                    if (shareRequest == null)
                        shareRequest = new ShareCouponApi(this);

                    // 份数
                    String count = String.valueOf(selectedAmount);
                    // 转赠时的优惠券类型
                    String couponType = String.valueOf(shareCouponType);
                    // 转赠类型 0为拼手气，1为普通
                    String shareTypeStr = String.valueOf(conversionMode);
                    // 优惠券面额
                    String couponPriceStr = String.valueOf(couponPrice);
                    // 转赠语句
                    String message = shareMessageInput.getText().toString();

                    // An empty or blank message is replaced by a default greeting before sending.
                    if (StringUtils.isBlank(message)) {
                        message = "钱包太满，大家快来抢。";
                    }

                    // All values go as strings; conversionMode is sent as the share type, 0 for
                    // lucky draw and 1 for normal.
                    shareRequest.shareCoupon(// 优惠券 id
                            shareCouponId,
                            // 份数
                            count,
                            // 出去的优惠券类型  0 永久  1 限时
                            couponType,
                            // 0 拼手气  1 普通
                            shareTypeStr,
                            couponPriceStr,
                            message);
                }
                break;
            // 转增列表
            case R.id.check_share_list:
                // Opens the gift list without leaving this screen.
                startActivity(new Intent(this, ShareListActivity.class));
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
