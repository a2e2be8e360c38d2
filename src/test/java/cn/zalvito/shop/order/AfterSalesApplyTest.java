/*
 * Drives the after-sales application screens under Robolectric against the test server from
 * ServerTest, then checks both the views and the records the server stored. Each test signs in as
 * the buyer and reaches the application screen the way a user would, through the order detail of
 * order 9003, so it relies on OrderDetailTest.openDetail and on that order's seeded goods. The
 * first test follows the whole path: quantity, reason and photo, then the return-method screen,
 * then the after-sales list. The second test checks that the count is capped and that a commit
 * without a reason is refused.
 */
package cn.zalvito.shop.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.AfterSalesActivity;
import cn.zalvito.shop.activity.AfterSalesListActivity;
import cn.zalvito.shop.activity.ReturnGoodsActivity;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for after-sales: goods, quantity, reason, photo, then the return method. */
public class AfterSalesApplyTest extends ServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The after-sales screen as the order detail's return button opens it for order 9003's shampoo. */
    private AfterSalesActivity openFromOrderDetail() throws Exception {
        final Activity detail = OrderDetailTest.openDetail("9003");
        // The return button exists only once the server's order detail has been drawn, so the test
        // waits for the single goods row before tapping it.
        waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.goods_list)).getChildCount() == 1);
        tap(((android.view.ViewGroup) detail.findViewById(R.id.goods_list)).getChildAt(0).findViewById(R.id.return_goods));
        final Intent[] apply = new Intent[1];
        // A lambda can only assign to an effectively final local through an array, so the
        // condition both polls for the started intent and keeps it.
        waitFor(() -> (apply[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The screen is built from the very intent the detail started, so it gets the same extras,
        // including the server's draft.
        return Robolectric.buildActivity(AfterSalesActivity.class, apply[0]).setup().visible().get();
    }

    @Test
    public void applyForAfterSalesWithQuantityReasonPhotoAndReturnMethod() throws Exception {
        signIn("13800000001", "secret1");
        // Camera and storage permissions are granted to the application up front so that taking a
        // photo is not stopped by a permission request; the second test grants none and adds no
        // photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final AfterSalesActivity apply = openFromOrderDetail();
        assertEquals("氨基酸洗发水 500ml", text(apply, R.id.goods_name));
        assertEquals("1", text(apply, R.id.goods_count));
        // The draft starts at count 1 and 45.00 per item (see OrderDetailTest), so one tap gives 2
        // and a refund of 2 × 45.00 = 90; the contains check accepts whatever formatting surrounds
        // the 90.
        tap(apply.findViewById(R.id.goods_count_plus));
        waitFor(() -> "2".equals(text(apply, R.id.goods_count)));
        assertTrue(text(apply, R.id.return_price).contains("90"));

        tap(apply.findViewById(R.id.reason));
        // The tap on the reason opens a dialog, and chooseInLatestDialog picks the entry there.
        OrderTestSupport.chooseInLatestDialog("商品与描述不符");
        assertEquals("商品与描述不符", text(apply, R.id.reason_text));
        ((EditText) apply.findViewById(R.id.describe)).setText("味道不是茉莉");

        // A photo from the camera.
        tap(apply.findViewById(R.id.add_image));
        Dialog source = ShadowDialog.getLatestDialog();
        tap(source.findViewById(R.id.take_photo));
        // No camera runs: the test takes the intent the screen tried to start and answers it
        // itself.
        Intent camera = shadowOf(apply).getNextStartedActivity();
        // The screen names the file it expects in the "outputFilePath" extra, and the test writes
        // a 300 by 200 JPEG there in place of the camera.
        File photo = new File(camera.getStringExtra("outputFilePath"));
        // FileOutputStream does not create directories, so the parent is made first.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Returning RESULT_OK for that same intent is what makes the screen pick the file up,
        // which shows as the first image slot turning visible.
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.image1).getVisibility());

        tap(apply.findViewById(R.id.commit));
        final Intent[] next = new Intent[1];
        // The application's shadow is asked rather than the activity's, so a start made from any
        // context is seen.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ReturnGoodsActivity.class.getName(), next[0].getComponent().getClassName());
        // The commit stored a record for item 90031 whose count, amount and reason are those
        // picked on screen.
        JsonObject saved = ShopServer.find(server.array("backDetails"), "item_id", "90031");
        assertEquals("2", saved.get("back_count").getAsString());
        assertEquals("90.00", saved.get("back_apply_amount").getAsString());
        assertEquals("商品与描述不符", saved.get("back_reason").getAsString());
        // The uploaded photo's address, as the server answered it.
        assertTrue(saved.get("back_imgs").getAsString().replace("\\/", "/").contains(server.baseUrl() + "files/"));

        // Return method: the parcel came by SF, so a courier may pick it up; the buyer ships it back himself.
        final ReturnGoodsActivity method = Robolectric.buildActivity(ReturnGoodsActivity.class, next[0]).setup().visible().get();
        // "x2" is the count of 2 carried over to the return-method screen.
        assertEquals("x2", text(method, R.id.number));
        tap(method.findViewById(R.id.returngoods));
        Dialog way = ShadowDialog.getLatestDialog();
        tap(way.findViewById(R.id.ll_self_send));
        tap(way.findViewById(R.id.make_sure));
        assertEquals("自行快递寄回", text(method, R.id.return_faction));
        tap(method.findViewById(R.id.commit));
        // The list opens on the server's answer; the server records the way before it answers.
        final Intent[] list = new Intent[1];
        waitFor(() -> (list[0] = shadowOf(method).getNextStartedActivity()) != null);
        assertEquals(AfterSalesListActivity.class.getName(), list[0].getComponent().getClassName());
        // saved was fetched before the return method was chosen, so this check passes only if the
        // server writes back_style into that same object; "2" is the value stored for shipping
        // back by oneself.
        assertEquals("2", saved.get("back_style").getAsString());
    }

    @Test
    public void applyingWithoutAReasonIsRefusedAndTheCountStaysWithinWhatWasBought() throws Exception {
        signIn("13800000001", "secret1");
        final AfterSalesActivity apply = openFromOrderDetail();
        // Three taps from 1: the first gives 2 and the second 3, which equals the draft's
        // CanBackNum of 3. The third tap changes nothing, and the plus button is no longer
        // clickable.
        for (int i = 0; i < 3; i++) {
            tap(apply.findViewById(R.id.goods_count_plus));
            // Idling, pausing 300 ms and idling again lets the work posted by each tap run before
            // the next tap.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("3", text(apply, R.id.goods_count));
        assertTrue(!apply.findViewById(R.id.goods_count_plus).isClickable());
        tap(apply.findViewById(R.id.commit));
        // The refusal shows only as a toast.
        waitFor(() -> "请选择退货原因".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The check expects backDetails to hold one record after the refused commit, so a record
        // written by that commit would fail the test.
        assertEquals(1, server.array("backDetails").size());
    }
}
