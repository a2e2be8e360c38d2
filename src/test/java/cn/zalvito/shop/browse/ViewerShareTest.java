/*
 * Exercises the full-screen picture viewer, the video viewer, the share sheet and the QR poster
 * under Robolectric. Each viewer is started the way a caller would start it:
 * BrowseImgActivity.Builder or BrowseVideoDialog.start is called on a plain Activity. The intent
 * Robolectric recorded on that Activity then builds the viewer. The share tests open a category
 * list through GoodsListTest.list, tap a row's share control and follow each dialog through
 * ShadowDialog.getLatestDialog. The QR images are fetched directly from the server with OkHttp so
 * the two links' images can be compared.
 */
package cn.zalvito.shop.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.BrowseVideoDialog;
import cn.zalvito.shop.activity.ChoiceSecondActivity;
import cn.zalvito.shop.api.QRCodeUrlBuilder;
import cn.zalvito.shop.widget.loopview.BrowseImgActivity;
import cn.zalvito.shop.widget.loopview.LoopViewBean;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen picture and video viewers; the share sheet and the QR poster. */
public class ViewerShareTest extends ServerTest {

    @Test
    public void pictureAndVideoViewers() throws Exception {
        // As the goods page opens it on its second picture (BrowseImgActivity.Builder), with the goods' pictures.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Two pictures served by the test server, so the counter has a total of 2.
        ArrayList<LoopViewBean> pictures = new ArrayList<>(Arrays.asList(
                new LoopViewBean(server.baseUrl() + "img/g2001.png"), new LoopViewBean(server.baseUrl() + "img/g2001b.png")));
        // The start position 1 is zero-based, so the counter reads 2/2: position plus one over the
        // number of pictures.
        new BrowseImgActivity.Builder(from).setSource(pictures, BrowseImgActivity.TYPE_WECHAT, 1).start();
        // getNextStartedActivity takes the recorded intent off the queue so the viewer can be
        // built from it.
        Intent started = shadowOf(from).getNextStartedActivity();
        BrowseImgActivity viewer = Robolectric.buildActivity(BrowseImgActivity.class, started).setup().visible().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        TextView counter = (TextView) viewer.findViewById(R.id.loop_index);
        assertEquals("2/2", counter.getText().toString());
        assertTrue(counter.isShown());
        // A swipe to the right shows the first picture.
        Views.swipeSideways(pager, -pager.getWidth() * 3 / 4);
        assertEquals("1/2", counter.getText().toString());
        // The shown picture is saved from the server into the album.
        tap(viewer.findViewById(R.id.product_download));
        // The save toast is the sign that the picture at 1/2 was fetched and stored.
        Views.until(viewer.getWindow().getDecorView(), () -> "已保存，请到相册中查看".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the picture (the middle of the pager) closes the viewer, once it is no double tap.
        tap(pager);
        // Advancing the looper clock by 400 ms lets the delayed single-tap handling run; without
        // it the viewer would not yet be finishing when checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(viewer.isFinishing());

        // The video viewer plays the last quality given (player stand-in) and hands back where it stopped.
        LinkedHashMap<String, String> qualities = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, which makes the last quality given well defined;
        // here there is only one.
        qualities.put("标清", server.baseUrl() + "video/g2001.mp4");
        // start records an intent on from rather than showing anything, and the next statement
        // builds the video screen from that intent.
        BrowseVideoDialog.start(from, qualities, 1500L, "", "2001", true, 7);
        ActivityController<BrowseVideoDialog> video = Robolectric.buildActivity(BrowseVideoDialog.class,
                shadowOf(from).getNextStartedActivity()).setup().visible();
        tap(video.get().findViewById(R.id.magnify_view));
        assertTrue(video.get().isFinishing());
        // Closing through magnify_view finishes with RESULT_OK and a "currPosition" extra for the
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(video.get()).getResultCode());
        assertTrue(shadowOf(video.get()).getResultIntent().hasExtra("currPosition"));
    }

    @Test
    public void shareSheetAndQrPoster() throws Exception {
        // Signs in as the seller, whose share sheet shows what he earns.
        signIn("13800000002", "secret2");
        ChoiceSecondActivity list = GoodsListTest.list("2", "11", "绿茶");
        View root = list.getWindow().getDecorView();
        Views.until(root, () -> Views.text(root, "西湖龙井") != null);
        // The seller shares a goods from the list: the sheet tells what he earns on it.
        tap(((View) Views.text(root, "西湖龙井").getParent()).findViewById(R.id.tv_out));
        Views.until(root, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        View sheetView = sheet.getWindow().getDecorView();
        assertNotNull(Views.text(sheetView, "分享商品"));
        assertNotNull(Views.text(sheetView, "你可赚 ¥12.80"));
        // WeChat is not on this phone.
        tap(sheetView.findViewById(R.id.share_wechat));
        // No WeChat package is installed yet, so sharing to WeChat only shows this toast.
        assertEquals("尚未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // With WeChat installed, the QR poster of the goods is shared there.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm with the shadow package manager makes the app
        // see WeChat from now on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        tap(sheetView.findViewById(R.id.share_qr_code));
        Dialog poster = ShadowDialog.getLatestDialog();
        // The poster is a new dialog, and opening it closes the share sheet.
        assertTrue(poster != sheet && poster.isShowing());
        assertFalse(sheet.isShowing());
        View posterView = poster.getWindow().getDecorView();
        assertNotNull(Views.text(posterView, "西湖龙井 明前特级"));
        // The goods is no flash sale: the poster does not say so.
        assertFalse(posterView.findViewById(R.id.flash_sale_tag).isShown());
        // Idling the main looper runs the poster's pending work before the share tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The next share is set to succeed so that the "分享成功" toast follows the tap.
        ShareAction.setNextShareSucceeds(true);
        tap(posterView.findViewById(R.id.share_wechat));
        Views.until(posterView, () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The QR picture the poster loads is drawn by the server from the share link.
        OkHttpClient http = new OkHttpClient();
        byte[] one;
        // try-with-resources closes each Response; body().bytes() copies the image into an array
        // first, so one can still be read after the close.
        try (Response answer = http.newCall(new Request.Builder().url(QRCodeUrlBuilder.buildQRCodeUrl(server.baseUrl() + "goods/2001")).build()).execute()) {
            assertEquals("image/png", answer.header("Content-Type"));
            one = answer.body().bytes();
        }
        try (Response answer = http.newCall(new Request.Builder().url(QRCodeUrlBuilder.buildQRCodeUrl(server.baseUrl() + "goods/2002")).build()).execute()) {
            // Arrays.toString compares the contents; assertNotEquals on the arrays themselves
            // would compare only references. Different links must give different images.
            assertNotEquals(Arrays.toString(one), Arrays.toString(answer.body().bytes()));
        }
        // Checks the first byte of the image returned for goods 2001.
        assertEquals((byte) 0x89, one[0]);
    }

    @Test
    public void theQrPosterOfAFlashSaleGoodsShowsItsSalePrice() throws Exception {
        signIn("13800000002", "secret2");
        // Category 21 lists the mask, which the running flash sale holds.
        ChoiceSecondActivity list = GoodsListTest.list("2", "21", "面膜");
        View root = list.getWindow().getDecorView();
        Views.until(root, () -> Views.text(root, "玻尿酸补水面膜") != null);
        tap(((View) Views.text(root, "玻尿酸补水面膜").getParent()).findViewById(R.id.tv_out));
        // Waiting for the earnings text makes sure the share sheet is open and filled before its
        // QR button is tapped.
        Views.until(root, () -> ShadowDialog.getLatestDialog() != null && Views.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你可赚") != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_qr_code));
        View poster = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(poster.findViewById(R.id.flash_sale_tag).isShown());
        // The poster shows the sale's start and the sale price ¥39.90, not the list price ¥59.90.
        assertEquals("00:00开抢", ((TextView) poster.findViewById(R.id.flash_sale_time)).getText().toString());
        assertEquals("¥39.90", ((TextView) poster.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void aBuyerWithoutAShopGetsNoShopShareSheet() throws Exception {
        // This buyer has no shop, so asking for the shop's share sheet must not end with a dialog
        // on screen.
        signIn("13800000001", "secret1");
        ChoiceSecondActivity list = GoodsListTest.list("2", "11", "绿茶");
        cn.zalvito.shop.widget.ShareDialog.createShop(list).show();
        // The fixed 1.5-second idle gives any dialog time to appear before the check.
        ProductDetailTest.shadowOfLooperIdle();
        // Both outcomes pass: no dialog was ever created, or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
