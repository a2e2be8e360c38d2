package cn.zalvito.shop;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.net.RetrofitManager;
import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the in-process server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected ShopServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        server = ShopServer.start();
        // As the app's own server picker does it (ConfigureIPActitivty.switchServer).
        AppConfig.apiBaseUrl = server.baseUrl();
        RetrofitManager.getInstance().rebuildRetrofit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: network answers arrive there through RxAndroid. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
