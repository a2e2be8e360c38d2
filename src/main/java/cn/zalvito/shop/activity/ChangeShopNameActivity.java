/*
 * Edits the shop name. The current name arrives in the "shop_name" extra. The title's right text
 * button submits the trimmed name through ShopInfoApi.updateShopName. A result tagged with the
 * update path returns the name as "shop_name" with RESULT_OK and closes the screen.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.StringUtils;

/**
 * 修改昵称的页面
 *
 */
public class ChangeShopNameActivity extends CompereBaseActivity {

    private EditText nameInput;
    private Button clearButton;

    private ShopInfoApi shopRequest;

    /**
     * Copies the field's full text on every edit, including the setText in initData, and is the
     * value returned to the caller, untrimmed unlike the one sent to the server.
     */
    private String currentName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        shopRequest = new ShopInfoApi(this);

        // nameInput is assigned in initViews, so this needs initViews to have run before initData.
        if(getIntent()!=null){
            String shopName = getIntent().getStringExtra("shop_name");
            nameInput.setText(shopName);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("昵称");
        titleView.setRightTxtListener("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitShopName();
            }
        });

        nameInput = (EditText) findViewById(R.id.change_nickname);
        clearButton = (Button) findViewById(R.id.clear_msg);

        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setMaxEms(1);
        clearButton.setVisibility(View.GONE);
        StringUtils.setInputFilters(nameInput, true, true, true, false, true, 20);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                currentName = s.toString();
                if(TextUtils.isEmpty(currentName)){
                    clearButton.setVisibility(View.GONE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
            }
        });
    }

    @Override
    public void responseCallback(BaseResult ret) {
        switch (ret.getTag()){
            case "services/tixian/updateDianpuMingcheng":
                // Other tags are ignored; the caller gets currentName, which may differ from the
                // trimmed name that was sent by surrounding spaces.
                setResult(RESULT_OK, new Intent().putExtra("shop_name",currentName));
                finish();
                break;
        }
    }

    private void submitShopName() {
        String newName = nameInput.getText().toString().trim();
        // A blank or whitespace-only name sends nothing and shows no message, so the screen stays
        // open.
        if(!TextUtils.isEmpty(newName)) {
            shopRequest.updateShopName(newName);
        }
    }
}
