package cn.zalvito.shop.material;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.ShareMaterialActivity;
import cn.zalvito.shop.activity.ShopKeeperMaterialActivity;
import shopserver.ShopServer;

import static cn.zalvito.shop.material.MemberMaterialTest.rowOf;
import static cn.zalvito.shop.material.MyMaterialTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Save a material (text, images; a video) and send its images to WeChat's share screen. */
public class SaveShareMaterialTest extends ServerTest {

    /**
     * Both posts belong to member 1002; the image post is material 7001 and the video post is
     * 7002.
     */
    private static final String IMAGES = "明前龙井到货，一芽一叶，香气清雅。";
    private static final String VIDEO = "冲泡小视频：85 度水温最合适。";

    @Test
    public void saveImagesAndVideoShareImagesToWeChat() throws Exception {
        signIn("13800000001", "secret1");
        // Member 1001 views member 1002's materials.
        final ShopKeeperMaterialActivity page = Robolectric.buildActivity(ShopKeeperMaterialActivity.class,
                new Intent().putExtra("his_member_id", "1002")).setup().visible().get();
        final RecyclerView list = page.findViewById(R.id.recycleview);
        waitFor(() -> find(list, IMAGES) != null && find(list, VIDEO) != null);

        // Save the image material: text copied, both images downloaded from the server, download counted.
        tap(rowOf(list, IMAGES).findViewById(R.id.ll_download));
        // Saving images shows a dialog with two steps: text copied, then images downloaded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView stepOne = dialog.findViewById(R.id.step_one);
        final TextView stepTwo = dialog.findViewById(R.id.step_two);
        assertEquals("文案已复制", stepOne.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the post's text.
        assertEquals(IMAGES, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Step two changes only after both downloads finish.
        waitFor(() -> "图片已下载至手机相册".contentEquals(stepTwo.getText()));
        // The server's download count goes up with this save.
        waitFor(() -> "6".equals(material("7001").get("down_load_count").getAsString()));

        // Save the video material: downloaded with the video dialog.
        tap(rowOf(list, VIDEO).findViewById(R.id.ll_download));
        // A video save reports by toast, not by the step dialog.
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count goes in its own request, beside the video's download.
        waitFor(() -> "2".equals(material("7002").get("down_load_count").getAsString()));

        // Share the images: both ticked; WeChat's image share screen gets the two saved files.
        tap(rowOf(list, IMAGES).findViewById(R.id.ll_share));
        // The share screen is started for a result, so the page can count the share when it comes
        // back.
        Intent shareIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ShareMaterialActivity.class.getName(), shareIntent.getComponent().getClassName());
        final ShareMaterialActivity share = Robolectric.buildActivity(ShareMaterialActivity.class, shareIntent).setup().visible().get();
        tap(share.findViewById(R.id.share_we_chat));
        waitFor(share::isFinishing);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The started intent is a chooser; the actual send intent is wrapped in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // The shared files are the ones saved on disk, and they are not empty.
        assertTrue(new java.io.File(files.get(0).getPath()).length() > 0);
        // Back on the page, the share is counted.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The result is delivered to the page by hand; the page then reports the share to the
        // server.
        shadowOf(page).receiveResult(shareIntent, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        waitFor(() -> "3".equals(material("7001").get("share_count").getAsString()));
    }

    /** The shop tab's material rows answer as the material lists do: follows shown, pictures and videos saved. */
    @Test
    public void shopTabRowsShowFollowsAndSavePicturesAndVideos() throws Exception {
        signIn("13800000002", "secret2");
        // Index 2 in EXTRA_TITLE opens the shop tab, found below by the tag "main_tab_2".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Intent.EXTRA_TITLE, 2)).setup().visible().get();
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        waitFor(() -> tab.getView() != null && find(tab.getView(), "阿芳的茶铺") != null);
        final RecyclerView list = tab.getView().findViewById(R.id.recycleview);
        // More than four rows ensures both posts checked below are loaded.
        waitFor(() -> list.getAdapter().getItemCount() > 4);

        // She follows 茶友老王: his post says so; saving its picture fetches it from the server.
        View wang = rowOf(list, "老王的茶台，日常一泡。");
        assertEquals("已关注", ((TextView) wang.findViewById(R.id.attention_material)).getText().toString());
        tap(wang.findViewById(R.id.ll_download));
        // The dialog is looked up only after the tap that opens it.
        final TextView saved = ShadowDialog.getLatestDialog().findViewById(R.id.step_two);
        waitFor(() -> "图片已下载至手机相册".contentEquals(saved.getText()));
        // The dialog is closed so the next tap lands on the list and not on it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.close));

        // Her own video post: the video is saved.
        tap(rowOf(list, VIDEO).findViewById(R.id.ll_download));
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count goes in its own request, beside the video's download.
        waitFor(() -> "2".equals(material("7002").get("down_load_count").getAsString()));
    }

    /**
     * Returns null when no material has this id; the callers' get would then throw.
     */
    private com.google.gson.JsonObject material(String id) {
        return ShopServer.find(server.array("materials"), "material_id", id);
    }
}
