/*
 * Bottom sheet for choosing a product's options and quantity, then adding it to the cart, buying
 * it now, or sharing it. The constructor registers with the default EventBus and inflates the
 * layout. setConditions draws one option row per key, and bindProduct fills in the price, code,
 * image and count and decides which buttons show and what each one does. Button taps lead to
 * goToPay, addToCart, showShareDialog or a ShareInfoApi request, and the API replies come back
 * through responseCallback keyed by tag. requestBefore and requestAfter show and hide a
 * LoadingDialog around each request.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.OrderSureActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.api.AccountCartApi;
import cn.zalvito.shop.api.CartApi;
import cn.zalvito.shop.api.ShareInfoApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ChoiceItemBean;
import cn.zalvito.shop.bean.KeyBean;
import cn.zalvito.shop.bean.ProductBean;
import cn.zalvito.shop.bean.ProductNorms;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.choicegoods.ChoiceConditionItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Implements RequestCallback so the CartApi, AccountCartApi and ShareInfoApi instances created
 * here report to this dialog; View.OnClickListener serves only the close button.
 */
public class ChoiceGoodsDialog extends BottomAlertDialog implements View.OnClickListener, RequestCallback {

    private Activity activity;
    private LinearLayout conditionContainer;
    private GoodsCountView countView;
    private TextView priceView, goodsCodeView;
    private Button closeButton;

    private LinearLayout doubleButtonBox;
    private TextView leftButton, rightButton;

    private LinearLayout oneButtonBox;
    private TextView oneButton;

    private CartApi cartRequest;
    private AccountCartApi payRequest;

    private LoadingDialog loadingDialog;
    private WindowManager.LayoutParams layoutParams;
    private ImageView goodsImage;

    /**
     * Option groups in insertion order, so rows appear in the order the caller built the map; null
     * until setConditions runs.
     */
    private LinkedHashMap<KeyBean, ArrayList<ChoiceItemBean>> conditions;
    private ChoiceSelectListener selectListener;
    /**
     * Latest pick per option key; a new pick for the same key replaces the previous one.
     */
    private HashMap<KeyBean, ChoiceItemBean> selectedItems = new HashMap<>();

    private ProductNorms norms;
    private ProductBean product;

    /**
     * Set by setBuyNow; decides whether the single confirm button of the disabled layout goes to
     * checkout or to the cart.
     */
    private boolean buyNow;
    /**
     * Defaults to false, which makes bindProduct show only a confirm button; callers need
     * setEnabled(true) before bindProduct to get the product-specific button layouts.
     */
    private boolean enabled;
    private SpannableString priceSpan;
    private EventBus eventBus;

    public ChoiceGoodsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        eventBus = EventBus.getDefault();
        // Paired with the unregister in dismiss, so a dismissed dialog stops receiving events.
        eventBus.register(this);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(activity, R.layout.widget_choice_goods, null);

        goodsCodeView = (TextView)root.findViewById(R.id.goods_code);
        conditionContainer = (LinearLayout) root.findViewById(R.id.condition_container);
        countView = (GoodsCountView) root.findViewById(R.id.goods_count);
        priceView = (TextView) root.findViewById(R.id.price);
        closeButton = (Button) root.findViewById(R.id.close);
        goodsImage = (ImageView) root.findViewById(R.id.goods_img);

        doubleButtonBox = (LinearLayout) root.findViewById(R.id.double_button_box);
        leftButton = (TextView) root.findViewById(R.id.double_button_left);
        rightButton = (TextView) root.findViewById(R.id.double_button_right);

        oneButtonBox = (LinearLayout) root.findViewById(R.id.one_button_box);
        oneButton = (TextView) root.findViewById(R.id.one_button);

        closeButton.setOnClickListener(this);

        // Caps the quantity at 99 and hands GoodsCountView the message that goes with that limit.
        countView.setLimit(99, "每件商品购物车不能超过99件");
        countView.setCountChangeListen(new GoodsCountView.CountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // The listener is optional, so count changes are dropped until setSelectListener
                // is called.
                if (selectListener != null)
                    selectListener.onCountChanged(count);
            }
        });


        setView(root);
    }

    /**
     * Rebuilds the option rows from conditions, clearing earlier rows first so repeated
     * setConditions calls don't stack duplicates. Keys whose list is empty get no row. Requires
     * conditions to be non-null.
     */
    private void renderConditions() {
        if (conditionContainer.getChildCount() > 0) {
            conditionContainer.removeAllViews();
        }
        Set<KeyBean> keyBeenSet = conditions.keySet();
        Iterator<KeyBean> itr = keyBeenSet.iterator();
        while (itr.hasNext()) {
            KeyBean key = itr.next();
            if (conditions.get(key).size() != 0) {
                ChoiceConditionItem item = new ChoiceConditionItem(activity, key, conditions.get(key));
                item.setOnSimpeClickListener(new ChoiceConditionItem.OnSimpleClickListener() {

                    @Override
                    public void onItemSelected(KeyBean key, ChoiceItemBean bean) {
                        // Stored before notifying, so a listener already sees the new pick in
                        // selectedItems.
                        selectedItems.put(key, bean);
                        if (selectListener != null) {
                            selectListener.onConditionSelected(key, bean);
                        }
                    }
                });
                conditionContainer.addView(item);
            }

        }

    }

    /**
     * Replaces the option groups and redraws at once; returns this for chaining.
     */
    public ChoiceGoodsDialog setConditions(LinkedHashMap<KeyBean, ArrayList<ChoiceItemBean>> conditions) {
        this.conditions = conditions;
        renderConditions();
        return this;
    }

    /**
     * Only recorded here; it takes effect when the confirm button of the disabled layout is
     * tapped.
     */
    public ChoiceGoodsDialog setBuyNow(boolean b) {
        this.buyNow = b;
        return this;
    }

    public ChoiceGoodsDialog setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Delegates to bindProduct with the stored limitFlag, which is false until some bindProduct
     * call has set it.
     */
    public ChoiceGoodsDialog setProduct(ProductNorms norms, String quantity, ProductBean product) {
        return bindProduct(limitFlag, norms, quantity, product);
    }
    /**
     * Holds the buyNow argument of the last bindProduct call; setProduct passes it back in.
     */
    private boolean limitFlag;
    /**
     * 绑定数据
     * @param buyNow          是否当前商品是立即购买状态
     * @param normsProduct          goodsInfo
     * @param quantity          选择的数量
     * @param product        产品信息
     * @return
     */
    public ChoiceGoodsDialog bindProduct(boolean buyNow, ProductNorms normsProduct, String quantity, ProductBean product) {
        // The buyNow argument is kept here, not in the buyNow field, so onPrimaryClick keeps using
        // whatever setBuyNow set.
        limitFlag = buyNow;
        this.product = product;
        norms = normsProduct;
        // When the product's goodsflag is true, sprice is shown instead of price; the chosen
        // string is formatted into the show_money resource.
        String price = normsProduct.getProduct().getGoodsflag() ? normsProduct.getProduct().getSprice() : normsProduct.getProduct().getPrice();
        priceView.setText(String.format(activity.getResources().getString(R.string.show_money), price));
        goodsCodeView.setVisibility(View.VISIBLE);
        // Each setVisibility is followed by a matching VdsAgent call reporting the change to the
        // instrumentation; keep them paired when changing visibility.
        VdsAgent.onSetViewVisibility(goodsCodeView, View.VISIBLE);
        goodsCodeView.setText(product.getBn());
        countView.setCount(quantity);
        ImageLoader.loadImageWithTransform(activity, goodsImage, product.getZl_url(), new RoundedCornersTransform(activity, 4), R.mipmap.default_s);

        // A seller login selects the seller branch further down.
        boolean show_requiremenIcon = UserCookies.isSeller();
        // These defaults only survive when product is null: purchasable, not a new-user item, no
        // deduction package, goodsAttr false, no cash on delivery.
        boolean checkEnable = true, bottomEnable = false, if_dlb = false, goodsAttr = false, cashOnDelivery = false;
        if (product != null) {
            // Only the exact string "true" counts as marketable; any other value, including null,
            // leads to the sold-out button.
            checkEnable = "true".equals(product.getMarketable());
            bottomEnable = product.isNewUser();//新人商品
            if_dlb = "Y".equals(product.getIf_dlb());//抵扣包
            // True for any goods attribute other than "10"; it picks the blue background instead
            // of the green one on the buy or share button.
            goodsAttr = !"10".equals(product.getGoodsAttr());
            cashOnDelivery = product.isCashOnDelivery();
        }
        boolean goodsflag = true;
        // A false flag on the norms gives the same sold-out button as an unmarketable product.
        if (normsProduct != null) {
            goodsflag = normsProduct.isYwhflag();
        }

        // Disabled mode ignores every product flag and shows one green confirm button whose action
        // follows the buyNow field.
        if(!this.enabled) {
            doubleButtonBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(doubleButtonBox, View.GONE);
            oneButtonBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(oneButtonBox, View.VISIBLE);
            oneButton.setBackgroundResource(R.drawable.bg_detail_green);
            oneButton.setText("确定");
            oneButton.setTextColor(0xFFFFFFFF);
            oneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPrimaryClick(v);
                }
            });
        } else {
            // Sold-out state: a gray button with no new listener attached, and the early return
            // skips every layout below.
            if (!checkEnable || !goodsflag) {
                doubleButtonBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(doubleButtonBox, View.GONE);
                oneButtonBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(oneButtonBox, View.VISIBLE);

                oneButton.setBackgroundResource(R.drawable.bg_detail_gray);

                oneButton.setText("已抢光");

                oneButton.setTextColor(0xFFFFFFFF);
                return this;
            }
            //新人商品
            if (bottomEnable) {
                // New-user items never get a cart button: users for whom isDzLocal is true get a
                // single buy button, and others get a share button.
                doubleButtonBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(doubleButtonBox, View.GONE);
                oneButtonBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(oneButtonBox, View.VISIBLE);
                if (UserCookies.isDzLocal()) {
                    if (goodsAttr) {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }

                    oneButton.setText("立即购买");
                    oneButton.setTextColor(0xFFFFFFFF);

                    oneButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onPayAltClick(view);
                        }
                    });
                } else {
                    if (goodsAttr) {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                    oneButton.setText("立即分享");
                    oneButton.setTextColor(0xFFFFFFFF);
                    oneButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onShareRightClick(view);
                        }
                    });
                }
            }
            else {
                //登录商家
                if (show_requiremenIcon) {

                    //抵扣包
                    if (if_dlb) {
                        // Seller with a deduction-package item: the button is labelled share, but
                        // the tap goes to onRedeemClick, which fetches share info whose reply
                        // opens the explain page.
                        doubleButtonBox.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(doubleButtonBox, View.GONE);
                        oneButtonBox.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(oneButtonBox, View.VISIBLE);
                        if (goodsAttr) {
                            oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                        } else {
                            oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                        }

                        oneButton.setText("立即分享");
                        oneButton.setTextColor(0xFFFFFFFF);

                        oneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRedeemClick(v);
                            }
                        });
                    }

                    //货到付款
                    else if (cashOnDelivery) {
                        // Seller with a cash-on-delivery item gets a single buy button that goes
                        // straight to checkout.
                        doubleButtonBox.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(doubleButtonBox, View.GONE);
                        oneButtonBox.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(oneButtonBox, View.VISIBLE);

                        if (goodsAttr) {
                            oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                        } else {
                            oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                        }
                        oneButton.setText("立即购买");
                        oneButton.setTextColor(0xFFFFFFFF);

                        oneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPayBottomClick(v);
                            }
                        });
                    } else {
                        // Any other seller item: cart on the left through onCartBottomClick, buy
                        // on the right.
                        doubleButtonBox.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(doubleButtonBox, View.VISIBLE);
                        oneButtonBox.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(oneButtonBox, View.GONE);

                        leftButton.setText("加入购物车");
                        leftButton.setTextColor(0xFF292929);
                        leftButton.setBackgroundResource(R.drawable.bg_detail_white);
                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onCartBottomClick(view);
                            }
                        });


                        rightButton.setText("立即购买");
                        rightButton.setTextColor(0xFFFFFFFF);
                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onPayRightClick(view);
                            }
                        });

                        if (goodsAttr) {
                            rightButton.setBackgroundResource(R.drawable.bg_detail_blue);
                        } else {
                            rightButton.setBackgroundResource(R.drawable.bg_detail_green);
                        }
                    }

                } else if (!cashOnDelivery && !if_dlb) {
                    // A non-seller item with neither cash on delivery nor a deduction package gets
                    // the same two-button layout as a seller.
                    doubleButtonBox.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(doubleButtonBox, View.VISIBLE);
                    oneButtonBox.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(oneButtonBox, View.GONE);

                    leftButton.setText("加入购物车");
                    leftButton.setTextColor(0xFF292929);
                    leftButton.setBackgroundResource(R.drawable.bg_detail_white);
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onCartClick(view);
                        }
                    });

                    rightButton.setText("立即购买");
                    rightButton.setTextColor(0xFFFFFFFF);
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onPayRightClick(view);
                        }
                    });
                    if (goodsAttr) {
                        rightButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        rightButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                } else {
                    // Non-seller with cash on delivery or a deduction package: the button is
                    // labelled buy now, but only cash on delivery goes to checkout; a
                    // deduction-package item opens the share sheet instead.
                    doubleButtonBox.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(doubleButtonBox, View.GONE);
                    oneButtonBox.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(oneButtonBox, View.VISIBLE);
                    if (goodsAttr) {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_blue);
                    } else {
                        oneButton.setBackgroundResource(R.drawable.bg_detail_green);
                    }
                    oneButton.setText("立即购买");
                    oneButton.setTextColor(0xFFFFFFFF);

                    if (cashOnDelivery) {
                        oneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onPayClick(view);
                            }
                        });
                    } else {
                        oneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onShareRightClick(view);
                            }
                        });
                    }
                }
            }
        }

        return this;
    }

    /**
     * Confirm action of the disabled layout; the buyNow field chooses checkout over cart.
     */
    final void onPrimaryClick(View v) {
        if (buyNow) {
            goToPay();
        } else {
            addToCart();
        }
    }

    final void onPayClick(View v) {
        goToPay();
    }

    final void onShareLeftClick(View v) {
        showShareDialog();
        //Share
    }
    final void onShareRightClick(View v){
        showShareDialog();
    }
    final void onPayRightClick(View view) {
        goToPay();
    }

    final void onCartClick(View view) {
        addToCart();
    }

    final void onPayAltClick(View view) {
        goToPay();
    }

    final void onPayBottomClick(View view) {
        goToPay();
    }

    /**
     * Each tap builds a new ShareInfoApi. Its reply arrives tagged
     * services/memberShare/getYQDPInfo, and its data is used as the shop id for openExplainPage.
     */
    final void onRedeemClick(View view) {
        ShareInfoApi shareInfoApi = new ShareInfoApi(this);
        shareInfoApi.loadShareInfo();
    }

    final void onCartBottomClick(View view) {
        addToCart();
    }

    final void onCloseClick(View view) {
        goToPay();
    }

    /**
     * The close button is the only view wired to this listener; dismissing also unregisters from
     * EventBus.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Appends shopId and the product's bn as query parameters to AppConfig.productContentUrl, e.g.
     * shopId 12 and bn A1 give productContentUrl?shopId=12&bn=A1; requires a bound product.
     */
    public void openExplainPage(String shopId){
        Intent intent = new Intent(activity, WebExplainActivity.class);
        intent.putExtra("aim_url", AppConfig.productContentUrl+"?shopId="+shopId+"&bn="+product.getBn());
        activity.startActivity(intent);
    }

    /**
     * Sends a checkout request tagged goto_pay. If the user is not logged in, it only opens the
     * login screen and sends nothing.
     */
    private void goToPay() {
        if (!UserCookies.isLogin()) {
            /**
             * 检查登录 , 没有登录跳登陆页面
             */
            Intent intent = new Intent(getContext(), LoginWayActivity.class);
            getContext().startActivity(intent);
        } else {
            /**
             * 判断是否是新人专享
             * 判断购买数量
             */
            if (product.isNewUser()) {
                // The count is compared as its decimal text, so a count of 2 becomes "2" and a
                // new-user item is refused with a toast.
                String quantity = Integer.toString(countView.getCount());
                if (product.isNewUser()&&!"1".equals(quantity)) {
                    MessageUtils.showToast("抱歉，新人专享商品，只允许购买一件。");
                    return;
                }
            }

            // Created lazily on the first checkout and reused afterwards.
            if (payRequest == null) {
                payRequest = new AccountCartApi(this);
            }
            // Kept in a field because responseCallback needs the same quantity for
            // OrderSureActivity when the asynchronous reply arrives.
            quantityText = String.valueOf(countView.getCount());
            payRequest.submitAccountCart("goto_pay", "", false, "", true, norms.getProduct().getProduct_id(), quantityText);//去结算
        }
    }

    /**
     * Quantity of the last checkout request, read when the goto_pay reply comes back.
     */
    private String quantityText;

    /**
     * Refuses new-user items, and items whose norms are missing or whose product is flagged out of
     * stock, each with a toast, before requesting an add for the current count.
     */
    private void addToCart() {
        String quantity = Integer.toString(countView.getCount());
        if(product.isNewUser()){
            MessageUtils.showToast("抱歉，新人专享商品，不能加入购物车");
            return;
        }
        if (norms==null || !norms.getProduct().isYwhflag()) {
            MessageUtils.showToast("此商品暂时无货");
            return;
        }
        // Created lazily and reused for later cart requests.
        if (cartRequest == null) {
            cartRequest = new CartApi(this);
        }
        // The add_shop_car tag is what routes the reply to the cart case in responseCallback.
        cartRequest.addToCart(norms.getProduct().getGoods_id(), norms.getProduct().getProduct_id(), quantity, "3", "add_shop_car");
    }

    /**
     * Opens the share sheet directly; no request is made, so responseCallback is not involved.
     */
    private void showShareDialog() {
        final ShareDialog share = ShareDialog.createProduct(activity,product.getGoods_id(),product.getProduct_id());
        share.show();
    }

    /**
     * Optional observer for quantity changes and option picks, set through setSelectListener.
     */
    public interface ChoiceSelectListener {
        void onCountChanged(int count);

        void onConditionSelected(KeyBean key, ChoiceItemBean item);
    }


    /**
     * Routes finished requests by tag; unknown tags are ignored. The goto_pay data is cast to
     * SureOrderBean and the share-info data to String, and either cast throws ClassCastException
     * if the reply carries another type.
     */
    @Override
    public void responseCallback(BaseResult rs) throws ClassCastException {
        switch (rs.getTag()) {
            case "add_shop_car":
                // After a successful add, the listener's count is set back to 1.
                selectListener.onCountChanged(1);
                // Posted before dismiss unregisters this dialog, so the dialog's own empty handler
                // also receives this event.
                BaseResult r = new BaseResult("SHOPCART_COUNT_SYNC");
                eventBus.post(r);
                dismiss();
                break;
            case "goto_pay":
                // The order confirmation screen gets the server's SureOrderBean, the product id
                // and the quantity saved by goToPay.
                Intent intent = new Intent(getContext(), OrderSureActivity.class);
                intent.putExtra(Intent.EXTRA_TEMPLATE, (SureOrderBean) rs.getData());
                intent.putExtra("nowBuy",true);
                intent.putExtra("productId", norms.getProduct().getProduct_id());
                intent.putExtra("quantity", quantityText);
                intent.putExtra("nowBuy", true);
                getContext().startActivity(intent);
                dismiss();
                break;
            case "services/memberShare/getYQDPInfo":
                openExplainPage((String)rs.getData());
                break;
        }
    }

    @Override
    public void requestBefore(String tag) {
        // One LoadingDialog is created lazily and reused for every request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    @Override
    public void requestAfter(String tag) {
        // Null only if no request has started yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Both the close button and the successful cart and checkout replies come through here, so
        // each of them unregisters from EventBus.
        eventBus.unregister(this);
        super.dismiss();
    }

    // EventBus handler for the registered dialog; events are ignored
    public void onEventMainThread(BaseResult br){}

    /**
     * The count and option callbacks read this field each time they fire, so it can be set or
     * replaced at any time.
     */
    public void setSelectListener(ChoiceSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
