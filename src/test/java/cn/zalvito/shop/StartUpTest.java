/*
 * Tests the app's entry screens against the server replacement: the splash screen's privacy dialog
 * with either answer, the main screen's choice of tab from an intent extra, and the two guide
 * screens. Each test builds its activity directly and acts through the shared tap helper. It
 * checks the result through the shadow's record of started activities, the stored privacy flag,
 * finishing state or which fragments are visible.
 */
package cn.zalvito.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import cn.zalvito.shop.activity.FlashActivity;
import cn.zalvito.shop.activity.GuideActivity;
import cn.zalvito.shop.activity.GuidePageActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.fragment.ClassificationFragment;
import cn.zalvito.shop.fragment.ShopcartFragment;
import cn.zalvito.shop.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen, its privacy dialog, the guide screens and the main screen's tabs. */
public class StartUpTest extends ServerTest {

    @Test
    public void firstRunAgreeingToPrivacyLeadsToTheMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HMApp);
        // The storage permissions are granted before the splash screen is built, so its start
        // finds them already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bn extra and the MAIN action are checked again on the started main screen, so the
        // splash screen must pass both on.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("bn", "2001");
        final FlashActivity flash = Robolectric.buildActivity(FlashActivity.class, launch).setup().visible().get();
        assertNotNull(flash.findViewById(R.id.circle_view));

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        tap(privacy.findViewById(R.id.agree));
        // Agreeing is stored as the privacy flag, the same flag the declining test expects to stay
        // false.
        assertTrue(SpUtils.getFlag(flash, "privacy"));

        // The theme answer and the 3-second timer both have to come in.
        final Intent[] next = new Intent[1];
        // Polls for up to the helper's ten seconds; the intent is kept in next because reading it
        // consumes it.
        waitFor(() -> (next[0] = shadowOf(flash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next[0].getAction());
        assertEquals("2001", next[0].getStringExtra("bn"));
    }

    @Test
    public void decliningPrivacyEndsTheApp() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().visible().get();
        // System.exit must not end the test JVM. The replacement manager turns an exit into a
        // SecurityException carrying its status, and allows every other permission check so the
        // rest of the test runs as usual.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.disagress));
            // Reached only if the tap returned without the app calling exit.
            fail("the app did not end");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The earlier manager is restored even when an assertion fails, so later tests do not
            // have exit blocked.
            System.setSecurityManager(previous);
        }
        assertTrue(flash.isFinishing());
        assertFalse(SpUtils.getFlag(flash, "privacy"));
    }

    @Test
    public void mainScreenOpensTheTabTheExtraAsksFor() {
        // EXTRA_TITLE carries the tab index as an int; the test expects index 3 to hold the
        // ShopcartFragment and index 1 the ClassificationFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Intent.EXTRA_TITLE, 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        assertTrue(main.fragments.get(3) instanceof ShopcartFragment);
        assertTrue(main.fragments.get(3).isVisible());
        assertFalse(main.fragments.get(0).isVisible());

        // A later start with another index selects that tab in the same screen.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(Intent.EXTRA_TITLE, 1));
        // Idling lets the tab switch started by the new intent finish before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragments.get(1) instanceof ClassificationFragment);
        assertTrue(main.fragments.get(1).isVisible());
        assertFalse(main.fragments.get(3).isVisible());
    }

    @Test
    public void guideScreensLeadToTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
        // The pager is taken as the first child of normal_layout, and the guide is expected to
        // have four pages.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.normal_layout)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // Swiped page by page, as a person goes through the guide.
        for (int page = 1; page < 4; page++) {
            // Moves without animation; idling after each step lets the pager create the views
            // around that page.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test relies on the pager's last child being the final page's view, since pages are
        // added as they are created while stepping forward.
        tap(((ViewGroup) pager).getChildAt(pager.getChildCount() - 1));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The video guide's enter button must likewise open the main screen and finish its own
        // screen.
        GuidePageActivity video = Robolectric.buildActivity(GuidePageActivity.class).setup().visible().get();
        tap(video.findViewById(R.id.enter));
        assertEquals(MainActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.isFinishing());
    }
}
