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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.AddressManagerActivity;
import cn.zalvito.shop.activity.AddressOptionActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.service.UpdateAddressService;
import cn.zalvito.shop.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: delivery addresses — the list in its three modes, the add/edit form with the area picker, delete. */
public class AddressTest extends ServerTest {

    /** The area table as the app keeps it: fetched by UpdateAddressService at start. */
    static void loadAreas() throws Exception {
        Robolectric.buildService(UpdateAddressService.class, new Intent().putExtra("address_version", "3")).create().startCommand(0, 1);
        waitFor(() -> !cn.zalvito.shop.utils.StringUtils.isBlank(SpUtils.getString(RuntimeEnvironment.getApplication(), "UPDATE_ADDRESS")));
    }

    static RecyclerView list(Activity activity, int id) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static int count(JsonElement rows, String memberId) {
        int n = 0;
        for (JsonElement row : rows.getAsJsonArray()) {
            n += row.getAsJsonObject().get("member_id").getAsString().equals(memberId) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void j28_addressesListAddEditDeleteChoose() throws Exception {
        signIn("13800000001", "secret1");
        loadAreas();
        // As MyCenterFragment opens it: mode 1, manage.
        ActivityController<AddressManagerActivity> manager = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, 1)).setup();
        final AddressManagerActivity activity = manager.get();
        waitFor(() -> list(activity, R.id.address_list).getChildCount() == 1);
        View row = list(activity, R.id.address_list).getChildAt(0);
        assertEquals("浙江省杭州市西湖区文三路 100 号", ((TextView) row.findViewById(R.id.address_detail)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.address_default).getVisibility());

        // Add: the form, with the area walked province -> city -> county in the dialog.
        activity.findViewById(R.id.add_address).performClick();
        Intent formIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressOptionActivity.class.getName(), formIntent.getComponent().getClassName());
        AddressOptionActivity form = Robolectric.buildActivity(AddressOptionActivity.class, formIntent).setup().get();
        ((EditText) form.findViewById(R.id.option_name)).setText("小红");
        ((EditText) form.findViewById(R.id.option_mobile)).setText("13900000009");
        ((EditText) form.findViewById(R.id.option_detail)).setText("中山路 8 号");
        form.findViewById(R.id.option_save).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.option_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String name : new String[]{"江苏省", "南京市", "玄武区"}) {
            RecyclerView areas = (RecyclerView) picker.findViewById(R.id.lv_dest);
            areas.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            areas.layout(0, 0, 1080, 1920);
            View hit = null;
            for (int i = 0; i < areas.getChildCount(); i++) {
                if (name.equals(((TextView) areas.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                    hit = areas.getChildAt(i);
                }
            }
            assertNotNull(name, hit);
            hit.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(picker.isShowing());
        assertEquals("江苏省南京市玄武区", ((TextView) form.findViewById(R.id.option_area)).getText().toString());
        ((android.widget.CheckBox) form.findViewById(R.id.option_default)).setChecked(true);
        form.findViewById(R.id.option_save).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String newId = shadowOf(form).getResultIntent().getStringExtra(Intent.EXTRA_TEXT);
        JsonObject saved = shopserver.ShopServer.find(server.array("addresses"), "addr_id", newId);
        assertEquals("2,21,211", saved.get("area").getAsString());
        assertEquals("Y", saved.get("def_addr").getAsString());
        // Only one default per member.
        assertEquals("N", shopserver.ShopServer.find(server.array("addresses"), "addr_id", "501").get("def_addr").getAsString());

        // Back in the list, which loads again.
        shadowOf(activity).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(() -> list(activity, R.id.address_list).getChildCount() == 2);

        // Delete the first one through the confirm dialog.
        list(activity, R.id.address_list).getChildAt(0).findViewById(R.id.address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> count(server.array("addresses"), "1001") == 1 && list(activity, R.id.address_list).getChildCount() == 1);

        // Mode 0 (OrderSureActivity): a tap returns the address.
        AddressManagerActivity picker0 = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, 0)).setup().get();
        waitFor(() -> list(picker0, R.id.address_list).getChildCount() == 1);
        list(picker0, R.id.address_list).getChildAt(0).performClick();
        assertTrue(picker0.isFinishing());
        AddressBean chosen = (AddressBean) shadowOf(picker0).getResultIntent().getSerializableExtra("address_bean");
        assertEquals(count(server.array("addresses"), "1001"), 1);
        assertEquals(server.array("addresses").get(server.array("addresses").size() - 1).getAsJsonObject().get("addr_id").getAsString(),
                chosen.getAddr_id());
        assertEquals(3, chosen.getAreaNames().size());
    }

    @Test
    public void editingAnotherMembersAddressOrBadFieldsIsRefused() throws Exception {
        signIn("13800000001", "secret1");
        AddressBean address = new AddressBean();
        address.setAddr_id("501");
        address.setName("小明");
        address.setMobile("12345");
        address.setAddr("文三路");
        address.setArea("1,12,123");
        address.setAreaNames(new java.util.ArrayList<>(java.util.Arrays.asList("浙江省", "杭州市", "西湖区")));
        // A mobile the form's check lets through only if it is 11 digits; the form stops it before the server.
        AddressOptionActivity form = Robolectric.buildActivity(AddressOptionActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEMPLATE, address)).setup().get();
        assertEquals("浙江省杭州市西湖区", ((TextView) form.findViewById(R.id.option_area)).getText().toString());
        form.findViewById(R.id.option_save).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.option_id_card)).setText("1234");
        ((EditText) form.findViewById(R.id.option_mobile)).setText("13800000001");
        form.findViewById(R.id.option_save).performClick();
        assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.option_id_card)).setText("");
        ((EditText) form.findViewById(R.id.option_detail)).setText("文三路 200 号");
        form.findViewById(R.id.option_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("文三路 200 号", shopserver.ShopServer.find(server.array("addresses"), "addr_id", "501").get("addr").getAsString());

        // The shop-keeper cannot delete the buyer's address.
        signIn("13800000002", "secret2");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, 1)).setup().get();
        waitFor(() -> manager.findViewById(R.id.address_empty).getVisibility() == View.VISIBLE);
        new cn.zalvito.shop.api.AddressApi(manager).saveAddress(null, "501");
        waitFor(() -> "收货地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shopserver.ShopServer.find(server.array("addresses"), "addr_id", "501"));
    }
}
