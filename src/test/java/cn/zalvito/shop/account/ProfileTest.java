/*
 * Exercises the profile screen and the WeChat card screen for signed-in members against the fake
 * ShopServer, checking the server's members rows after each edit. Member 1001 is signed in with
 * 13800000001 and member 1002, the shop-keeper, with 13800000002. Pictures reach the screens
 * without a real album: picture writes a plain JPEG to a temp file, and pick returns it to the
 * waiting screen as the album's RESULT_OK answer in the image_list extra. Uploaded bytes are then
 * found in server.files under the path the stored URL names.
 */
package cn.zalvito.shop.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import cn.zalvito.album.activity.AlbumActivity;
import cn.zalvito.album.bean.ImageBean;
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

/** The member's profile and WeChat card. */
public class ProfileTest extends AccountScreens {

    private JsonObject member() {
        return ShopServer.find(server.array("members"), "member_id", "1001");
    }

    private JsonObject keeper() {
        return ShopServer.find(server.array("members"), "member_id", "1002");
    }

    /** The shown text view of that window that reads the text, if any. */
    private static android.widget.TextView shownText(View root, String text) {
        // Depth-first search of the view tree: a view matches only if it is a TextView, currently
        // shown and its text equals the wanted one exactly; children are visited in index order,
        // so the first match in layout order wins, and null comes back when nothing matches.
        if (root instanceof android.widget.TextView && root.isShown() && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = shownText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A JPEG of the given size in a file. */
    private static String picture(int width, int height) throws Exception {
        // A freshly created ARGB bitmap has no content, so the JPEG holds a plain uniform picture
        // with no QR code in it, e.g. 300 x 200 for both the avatar and the refused card.
        java.io.File file = java.io.File.createTempFile("picked", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Hands the album's answer, one picked picture, to the screen that asked for it. */
    private static void pick(Activity screen, Intent album, String path) {
        java.util.ArrayList<ImageBean> picked = new java.util.ArrayList<>();
        picked.add(new ImageBean(path, 0));
        // receiveResult delivers the answer to the screen as if the started album intent had
        // returned it with one picked image.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_list", picked));
    }

    @Test
    public void editProfileNicknameSexBirthday() throws Exception {
        signIn("13800000001", "secret1");
        AccountManagerActivity profile = Robolectric.buildActivity(AccountManagerActivity.class, new Intent()).setup().visible().get();
        // The nickname arrives from the server after setup, so the test waits for it before
        // reading the other rows.
        waitFor(() -> "小明".equals(text(profile, R.id.nickname)));
        assertEquals("男", text(profile, R.id.sex));
        assertEquals(View.GONE, profile.findViewById(R.id.sale_account_layout).getVisibility());  // a buyer

        tap(profile, R.id.nick_layout);
        Intent nickIntent = waitStarted(profile, ChangeNicknameActivity.class);
        ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class, nickIntent).setup().visible().get();
        assertEquals("小明", text(nick, R.id.change_nickname));
        // An empty nickname is refused on the screen before anything is sent.
        type(nick, R.id.change_nickname, "");
        tap(nick, R.id.topRightTxt);
        toast("昵称不能为空");
        type(nick, R.id.change_nickname, "大明");
        tap(nick, R.id.topRightTxt);
        waitFor(nick::isFinishing);
        assertEquals("大明", member().get("nick_name").getAsString());
        // Separately built activities are not linked, so the nickname screen's result intent is
        // handed back to the profile by hand.
        shadowOf(profile).receiveResult(nickIntent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("大明", text(profile, R.id.nickname));

        tap(profile, R.id.sex_layout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.girl));
        waitFor(() -> "女".equals(text(profile, R.id.sex)));
        // The server stores 女 as sex 0, and the nickname saved before must survive the sex update.
        assertEquals("0", member().get("sex").getAsString());
        assertEquals("大明", member().get("nick_name").getAsString());

        // The birthday picker opens on today; the user picks last year in its year list and is done.
        tap(profile, R.id.birthday_layout);
        // The date picker is a fragment added under the tag AccountManagerActivity, which is how
        // the test reaches its dialog.
        DatePickerDialog picker = (DatePickerDialog) profile.getSupportFragmentManager().findFragmentByTag("AccountManagerActivity");
        assertTrue(picker.isAdded());
        View pickerRoot = picker.getDialog().getWindow().getDecorView();
        tap(pickerRoot.findViewById(com.fourmob.datetimepicker.R.id.date_picker_year));
        java.util.Calendar today = java.util.Calendar.getInstance();
        int lastYear = today.get(java.util.Calendar.YEAR) - 1;
        // shownText skips rows that are off screen, so the tap lands on the visible row reading
        // last year.
        tap(shownText(pickerRoot, String.valueOf(lastYear)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));  // a list row answers a tap once its press shows
        tap(pickerRoot.findViewById(com.fourmob.datetimepicker.R.id.done));
        // Month is Calendar.MONTH plus one because Calendar counts months from zero, and neither
        // month nor day is zero-padded in the shown text.
        String birthday = lastYear + "-" + (today.get(java.util.Calendar.MONTH) + 1) + "-" + today.get(java.util.Calendar.DAY_OF_MONTH);
        waitFor(() -> birthday.equals(text(profile, R.id.birthday)));
        assertEquals(String.valueOf(today.get(java.util.Calendar.MONTH) + 1), member().get("b_month").getAsString());
        // Saving the birthday stores its month in b_month and leaves the sex chosen earlier as it
        // was.
        assertEquals("0", member().get("sex").getAsString());

        // The avatar: a picture picked in the album is cut square to 100 x 100 and uploaded.
        tap(profile, R.id.head_layout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        pick(profile, waitStarted(profile, AlbumActivity.class), picture(300, 200));
        waitFor(() -> member().has("avatar_rel_path"));
        String avatar = member().get("avatar_rel_path").getAsString();
        // The stored avatar path is a full URL; dropping baseUrl's length from its front gives the
        // key under which server.files holds the uploaded bytes, which must decode to 100 x 100
        // from the 300 x 200 source.
        byte[] sent = server.files.get(avatar.substring(server.baseUrl().length()));
        android.graphics.Bitmap square = android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
    }

    @Test
    public void weChatCardUploadOrTeacherSave() throws Exception {
        // The shop-keeper's profile links to his own WeChat card, which he can upload but has nothing to save.
        signIn("13800000002", "secret2");
        AccountManagerActivity profile = Robolectric.buildActivity(AccountManagerActivity.class, new Intent()).setup().visible().get();
        // The sale-account row only shows once the keeper's profile has loaded, which marks him as
        // a keeper.
        waitFor(() -> profile.findViewById(R.id.sale_account_layout).isShown());
        tap(profile, R.id.we_chart_card);
        Intent cardIntent = waitStarted(profile, WeChatCardActivity.class);
        // The default given is true, so the assertion proves the extra is present and false rather
        // than merely missing.
        assertFalse(cardIntent.getBooleanExtra("teacher_chat", true));
        WeChatCardActivity own = Robolectric.buildActivity(WeChatCardActivity.class, cardIntent).setup().visible().get();
        assertTrue(own.findViewById(R.id.uploade).isShown());
        assertFalse(own.findViewById(R.id.save).isShown());
        assertEquals("微信名片", text(own, R.id.title));

        // The trainer's card can only be saved.
        WeChatCardActivity teacher = Robolectric.buildActivity(WeChatCardActivity.class,
                new Intent().putExtra("teacher_chat", true)
                        .putExtra("we_chat_url", server.baseUrl() + "img/teacher.png")).setup().visible().get();
        assertTrue(teacher.findViewById(R.id.save).isShown());
        assertFalse(teacher.findViewById(R.id.uploade).isShown());
        assertEquals("我的培训老师", text(teacher, R.id.title));

        // The teacher's card is saved to the album.
        tap(teacher, R.id.save);
        toast("保存成功");

        // The own card: a picked picture without a QR code is refused; a QR card is compressed and uploaded.
        tap(own, R.id.uploade);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        Intent album = waitStarted(own, AlbumActivity.class);
        pick(own, album, picture(300, 200));
        // The plain picture has no readable QR code, so it is refused and nothing reaches the
        // keeper's wx_ew_url.
        toast("请上传正确的二维码图片");
        assertFalse(keeper().has("wx_ew_url"));
        tap(own, R.id.uploade);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        album = waitStarted(own, AlbumActivity.class);
        java.io.File qr = java.io.File.createTempFile("card", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(qr)) {
            // Encodes a short text as a 300 x 300 QR matrix with ZXing, paints it pixel by pixel
            // into an opaque bitmap, black where a bit is set and white elsewhere, and saves it as
            // lossless PNG so the code survives the file.
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode("card 1001", com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(own, album, qr.getAbsolutePath());
        waitFor(() -> keeper().has("wx_ew_url"));
        String url = keeper().get("wx_ew_url").getAsString();
        // The stored card URL points under baseUrl at files/, and its remaining path is a key
        // server.files holds the upload under.
        assertTrue(url.startsWith(server.baseUrl() + "files/"));
        assertTrue(server.files.containsKey(url.substring(server.baseUrl().length())));
    }
}
