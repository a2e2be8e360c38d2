/*
 * Takes an invite code and acts on it in one of two modes chosen by an intent extra. In shop mode
 * (the default), the code is looked up and the returned shop name is shown in a confirmation
 * dialog; confirming opens InputVerCodeActivity in TYPE_UPDATE mode with the code. In register
 * mode, the phone, SMS code and optional image code passed by the caller are sent together with
 * the invite code to register the user. When the application object holds a userAgent, register
 * mode fills it in and submits it at once. Replies come back through responseCallback, which
 * routes them by tag.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.RegisterApi;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ShopInfoBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.proxy.LoginListener;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import java.util.HashMap;

/**
 * 更改服务id
 */
public class InviteCodeActivity extends CompereBaseActivity implements View.OnClickListener {

    /**
     * The two modes stored in the "INVITE_TYPE" extra.
     */
    public static final int TYPE_INVITE_SHOP = 100;
    public static final int TYPE_USER_REGISTER = 200;
    private EditText inviteInput;
    private View deleteView;
    private TextView nextButton;
    private TextView serviceView;

    /**
     * Defaults to TYPE_INVITE_SHOP when the extra is absent.
     */
    private int inviteType;
    /**
     * userPhone, userCode and userImgCode are filled only in register mode and are used only by
     * submitInvite.
     */
    private String userPhone;
    private String userCode;
    private String userImgCode;
    private ShopInfoApi inviteRequest;
    private RegisterApi registerRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("输入邀请码");
        inviteInput = (EditText) findViewById(R.id.invite_input);
        nextButton = (TextView) findViewById(R.id.invite_next);
        deleteView = findViewById(R.id.input_delete);
        serviceView = (TextView) findViewById(R.id.service_invite);
        nextButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        nextButton.setEnabled(false);
        inviteType = getIntent().getIntExtra("INVITE_TYPE", TYPE_INVITE_SHOP);
        if (inviteType == TYPE_USER_REGISTER) {
            userPhone = getIntent().getStringExtra("USER_PHONE");
            userCode = getIntent().getStringExtra("USER_CODE");
            userImgCode = getIntent().getStringExtra("USER_IMG_CODE");
            // A stored userAgent is submitted straight away; because the text watcher is attached
            // further down, this prefill does not enable next or show the delete icon.
            String userAgent = ((HMApp) getApplication()).userAgent;
            if (userAgent != null && userAgent.length() > 0) {
                inviteInput.setText(userAgent);
                submitInvite();
            }
        }
        StringUtils.setInputFilters(inviteInput, true, true, false, false, false, 10);
        inviteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables next and shows the delete icon; empty text disables
                // next and hides the icon.
                if (s.length() >= 1) {
                    nextButton.setEnabled(true);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setEnabled(false);
                    deleteView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        String serviceString = "没有邀请码？点这里联系客服获取";
        SpannableString spannableString = new SpannableString(serviceString);
        // The span starts where "联系客服" is found and covers its 4 characters, so only that phrase
        // is clickable.
        int dianHuaPosition = serviceString.indexOf("联系客服");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomerServiceHelper.requestCustomerService(InviteCodeActivity.this, "4", "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the theme red without an underline.
                ds.setColor(getResources().getColor(R.color.theme_red));
                ds.setUnderlineText(false);
            }
        }, dianHuaPosition, dianHuaPosition + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        serviceView.setText(spannableString);
        // The ClickableSpan receives taps only when a LinkMovementMethod is set.
        serviceView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Replies are routed by tag; a failed shop lookup does nothing.
        switch (result.getTag()) {
            case "services/memberShare/getDZinfo":
                if ("1".equals(result.getFlag())) {
                    // The data is cast to ShopInfoBean, and its nick name is shown next to the
                    // typed code in the confirmation dialog.
                    ShopInfoBean shopInfoBean = (ShopInfoBean) result.getData();
                    String shopName = shopInfoBean.getFx_nick_name();
                    new AlertDialogBuilder(InviteCodeActivity.this)
                            .create()
                            .setTitle("确认将店铺号修改为：\n" + inviteInput.getText().toString() + "【" + shopName + "】的店吗？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming hands the typed code to the SMS-verification
                                    // screen as "update_code" and closes this one; cancel only
                                    // dismisses the dialog.
                                    Intent intent = new Intent(InviteCodeActivity.this, InputVerCodeActivity.class);
                                    intent.putExtra(InputVerCodeActivity.VER_CODE_TYPE_EXTRA, InputVerCodeActivity.TYPE_UPDATE);
                                    intent.putExtra("update_code", inviteInput.getText().toString());
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
            case "user_register":
                if ("1".equals(result.getFlag())) {
                    //注册
                    LoginListener resultListener = (LoginListener) getIntent().getSerializableExtra("listener");
                    if (resultListener != null) {
                        resultListener.loginResult(true);
                    }
                    // Broadcasts a login event and a product-detail refresh on the base class's
                    // eventBus.
                    BaseResult loginBroad = new BaseResult("login_broad");
                    eventBus.post(loginBroad);
                    BaseResult refreshDetail = new BaseResult("refresh_product_detail");
                    eventBus.post(refreshDetail);
                    ((HMApp) getApplication()).userAgent = null;
                    finish();
                } else if (result.getFlag().equals("100106")){
                    MessageUtils.showToast(result.getError());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_next:
                submitInvite();
                break;
            case R.id.input_delete:
                inviteInput.setText("");
                break;
        }
    }

    /**
     * Dispatches on the mode read in initData; an unknown mode sends nothing.
     */
    private void submitInvite() {
        switch (inviteType) {
            case TYPE_INVITE_SHOP:
                if (inviteRequest == null) {
                    inviteRequest = new ShopInfoApi(InviteCodeActivity.this);
                }
                inviteRequest.loadDzInfoByShop(inviteInput.getText().toString());
                break;
            case TYPE_USER_REGISTER:
                if (registerRequest == null) {
                    registerRequest = new RegisterApi(InviteCodeActivity.this);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("name", userPhone);
                params.put("code", userCode);
                // unionid and the login error flag are read from the intent at submit time and are
                // null when those extras are absent.
                params.put("unionid", getIntent().getStringExtra("UNIONID"));
                // char_code is added only when the caller passed an image code.
                if (userImgCode != null) {
                    params.put("char_code", userImgCode);
                }
                params.put("fx_member_code", inviteInput.getText().toString());
                params.put("check_code_type", "4");
                params.put("flag", getIntent().getStringExtra("LOGIN_ERROR_FLAG"));
                // The "user_register" tag routes the reply to the register branch of
                // responseCallback.
                registerRequest.register(params, "user_register");
                break;
        }
    }
}
