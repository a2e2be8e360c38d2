/*
 * Publishes a new material as a seller. The product page's material tab leads to the new-material
 * screen, which refuses empty text and an empty picture list. Two pictures come back from the
 * album screen through an activity result. On publish the screen moves to the seller's material
 * list, while the server receives the material and its uploaded files. The server's materials
 * array is polled because the upload and publish can finish after the screen has moved on.
 */
package cn.zalvito.shop.material;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.album.activity.AlbumActivity;
import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.MySourceMaterialHmActivity;
import cn.zalvito.shop.activity.NewMaterialActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.bean.ProductDetailData;

import static cn.zalvito.shop.material.MyMaterialTest.find;
import static cn.zalvito.shop.material.MyMaterialTest.settle;
import static cn.zalvito.shop.material.MyMaterialTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publish a new material from the product page's materials: text and pictures from the album, uploaded in the
 * background, then published.
 */
public class NewMaterialTest extends ServerTest {

    @Test
    public void publishTextAndTwoPicturesFromTheProductsMaterials() throws Exception {
        signIn("13800000002", "secret2");
        // Three pictures are placed in the device store for the album to list.
        AlbumTest.putPictures("tea1.jpg", "tea2.jpg", "tea3.jpg");
        // Camera, audio and storage are granted up front, so the album can read the stored
        // pictures without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The product's materials (its tab shows once the page scrolls): the recommended and the newest ones.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("detaildata", new ProductDetailData("HM2001-250"))).setup().visible().get();
        final View screen = product.getWindow().getDecorView();
        // The product text shows once the page data arrives after setup.
        waitFor(() -> find(screen, "明前采摘，手工炒制") != null);
        ((RecyclerView) product.findViewById(R.id.recycleview)).scrollBy(0, screen.getHeight() / 3);
        // settle lets the scroll and its layout finish before the tab is tapped.
        settle(screen);
        tap(product.findViewById(R.id.material_title));
        waitFor(() -> find(screen, "推荐") != null && find(screen, "明前龙井到货，一芽一叶，香气清雅。") != null);
        tap(product.findViewById(R.id.material_publish));
        Intent open = shadowOf(product).getNextStartedActivity();
        assertEquals(NewMaterialActivity.class.getName(), open.getComponent().getClassName());
        // The publish screen receives goods_id 2001 from the product page.
        assertEquals("2001", open.getStringExtra("goods_id"));
        NewMaterialActivity page = Robolectric.buildActivity(NewMaterialActivity.class, open).setup().visible().get();

        // Nothing written: refused on the screen.
        tapText(page.getWindow().getDecorView(), "发布");
        // Empty content is checked first.
        assertEquals("心得不能为空", ShadowToast.getTextOfLatestToast());
        EditText content = page.findViewById(R.id.content);
        content.setText("新茶开汤，汤色嫩绿。");
        tapText(page.getWindow().getDecorView(), "发布");
        // With text but no picture, the second check refuses.
        assertEquals("请选择图片或者视频", ShadowToast.getTextOfLatestToast());

        // The add tile opens the album; two pictures are chosen there.
        RecyclerView tiles = page.findViewById(R.id.list);
        // With no pictures yet, position 0 holds the add tile.
        tap(tiles.getChildAt(0));
        Intent albumIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        // The album is opened allowing up to 9 choices.
        assertEquals(9, albumIntent.getIntExtra("max_chosen", 0));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().visible().get();
        RecyclerView grid = album.findViewById(R.id.list);
        // cell 0 is the camera; then the newest pictures first
        tap(grid.getChildAt(1).findViewById(R.id.selector_layout));
        tap(grid.getChildAt(2).findViewById(R.id.selector_layout));
        // complete finishes the album with the chosen pictures as its result.
        tap(album.findViewById(R.id.complete));
        assertTrue(album.isFinishing());
        // The result is handed over by hand, since the two activities were built separately.
        shadowOf(page).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // Two pictures plus the add tile give 3.
        assertEquals(3, tiles.getAdapter().getItemCount());

        // Publish: saved locally, both files uploaded, the material published for review.
        tapText(page.getWindow().getDecorView(), "发布");
        final Intent[] next = new Intent[1];
        // The next screen can start before the server rows are final, so the material itself is
        // polled separately.
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(MySourceMaterialHmActivity.class.getName(), next[0].getComponent().getClassName());
        final JsonObject[] published = new JsonObject[1];
        waitFor(() -> (published[0] = newest()) != null);
        assertEquals("新茶开汤，汤色嫩绿。", published[0].get("content").getAsString());
        assertEquals("1002", published[0].get("member_id").getAsString());
        // A newly published material has approve_state "0".
        assertEquals("0", published[0].get("approve_state").getAsString());
        JsonArray resources = published[0].getAsJsonArray("materialResources");
        assertEquals(2, resources.size());
        assertEquals("image", resources.get(0).getAsJsonObject().get("type").getAsString());
        // The first resource's url keys a non-empty file in the server's store, showing that the
        // upload happened.
        assertTrue(server.files.get(resources.get(0).getAsJsonObject().get("url").getAsString()).length > 0);
    }

    /**
     * Returns the last material only when its content is the text typed in this test, otherwise
     * null, so the poll keeps waiting until this publish lands. On an empty array get(-1) throws.
     */
    private JsonObject newest() {
        JsonArray materials = server.array("materials");
        JsonObject last = materials.get(materials.size() - 1).getAsJsonObject();
        return "新茶开汤，汤色嫩绿。".equals(last.get("content").getAsString()) ? last : null;
    }
}
