/*
 * Drives the login chooser, phone, password, registration and invite-code screens under
 * Robolectric against the fake ShopServer kept by AccountScreens. Each test checks what the
 * screens show and what lands in the server's members array and in UserCookies. Most flows run in
 * the same order: build a screen, type, tap, read the SMS code the server recorded, then wait for
 * the screen to finish or to start the next one. The intent it started is then used to build the
 * next screen afresh. WeChat sign-in is steered through the static UMShareAPI hook:
 * handWeChatAccount queues an account before a tap, and noWeChatAccount clears it after every
 * test.
 */
package cn.zalvito.shop.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.AccountManagerActivity;
import cn.zalvito.shop.activity.FasterLoginActivity;
import cn.zalvito.shop.activity.InputVerCodeActivity;
import cn.zalvito.shop.activity.InviteCodeActivity;
import cn.zalvito.shop.activity.LoginActivity;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.RegistActivity;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.UserCookies;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways into an account, and what happens when the session is gone. */
public class LoginTest extends AccountScreens {

    @After
    public void noWeChatAccount() {
        // The queued account is static state on the share API and outlives the test, so it is
        // cleared here to keep it from signing a later test in through WeChat.
        UMShareAPI.setNextAuthAccount(null);
    }

    private JsonObject member(String id) {
        // Looks up a members row by member_id; 1001 is the member that owns 13800000001 throughout
        // these tests.
        return ShopServer.find(server.array("members"), "member_id", id);
    }

    private static void installWeChat() {
        // Registers a package named com.tencent.mm with Robolectric's shadow package manager;
        // without it the chooser stops at its not-installed toast, as the first tap in
        // loginChooserAndWeChatLogin shows.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static void handWeChatAccount(String unionid, String nickname) {
        // Builds the fields a WeChat authorisation yields: uid and unionid both take the given id,
        // openid is "o-" plus it (wx-union-1 gives o-wx-union-1), and the avatar URL is empty.
        Map<String, String> account = new HashMap<>();
        account.put("uid", unionid);
        account.put("unionid", unionid);
        account.put("openid", "o-" + unionid);
        account.put("screen_name", nickname);
        account.put("profile_image_url", "");
        UMShareAPI.setNextAuthAccount(account);
    }

    /** Sends the SMS code from a screen and types what the server sent to the phone. */
    private String smsCode(String phone) throws Exception {
        // Only polls the fake server until it holds a code for this number and returns it; the
        // caller must already have tapped the screen's get-code button, or waitFor never sees the
        // key.
        waitFor(() -> server.smsCodes.containsKey(phone));
        return server.smsCodes.get(phone);
    }

    @Test
    public void loginChooserAndWeChatLogin() throws Exception {
        // This first chooser is tapped before installWeChat runs, so it finds no WeChat package
        // and only toasts.
        LoginWayActivity way = Robolectric.buildActivity(LoginWayActivity.class, new Intent()).setup().visible().get();
        tap(way, R.id.wx_login_box);
        toast("您的手机未安装微信，请前往应用市场下载微信");

        installWeChat();
        way = Robolectric.buildActivity(LoginWayActivity.class, new Intent()).setup().visible().get();
        tap(way, R.id.wx_login_box);
        toast("获取微信信息失败");  // the user cancelled in WeChat

        // An unknown WeChat account is asked for a phone number to bind.
        way = Robolectric.buildActivity(LoginWayActivity.class, new Intent()).setup().visible().get();
        handWeChatAccount("wx-union-1", "微信小明");
        tap(way, R.id.wx_login_box);
        // The unknown unionid is carried to the phone screen in the UID extra, and the chooser
        // finishes itself once it has handed over.
        Intent bind = waitStarted(way, FasterLoginActivity.class);
        assertEquals("wx-union-1", bind.getStringExtra("UID"));
        assertTrue(way.isFinishing());

        // Built from that intent, the phone screen acts as a bind screen, labelling its button 绑定
        // where the plain login screen in phoneSmsLoginAndVoiceCode shows 登录.
        FasterLoginActivity phone = Robolectric.buildActivity(FasterLoginActivity.class, bind).setup().visible().get();
        assertEquals("绑定", text(phone, R.id.login));
        type(phone, R.id.account, "13800000001");
        tap(phone, R.id.get_code);
        type(phone, R.id.verify_code_sms, smsCode("13800000001"));
        tap(phone, R.id.login);
        waitFor(phone::isFinishing);
        assertTrue(UserCookies.isLogin());
        // Binding writes the WeChat unionid and nickname onto member 1001, the row that owns the
        // phone number just verified.
        assertEquals("wx-union-1", member("1001").get("wx_unionid").getAsString());
        assertEquals("微信小明", member("1001").get("wx_nick_name").getAsString());

        // Signed out, the bound WeChat account signs straight in.
        signOut();
        way = Robolectric.buildActivity(LoginWayActivity.class, new Intent()).setup().visible().get();
        handWeChatAccount("wx-union-1", "微信小明");
        tap(way, R.id.wx_login_box);
        // The cookies arrive with the answer, before the screen handles it and closes: wait for the close.
        waitFor(way::isFinishing);
        assertEquals("1001", UserCookies.getMemberId());

        // The phone way hands the screen's extras on.
        way = Robolectric.buildActivity(LoginWayActivity.class, new Intent().putExtra("return_home", true)).setup().visible().get();
        // The return_home extra put on the chooser's own intent must reappear on the
        // FasterLoginActivity intent it starts.
        tap(way, R.id.phone_login_box);
        assertTrue(waitStarted(way, FasterLoginActivity.class).getBooleanExtra("return_home", false));
    }

    private void signOut() throws Exception {
        // Logs out through the real LogoutApi with a callback that ignores every hook, then polls
        // because UserCookies only clears once the logout answer is handled.
        new cn.zalvito.shop.api.LogoutApi(new Quiet()).logout();
        waitFor(() -> !UserCookies.isLogin());
    }

    @Test
    public void phoneSmsLoginAndVoiceCode() throws Exception {
        FasterLoginActivity phone = Robolectric.buildActivity(FasterLoginActivity.class, new Intent()).setup().visible().get();
        assertEquals("登录", text(phone, R.id.login));
        // The login button stays unclickable until a code is typed, and asking for a code with an
        // empty number toasts without anything reaching the server.
        assertFalse(phone.findViewById(R.id.login).isClickable());
        tap(phone, R.id.get_code);
        toast("手机号为空");
        assertTrue(server.smsCodes.isEmpty());

        type(phone, R.id.account, "13800000001");
        tap(phone, R.id.get_code);
        String code = smsCode("13800000001");
        toast("验证码已发送");
        // Once a code is sent the get-code button stays disabled, which leaves the voice call as
        // the screen's way to a new code.
        assertFalse(phone.findViewById(R.id.get_code).isEnabled());

        // Picks a code that cannot match the real one: if the server sent 1234 the test types
        // 4321, otherwise 1234.
        type(phone, R.id.verify_code_sms, code.equals("1234") ? "4321" : "1234");
        assertTrue(phone.findViewById(R.id.login).isClickable());
        tap(phone, R.id.login);
        toast("验证码错误");
        assertFalse(UserCookies.isLogin());

        // Half a minute after the code was sent the screen offers a voice call, which brings a new code.
        assertEquals(View.GONE, phone.findViewById(R.id.login_not_receiver_code).getVisibility());
        // idleFor runs every main-looper task due within the next 30 seconds at once, so the
        // delayed reveal of the voice-code link happens without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        tap(phone, R.id.login_not_receiver_code);
        confirmDialog();
        toast("电话拨打中......请接听");
        // The voice call has already replaced the stored code, so it is read straight from
        // smsCodes without waitFor.
        String voiceCode = server.smsCodes.get("13800000001");

        type(phone, R.id.verify_code_sms, voiceCode);
        tap(phone, R.id.login);
        waitFor(phone::isFinishing);
        assertEquals("1001", UserCookies.getMemberId());
        assertFalse(server.smsCodes.containsKey("13800000001"));  // a code is good once

        // A number nobody has yet goes on to the invite code, carrying number and code.
        signOut();
        phone = Robolectric.buildActivity(FasterLoginActivity.class, new Intent()).setup().visible().get();
        type(phone, R.id.account, "13900000009");
        tap(phone, R.id.get_code);
        String newCode = smsCode("13900000009");
        type(phone, R.id.verify_code_sms, newCode);
        tap(phone, R.id.login);
        // An unknown number is not signed in; the phone screen instead starts InviteCodeActivity
        // with INVITE_TYPE 200 and the number and code it verified.
        Intent invite = waitStarted(phone, InviteCodeActivity.class);
        assertEquals(200, invite.getIntExtra("INVITE_TYPE", 0));
        assertEquals("13900000009", invite.getStringExtra("USER_PHONE"));
        assertEquals(newCode, invite.getStringExtra("USER_CODE"));
        assertFalse(UserCookies.isLogin());
    }

    @Test
    public void passwordLoginAndRegistration() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().visible().get();
        View imageCodeRow = login.findViewById(R.id.layout_2);
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "wrong1");
        // Each of the first two wrong passwords gives the plain error toast; ShadowToast.reset
        // drops the recorded toasts so the next check sees only the new one.
        for (int i = 0; i < 2; i++) {
            tap(login, R.id.login);
            toast("用户名或密码错误");
            org.robolectric.shadows.ShadowToast.reset();
        }
        assertEquals(View.GONE, imageCodeRow.getVisibility());
        // From the third failure on the server wants the image code, and the screen shows it.
        tap(login, R.id.login);
        waitFor(() -> imageCodeRow.getVisibility() == View.VISIBLE);
        type(login, R.id.password, "secret1");
        // The image code is read from the fake server's state under accountImageCode rather than
        // from the picture.
        type(login, R.id.verfy_code, server.state.get("accountImageCode").getAsString());
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        assertEquals("1001", UserCookies.getMemberId());

        signOut();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, new Intent()).setup().visible().get();
        type(regist, R.id.account, "13900000007");
        type(regist, R.id.password, "abc");
        type(regist, R.id.verify_code_input, "XXXX");
        tap(regist, R.id.get_code);
        // The three-letter password is refused on the screen before any code is asked for, with
        // the 6-20 character rule.
        toast("请输入6-20位英文、数字密码");
        // The password row hides what is typed, in a size that reads; the image code shows.
        android.widget.EditText passwordField = ((cn.zalvito.shop.widget.TitleEditText) regist.findViewById(R.id.password)).getEditText();
        assertTrue(passwordField.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertTrue(passwordField.getTextSize() >= 12 * regist.getResources().getDisplayMetrics().scaledDensity);
        android.widget.ImageView picture = regist.findViewById(R.id.pic_verify_code);
        waitFor(() -> picture.getDrawable() != null);
        type(regist, R.id.password, "newpass1");
        // The test expects 0000 to be refused as image code: the button comes back enabled and no
        // SMS code is recorded for the number.
        type(regist, R.id.verify_code_input, "0000");
        tap(regist, R.id.get_code);
        waitFor(() -> regist.findViewById(R.id.get_code).isEnabled());
        assertFalse(server.smsCodes.containsKey("13900000007"));
        // A new picture, and the code read off it serves both the SMS code and the registration.
        android.graphics.drawable.Drawable refused = picture.getDrawable();
        tap(regist, R.id.pic_verify_code);
        waitFor(() -> picture.getDrawable() != refused);
        type(regist, R.id.verify_code_input, server.state.get("accountImageCode").getAsString());
        tap(regist, R.id.get_code);
        String code = smsCode("13900000007");
        type(regist, R.id.verify_code_sms, code);
        tap(regist, R.id.user_protocol);
        // With every field filled and the user protocol ticked, the register button becomes
        // clickable.
        assertTrue(regist.findViewById(R.id.regist).isClickable());
        tap(regist, R.id.regist);
        waitFor(regist::isFinishing);
        JsonObject created = ShopServer.find(server.array("members"), "mobile", "13900000007");
        assertNotNull(created);
        // The server keeps the login password as typed, so the new row is compared against
        // newpass1 in plain text.
        assertEquals("newpass1", created.get("login_password").getAsString());
        assertEquals(created.get("member_id").getAsString(), UserCookies.getMemberId());

        // The number is taken now: a second registration is refused and the screen stays.
        signOut();
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class, new Intent()).setup().visible().get();
        android.widget.ImageView againPicture = again.findViewById(R.id.pic_verify_code);
        waitFor(() -> againPicture.getDrawable() != null);
        // The SMS code is planted in the server's table, skipping the get-code step, so the
        // refusal can only come from the number being taken.
        server.smsCodes.put("13900000007", "2468");
        type(again, R.id.account, "13900000007");
        type(again, R.id.password, "newpass2");
        type(again, R.id.verify_code_input, server.state.get("accountImageCode").getAsString());
        type(again, R.id.verify_code_sms, "2468");
        tap(again, R.id.user_protocol);
        tap(again, R.id.regist);
        toast("该手机号已注册");
        assertFalse(again.isFinishing());
    }

    @Test
    public void inviteCodeRegisterAndChangeShop() throws Exception {
        // A new number registers with the inviting shop's code.
        server.smsCodes.put("13900000008", "5678");
        // Mirrors what the phone screen sends for an unknown number: register type, the phone and
        // an SMS code planted on the server just before.
        Intent intent = new Intent().putExtra("INVITE_TYPE", InviteCodeActivity.TYPE_USER_REGISTER)
                .putExtra("USER_PHONE", "13900000008").putExtra("USER_CODE", "5678");
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, intent).setup().visible().get();
        // Next stays disabled until something is typed in the invite field.
        assertFalse(invite.findViewById(R.id.invite_next).isEnabled());
        type(invite, R.id.invite_input, "9999");
        assertTrue(invite.findViewById(R.id.invite_next).isEnabled());
        tap(invite, R.id.invite_next);
        toast("邀请码不存在");
        // The unknown invite code 9999 is refused and no member is created for the number.
        assertNull(ShopServer.find(server.array("members"), "mobile", "13900000008"));
        type(invite, R.id.invite_input, "3001");
        tap(invite, R.id.invite_next);
        waitFor(invite::isFinishing);
        JsonObject created = ShopServer.find(server.array("members"), "mobile", "13900000008");
        // Registration stores the invite code on the new member's fx_dp_id field.
        assertEquals("3001", created.get("fx_dp_id").getAsString());
        assertTrue(UserCookies.isLogin());

        // A member changes the shop he belongs to: the shop is shown, then confirmed by SMS code.
        signIn("13800000001", "secret1");
        // Opened with no extras, the same screen serves a signed-in member changing shop; 3001 is
        // the shop code that just worked for registration.
        invite = Robolectric.buildActivity(InviteCodeActivity.class, new Intent()).setup().visible().get();
        type(invite, R.id.invite_input, "3001");
        tap(invite, R.id.invite_next);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // The shop is named by its keeper, from the server's answer.
        assertEquals("确认将店铺号修改为：\n3001【店主阿芳】的店吗？",
                ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        confirmDialog();
        Intent verify = waitStarted(invite, InputVerCodeActivity.class);
        // Changing shop needs SMS proof on InputVerCodeActivity with TYPE_UPDATE, and fx_dp_id is
        // only written once that code is accepted.
        assertEquals(InputVerCodeActivity.TYPE_UPDATE, verify.getIntExtra(InputVerCodeActivity.VER_CODE_TYPE_EXTRA, 0));
        InputVerCodeActivity code = Robolectric.buildActivity(InputVerCodeActivity.class, verify).setup().visible().get();
        tap(code, R.id.get_ver_code);
        type(code, R.id.ver_code_input, smsCode("13800000001"));
        tap(code, R.id.ver_code_next);
        waitFor(code::isFinishing);
        toast("修改成功");
        assertEquals("3001", member("1001").get("fx_dp_id").getAsString());
    }

    @Test
    public void sessionExpiryAndLoginRequired() throws Exception {
        // The server forgets the session: the next member call clears it in the app and opens the login chooser.
        signIn("13800000001", "secret1");
        expireSessionOnServer();
        // The profile's own load is the next member call; finding the session gone, it clears
        // UserCookies and starts the chooser with return_home set.
        AccountManagerActivity profile = Robolectric.buildActivity(AccountManagerActivity.class, new Intent()).setup().visible().get();
        Intent login = waitStarted(profile, LoginWayActivity.class);
        assertTrue(login.getBooleanExtra("return_home", false));
        assertFalse(UserCookies.isLogin());

        // A login-required request waits for the login, then runs.
        final BaseResult[] answer = new BaseResult[1];
        // A loginRequired request made while signed out; both handlers write into a one-element
        // array because the anonymous class can only change state through a final reference.
        new RequestManager(new Quiet()).new ApiRequest("services/wx/getWxBundleStatus", "wx_state")
                .loginRequired(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        answer[0] = result;
                    }
                });
        // The request opens the chooser itself with a serializable listener extra; after settle
        // the answer is still null, showing the request is held rather than failed.
        Intent chooser = waitStarted(profile, LoginWayActivity.class);
        assertNotNull(chooser.getSerializableExtra("listener"));
        settle();
        assertNull(answer[0]);
        LoginWayActivity way = Robolectric.buildActivity(LoginWayActivity.class, chooser).setup().visible().get();
        tap(way, R.id.phone_login_box);
        FasterLoginActivity phone = Robolectric.buildActivity(FasterLoginActivity.class,
                waitStarted(way, FasterLoginActivity.class)).setup().visible().get();
        type(phone, R.id.account, "13800000001");
        tap(phone, R.id.get_code);
        type(phone, R.id.verify_code_sms, smsCode("13800000001"));
        tap(phone, R.id.login);
        // The held request only answers once the SMS login completes, and the test expects flag 1
        // in that answer.
        waitFor(() -> answer[0] != null);
        assertEquals("1", answer[0].getFlag());
    }

    /**
     * A RequestCallback whose hooks do nothing, for API calls made outside any screen.
     */
    static class Quiet implements RequestCallback {
        @Override
        public void requestBefore(String tag) {
        }

        @Override
        public void requestAfter(String tag) {
        }

        @Override
        public void responseCallback(BaseResult result) {
        }
    }
}
