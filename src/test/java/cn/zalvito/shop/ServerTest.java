package cn.zalvito.shop;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    protected ShopServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        server = ShopServer.start();
        // As the app's own server picker does it (ConfigureIPActitivty.switchServer); init also takes
        // this test's application, whose cookie jar the client must use.
        AppConfig.apiBaseUrl = server.baseUrl();
        RetrofitManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The response cache is a process-wide singleton; each test starts, like a new install, without one.
        CacheManager.getInstance().clearAll();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in through the app's own login call, as LoginActivity does. */
    public static void signIn(String name, String password) throws Exception {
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
        waitFor(() -> answer[0] != null);
        assertEquals("1", answer[0].getFlag());
        assertTrue(UserCookies.isLogin());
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
