package cn.zalvito.shop.material;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.MaterialAttentionActivity;
import cn.zalvito.shop.activity.MaterialFansActivity;
import cn.zalvito.shop.activity.ShopKeeperMaterialActivity;

import static cn.zalvito.shop.material.MyMaterialTest.clickText;
import static cn.zalvito.shop.material.MyMaterialTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J61: another member's materials, their follows and fans. */
@Config(qualifiers = "w411dp-h3000dp")
public class MemberMaterialTest extends ServerTest {

    @Test
    public void j61_memberMaterialsUnfollowFansFollowBack() throws Exception {
        signIn("13800000001", "secret1");
        Intent open = new Intent().putExtra("his_member_id", "1002");
        final ShopKeeperMaterialActivity page = Robolectric.buildActivity(ShopKeeperMaterialActivity.class, open).setup().get();
        final TextView name = page.findViewById(R.id.changeName);
        waitFor(() -> "店主阿芳".contentEquals(name.getText()));
        assertEquals("3", ((TextView) page.findViewById(R.id.fans_count)).getText().toString());
        final RecyclerView list = page.findViewById(R.id.recycleview);
        waitFor(() -> find(list, "明前龙井到货，一芽一叶，香气清雅。") != null && find(list, "冲泡小视频：85 度水温最合适。") != null);

        // I follow her: the header button unfollows after a confirmation.
        final TextView attention = page.findViewById(R.id.attention);
        assertEquals("已关注", attention.getText().toString());
        attention.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不再关注");
        waitFor(() -> "关注".contentEquals(attention.getText()));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(follows("1001", "1002"));
        assertEquals("2", ((TextView) page.findViewById(R.id.fans_count)).getText().toString());

        // Her fans: the two left; following one back is stored.
        page.findViewById(R.id.fans).performClick();
        Intent fansIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(MaterialFansActivity.class.getName(), fansIntent.getComponent().getClassName());
        MaterialFansActivity fans = Robolectric.buildActivity(MaterialFansActivity.class, fansIntent).setup().get();
        final RecyclerView fansList = fans.findViewById(R.id.recycleview);
        waitFor(() -> fansList.getChildCount() == 2);
        View swallow = rowOf(fansList, "小燕子");
        TextView button = swallow.findViewById(R.id.attention_button);
        assertEquals("+关注", button.getText().toString());
        button.performClick();
        waitFor(() -> follows("1001", "1004"));

        // Whom she follows: 茶友老王, not followed by me yet.
        page.findViewById(R.id.follow).performClick();
        Intent followIntent = shadowOf(page).getNextStartedActivity();
        MaterialAttentionActivity follows = Robolectric.buildActivity(MaterialAttentionActivity.class, followIntent).setup().get();
        final RecyclerView followList = follows.findViewById(R.id.recycleview);
        waitFor(() -> followList.getChildCount() == 1);
        assertNotNull(find(followList, "茶友老王"));
        assertEquals("+关注", ((TextView) followList.getChildAt(0).findViewById(R.id.attention_button)).getText().toString());
    }

    private boolean follows(String member, String other) {
        for (com.google.gson.JsonElement row : server.array("materialFollows")) {
            if (row.getAsJsonObject().get("member_id").getAsString().equals(member)
                    && row.getAsJsonObject().get("attention_member_id").getAsString().equals(other)) {
                return true;
            }
        }
        return false;
    }

    static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
