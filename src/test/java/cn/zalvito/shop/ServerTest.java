package cn.zalvito.shop;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.zalvito.shop.api.LoginApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RetrofitManager;
import cn.zalvito.shop.net.cache.CacheManager;
import cn.zalvito.shop.utils.UserCookies;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the in-process server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * A new server per test: started before each test and stopped after it.
     */
    protected ShopServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        server = ShopServer.start();
        // Tests keep only the flash sale of 00:00: it runs all day, while later ones would change prices with the hour.
        com.google.gson.JsonArray sales = server.array("flashSales");
        // The loop walks backwards, so a removal never shifts an element that is still to be
        // checked. When the hook returns false, the loop does not run.
        for (int i = sales.size() - 1; i >= 0 && allDayFlashSaleOnly(); i--) {
            if (sales.get(i).getAsJsonObject().get("hour").getAsInt() > 0) {
                sales.remove(i);
            }
        }
        // As the app's own server picker does it (ConfigureIPActitivty.switchServer); init also takes
        // this test's application, whose cookie jar the client must use.
        AppConfig.apiBaseUrl = server.baseUrl();
        RetrofitManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The response cache is a process-wide singleton; each test starts, like a new install, without one.
        CacheManager.getInstance().clearAll();
        // The host's part, as a phone does it: external storage mounted, the services the app started run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Services started while the application was created have only been recorded by this
        // point; this runs them.
        runStartedServices();
    }

    /** Whether the seed's flash sales are cut to the 00:00 one; the start serves them all. */
    protected boolean allDayFlashSaleOnly() {
        return true;
    }

    /** Runs the services the app has started so far, as Android would; Robolectric only records them. */
    public static void runStartedServices() {
        Intent intent;
        // The loop continues until none are left, so a service started by another service also
        // runs in the same call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type;
            try {
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                // A started service whose class cannot be loaded fails the test; it is not
                // skipped.
                throw new AssertionError(e);
            }
            if (IntentService.class.isAssignableFrom(type)) {
                // An IntentService has its handleIntent run synchronously on this thread. Other
                // services get startCommand with flags 0 and startId 1.
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in through the app's own login call, as LoginActivity does. */
    public static void signIn(String name, String password) throws Exception {
        // The answer is held in an array so the anonymous callback can set it.
        final BaseResult[] answer = new BaseResult[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("login_password", password);
        params.put("keep", "1");
        new LoginApi(new RequestCallback() {
            @Override
            public void requestBefore(String tag) {
            }

            @Override
            public void requestAfter(String tag) {
            }

            @Override
            public void responseCallback(BaseResult result) {
                answer[0] = result;
            }
        }).login(params);
        // The answer arrives on the main looper, which waitFor keeps running.
        waitFor(() -> answer[0] != null);
        assertEquals("1", answer[0].getFlag());
        assertTrue(UserCookies.isLogin());
    }

    /**
     * Taps the view as a finger does: a down and an up at its middle, routed by its window from the top. It must be
     * shown, enabled and have a size; a scrolling parent is scrolled to it first, as a user would. The screen must
     * be visible ({@code buildActivity(...).setup().visible()}).
     */
    public static void tap(View view) {
        // Pending layout and posted work are run first, so the checks below see the current state.
        shadowOf(Looper.getMainLooper()).idle();
        // A null window token means the view is not attached to a window.
        assertTrue("not in a shown window: " + view, view.getWindowToken() != null);
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled());
        assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the view's centre counts. For example, a view at y 1900 with height 100 in a
        // 1920-high root has its centre at 1950, outside the root, so it is scrolled in first.
        if (!new Rect(0, 0, root.getWidth(), root.getHeight()).contains(at[0] + view.getWidth() / 2,
                at[1] + view.getHeight() / 2)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            view.getLocationInWindow(at);
        }
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("off screen: " + view, new Rect(0, 0, root.getWidth(), root.getHeight()).contains((int) x, (int) y));
        long time = SystemClock.uptimeMillis();
        // Down and up share one down time and are 50 ms apart, short enough to read as a tap
        // rather than a long press.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        // Events are sent to the root so parents can intercept them and route them down, as they
        // do with real touches.
        root.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        // Click handlers that were posted rather than run directly get to run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: network answers arrive there through RxAndroid. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s. A condition that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError; callers such as AccountScreens.toast catch that
                // type.
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background network threads time to answer.
            Thread.sleep(10);
        }
    }
}
