/*
 * Shows one after-sales return or refund request, driven by a BackOrderDetailPresenter that
 * receives the launch extras, every network result, every activity result and each user action.
 * The status methods of the contract (showLoading, showButtons, hideLoading, showContent,
 * finishPage, showEmpty) each start from resetViews. resetViews makes every optional section
 * visible and blanks every text, and each status method then hides what does not belong to its
 * status, so the last status call decides the layout. showDetail fills texts, the product, gifts
 * and up to three photos, and may hide the edit and recall buttons or lock the logistics row.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.BackDetailBean;
import cn.zalvito.shop.bean.BackOrderDetailBean;
import cn.zalvito.shop.bean.MediaUploadBean;
import cn.zalvito.shop.bean.OrderActivityListBean;
import cn.zalvito.shop.bean.OrderProductBean;
import cn.zalvito.shop.contract.RefundDetailContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.BackOrderDetailPresenter;
import cn.zalvito.shop.utils.DateFormatter;
import cn.zalvito.shop.utils.json.JsonListParser;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.ListLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as the contract's second view type and as the shared click listener for recall, edit and
 * both logistics rows; the title bar's right button uses its own listener instead.
 */
public class AfterSalesDetailActivity extends CompereBaseActivity implements View.OnClickListener, RefundDetailContract.View2 {

    /**
     * Coloured banner behind the status icon and text; each status method sets an opaque ARGB
     * colour here, with review and return sharing one value and refunding and completed sharing
     * another.
     */
    private View statusLayout;
    private View statusImg;
    private TextView statusText;
    private TextView statusTime;
    /**
     * The optional sections from here on are toggled as a set: resetViews shows all of them and
     * each status method hides the ones that do not fit its status.
     */
    private View closeLayout;
    private View tipsLayout;
    private TextView tipsTitle;
    private TextView tipsMsg;
    private View tipsCardLayout;
    private TextView tipsCardTitle;
    private TextView tipsCardMsg;
    private View editApplication;
    private View recallApplication;
    private View addrLayout;
    private TextView addrInfo;
    private TextView addrAddress;
    /**
     * Two alternative logistics rows; showButtons shows at most one of them, chosen by its
     * expressage flag, and a tap on either reaches the same presenter call.
     */
    private View inputLogisticLayout;
    private View logisticLayout;
    private View logisticArrow;
    private TextView logisticCompany;
    private TextView logisticNum;
    private View pickAddrLayout;
    private TextView pickAddrInfo;
    private TextView pickAddrAddress;
    private ListLayout giftsLayout;
    private TextView refundCost;
    private TextView describeText;
    private ImageView goodsImg;
    private TextView goodsName;
    private TextView goodsStandards;
    private TextView goodsCount;
    private TextView refundReason;
    private TextView appliedTime;
    private TextView refundNum;
    /**
     * Container of the three photo views; showDetail hides it when there are no photos or the
     * photo JSON cannot be parsed.
     */
    private View imageLayout;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    /**
     * Receives the intent extras, network results, activity results and every click forwarded by
     * this screen.
     */
    private BackOrderDetailPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_after_sales_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The same activity fills all three constructor arguments; getExtras returns null when the
        // launching intent carried no extras, and that null is passed on as is.
        presenter = new BackOrderDetailPresenter(this, this, this);
        presenter.onCreate(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The right-hand icon button sends its tap straight to presenter.onConfirm, apart from the
        // onClick switch below.
        titleView.setTitle("售后详情");
        titleView.setRightBtn(R.mipmap.icon_gm, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onConfirm();
            }
        });
        statusLayout = findViewById(R.id.status_layout);
        statusImg = findViewById(R.id.status_img);
        statusText = findViewById(R.id.status_txt);
        statusTime = findViewById(R.id.status_time);
        closeLayout = findViewById(R.id.close_layout);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsTitle = findViewById(R.id.tips_title);
        tipsMsg = findViewById(R.id.tips_msg);
        tipsCardLayout = findViewById(R.id.tips_card_layout);
        tipsCardTitle = findViewById(R.id.tips_card_title);
        tipsCardMsg = findViewById(R.id.tips_card_msg);
        editApplication = findViewById(R.id.edit_application);
        recallApplication = findViewById(R.id.recall_application);
        addrLayout = findViewById(R.id.addr_layout);
        addrInfo = findViewById(R.id.addr_info);
        addrAddress = findViewById(R.id.addr_address);
        inputLogisticLayout = findViewById(R.id.input_logistic_layout);
        logisticLayout = findViewById(R.id.logistic_layout);
        logisticArrow = findViewById(R.id.logistic_arrow);
        logisticCompany = findViewById(R.id.logistic_company);
        logisticNum = findViewById(R.id.logistic_num);
        pickAddrLayout = findViewById(R.id.pick_addr_layout);
        pickAddrInfo = findViewById(R.id.pick_addr_info);
        pickAddrAddress = findViewById(R.id.pick_addr_address);
        giftsLayout = findViewById(R.id.gifts);
        refundCost = findViewById(R.id.refund_cost);
        describeText = findViewById(R.id.describe);
        goodsImg = findViewById(R.id.goods_img);
        goodsName = findViewById(R.id.goods_name);
        goodsStandards = findViewById(R.id.goods_standards);
        goodsCount = findViewById(R.id.goods_count);
        refundReason = findViewById(R.id.refund_reason);
        appliedTime = findViewById(R.id.applied_time);
        refundNum = findViewById(R.id.refund_num);
        firstImage = findViewById(R.id.image1);
        secondImage = findViewById(R.id.image2);
        thirdImage = findViewById(R.id.image3);
        imageLayout = findViewById(R.id.image_layout);
        // Only these four views use this activity as listener, so onClick needs to handle just
        // their ids.
        recallApplication.setOnClickListener(this);
        editApplication.setOnClickListener(this);
        inputLogisticLayout.setOnClickListener(this);
        logisticLayout.setOnClickListener(this);
        // Starts the screen in the same default state that every status method begins from.
        resetViews();
    }

    @Override
    public void responseCallback(BaseResult response) throws ClassCastException {
        // Results are passed to the presenter unchanged; a ClassCastException is declared and not
        // caught here.
        presenter.onResult(response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so the base class sees the result before the presenter does.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recall_application:
                // Recall needs confirmation: the message warns that the request will be withdrawn
                // and that a new return can be filed later; only the positive button calls
                // presenter.onLoad, and the negative button gets a null listener.
                new AlertDialogBuilder(this)
                        .create()
                        .setTitle("")
                        .setMessage("您将撤销本次申请，如果问题未得到解决，您可以再次发起退货申请。确定要撤销本次申请吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.onLoad();
                            }
                        })
                        .show();
                break;
            case R.id.edit_application:
                presenter.onRefresh();
                break;
            // Both logistics rows share one action, so a tap works whichever of the two is
            // showing.
            case R.id.input_logistic_layout:
            case R.id.logistic_layout:
                presenter.onCancel();
                break;
        }
    }

    /**
     * Under-review status: it keeps the tip card and the edit and recall buttons; delivery picks
     * the tip text and, when true, shows the pickup address row again after it was hidden just
     * above.
     */
    @Override
    public void showLoading(boolean delivery) {
        resetViews();
        closeLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        inputLogisticLayout.setVisibility(View.GONE);
        logisticLayout.setVisibility(View.GONE);
        pickAddrLayout.setVisibility(View.GONE);
        statusText.setText("审核中");
        statusLayout.setBackgroundColor(0xFF5DC421);
        statusImg.setBackgroundResource(R.mipmap.status_review);
        tipsCardTitle.setText("温馨提示");
        if (delivery) {
            tipsCardMsg.setText("您的售后申请已提交，请耐心等待。在申请审核通过后，快递人员会上门取件，请保持手机畅通");
            pickAddrLayout.setVisibility(View.VISIBLE);
        } else {
            tipsCardMsg.setText("您的售后申请已提交，请耐心等待，您的售后申请审核通过后，可查看商品的退货地址。请按退货地址退货，并填写对应退货快递编号");
        }
    }

    @Override
    public void showButtons(boolean delivery, boolean expressage) {
        resetViews();
        closeLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        tipsCardLayout.setVisibility(View.GONE);
        editApplication.setVisibility(View.GONE);
        recallApplication.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        inputLogisticLayout.setVisibility(View.GONE);
        logisticLayout.setVisibility(View.GONE);
        pickAddrLayout.setVisibility(View.GONE);
        statusText.setText("退货中");
        statusLayout.setBackgroundColor(0xFF5DC421);
        statusImg.setBackgroundResource(R.mipmap.status_in_return);
        tipsCardTitle.setText("温馨提示");
        tipsCardMsg.setText("您的售后申请已经审核通过，快递人员会尽快到您指定的地址取件，请保持手机畅通");
        if (delivery) {
            tipsCardLayout.setVisibility(View.VISIBLE);
            pickAddrLayout.setVisibility(View.VISIBLE);
        } else {
            addrLayout.setVisibility(View.VISIBLE);
            if (expressage) {
                logisticLayout.setVisibility(View.VISIBLE);
            } else {
                inputLogisticLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
        resetViews();
        closeLayout.setVisibility(View.GONE);
        tipsCardLayout.setVisibility(View.GONE);
        editApplication.setVisibility(View.GONE);
        recallApplication.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        inputLogisticLayout.setVisibility(View.GONE);
        logisticLayout.setVisibility(View.GONE);
        pickAddrLayout.setVisibility(View.GONE);
        statusText.setText("退款中");
        statusLayout.setBackgroundColor(0xFF9BD543);
        statusImg.setBackgroundResource(R.mipmap.status_refund);
        tipsTitle.setText("温馨提示");
        tipsMsg.setText("您的售后申请已经进入财务退款流程，请耐心等待");
    }

    @Override
    public void showContent() {
        resetViews();
        closeLayout.setVisibility(View.GONE);
        tipsCardLayout.setVisibility(View.GONE);
        editApplication.setVisibility(View.GONE);
        recallApplication.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        inputLogisticLayout.setVisibility(View.GONE);
        logisticLayout.setVisibility(View.GONE);
        pickAddrLayout.setVisibility(View.GONE);
        statusText.setText("审核不通过");
        statusLayout.setBackgroundColor(0xFFFA5A3A);
        statusImg.setBackgroundResource(R.mipmap.status_failed);
        tipsTitle.setText("审核不通过原因");
        tipsMsg.setText("");
    }

    @Override
    public void finishPage() {
        resetViews();
        closeLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        tipsCardLayout.setVisibility(View.GONE);
        editApplication.setVisibility(View.GONE);
        recallApplication.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        inputLogisticLayout.setVisibility(View.GONE);
        logisticLayout.setVisibility(View.GONE);
        pickAddrLayout.setVisibility(View.GONE);
        statusText.setText("已完成");
        statusLayout.setBackgroundColor(0xFF9BD543);
        statusImg.setBackgroundResource(R.mipmap.status_complete);
    }

    @Override
    public void showEmpty() {
        resetViews();
        tipsLayout.setVisibility(View.GONE);
        tipsCardLayout.setVisibility(View.GONE);
        editApplication.setVisibility(View.GONE);
        recallApplication.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        inputLogisticLayout.setVisibility(View.GONE);
        logisticLayout.setVisibility(View.GONE);
        pickAddrLayout.setVisibility(View.GONE);
        statusText.setText("已关闭");
        statusLayout.setBackgroundColor(0xFF595959);
        statusImg.setBackgroundResource(R.mipmap.status_close);
    }

    /**
     * Fills all texts from the request and product beans. Besides texts it changes only the gifts
     * list, photo row, logistics arrow and click state, and the edit and recall buttons. Because
     * every status method calls resetViews, a status call made after this one blanks these texts
     * again, so the detail has to be applied after the status.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showDetail(BackOrderDetailBean detail) {
        BackDetailBean backDetailBean = detail.getBackDetail();
        OrderProductBean orderProductBean = detail.getOrderGoods();
        // A missing or non-numeric create_time leaves date at 0 instead of failing the screen; the
        // one formatted string feeds both the status time and the applied time.
        long date = 0;
        try {
            date = Long.parseLong(backDetailBean.getCreate_time());
        } catch (Exception ignored) {
        }
        String time = DateFormatter.format(date, "yyyy-MM-dd HH:mm:ss");
        statusTime.setText(time);
        // A non-empty audit message overwrites both tip texts set by the status method; an empty
        // one keeps the status's fixed text.
        if (!TextUtils.isEmpty(backDetailBean.getAutid_message())) {
            tipsMsg.setText(backDetailBean.getAutid_message());
            tipsCardMsg.setText(backDetailBean.getAutid_message());
        }
        // Name and mobile are joined by one space; Java string concatenation writes a null part as
        // the text null.
        addrInfo.setText(backDetailBean.getBack_name() + " " + backDetailBean.getBack_mobile());
        addrAddress.setText(backDetailBean.getBack_address());
        logisticCompany.setText(backDetailBean.getExpressage_company());
        logisticNum.setText(backDetailBean.getExpressage_num());
        pickAddrInfo.setText(backDetailBean.getDoor_name() + " " + backDetailBean.getDoor_mobile());
        pickAddrAddress.setText(backDetailBean.getDoor_address());
        refundCost.setText(StringUtils.formatYuanPrice(backDetailBean.getBack_apply_amount(), 0));
        describeText.setText(backDetailBean.getBack_detail());
        goodsName.setText(orderProductBean.getName());
        goodsStandards.setText(orderProductBean.getGg());
        // The x prefix matches the bare x that resetViews leaves when the count is blank.
        goodsCount.setText("x" + backDetailBean.getBack_count());
        refundReason.setText(backDetailBean.getBack_reason());
        appliedTime.setText(time);
        refundNum.setText(backDetailBean.getLocal_workorder_id());
        ImageLoader.loadImageWithTransform(this, goodsImg, orderProductBean.getUrl(), new RoundedCornersTransform(this, 2), R.mipmap.default_s);
        // Gift rows reuse the order detail screen's adapter; the list goes to setData as is, and
        // the gifts view is shown only when act_list is non-null and non-empty.
        ListLayout.Adapter<OrderActivityListBean> adapter = new OrderDetailActivity.GiftAdapter();
        giftsLayout.setAdapter(adapter);
        adapter.setData(orderProductBean.getAct_list());
        giftsLayout.setVisibility(orderProductBean.getAct_list() == null || orderProductBean.getAct_list().isEmpty() ? View.GONE : View.VISIBLE);
        List<MediaUploadBean> mediaUploadBeanList;
        try {
            // back_imgs is parsed as a JSON array of upload beans. A null or malformed string
            // throws, and the catch turns that into an empty list, which hides the photo row
            // below. Lists longer than three are cut to the first three, since there are only
            // three image views.
            List<MediaUploadBean> imageList = JsonListParser.parseList(MediaUploadBean.class, new JSONArray(backDetailBean.getBack_imgs()));
            if (imageList.size() > 3) {
                imageList = imageList.subList(0, 3);
            }
            mediaUploadBeanList = imageList;
        } catch (Exception e) {
            mediaUploadBeanList = new ArrayList<>();
        }
        firstImage.setVisibility(View.INVISIBLE);
        secondImage.setVisibility(View.INVISIBLE);
        thirdImage.setVisibility(View.INVISIBLE);
        // Cases fall through so that every image up to the count is shown
        switch (mediaUploadBeanList.size()) {
            // Example: two photos enter at case 2 and load index 1 into secondImage, then continue
            // into case 1 for index 0. thirdImage stays INVISIBLE, so it keeps its space and the
            // first two slots stay in place.
            case 3:
                thirdImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(this, thirdImage, mediaUploadBeanList.get(2).getUrl(), R.mipmap.default_m);
            case 2:
                secondImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(this, secondImage, mediaUploadBeanList.get(1).getUrl(), R.mipmap.default_m);
            case 1:
                firstImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(this, firstImage, mediaUploadBeanList.get(0).getUrl(), R.mipmap.default_m);
                break;
            // Only an empty list hides the whole row; it becomes visible again only through
            // resetViews.
            case 0:
                imageLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // If_expressage of exactly Y removes the logistics arrow and makes the row ignore taps;
        // resetViews restores both.
        if ("Y".equals(backDetailBean.getIf_expressage())) {
            logisticArrow.setVisibility(View.INVISIBLE);
            logisticLayout.setClickable(false);
        }
        // Calling equals on the literal handles null, so any value other than exactly Y, null
        // included, hides edit and recall even when the status method kept them.
        if (!"Y".equals(backDetailBean.getDetailCanUpdateAndDelete())) {
            editApplication.setVisibility(View.GONE);
            recallApplication.setVisibility(View.GONE);
        }
    }

    /**
     * Default state shared by every status method: all toggleable sections visible and the
     * logistics row clickable. Gifts start hidden, and images and texts are cleared so nothing
     * from earlier data stays on screen.
     */
    private void resetViews() {
        closeLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        tipsCardLayout.setVisibility(View.VISIBLE);
        editApplication.setVisibility(View.VISIBLE);
        recallApplication.setVisibility(View.VISIBLE);
        addrLayout.setVisibility(View.VISIBLE);
        inputLogisticLayout.setVisibility(View.VISIBLE);
        logisticLayout.setVisibility(View.VISIBLE);
        logisticLayout.setClickable(true);
        logisticArrow.setVisibility(View.VISIBLE);
        pickAddrLayout.setVisibility(View.VISIBLE);

        giftsLayout.setVisibility(View.GONE);
        // Resource id 0 clears the drawable instead of loading one.
        goodsImg.setImageResource(0);

        firstImage.setVisibility(View.VISIBLE);
        secondImage.setVisibility(View.VISIBLE);
        thirdImage.setVisibility(View.VISIBLE);
        firstImage.setImageResource(0);
        secondImage.setImageResource(0);
        thirdImage.setImageResource(0);
        imageLayout.setVisibility(View.VISIBLE);

        statusText.setText("");
        statusTime.setText("");
        tipsCardTitle.setText("");
        tipsCardMsg.setText("");
        tipsTitle.setText("");
        tipsMsg.setText("");
        addrInfo.setText("");
        addrAddress.setText("");
        logisticCompany.setText("");
        logisticNum.setText("");
        pickAddrInfo.setText("");
        pickAddrAddress.setText("");
        // The refund cost passes an empty amount through the same formatter that showDetail uses,
        // so the blank state shows that formatter's output for empty input.
        refundCost.setText(StringUtils.formatYuanPrice("", 0));
        describeText.setText("");
        goodsName.setText("");
        goodsStandards.setText("");
        goodsCount.setText("x");
        refundReason.setText("");
        appliedTime.setText("");
        refundNum.setText("");
    }

}
