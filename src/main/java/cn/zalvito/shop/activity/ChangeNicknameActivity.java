/*
 * Lets the user edit their nickname. The field is seeded from a MemberInfos passed in the
 * launching Intent. The title bar's "完成" action checks the text and submits it through MemberApi
 * under tag "update_user_info". responseCallback hands the returned MemberInfos back with
 * RESULT_OK and closes the screen. The keyboard is shown 500 ms after opening and hidden on submit
 * and in onPause; isActive, cleared in onPause, keeps a still-pending show from firing afterwards.
 */
package cn.zalvito.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.MemberApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.MemberInfos;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;

import java.util.HashMap;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends CompereBaseActivity {
    private InputMethodManager inputMethodManager;
    private EditText nicknameEdit;
    private Button clearButton;
    private MemberInfos memberInfo;
    /**
     * Cleared in onPause; the delayed show in toggleSoftInput runs only while it is still true.
     */
    private boolean isActive = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("昵称");
        titleView.setRightTxtListener("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is accepted only if no space remains after trimming the ends and
                // something is left once all spaces are removed. For example, "  Tom " trims to
                // "Tom" and passes, and is submitted trimmed. "To m" fails because an inner space
                // is found, and "   " fails as empty. Both failures show the same toast.
                if(nicknameEdit.getText().toString().trim().lastIndexOf(" ") == -1 && !nicknameEdit.getText().toString().replace(" ", "").equals("")){
                    submitNickname();
                    inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                }else{
                    MessageUtils.showToast("昵称不能为空");
                }
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        nicknameEdit = (EditText) findViewById(R.id.change_nickname);
        nicknameEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        nicknameEdit.setMaxEms(1);
        nicknameEdit.requestFocus();
        // The keyboard request runs 500 ms later, and is skipped if the screen has paused by then.
        toggleSoftInput(true);
        clearButton = (Button) findViewById(R.id.clear_msg);
        clearButton.setVisibility(View.GONE);
        StringUtils.setInputFilters(nicknameEdit, true, true, true, false, true, 20);
        // A launched Activity always has an Intent, so this branch runs. The MemberInfos must be
        // present under EXTRA_TEMPLATE, or getNick_name here and submitNickname later throw
        // NullPointerException.
        if(getIntent() != null){
            memberInfo = (MemberInfos) getIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE);
            nicknameEdit.setText(memberInfo.getNick_name());
            // Puts the cursor after the prefilled name.
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
        }

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(StringUtils.isBlank(editable.toString())){
                    clearButton.setVisibility(View.GONE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the field; the watcher above then runs with the blank text.
                nicknameEdit.setText("");
            }
        });
    }

    /**
     * 修改昵称
     */
    private void submitNickname(){

        // The sex and birthday from the passed-in MemberInfos are sent unchanged alongside the
        // trimmed new name. The birthday goes under the key "date_name".
        MemberApi memberApi = new MemberApi(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("nick_name", nicknameEdit.getText().toString().trim());
        map.put("sex", memberInfo.getSex());
        map.put("date_name", memberInfo.getBirthday());
        memberApi.updateMember(map, "update_user_info");
    }

    @Override
    public void responseCallback(BaseResult baseResult) {
        // Only the "update_user_info" reply closes the screen. The result goes back under the same
        // EXTRA_TEMPLATE key the caller used to pass the member in.
        if(baseResult.getTag().equals("update_user_info")){
            MemberInfos result = (MemberInfos) baseResult.getData();
            setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEMPLATE, result));
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Set before hiding the keyboard so a pending delayed show sees the screen as inactive.
        isActive = false;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
        }
        super.onPause();
    }

    /**
     * Both branches act 500 ms later on a Handler bound to the calling thread's Looper. Only the
     * show path checks isActive.
     */
    public void toggleSoftInput(boolean show) {
        if (show) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isActive) {
                        inputMethodManager.showSoftInput(nicknameEdit, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                }
            }, 500);
        }
    }

}
