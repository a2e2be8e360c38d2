/*
 * Registration screen that collects an account, password, picture code and SMS code, enables the
 * register button only when all of them and the protocol checkbox are filled in, and sends two
 * kinds of request. initViews finds the views, starts with the button disabled and installs
 * watchers that recompute that gate on every edit; initData then loads the picture code into the
 * image found there. Requesting an SMS code disables its button, and responseCallback either
 * starts a one-second countdown through the shared handler or re-enables it. A register result
 * whose flag is "1" ends the activity with RESULT_OK.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.RegisterApi;
import cn.zalvito.shop.api.SmsApi;
import cn.zalvito.shop.api.VerifyCodeApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.TitleEditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

/**
 * 注册 界面
 */
public class RegistActivity extends CompereBaseActivity implements View.OnClickListener {
	private TitleEditText accountInput;
	private TitleEditText passwordInput;
	private TitleEditText smsCodeInput;
	private EditText verifyCodeInput;
	private ImageView verifyCodeImage;
	/**
	 * Its clickability and background change only through setRegistEnabled.
	 */
	private Button registButton;
	/**
	 * Disabled while an SMS request is in flight and during the countdown; a failed SMS response
	 * or the end of the countdown re-enables it.
	 */
	private Button getCodeButton;
    private TextView otherLoginText,promptText, giveIntegralText;
	private CheckBox protocolCheckBox, pwdVisibleCheckBox;

	@Override
	public int getLayoutId() {
		return R.layout.activity_regist;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		titleView.setTitle("注册");

		// Created here and shared with countdownRunnable, which reposts itself on it.
		handler = new Handler();
		// Relies on verifyCodeImage already having been found in initViews.
		VerifyCodeApi.loadVerifyCode(this, verifyCodeImage);
	}

	@Override
	protected void initViews() {
		super.initViews();
		accountInput = (TitleEditText) findViewById(R.id.account);
		accountInput.setInputFilter(false, true, false, false, false, 20);
		passwordInput = (TitleEditText) findViewById(R.id.password);
		passwordInput.setInputFilter(true, true, false, false, false, 20);
		verifyCodeInput = (EditText) findViewById(R.id.verify_code_input);
		StringUtils.setInputFilters(verifyCodeInput, true, true, false, false, false, 20);
		verifyCodeImage = (ImageView) findViewById(R.id.pic_verify_code);

		smsCodeInput = (TitleEditText) findViewById(R.id.verify_code_sms);
		smsCodeInput.setInputFilter(true, true, false, false, false, 20);

		registButton = (Button) findViewById(R.id.regist);
		getCodeButton = (Button) findViewById(R.id.get_code);
		otherLoginText = (TextView) findViewById(R.id.other_login);
        promptText = (TextView) findViewById(R.id.prompt_txt);
		giveIntegralText = (TextView)findViewById(R.id.give_integral);
		protocolCheckBox = (CheckBox) findViewById(R.id.user_protocol);
		pwdVisibleCheckBox = (CheckBox) findViewById(R.id.pwd_visible);
		// The button starts disabled; only the listeners installed below can turn it on.
		setRegistEnabled(false);

        verifyCodeImage.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        promptText.setOnClickListener(this);

        setupInputWatchers();

		// Colors the first three characters of the prompt with _222222; setSpan expects the text
		// to have at least three characters.
		SpannableStringBuilder ssb = new SpannableStringBuilder(promptText.getText());
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color._222222));
		ssb.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		promptText.setText(ssb);

		//扩大点击事件
		CommonUtils.expandTouchArea(protocolCheckBox, 40, 40, 40, 40);
        //判断是否开启
        if("N".equals(SpUtils.getString(this, "search_open"))){
            // A stored "N" under search_open hides the bonus text; any other value shows the text
            // stored under new_user.
            giveIntegralText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(giveIntegralText, View.GONE);
        }else{
            giveIntegralText.setText(SpUtils.getString(this, "new_user"));
			// setLetterSpacing exists only from API 21, so older devices keep the default spacing.
			if (Build.VERSION.SDK_INT >= 21) {
				giveIntegralText.setLetterSpacing(0.08f);
			}
        }
		
	}

    /**
     * Installs one listener per input and one for each checkbox; each input watcher and the
     * protocol listener repeat the same five-part test, so the button ends enabled only when
     * account, password, picture code and SMS code are non-blank and the protocol is checked.
     * Adding a field means adding its check to every one of these listeners.
     */
    private void setupInputWatchers() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edited field is tested from the Editable itself, the other three after trim,
                // then the protocol box; the first failure disables the button. For example,
                // typing the SMS code last with the box already checked enables it.
                if (StringUtils.isBlank(s.toString())) {
                    setRegistEnabled(false);
                } else {
                    if (StringUtils.isBlank(passwordInput.getText().trim())) {
                        setRegistEnabled(false);
                    } else {
                        if (StringUtils.isBlank(verifyCodeInput.getText().toString().trim())) {
                            setRegistEnabled(false);
                        } else {
                            if (StringUtils.isBlank(smsCodeInput.getText().trim())) {
                                setRegistEnabled(false);
                            } else {
                                if (!protocolCheckBox.isChecked()) {
                                    setRegistEnabled(false);
                                } else {
                                    setRegistEnabled(true);
                                }
                            }
                        }
                    }
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    setRegistEnabled(false);
                } else {
                    if (StringUtils.isBlank(accountInput.getText().trim())) {
                        setRegistEnabled(false);
                    } else {
                        if (StringUtils.isBlank(verifyCodeInput.getText().toString().trim())) {
                            setRegistEnabled(false);
                        } else {
                            if (StringUtils.isBlank(smsCodeInput.getText().trim())) {
                                setRegistEnabled(false);
                            } else {
                                if (!protocolCheckBox.isChecked()) {
                                    setRegistEnabled(false);
                                } else {
                                    setRegistEnabled(true);
                                }
                            }
                        }
                    }
                }
            }
        });

		// Toggles the password between visible and masked text and swaps the eye icon to match.
		pwdVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				if (isChecked) {
					passwordInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwdVisibleCheckBox.setBackgroundResource(R.mipmap.icon_pwd_invisible);
				} else {
					passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwdVisibleCheckBox.setBackgroundResource(R.mipmap.icon_pwd_visible);
				}
				// Changing the input type can move the cursor, so it is put back at the end of the
				// password.
				passwordInput.getEditText().setSelection(passwordInput.getText().length());
			}
		});

		verifyCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isBlank(s.toString())) {
					setRegistEnabled(false);
				} else {
					if (StringUtils.isBlank(accountInput.getText().trim())) {
						setRegistEnabled(false);
					} else {
						if (StringUtils.isBlank(passwordInput.getText().trim())) {
							setRegistEnabled(false);
						} else {
							if (StringUtils.isBlank(smsCodeInput.getText().trim())) {
								setRegistEnabled(false);
							} else {
								if (!protocolCheckBox.isChecked()) {
									setRegistEnabled(false);
								} else {
									setRegistEnabled(true);
								}
							}
						}
					}
				}
			}
		});

		smsCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    setRegistEnabled(false);
                } else {
                    if (StringUtils.isBlank(accountInput.getText().trim())) {
                        setRegistEnabled(false);
                    } else {
                        if (StringUtils.isBlank(passwordInput.getText().trim())) {
                            setRegistEnabled(false);
                        } else {
                            if (StringUtils.isBlank(verifyCodeInput.getText().toString().trim())) {
                                setRegistEnabled(false);
                            } else {
                                if (!protocolCheckBox.isChecked()) {
                                    setRegistEnabled(false);
                                } else {
                                    setRegistEnabled(true);
                                }
                            }
                        }
                    }
                }
			}
		});

		// Unchecking always disables the button; checking enables it only when all four inputs are
		// non-blank after trim.
		protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				VdsAgent.onCheckedChanged(this, compoundButton, checked);
				if (checked) {
					if (StringUtils.isBlank(accountInput.getText().trim())) {
						setRegistEnabled(false);
					} else {
						if (StringUtils.isBlank(passwordInput.getText().trim())) {
							setRegistEnabled(false);
						} else {
							if (StringUtils.isBlank(verifyCodeInput.getText().toString().trim())) {
								setRegistEnabled(false);
							} else {
								if (StringUtils.isBlank(smsCodeInput.getText().trim())) {
									setRegistEnabled(false);
								} else {
									setRegistEnabled(true);
								}
							}
						}
					}
				} else {
					setRegistEnabled(false);
				}
			}
		});
	}

	/**
	 * Clickability and the red or gray background change together, so the button's look matches
	 * whether it responds.
	 */
	private void setRegistEnabled(boolean enable) {
		if (enable) {
			registButton.setClickable(true);
			registButton.setBackgroundResource(R.drawable.bg_corners_red);
		} else {
			registButton.setClickable(false);
			registButton.setBackgroundResource(R.drawable.bg_corners_gray1);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.get_code:
				// Only account, password and picture code are checked here; the SMS code is what
				// this request obtains.
				if (validateInputs(accountInput.getText().trim(), passwordInput.getText().trim(), verifyCodeInput.getText().toString().trim())) {
					// Disabling before the request keeps repeated taps from sending several;
					// responseCallback re-enables it on failure, countdownRunnable on success once
					// the countdown ends.
					getCodeButton.setEnabled(false);
					getCodeButton.setClickable(false);
					requestSmsCode(accountInput.getText().trim(), verifyCodeInput.getText().toString().trim());
				}
				break;
			case R.id.pic_verify_code:
				// Tapping the image loads a fresh picture code into it.
				VerifyCodeApi.loadVerifyCode(this, verifyCodeImage);
				break;

			case R.id.other_login:
				startActivity(new Intent(this, FasterLoginActivity.class));
				break;

			case R.id.regist:
				// Only the SMS code is checked here; the other fields were already required by the
				// listeners that made the button clickable.
				String smsCode = smsCodeInput.getText().trim();
				if(TextUtils.isEmpty(smsCode)){
					MessageUtils.showToast("短信验证码不能为空");
					return;
				}
				submitRegister(smsCode);
				break;

			case R.id.prompt_txt:
                Intent intentImagePager = new Intent(this,WebExplainActivity.class);
                intentImagePager.putExtra(Intent.EXTRA_TITLE, "3002");
                startActivity(intentImagePager);
                break;

		}
	}

	/**
	 * Sends the trimmed account, password, SMS code and picture code under the user_register tag,
	 * which responseCallback matches to finish on success.
	 */
	private void submitRegister(String smsCode) {
		RegisterApi registerApi = new RegisterApi(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", accountInput.getText().trim());
		params.put("login_password", passwordInput.getText().trim());
		params.put("code", smsCode);
		params.put("char_code", verifyCodeInput.getText().toString().trim());
		registerApi.register(params, "user_register");
	}

	/**
	 * Builds the SmsApi on first use and reuses it afterwards; the get_sms_verfy_code tag routes
	 * the answer to the SMS branch of responseCallback.
	 */
	private void requestSmsCode(String mobilePhone, String charCode) {
		if (smsCodeRequest == null) {
			smsCodeRequest = new SmsApi(this);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobilePhone);
		params.put("char_code", charCode);
		params.put("check_code_type", "1");
		smsCodeRequest.sendSms(params, "get_sms_verfy_code", accountInput.getEditText().toString());
	}

	/**
	 * Shows a toast for the first failing rule and returns false; for example, password "abc12"
	 * passes the blank check but fails the 6-20 length rule. Length is measured on the trimmed
	 * string passed in.
	 */
	private boolean validateInputs(String mobilePhone, String password, String picCode) {
		if (StringUtils.isBlank(mobilePhone)) {
			MessageUtils.showToast("账号不能为空");
		} else if (StringUtils.isBlank(password)) {
			MessageUtils.showToast("密码不能为空");
		} else if (password.length() < 6 || password.length() > 20) {
			MessageUtils.showToast("请输入6-20位英文、数字密码");
		} else if (StringUtils.isBlank(picCode)) {
			MessageUtils.showToast("图形验证码不能为空");
		} else {
			return true;
		}
		return false;
	}


	/**
	 * Created lazily by requestSmsCode.
	 */
	private SmsApi smsCodeRequest;
	private Handler handler;
	/**
	 * Seconds left on the SMS button; countdownRunnable counts it down and resets it to 60 when it
	 * reaches zero.
	 */
	private int countdown = 60;

	/**
	 * 短信验证码及注册请求 结果回调
	 */

	@Override
	public void responseCallback(BaseResult responseObject) {

		// Results are told apart by the tag each request was sent with; a flag of "1" counts as
		// success.
		if (responseObject.getTag().equals("get_sms_verfy_code")) {

			if (responseObject.getFlag().equals("1")) {
				// On success the button is grayed and the countdown started; it stays disabled
				// from the tap in onClick until the countdown ends.
				getCodeButton.setBackgroundResource(R.drawable.bg_get_code_disable);
				getCodeButton.setTextColor(getResources().getColor(R.color._c1c2c3));
				handler.post(countdownRunnable);
				MessageUtils.showToast("验证码已发送");
			} else {
				getCodeButton.setEnabled(true);
				getCodeButton.setClickable(true);
			}

		} else if (responseObject.getTag().equals("user_register")) {
			// Any other flag leaves the screen open with the entered values.
			if (responseObject.getFlag().equals("1")) {
				MessageUtils.showToast("注册成功!");
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	/**
	 * Each run shows the current count and reposts itself one second later before decrementing, so
	 * the label reads 60, 59 ... 1 and the run that finds 0 restores the button, about 60 seconds
	 * after the start.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countdown == 0) {
				countdown = 60;
				getCodeButton.setEnabled(true);
				getCodeButton.setClickable(true);
				getCodeButton.setBackgroundResource(R.drawable.bg_corners_black2);
				getCodeButton.setTextColor(getResources().getColor(R.color._666768));
				getCodeButton.setText("获得验证码");
			} else {
				// The second_params string is lowercased and used as a format with the count as
				// its argument.
				getCodeButton.setText(String.format(getString(R.string.second_params).toLowerCase(), countdown));
				handler.postDelayed(this, 1000);
				countdown--;
			}
		}
	};
}
