package cn.zalvito.shop.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.AccountManagerActivity;
import cn.zalvito.shop.activity.ChangeNicknameActivity;
import cn.zalvito.shop.activity.WeChatCardActivity;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 and J41: the member's profile and WeChat card. */
public class ProfileTest extends AccountScreens {

    private JsonObject member() {
        return ShopServer.find(server.array("members"), "member_id", "1001");
    }

    @Test
    public void j40_editProfileNicknameSexBirthday() throws Exception {
        signIn("13800000001", "secret1");
        AccountManagerActivity profile = Robolectric.buildActivity(AccountManagerActivity.class, new Intent()).setup().get();
        waitFor(() -> "小明".equals(text(profile, R.id.nickname)));
        assertEquals("男", text(profile, R.id.sex));
        assertEquals(View.GONE, profile.findViewById(R.id.sale_account_layout).getVisibility());  // a buyer

        tap(profile, R.id.nick_layout);
        Intent nickIntent = waitStarted(profile, ChangeNicknameActivity.class);
        ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class, nickIntent).setup().get();
        assertEquals("小明", text(nick, R.id.change_nickname));
        type(nick, R.id.change_nickname, "");
        tap(nick, R.id.topRightTxt);
        toast("昵称不能为空");
        type(nick, R.id.change_nickname, "大明");
        tap(nick, R.id.topRightTxt);
        waitFor(nick::isFinishing);
        assertEquals("大明", member().get("nick_name").getAsString());
        shadowOf(profile).receiveResult(nickIntent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("大明", text(profile, R.id.nickname));

        tap(profile, R.id.sex_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        waitFor(() -> "女".equals(text(profile, R.id.sex)));
        assertEquals("0", member().get("sex").getAsString());
        assertEquals("大明", member().get("nick_name").getAsString());

        // The date picker's answer is saved.
        profile.onDateSet(null, 1990, 2, 7);
        waitFor(() -> "1990-3-7".equals(text(profile, R.id.birthday)));
        assertEquals("3", member().get("b_month").getAsString());
        assertEquals("0", member().get("sex").getAsString());

        tap(profile, R.id.we_chart_card);
        Intent card = waitStarted(profile, WeChatCardActivity.class);
        assertFalse(card.getBooleanExtra("teacher_chat", true));
    }

    @Test
    public void j41_weChatCardUploadOrTeacherSave() throws Exception {
        signIn("13800000001", "secret1");
        WeChatCardActivity own = Robolectric.buildActivity(WeChatCardActivity.class,
                new Intent().putExtra("teacher_chat", false).putExtra("we_chat_url", "")).setup().get();
        assertEquals(View.VISIBLE, own.findViewById(R.id.uploade).getVisibility());
        assertEquals("微信名片", text(own, R.id.title));

        WeChatCardActivity teacher = Robolectric.buildActivity(WeChatCardActivity.class,
                new Intent().putExtra("teacher_chat", true)
                        .putExtra("we_chat_url", server.baseUrl() + "img/teacher.png")).setup().get();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.save).getVisibility());
        assertEquals("我的培训老师", text(teacher, R.id.title));
        assertNotNull(teacher.findViewById(R.id.wechart_card_im));

        // The upload the card screen makes once a QR picture is picked: the member's card is the stored picture.
        java.io.File picture = java.io.File.createTempFile("card", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        final cn.zalvito.shop.net.BaseResult[] answer = new cn.zalvito.shop.net.BaseResult[1];
        cn.zalvito.shop.api.UploadApi.uploadWxEwImage(own, picture.getAbsolutePath(),
                new cn.zalvito.shop.net.ResponseHandler<String>() {
                    @Override
                    public void onSuccess(cn.zalvito.shop.net.BaseResult<String> result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onError(cn.zalvito.shop.net.BaseResult<String> result) {
                        answer[0] = result;
                    }
                });
        waitFor(() -> answer[0] != null);
        assertEquals("1", answer[0].getFlag());
        String url = member().get("wx_ew_url").getAsString();
        assertTrue(url.startsWith(server.baseUrl() + "files/"));
        assertEquals(5, server.files.get(url.substring(server.baseUrl().length())).length);
    }
}
