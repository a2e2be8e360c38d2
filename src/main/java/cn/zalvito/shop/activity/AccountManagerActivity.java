/*
 * Shows and edits the member profile: initData asks MemberApi for the member info, and
 * responseCallback stores the returned MemberInfos in memberInfo and redraws the rows. Sex and
 * birthday edits send a full update through MemberApi.updateMember under tags that
 * responseCallback recognizes, so the server's returned record replaces memberInfo and the views
 * refresh. The nickname is edited in ChangeNicknameActivity and comes back through
 * onActivityResult, and the WeChat card URL returns the same way. The avatar is chosen through an
 * ImagePicker that is rebuilt on each tap of the avatar row and then uploaded with UploadApi.
 * Birthdays later than the date captured in calendar are rejected and the picker is shown again.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.MemberApi;
import cn.zalvito.shop.api.UploadApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.MemberInfos;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.ImagePicker;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.ImageSourceDialog;
import cn.zalvito.shop.widget.SexPickerDialog;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;
import java.util.HashMap;

public class AccountManagerActivity extends CompereBaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Request code for ChangeNicknameActivity; the edited MemberInfos comes back in the same
     * EXTRA_TEMPLATE extra it was sent in.
     */
    public static final int REQUEST_NICKNAME = 1007;

    /**
     * Request code for the own WeChat card screen; any other request code reaching
     * onActivityResult is passed to avatarPicker.
     */
    private static final int REQUEST_WECHAT_CARD = 4;

    private RelativeLayout headLayout;

    private ImageView headImage;
    private TextView nicknameView;
    private TextView sexView;
    private TextView birthdayView;
    private RelativeLayout weChatCardLayout;
    private RelativeLayout trainTeacherLayout;
    private RelativeLayout onlineTestLayout;
    private LinearLayout saleAccountLayout;

    /**
     * Latest profile from the server or the nickname screen; it stays null until the first
     * response, which is why the card rows and the update methods check it.
     */
    private MemberInfos memberInfo;

    /**
     * Read once in initPageViews, so every birthday check compares against that moment rather than
     * the current time.
     */
    private Calendar calendar;
    private DatePickerDialog datePicker;
    private MemberApi accountApi;
/**
 * Rebuilt each time the avatar row is tapped; the camera permission callback and onActivityResult
 * use whichever instance was built last.
 */
private ImagePicker avatarPicker;//头像选择

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("个人资料");
        initPageViews();
        accountApi = new MemberApi(this);
        accountApi.loadMemberInfo(false);
    }


    private void initPageViews() {
        headImage = (ImageView) findViewById(R.id.account_head_img);
        nicknameView = (TextView) findViewById(R.id.nickname);
        sexView = (TextView) findViewById(R.id.sex);
        birthdayView = (TextView) findViewById(R.id.birthday);
        weChatCardLayout = (RelativeLayout) findViewById(R.id.we_chart_card);
        trainTeacherLayout = (RelativeLayout) findViewById(R.id.my_train_teacher);
        onlineTestLayout = (RelativeLayout) findViewById(R.id.online_test);
        saleAccountLayout = (LinearLayout) findViewById(R.id.sale_account_layout);

        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.nick_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        findViewById(R.id.bing_bank_card).setOnClickListener(this);
        onlineTestLayout.setOnClickListener(this);
        trainTeacherLayout.setOnClickListener(this);
        weChatCardLayout.setOnClickListener(this);

        calendar = Calendar.getInstance();
        // The picker opens on the date held in calendar, and this activity receives the chosen
        // date through onDateSet.
        datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
    }


    private void updateSaleVisibility() {
        // The sale section is shown only for SELLER users, and inside it the training teacher row
        // is only made visible for m_lv "1" or "2"; otherwise that row keeps whatever visibility
        // the layout gives it.
        if (UserCookies.getUserStatus().equals(Enums.UserStatus.SELLER)) {
            saleAccountLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(saleAccountLayout, View.VISIBLE);
            // This reads memberInfo, so it is only called after responseCallback has stored a
            // fresh MemberInfos.
            if (memberInfo.getMembersShare().getM_lv().equals("1") || memberInfo.getMembersShare().getM_lv().equals("2")) {
                trainTeacherLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(trainTeacherLayout, View.VISIBLE);
            }
        } else {
            saleAccountLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(saleAccountLayout, View.GONE);
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
        // A response is used only when the error text is "success" and the flag is "1"; every
        // other response is ignored without a message.
        if (result.getError().equals("success")) {
            if ((result.getTag().equals("get_user_info") || result.getTag().equals("update_sex_info")
                    || result.getTag().equals("update_birthday_info")) && result.getFlag().equals("1")) {
                // All three tags return a whole MemberInfos, so the server copy replaces the local
                // one after every sex or birthday update.
                memberInfo = (MemberInfos) result.getData();

                refreshUserInfo();

                // Only the initial load recalculates the sale section, because an update of sex or
                // birthday does not change the user status or level.
                if (result.getTag().equals("get_user_info")) {
                    updateSaleVisibility();
                }
            }
        }
    }

    private void refreshUserInfo() {
        nicknameView.setText(memberInfo.getNick_name());
        sexView.setText(memberInfo.getSexDesc());
        // An empty or null birthday leaves whatever text the birthday row already shows.
        if (memberInfo.getBirthday() != null && memberInfo.getBirthday().length() > 0) {
            birthdayView.setText(memberInfo.getBirthday());
        }
        // Without an avatar path a placeholder is picked by the sex code: "0" gives the woman
        // icon, "1" the man icon, and any other value the neutral one.
        if (StringUtils.isBlank(memberInfo.getAvatar_rel_path())) {
            switch (memberInfo.getSex()) {
                case "0":
                    headImage.setImageResource(R.mipmap.icon_woman);
                    break;
                case "1":
                    headImage.setImageResource(R.mipmap.icon_man);
                    break;
                default:
                    headImage.setImageResource(R.mipmap.icon_middle_sex);
                    break;
            }
        } else {
            // A set avatar path is loaded with a circular border, and default_circle is shown
            // until it loads or if it fails.
            ImageLoader.loadImageWithTransform(this, headImage, memberInfo.getAvatar_rel_path(),
                    new CircleBorderTransform(this), R.mipmap.default_circle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including a cancel, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NICKNAME:
                    if (data != null) {
                        memberInfo = (MemberInfos) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
                        refreshUserInfo();
                    }
                    break;
                case REQUEST_WECHAT_CARD:
                    // Only the stored URL is updated so the next opening of the card screen shows
                    // the new image; nothing on this screen is redrawn.
                    memberInfo.getMembersShare().setWx_ew_url(data.getStringExtra("ImageUrl"));
                    break;
                default:
                    avatarPicker.onActivityResult(requestCode, data);
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.head_layout:

                // Crops to 100 by 100, and the picked file path goes straight to uploadAvatar; a
                // cancel does nothing.
                avatarPicker = new ImagePicker.Builder()
                        .setActivity(this)
                        .setCropWidth(100)
                        .setCropHeight(100)
                        .setCrop(true)
                        .build(new ImagePicker.PickCallback() {
                            @Override
                            public void onPicked(String path, Uri uri) {
                                uploadAvatar(path);
                            }
                            @Override
                            public void onCancel() {
                            }
                        });

                ImageSourceDialog avatarDialog = new ImageSourceDialog(this, "type_avatar") {
                    @Override
                    public void onDefaultSelected() {
                    }

                    @Override
                    public void onTakePhoto() {
                        // From Android 6.0 the camera needs a runtime grant, so the photo is only
                        // taken from onPermissionsGranted; older versions take it directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            new PermissionHelper(AccountManagerActivity.this)
                                    .requestPermissions(false, false, null,
                                            PermissionHelper.REQUEST_CODE_SETTINGS, new String[]{"android.permission.CAMERA"});
                        } else
                            avatarPicker.takePhoto();
                    }

                    @Override
                    public void onAlbumSelected() {
                        avatarPicker.pickFromAlbum();
                    }
                };
                avatarDialog.show();
                VdsAgent.showDialog(avatarDialog);
                break;
            case R.id.nick_layout:
                intent = new Intent(this, ChangeNicknameActivity.class);
                // The current profile goes to the nickname screen, which sends back an edited copy
                // under REQUEST_NICKNAME.
                intent.putExtra(Intent.EXTRA_TEMPLATE, memberInfo);
                startActivityForResult(intent, REQUEST_NICKNAME);
                break;
            case R.id.sex_layout:
                SexPickerDialog sexDialog = new SexPickerDialog(this) {
                    @Override
                    public void onGirlPicked() {
                        // Girl maps to 0 and boy to 1, the same codes refreshUserInfo uses to
                        // choose the placeholder avatar.
                        updateSex(0);
                    }

                    @Override
                    public void onBoyPicked() {
                        updateSex(1);
                    }
                };
                sexDialog.setTitle("请选择性别");
                sexDialog.show();
                VdsAgent.showDialog(sexDialog);
                break;
            case R.id.birthday_layout:
                // The year range runs from 1902 (the picker's earliest) to the current year. Later
                // dates within a year are rejected in the date callback.
                datePicker.setVibrate(true);
//                设置可选择时间的范围
                datePicker.setYearRange(1902, calendar.get(Calendar.YEAR));
                datePicker.setCloseOnSingleTapDay(true);
                FragmentManager fragmentManager = getSupportFragmentManager();
                String dialogTag = getClass().getSimpleName();
                datePicker.show(fragmentManager, dialogTag);
                VdsAgent.showDialogFragment(datePicker, fragmentManager, dialogTag);

                break;
            case R.id.we_chart_card://我的微信名片
                if(memberInfo==null){
                    MessageUtils.showToast("网络不太给力，请稍后再试哦~");
                    return;
                }
                intent = new Intent(this, WeChatCardActivity.class);
                // teacher_chat false opens the user's own card with their own QR URL, and the
                // started screen may return a new URL under REQUEST_WECHAT_CARD.
                intent.putExtra("teacher_chat", false);
                intent.putExtra("we_chat_url", memberInfo.getMembersShare().getWx_ew_url());
                startActivityForResult(intent, REQUEST_WECHAT_CARD);
                break;
            case R.id.my_train_teacher://我的培训老师微信
                if(memberInfo==null){
                    MessageUtils.showToast("网络不太给力，请稍后再试哦~");
                    return;
                }
                intent = new Intent(this, WeChatCardActivity.class);
                // teacher_chat true shows the training teacher's QR URL instead, and no result is
                // expected back.
                intent.putExtra("teacher_chat", true);
                intent.putExtra("we_chat_url", memberInfo.getMembersShare().getMaster_wx_ew_url());
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        avatarPicker.takePhoto();
    }

    private void updateSex(int sex) {
        HashMap<String, String> ope = new HashMap<>();
        // Every update sends nickname, sex and birthday together, so the current nickname text and
        // the stored birthday go out with the new sex.
        ope.put("nick_name", nicknameView.getText().toString());
        ope.put("sex", String.valueOf(sex));
        // If no profile has loaded yet, nothing is sent and the user is asked to retry.
        if(memberInfo==null){
            MessageUtils.showToast("网络不太给力，请稍后再试哦~");
            return;
        }
        // The birthday is added only when it is not an empty string.
        if (!"".equals(memberInfo.getBirthday())) {
            ope.put("date_name", memberInfo.getBirthday());
        }
        accountApi.updateMember(ope, "update_sex_info");
    }

    private void updateBirthday(String birthday) {
        HashMap<String, String> ope = new HashMap<>();
        ope.put("nick_name", nicknameView.getText().toString());
        if(memberInfo==null){
            MessageUtils.showToast("网络不太给力，请稍后再试哦~");
            return;
        }
        // The stored sex code is sent unchanged so a birthday update keeps the existing sex.
        ope.put("sex", memberInfo.getSex());
        ope.put("date_name", birthday);

        accountApi.updateMember(ope, "update_birthday_info");
    }

    /**
     * Warns that the birthday has to be before today, then builds and shows a new picker that
     * starts again on the date in calendar.
     */
    private void showInvalidBirthdayPicker() {
        Toast errorToast =
                Toast.makeText(this, "生日应小于当前日期", Toast.LENGTH_SHORT);
        errorToast.show();
        VdsAgent.showToast(errorToast);
        datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
        datePicker.setVibrate(true);
        // This replacement picker allows years up to 2028, and later opens from the birthday row
        // reuse it with the year range set there.
        datePicker.setYearRange(1902, 2028);
        datePicker.setCloseOnSingleTapDay(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String dialogTag = getClass().getSimpleName();
        datePicker.show(fragmentManager, dialogTag);
        VdsAgent.showDialogFragment(datePicker, fragmentManager, dialogTag);
    }

    private void uploadAvatar(final String path) {
        // The loading flag is cleared on success and on error alike.
        UploadApi.uploadUserImage(this, path, new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                setLoading(false);
                // On success the local file at path is shown as the new avatar; memberInfo keeps
                // its old avatar path until the profile is loaded again.
                ImageLoader.loadFileImage(AccountManagerActivity.this, path, headImage,
                        new CircleBorderTransform(AccountManagerActivity.this), R.mipmap.default_circle);
                MessageUtils.showToast("更新成功");
            }

            @Override
            public void onError(BaseResult<String> result) {
                setLoading(false);
                MessageUtils.showToast(result.getError());
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // a date after today reopens the picker
        if (calendar.get(Calendar.YEAR) == year) {
            if (monthOfYear == calendar.get(Calendar.MONTH)) {
                if (dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
                    showInvalidBirthdayPicker();
                    return;
                }
            } else if (monthOfYear > calendar.get(Calendar.MONTH)) {
                showInvalidBirthdayPicker();
                return;
            }
        } else if (calendar.get(Calendar.YEAR) < year) {
            showInvalidBirthdayPicker();
            return;
        }
        // monthOfYear is zero-based and nothing is zero-padded, so month index 2 and day 7 become
        // "-3-7" after the year.
        updateBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }
}
