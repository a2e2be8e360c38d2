/*
 * Shows pushed messages as a small overlay added to a host FrameLayout: each message fades in,
 * stays for four seconds, then fades out. As an SmsPushManager listener, onSmsReceived inflates
 * and attaches the view on first use, fills the text and avatar, and restarts the fade-in. When
 * the fade-in ends it posts a delayed message to SmsPushHandler, which starts the fade-out.
 * onLoopStop hides the view at once. When enabled through setClickEnabled, taps route by message
 * type to login, a web page, product detail or material screens. setOffset must precede the first
 * message, because margins are applied only when the view is created.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.MySourceMaterialHmActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.ShopKeeperMaterialActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.CompereBaseFragment;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.SMSPushBean;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.UserCookies;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;

public class SmsPushWidget implements SmsPushManager.SmsPushListener {
    /**
     * Created at field initialisation with the no-argument Handler constructor, so it binds to the
     * looper of the thread that constructs the widget. It reaches the widget only through a
     * WeakReference, so queued delayed messages do not keep the widget alive.
     */
    private final SmsPushHandler handler = new SmsPushHandler(this);

    private Context context;
    private FrameLayout container;
    private View smsView;
    private ImageView userHeadView;
    private TextView smsTextView;
    private AlphaAnimation showAnimation, hideAnimation;

    /**
     * Latest message, also read by the click listener, so a tap acts on the message stored now,
     * not the one present when the listener was attached.
     */
    private SMSPushBean smsPush;
    /**
     * Left and top margins in pixels within container; read only when smsView is first created.
     */
    private int marginLeft, marginTop;
    /**
     * False by default, so taps do nothing until setClickEnabled(true).
     */
    private boolean clickEnabled;

    public SmsPushWidget(@NonNull CompereBaseActivity activity) {
        this.context = activity;
        // The overlay is added to this FrameLayout from getNormalLayout.
        this.container = activity.getNormalLayout();
        initAnimations();
    }

    public SmsPushWidget(@NonNull CompereBaseFragment fragment) {
        // A fragment's getContext() is null while it is not attached; this context is used later
        // for inflation and for starting activities.
        this.context = fragment.getContext();
        this.container = fragment.getNormalLayout();
        initAnimations();
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setOffset(int marginLeft, int marginTop) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
    }

    @Override
    public void onSmsReceived(SMSPushBean sms) {
        // Stored even when sms is null, so a null push clears what a later tap acts on but leaves
        // the shown view and text as they are.
        smsPush = sms;
        if (sms != null) {
            if (smsView == null) {
                // Inflated with no parent; its size comes from the params built next, with a
                // height of Enums.dp100 times 0.3, truncated to int.
                smsView = LayoutInflater.from(context).inflate(R.layout.widget_sms_push, null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        (int) (Enums.dp100 * 0.3));
                layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                container.addView(smsView, layoutParams);
                userHeadView = (ImageView) smsView.findViewById(R.id.user_head);
                smsTextView = (TextView) smsView.findViewById(R.id.sms_txt);
                smsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (clickEnabled && smsPush != null) {
                            // The type string picks the target: "3" and "4" open a web page after
                            // login, "1", "2", "5", "6" and "7" open product detail by bn, and "8"
                            // opens a material screen after login. Any other type does nothing.
                            switch (smsPush.getType()) {
                                case "3":
                                    String memberId;
                                    String aimUrl;
                                    // A null member id means no login: the login screen opens, and
                                    // break leaves the switch without opening the target.
                                    if ((memberId = UserCookies.getMemberId()) == null) {
                                        context.startActivity(new Intent(context, LoginWayActivity.class));
                                        break;
                                    }
                                    // The url is chosen by status, and its {memberId} placeholder
                                    // is replaced with the member id; for example a?id={memberId}
                                    // with member 42 becomes a?id=42. Any status other than "Y",
                                    // null included, uses url1.
                                    if ("N".equals(UserCookies.getDzStatus())) {
                                        // 普通会员时
                                        aimUrl = smsPush.getUrl1().replace("{memberId}", memberId);
                                    } else if ("Y".equals(UserCookies.getDzStatus())) {
                                        // 店家时
                                        aimUrl = smsPush.getUrl2().replace("{memberId}", memberId);
                                    } else {
                                        // 未接收到动值的状态，默认是普通会员
                                        aimUrl = smsPush.getUrl1().replace("{memberId}", memberId);
                                    }
                                    context.startActivity(new Intent(context, WebExplainActivity.class).putExtra("aim_url", aimUrl));
                                    break;
                                case "1":
                                case "2":
                                case "5":
                                case "6":
                                case "7":
                                    context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("detaildata", new ProductDetailData(smsPush.getBn())));
                                    break;
                                case "4":
                                    if (UserCookies.getMemberId() == null) {
                                        context.startActivity(new Intent(context, LoginWayActivity.class));
                                        break;
                                    }
                                    // Unlike type "3", no placeholder is replaced, and a status
                                    // that is neither "N" nor "Y" uses url4 instead of url1.
                                    if ("N".equals(UserCookies.getDzStatus())) {
                                        aimUrl = smsPush.getUrl1();
                                    } else if ("Y".equals(UserCookies.getDzStatus())) {
                                        aimUrl = smsPush.getUrl2();
                                    } else {
                                        aimUrl = smsPush.getUrl4();
                                    }
                                    context.startActivity(new Intent(context, WebExplainActivity.class).putExtra("aim_url",
                                            aimUrl));
                                    break;
                                case "8":
                                    if ((memberId = UserCookies.getMemberId()) == null) {
                                        context.startActivity(new Intent(context, LoginWayActivity.class));
                                        break;
                                    }
                                    // A material posted by the current member opens their own
                                    // list; otherwise the poster's id goes to
                                    // ShopKeeperMaterialActivity. A null his_member_id never
                                    // equals memberId, so it takes the second branch.
                                    if (memberId.equals(smsPush.getHis_member_id()))
                                        context.startActivity(new Intent(context, MySourceMaterialHmActivity.class));
                                     else
                                        context.startActivity(new Intent(context, ShopKeeperMaterialActivity.class).putExtra("his_member_id", smsPush.getHis_member_id()));
                                    
                                    break;
                            }
                        }
                    }
                });
            } else if (smsView.getVisibility() != View.VISIBLE) {
                // On later messages the view is reused and made visible again if the fade-out or
                // onLoopStop left it GONE.
                smsView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(smsView, View.VISIBLE);
            }
            // Every {time} in the content is replaced by getTimeDes; the content must be non-null,
            // or replace throws NullPointerException.
            smsTextView.setText(sms.getContent().replace("{time}", sms.getTimeDes()));
            ImageLoader.loadImageWithTransform(HMApp.getInstance(), userHeadView, smsPush.getImage(), new CircleBorderTransform(context), R.mipmap.default_avatar_s);
            // Cancelling and resetting both animations and removing any pending hide message
            // restarts the cycle, so a message that arrives mid-display gets a fresh 500 ms
            // fade-in and a full 4000 ms hold instead of being hidden by the previous timer.
            showAnimation.cancel();
            showAnimation.reset();
            hideAnimation.cancel();
            hideAnimation.reset();
            handler.removeMessages(0);
            smsView.startAnimation(showAnimation);
        }
    }

    @Override
    public void onLoopStop() {
        // Hides at once with no fade; a later onSmsReceived makes the view visible again.
        if (smsView != null) {
            smsView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(smsView, View.GONE);
        }
    }

    private SmsPushWidget initAnimations() {
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(500);
        // setFillAfter keeps alpha at 1 after the fade-in ends; the fade-out likewise holds alpha
        // 0 until clearAnimation is called.
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Becomes VISIBLE at the start so the fade shows on a view that was GONE.
                smsView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(smsView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 消失计时
                Message msg = handler.obtainMessage();
                // The what value of 0 is the only case SmsPushHandler handles. Each message is
                // shown for 500 ms of fade-in plus a 4000 ms hold, about 4.5 s, before a 500 ms
                // fade-out.
                msg.what = 0;
                handler.sendMessageDelayed(msg, 4000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(500);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade-out the view goes GONE, and clearAnimation drops the held alpha
                // of 0, so the old animation no longer holds the view transparent.
                smsView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(smsView, View.GONE);
                smsView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return this;
    }

    /**
     * Static, so it holds no implicit reference to the widget; the WeakReference is the only link.
     */
    private static class SmsPushHandler extends Handler {
        private final WeakReference<SmsPushWidget> owner;

        public SmsPushHandler(SmsPushWidget widget) {
            this.owner = new WeakReference<>(widget);
        }

        @Override
        public void handleMessage(Message msg) {
            SmsPushWidget widget;
            // If the widget has been garbage-collected, the message is dropped.
            if ((widget = owner.get()) != null) {
                switch (msg.what) {
                    case 0:
                        if (widget.hideAnimation != null) widget.hideAnimation.cancel();
                        // smsView is non-null whenever a what 0 message is queued, because only
                        // the end of showAnimation posts it and that animation runs only on an
                        // existing view.
                        widget.smsView.startAnimation(widget.hideAnimation);
                        break;
                }
            }
        }
    }
}
