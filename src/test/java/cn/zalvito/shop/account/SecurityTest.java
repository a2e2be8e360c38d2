/*
 * Checks the settings, phone-change, pay-password, login-password and about screens against the
 * fake ShopServer, reading the members rows and UserCookies after each step. Several pieces of
 * static state are touched: the queued WeChat account, AppConfig.debugEnabled, and the
 * HoverDialogManager singleton's float button and overlay request. All of it is put back by reset
 * after every test. Pay passwords are stored by the server as upper-case hex MD5, which md5Upper
 * reproduces for comparison, while login passwords are compared as typed.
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

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.AboutUsActivity;
import cn.zalvito.shop.activity.ChangePasswordActivity;
import cn.zalvito.shop.activity.ChangePhoneNumber;
import cn.zalvito.shop.activity.ChangePhoneStep1Activity;
import cn.zalvito.shop.activity.ChangePhoneStep2Activity;
import cn.zalvito.shop.activity.CheckNewPhoneNum;
import cn.zalvito.shop.activity.CheckPayNumActivity;
import cn.zalvito.shop.activity.InputVerCodeActivity;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.SetPayNumActivity;
import cn.zalvito.shop.activity.SettingActivity;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.hoverdialog.HoverDialogManager;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, phone number, pay and login passwords, about us. */
public class SecurityTest extends AccountScreens {

    @After
    public void reset() {
        // Each line undoes static state one of the tests may have set, so later tests start with
        // no WeChat account, debug off and no hover overlay.
        UMShareAPI.setNextAuthAccount(null);
        AppConfig.debugEnabled = false;
        HoverDialogManager.getInstance().removeFloatButton();
        HoverDialogManager.getInstance().clearOverlayRequest();
    }

    private JsonObject member(String id) {
        return ShopServer.find(server.array("members"), "member_id", id);
    }

    private String smsCode(String phone) throws Exception {
        waitFor(() -> server.smsCodes.containsKey(phone));
        return server.smsCodes.get(phone);
    }

    private static String md5Upper(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032X
        // prints it in upper-case hex padded to 32 digits, so leading zero bytes are kept.
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void settingsWeChatBindUnbindCacheLogout() throws Exception {
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().visible().get();
        // Signed out, the quit button is invisible but keeps its space, the debug row is gone, and
        // the personal-info row leads to the login chooser.
        assertEquals(View.INVISIBLE, loggedOut.findViewById(R.id.quit).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.opendebug).getVisibility());
        assertFalse(loggedOut.findViewById(R.id.cb_opendebug).isShown());
        tap(loggedOut, R.id.persion_messige);
        waitStarted(loggedOut, LoginWayActivity.class);

        signIn("13800000001", "secret1");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().visible().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.quit).getVisibility());
        // The binding status loads after setup, so the test settles before expecting 未关联.
        settle();
        assertEquals("未关联", text(settings, R.id.relation_state));

        // Not bound: the tap runs WeChat's authorisation and binds the account to the member.
        Map<String, String> account = new HashMap<>();
        // Only unionid, nickname and an empty avatar are queued, fewer fields than LoginTest hands
        // over.
        account.put("unionid", "wx-union-9");
        account.put("screen_name", "微信小明");
        account.put("profile_image_url", "");
        UMShareAPI.setNextAuthAccount(account);
        tap(settings, R.id.wechat_relation);
        toast("绑定成功");
        assertEquals("wx-union-9", member("1001").get("wx_unionid").getAsString());
        waitFor(() -> "微信小明".equals(text(settings, R.id.relation_state)));

        // Bound: the tap offers to unbind.
        tap(settings, R.id.wechat_relation);
        // The unbind dialog must be both created and showing before confirmDialog can act on it.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        toast("解绑成功");
        assertEquals("未关联", text(settings, R.id.relation_state));
        assertFalse(member("1001").has("wx_unionid"));

        tap(settings, R.id.cache_layout);
        tap(settings, R.id.pay_num);
        // The pay-password row sends the member to InputVerCodeActivity with ver_code_type 10003.
        assertEquals(10003, waitStarted(settings, InputVerCodeActivity.class).getIntExtra("ver_code_type", 0));

        tap(settings, R.id.quit);
        confirmDialog();
        waitFor(() -> !UserCookies.isLogin());
        toast("退出成功");
        assertFalse(UserCookies.isLogin());
        // Logging out clears UserCookies and finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changePhoneBySmsOrPayPassword() throws Exception {
        signIn("13800000001", "secret1");
        // Without proving himself first, the member cannot move his account to another number.
        CheckNewPhoneNum direct = Robolectric.buildActivity(CheckNewPhoneNum.class, new Intent()).setup().visible().get();
        server.smsCodes.put("13900000001", "1111");
        type(direct, R.id.phone_num_edit, "13900000001");
        type(direct, R.id.edit_ver_code, "1111");
        tap(direct, R.id.next);
        toast("请先验证身份");
        assertEquals("13800000001", member("1001").get("mobile").getAsString());

        ChangePhoneNumber choose = Robolectric.buildActivity(ChangePhoneNumber.class, new Intent()).setup().visible().get();
        tap(choose, R.id.accept_messages);
        InputVerCodeActivity old = Robolectric.buildActivity(InputVerCodeActivity.class,
                waitStarted(choose, InputVerCodeActivity.class)).setup().visible().get();
        // The prompt names the registered number the code goes to.
        assertEquals("请您输入注册手机号13800000001收到的验证码", text(old, R.id.ver_code_msg));
        tap(old, R.id.get_ver_code);
        type(old, R.id.ver_code_input, smsCode("13800000001"));
        tap(old, R.id.ver_code_next);
        CheckNewPhoneNum fresh = Robolectric.buildActivity(CheckNewPhoneNum.class,
                waitStarted(old, CheckNewPhoneNum.class)).setup().visible().get();
        // A seven-digit number is refused on the screen before any code is sent.
        type(fresh, R.id.phone_num_edit, "1390000");
        tap(fresh, R.id.check_phone_code);
        toast("请输入正确的手机号");
        // 13800000002 already belongs to the keeper, so its code is genuine but the change is
        // refused.
        type(fresh, R.id.phone_num_edit, "13800000002");
        tap(fresh, R.id.check_phone_code);
        type(fresh, R.id.edit_ver_code, smsCode("13800000002"));
        tap(fresh, R.id.next);
        toast("该手机号已注册");
        type(fresh, R.id.phone_num_edit, "13900000001");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));  // the code button waits a minute
        tap(fresh, R.id.check_phone_code);
        // Waits until the stored code for 13900000001 is no longer the planted 1111, meaning a new
        // one was sent.
        waitFor(() -> !"1111".equals(server.smsCodes.get("13900000001")));
        type(fresh, R.id.edit_ver_code, server.smsCodes.get("13900000001"));
        settle();
        settle();  // the screen takes one tap a second
        tap(fresh, R.id.next);
        // A successful change signs the member out and opens the chooser, with mobile now the new
        // number.
        waitStarted(fresh, LoginWayActivity.class);
        assertEquals("13900000001", member("1001").get("mobile").getAsString());
        assertFalse(UserCookies.isLogin());

        // The shop-keeper proves himself with his pay password instead.
        signIn("13800000002", "secret2");
        choose = Robolectric.buildActivity(ChangePhoneNumber.class, new Intent()).setup().visible().get();
        tap(choose, R.id.not_accept_messages);
        CheckPayNumActivity pay = Robolectric.buildActivity(CheckPayNumActivity.class,
                waitStarted(choose, CheckPayNumActivity.class)).setup().visible().get();
        // 87654321 is refused, while 12345678 is accepted as the keeper's pay password and leads
        // to the new-number step.
        type(pay, R.id.edite_check_psw, "87654321");
        tap(pay, R.id.check_pay_num_next);
        toast("支付密码错误");
        type(pay, R.id.edite_check_psw, "12345678");
        tap(pay, R.id.check_pay_num_next);
        waitStarted(pay, CheckNewPhoneNum.class);
    }

    @Test
    public void legacyChangePhoneSteps() throws Exception {
        signIn("13800000001", "secret1");
        ChangePhoneStep1Activity step1 = Robolectric.buildActivity(ChangePhoneStep1Activity.class, new Intent()).setup().visible().get();
        // Step one takes the login password and image code, then forwards the password to step two
        // in the password extra.
        type(step1, R.id.password, "secret1");
        type(step1, R.id.verfy_code, server.state.get("accountImageCode").getAsString());
        tap(step1, R.id.next_step);
        Intent next = waitStarted(step1, ChangePhoneStep2Activity.class);
        assertEquals("secret1", next.getStringExtra("password"));

        ChangePhoneStep2Activity step2 = Robolectric.buildActivity(ChangePhoneStep2Activity.class, next).setup().visible().get();
        // In step two the view id password belongs to the field that takes the new phone number.
        type(step2, R.id.password, "13900000003");
        type(step2, R.id.verfy_code_input, server.state.get("accountImageCode").getAsString());
        tap(step2, R.id.get_verfy_code);
        type(step2, R.id.sms_verfy_code, smsCode("13900000003"));
        type(step2, R.id.verfy_code_input, server.state.get("accountImageCode").getAsString());
        tap(step2, R.id.submit);
        toast("手机号修改成功!");
        assertEquals("13900000003", member("1001").get("mobile").getAsString());
        waitStarted(step2, LoginWayActivity.class);
    }

    @Test
    public void setPayPasswordAfterSmsCode() throws Exception {
        signIn("13800000001", "secret1");
        InputVerCodeActivity verify = Robolectric.buildActivity(InputVerCodeActivity.class,
                new Intent().putExtra(InputVerCodeActivity.VER_CODE_TYPE_EXTRA, InputVerCodeActivity.TYPE_PAY_PASSWORD))
                .setup().visible().get();
        assertEquals("设置支付密码", text(verify, R.id.title));
        tap(verify, R.id.get_ver_code);
        String code = smsCode("13800000001");
        // A wrong code goes no further: the screen shows the server's refusal in place of its content.
        type(verify, R.id.ver_code_input, code.equals("1234") ? "4321" : "1234");
        tap(verify, R.id.ver_code_next);
        // A hidden next button is the sign that the error view took over, and shownTexts then
        // finds the refusal among the visible texts.
        waitFor(() -> !verify.findViewById(R.id.ver_code_next).isShown());
        assertTrue(shownTexts(verify).contains("验证码错误"));
        assertEquals(null, shadowOf(verify).getNextStartedActivity());

        // A fresh screen is built because the first no longer shows its input, and the earlier
        // code still works, so a wrong attempt does not use it up.
        InputVerCodeActivity reopened = Robolectric.buildActivity(InputVerCodeActivity.class,
                new Intent().putExtra(InputVerCodeActivity.VER_CODE_TYPE_EXTRA, InputVerCodeActivity.TYPE_PAY_PASSWORD))
                .setup().visible().get();
        type(reopened, R.id.ver_code_input, code);
        tap(reopened, R.id.ver_code_next);
        Intent setIntent = waitStarted(reopened, SetPayNumActivity.class);

        SetPayNumActivity set = Robolectric.buildActivity(SetPayNumActivity.class, setIntent).setup().visible().get();
        type(set, R.id.set_psw, "abcd1234");
        // The mismatch is caught before length: abcd1234 against abcd1235 gives 密码不一致, six
        // characters fail the length rule, and the eight-character pair is saved.
        type(set, R.id.set_repret_psw, "abcd1235");
        tap(set, R.id.set_psw_next);
        assertEquals("密码不一致", text(set, R.id.error_message));
        type(set, R.id.set_psw, "abc123");
        type(set, R.id.set_repret_psw, "abc123");
        tap(set, R.id.set_psw_next);
        assertEquals("密码长度不符合要求", text(set, R.id.error_message));
        type(set, R.id.set_psw, "abcd1234");
        type(set, R.id.set_repret_psw, "abcd1234");
        tap(set, R.id.set_psw_next);
        waitFor(set::isFinishing);
        assertEquals(md5Upper("abcd1234"), member("1001").get("pay_password").getAsString());
        assertTrue(UserCookies.isPayPasswordSet());

        // Changing it again needs a new SMS proof: the server refuses a second change without one.
        SetPayNumActivity again = Robolectric.buildActivity(SetPayNumActivity.class, new Intent()).setup().visible().get();
        assertEquals("修改支付密码", text(again, R.id.title));
        type(again, R.id.set_psw, "efgh5678");
        type(again, R.id.set_repret_psw, "efgh5678");
        tap(again, R.id.set_psw_next);
        toast("请先验证手机");
        assertEquals(md5Upper("abcd1234"), member("1001").get("pay_password").getAsString());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        signIn("13800000001", "secret1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent()).setup().visible().get();
        type(change, R.id.current_pwd, "secret1");
        type(change, R.id.new_pwd, "newpass1");
        type(change, R.id.check_pwd, "newpass2");
        // The mismatch is caught on the screen before anything is sent.
        tap(change, R.id.confirm);
        toast("两次密码不一致");
        // new_pwd keeps newpass1 from the first try, so only the current and repeat fields are
        // retyped before the server refuses the current password.
        type(change, R.id.current_pwd, "wrong11");
        type(change, R.id.check_pwd, "newpass1");
        tap(change, R.id.confirm);
        toast("当前密码错误");
        assertEquals("secret1", member("1001").get("login_password").getAsString());

        // A fresh screen is built so the successful change starts from empty fields.
        change = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent()).setup().visible().get();
        type(change, R.id.current_pwd, "secret1");
        type(change, R.id.new_pwd, "newpass1");
        type(change, R.id.check_pwd, "newpass1");
        tap(change, R.id.confirm);
        toast("密码修改成功");
        assertEquals("newpass1", member("1001").get("login_password").getAsString());
    }

    @Test
    public void aboutUsAndFiveTapsForDebug() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, new Intent()).setup().visible().get();
        // The service phone number arrives from the server after setup, so the test waits for it
        // before reading the fixed texts.
        waitFor(() -> "400-800-1234".equals(text(about, R.id.phone)));
        assertEquals("示例商城", text(about, R.id.app_name));
        assertEquals("浙ICP备00000000号", text(about, R.id.label_2));
        assertFalse(text(about, R.id.app_version).isEmpty());

        // Four taps on the version leave debug off, and the fifth turns AppConfig.debugEnabled on.
        for (int i = 0; i < 4; i++) {
            tap(about, R.id.app_version);
        }
        assertFalse(AppConfig.debugEnabled);
        tap(about, R.id.app_version);
        assertTrue(AppConfig.debugEnabled);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().visible().get();
        // With debug on, settings offers the debug checkbox, and ticking it makes
        // HoverDialogManager record an overlay request.
        tap(settings, R.id.cb_opendebug);
        assertTrue(HoverDialogManager.getInstance().isOverlayRequested());
    }
}
