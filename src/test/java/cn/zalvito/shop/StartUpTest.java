package cn.zalvito.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zalvito.shop.activity.FlashActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: the launcher's splash screen, its privacy dialog and the way to the main screen. */
public class StartUpTest extends ServerTest {

    @Test
    public void firstRunAgreeingToPrivacyLeadsToTheMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HMApp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("bn", "2001");
        final FlashActivity flash = Robolectric.buildActivity(FlashActivity.class, launch).setup().get();
        assertNotNull(flash.findViewById(R.id.circle_view));

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.agree).performClick();
        assertTrue(SpUtils.getFlag(flash, "privacy"));

        // The theme answer and the 3-second timer both have to come in.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(flash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next[0].getAction());
        assertEquals("2001", next[0].getStringExtra("bn"));
    }
}
