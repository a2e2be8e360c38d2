/*
 * Tests the delivery-address screens against the fake server held by ServerTest. Each test signs
 * in, builds activities with Robolectric, and drives them with taps and typed text. It then checks
 * both what the screens show and the server's "addresses" array. The first test runs the manage
 * list, the add form with its area picker dialog, the single-default rule, and delete through a
 * confirm dialog, then opens choose mode to pick the new address. The second test feeds an edited
 * address with bad fields into the form and checks which toast each save attempt raises before the
 * server is updated.
 */
package cn.zalvito.shop.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.AddressManagerActivity;
import cn.zalvito.shop.activity.AddressOptionActivity;
import cn.zalvito.shop.bean.AddressBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses — the list in its three modes, the add/edit form with the area picker, delete. */
public class AddressTest extends ServerTest {

    /** The row of the address list showing the text in its address line. */
    static View address(android.app.Activity activity, String text) {
        // Goes through CartTest.row, which scrolls the list from its top and returns null when no
        // row matches, so callers can poll it inside waitFor until the list has loaded.
        return CartTest.row(activity.getWindow().getDecorView(), R.id.address_list, R.id.address_detail, text);
    }

    /**
     * Counts the adapter's items rather than the laid-out children, so rows scrolled out of sight
     * are counted too.
     */
    static int rows(android.app.Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.address_list)).getAdapter().getItemCount();
    }

    /**
     * Counts the server's rows whose member_id string equals the given id exactly; other members'
     * rows are left out.
     */
    private static int count(JsonElement rows, String memberId) {
        int n = 0;
        for (JsonElement row : rows.getAsJsonArray()) {
            n += row.getAsJsonObject().get("member_id").getAsString().equals(memberId) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void addressesListAddEditDeleteChoose() throws Exception {
        // A fresh install: the area table is the one the app ships.
        signIn("13800000001", "secret1");
        // As MyCenterFragment opens it: mode 1, manage.
        final AddressManagerActivity activity = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, 1)).setup().visible().get();
        // The list loads from the server asynchronously, so the test polls until the seeded
        // address appears before it counts rows.
        waitFor(() -> address(activity, "文三路 100 号") != null);
        assertEquals(1, rows(activity));
        // The address line is the area names followed directly by the street text, with no
        // separator between them.
        assertEquals("浙江省杭州市西湖区文三路 100 号", ((TextView) address(activity, "文三路").findViewById(R.id.address_detail)).getText().toString());
        assertTrue(address(activity, "文三路").findViewById(R.id.address_default).isShown());

        // Add: the form, with the area walked province -> city -> county in the dialog.
        tap(activity.findViewById(R.id.add_address));
        // The tap only records the start intent on the shadow, so the form is built from that same
        // intent and gets its extras.
        Intent formIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressOptionActivity.class.getName(), formIntent.getComponent().getClassName());
        AddressOptionActivity form = Robolectric.buildActivity(AddressOptionActivity.class, formIntent).setup().visible().get();
        ((EditText) form.findViewById(R.id.option_name)).setText("小红");
        ((EditText) form.findViewById(R.id.option_mobile)).setText("13900000009");
        ((EditText) form.findViewById(R.id.option_detail)).setText("中山路 8 号");
        tap(form.findViewById(R.id.option_save));
        // Name, mobile and detail are already filled, so this toast shows that a missing area
        // alone blocks the save.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.option_area));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each tap moves the picker down one level (province, then city, then county); the dialog
        // closes after the county.
        for (String name : new String[]{"江苏省", "南京市", "玄武区"}) {
            View hit = CartTest.row(picker.getWindow().getDecorView(), R.id.lv_dest, R.id.tv_name, name);
            assertNotNull(name, hit);
            tap(hit);
        }
        assertFalse(picker.isShowing());
        assertEquals("江苏省南京市玄武区", ((TextView) form.findViewById(R.id.option_area)).getText().toString());
        tap(form.findViewById(R.id.option_default));
        tap(form.findViewById(R.id.option_save));
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form hands back the new address id in EXTRA_TEXT, and that id is the key for finding
        // the row on the server.
        String newId = shadowOf(form).getResultIntent().getStringExtra(Intent.EXTRA_TEXT);
        JsonObject saved = shopserver.ShopServer.find(server.array("addresses"), "addr_id", newId);
        // The server stores the area as one id per level, joined by commas, in the order they were
        // picked.
        assertEquals("2,21,211", saved.get("area").getAsString());
        assertEquals("Y", saved.get("def_addr").getAsString());
        // Only one default per member.
        assertEquals("N", shopserver.ShopServer.find(server.array("addresses"), "addr_id", "501").get("def_addr").getAsString());

        // Back in the list, which loads again.
        shadowOf(activity).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // Feeding the result back makes the list reload; the test waits for both the count and the
        // new row, because either can lag the other.
        waitFor(() -> rows(activity) == 2 && address(activity, "中山路") != null);

        // Delete the old one through the confirm dialog.
        tap(address(activity, "文三路").findViewById(R.id.address_delete));
        // btn_pos is the confirming button of the delete dialog just opened.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        // Deletion is asynchronous, so the test waits until the server keeps one address for
        // member 1001 and the list has dropped to one row.
        waitFor(() -> count(server.array("addresses"), "1001") == 1 && rows(activity) == 1);

        // Mode 0 (OrderSureActivity): a tap returns the address.
        AddressManagerActivity picker0 = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, 0)).setup().visible().get();
        waitFor(() -> address(picker0, "中山路") != null);
        tap(address(picker0, "中山路"));
        // In mode 0 a tap finishes the activity at once, so no waitFor is needed.
        assertTrue(picker0.isFinishing());
        AddressBean chosen = (AddressBean) shadowOf(picker0).getResultIntent().getSerializableExtra("address_bean");
        assertEquals(newId, chosen.getAddr_id());
        assertEquals(3, chosen.getAreaNames().size());
    }

    @Test
    public void badFieldsAreRefusedBeforeTheServer() throws Exception {
        signIn("13800000001", "secret1");
        // An address built in code with an existing addr_id puts the form in edit mode; the mobile
        // "12345" is deliberately invalid.
        AddressBean address = new AddressBean();
        address.setAddr_id("501");
        address.setName("小明");
        address.setMobile("12345");
        address.setAddr("文三路");
        address.setArea("1,12,123");
        address.setAreaNames(new java.util.ArrayList<>(java.util.Arrays.asList("浙江省", "杭州市", "西湖区")));
        // A mobile the form's check lets through only if it is 11 digits; the form stops it before the server.
        AddressOptionActivity form = Robolectric.buildActivity(AddressOptionActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEMPLATE, address)).setup().visible().get();
        // The form shows the area from the bean's area names, not by looking up the ids.
        assertEquals("浙江省杭州市西湖区", ((TextView) form.findViewById(R.id.option_area)).getText().toString());
        tap(form.findViewById(R.id.option_save));
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.option_id_card)).setText("1234");
        ((EditText) form.findViewById(R.id.option_mobile)).setText("13800000001");
        tap(form.findViewById(R.id.option_save));
        // The mobile is checked before the id card: only once the mobile is valid does the
        // four-digit id card produce its own toast.
        assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.option_id_card)).setText("");
        ((EditText) form.findViewById(R.id.option_detail)).setText("文三路 200 号");
        tap(form.findViewById(R.id.option_save));
        waitFor(form::isFinishing);
        // An empty id card passes the check, and the save updates row 501 in place rather than
        // adding a row.
        assertEquals("文三路 200 号", shopserver.ShopServer.find(server.array("addresses"), "addr_id", "501").get("addr").getAsString());
    }
}
