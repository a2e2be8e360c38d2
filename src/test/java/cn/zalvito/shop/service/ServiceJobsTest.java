package cn.zalvito.shop.service;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.Button;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.FeedbackFormActivity;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.AboutUsActivity;
import cn.zalvito.shop.activity.CallServiceActivity;
import cn.zalvito.shop.activity.ConfigureIPActitivty;
import cn.zalvito.shop.activity.CustomerServiceActivity;
import cn.zalvito.shop.activity.FeedbackActivity;
import cn.zalvito.shop.activity.FlashActivity;
import cn.zalvito.shop.activity.IntegralListActivity;
import cn.zalvito.shop.activity.InviteCodeActivity;
import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.StoreBuyDetailActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.CrashHandler;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.bean.AreaJsonBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.net.RequestTextActivity;
import cn.zalvito.shop.utils.AreaDataUtils;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.DeepLinkHandler;
import cn.zalvito.shop.utils.js.JsBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: customer service, web pages and the JS bridge, background work, developer tools. */
public class ServiceJobsTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextService(Class<?> service) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (i.getComponent().getClassName().equals(service.getName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    private static Intent nextActivity(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void appSettingsAndAreaSync() throws Exception {
        server.state.getAsJsonObject("appSettings").getAsJsonArray("appSetting").get(0).getAsJsonObject()
                .addProperty("version", "4");
        Robolectric.buildService(SettingService.class).create();
        waitFor(() -> "茶叶".equals(SpUtils.getString(app, "hot_search")));
        assertEquals("400-800-1234", SpUtils.getString(app, "phone"));
        assertFalse(SpUtils.getBoolean(app, "advert_valid", true));

        // The area table is older than the server's: the address service fetches it and the default address.
        Intent update = nextService(UpdateAddressService.class);
        assertEquals("4", update.getStringExtra("address_version"));
        UpdateAddressService service = Robolectric.buildService(UpdateAddressService.class, update).create().startCommand(0, 1).get();
        // It runs in the foreground under a notification channel the system holds.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(foreground.getChannelId()));
        waitFor(() -> !StringUtils.isBlank(SpUtils.getString(app, "get_default_address")));
        assertEquals("4", SpUtils.getString(app, "ADDRESS_VERSION"));
        assertEquals("1,12,123", HMApp.getInstance().getAddress().getArea());
        Map<String, AreaJsonBean> areas = AreaDataUtils.loadAreaMap();
        assertEquals(2, areas.size());
        assertEquals("杭州市", AreaDataUtils.getChildAreas("1", areas).get(0).getName());

        // With the current version held, the next start asks for no new table.
        Robolectric.buildService(SettingService.class).create();
        shadowOf(app).clearStartedServices();
        SpUtils.putString(app, "hot_search", "");
        waitFor(() -> "茶叶".equals(SpUtils.getString(app, "hot_search")));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushPayloadBecomesNotificationThatOpensItsPage() throws Exception {
        String page = server.baseUrl() + "app/notice.html";
        deliverPush("{\"title\":\"订单已发货\",\"content\":\"您购买的龙井已发出\",\"type\":\"1\",\"url\":\"" + page + "\"}");
        deliverPush("{\"title\":\"新品上架\",\"content\":\"快来看看\",\"type\":\"2\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());

        Notification withUrl = notification(manager, "订单已发货");
        assertEquals("您购买的龙井已发出", shadowOf(withUrl).getContentText().toString());
        Intent open = shadowOf(withUrl.contentIntent).getSavedIntent();
        assertEquals(WebExplainActivity.class.getName(), open.getComponent().getClassName());
        WebExplainActivity web = Robolectric.buildActivity(WebExplainActivity.class, open).setup().visible().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Without a url the message starts the app.
        Intent start = shadowOf(notification(manager, "新品上架").contentIntent).getSavedIntent();
        assertEquals(FlashActivity.class.getName(), start.getComponent().getClassName());
    }

    private static Notification notification(NotificationManager manager, String title) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private void deliverPush(String payload) {
        Intent delivery = GTIntentService.deliveryIntent(app, GtIntentService.class,
                new GTTransmitMessage("task1", "msg1", payload.getBytes(StandardCharsets.UTF_8)));
        Robolectric.buildIntentService(GtIntentService.class, delivery).create().handleIntent();
    }

    @Test
    public void groupMessageShowsBannerThatOpensTheProduct() throws Exception {
        Robolectric.buildIntentService(InitAppService.class).create().handleIntent();
        Intent intent = new Intent(app, WebExplainActivity.class).putExtra("aim_url", server.baseUrl() + "app/live.html");
        WebExplainActivity web = Robolectric.buildActivity(WebExplainActivity.class, intent).setup().visible().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("mobile");
        // The page turns the banners on, clickable.
        bridge.startBarrageByStr("Y", "Y");
        waitFor(() -> TIMGroupManager.getInstance().getJoinedGroups().contains("@TGS#fans"));
        assertTrue(server.state.getAsJsonObject("imUserSigs").has(AppConfig.deviceUuidValue));

        assertTrue(TIMManager.getInstance().deliverGroupText("@TGS#fans", "{\"content\":\"小红{time}买了西湖龙井\","
                + "\"image\":\"\",\"type\":\"1\",\"url1\":\"\",\"url2\":\"\",\"url4\":\"\",\"bn\":\"HM2001-250\","
                + "\"his_member_id\":\"\",\"time\":\"" + System.currentTimeMillis() + "\"}"));
        waitFor(() -> web.findViewById(R.id.sms_txt) != null);
        TextView text = web.findViewById(R.id.sms_txt);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("小红"));
        assertTrue(text.getText().toString().endsWith("买了西湖龙井"));

        View banner = text;
        while (banner.getParent() != web.getNormalLayout()) {
            banner = (View) banner.getParent();
        }
        tap(banner);
        Intent product = shadowOf(web).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("HM2001-250", ((ProductDetailData) product.getSerializableExtra("detaildata")).getBn());
    }

    @Test
    public void checkUpdateShowsReleaseNotesAndDownloadsTheApk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get();
        tap(about.findViewById(R.id.update));
        waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_msg)) != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.checking).getVisibility() == View.VISIBLE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新增门店扫码买单\n修复已知问题\n",
                ((TextView) dialog.findViewById(R.id.tv_version_msg)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bu_left).getVisibility());

        tap(dialog.findViewById(R.id.ll_right_dialog));
        Intent download = nextService(DownLoadServices.class);
        assertEquals(server.baseUrl() + "download/shop-2.1.0.apk", download.getStringExtra("down_load_url"));
        Robolectric.buildService(DownLoadServices.class, download).create().startCommand(0, 1);

        // Downloaded, the APK is handed to the installer.
        final Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(download.getStringExtra("filepath"), app.getPackageName() + ".apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), "PK\u0003\u0004release 2.1.0".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void forcedUpdateHidesCancelAndNoReleaseShowsTheServersWord() throws Exception {
        server.state.getAsJsonArray("appReleases").get(0).getAsJsonObject().addProperty("type", "1");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get();
        tap(about.findViewById(R.id.update));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.checking).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.bu_left).getVisibility());

        server.state.getAsJsonArray("appReleases").get(0).getAsJsonObject().addProperty("packagepr", "other.app");
        tap(about.findViewById(R.id.update));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.after_checking).getVisibility() == View.VISIBLE);
        assertEquals("当前已是最新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_tv)).getText().toString());
    }

    /** MainActivity hands a launch action holding a query to DeepLinkHandler; here a plain screen hosts it. */
    @Test
    public void storeQrCodeOpensTheStoreCartCheckout() throws Exception {
        signIn("13800000001", "secret1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DeepLinkHandler(host, "scan?a=tradeOrder&mid=3001").route();
        Intent checkout = nextActivity(host);
        assertEquals(StoreBuyDetailActivity.class.getName(), checkout.getComponent().getClassName());
        SureOrderBean order = (SureOrderBean) checkout.getSerializableExtra(Intent.EXTRA_TEMPLATE);
        assertEquals(2, order.getProducts().size());
        StoreBuyDetailActivity store = Robolectric.buildActivity(StoreBuyDetailActivity.class, checkout).setup().visible().get();
        assertTrue(((TextView) store.findViewById(R.id.store_all_price)).getText().toString().contains("494.00"));

        // 去支付 makes the order of the store's cart and opens its pay screen.
        tap(store.findViewById(R.id.go_pay));
        Intent pay = nextActivity(store);
        assertEquals(cn.zalvito.shop.activity.PayOptionActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject made = shopserver.ShopServer.find(server.array("orders"), "order_rel", pay.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("3001", made.get("dp_id").getAsString());
        assertEquals("494.00", made.get("final_amount").getAsString());
        assertEquals("494.00", pay.getStringExtra("order_price"));
    }

    @Test
    public void emptyStoreCartGivesNoCheckout() throws Exception {
        signIn("13800000001", "secret1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DeepLinkHandler(host, "scan?a=tradeOrder&mid=3002").route();
        waitFor(() -> "门店购物车为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void initServiceInstallsCrashHandlerDeviceIdAndTitleHeight() throws Exception {
        // The application started it at its start and the host ran it (ServerTest).
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(68, SpUtils.getInt(app, "status bar", 44));
        String uuid = SpUtils.getString(app, "DEVICE_UUID");
        assertEquals(36, uuid.length());
        assertEquals(uuid, AppConfig.deviceUuidValue);

        // A later start keeps the device id.
        AppConfig.deviceUuidValue = null;
        InitAppService.start(app);
        runStartedServices();
        assertEquals(uuid, AppConfig.deviceUuidValue);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // text is measured as drawn, so a tap on a word lands on it
    public void customerServiceChatAndFloatingButton() throws Exception {
        signIn("13800000001", "secret1");
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().visible().get();
        tapWord(invite.findViewById(R.id.service_invite), "联系客服");
        Intent chat = nextActivity(invite);
        assertEquals(CustomerServiceActivity.class.getName(), chat.getComponent().getClassName());
        JsonObject serviceCase = server.array("serviceCases").get(0).getAsJsonObject();
        assertEquals("4", serviceCase.get("typeId").getAsString());
        assertEquals("1001", serviceCase.get("member_id").getAsString());
        assertTrue(chat.getStringExtra("aim_url").startsWith(server.baseUrl() + "service/chat.html?case_id="));

        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, chat).setup().visible().get();
        assertEquals(chat.getStringExtra("aim_url"),
                shadowOf((WebView) service.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The chat asks for a picture; refused the camera, the page hears back with none.
        final boolean[] answered = {false};
        WebView page = service.findViewById(R.id.web_view);
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, picked -> answered[0] = picked == null, null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(service).getLastRequestedPermission();
        assertArrayEquals(new String[]{android.Manifest.permission.CAMERA}, asked.requestedPermissions);
        service.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(answered[0]);
        // Leaving the chat (Back ends a screen through its finish(), which here keeps it in the background) lets
        // the floating service button show on the other screens. Robolectric's Back skips the screen's finish().
        service.finish();
        assertTrue(cn.zalvito.shop.widget.Suspension.SuspensionManager.getInstance().isPermitted());
        assertEquals(chat.getStringExtra("aim_url"), CustomerServiceHelper.getJmUrl());
    }

    @Test
    public void unknownCaseTypeShowsTheServersWord() throws Exception {
        CustomerServiceHelper.requestCustomerService(app, "9", "");
        waitFor(() -> "未知的咨询类型".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.array("serviceCases").size());
    }

    @Test
    public void feedbackFormKeepsWhatTheMemberSends() throws Exception {
        SpUtils.putString(app, "phone", "400-800-1234");
        CallServiceActivity call = Robolectric.buildActivity(CallServiceActivity.class).setup().visible().get();
        assertEquals("400-800-1234", ((TextView) call.findViewById(R.id.service_phone)).getText().toString());
        tap(call.findViewById(R.id.feedback));
        assertEquals(LoginWayActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001", "secret1");
        tap(call.findViewById(R.id.feedback));
        Intent feedback = shadowOf(call).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().visible().get();
        // The feedback SDK opens its form; once it shows, the host's loading view goes.
        Intent formIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackFormActivity.class.getName(), formIntent.getComponent().getClassName());
        assertEquals(1001, host.getLayout());
        FeedbackFormActivity form = Robolectric.buildActivity(FeedbackFormActivity.class, formIntent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1002, host.getLayout());

        Button send = (Button) find(form.getWindow().getDecorView(), Button.class);
        EditText text = (EditText) find(form.getWindow().getDecorView(), EditText.class);
        // A blank text cannot be sent.
        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("希望增加夜间模式");
        tap(send);
        assertEquals(java.util.Collections.singletonList("希望增加夜间模式"), FeedbackAPI.getSentFeedback());
        assertEquals("", text.getText().toString());
        // Leaving the form closes the host too.
        tap(find(form.getWindow().getDecorView(), android.widget.ImageButton.class));
        assertTrue(form.isFinishing());
        assertTrue(host.isFinishing());
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the word inside the text, as a finger on that word does. */
    private static void tapWord(TextView view, String word) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(view.isShown() && view.getWidth() > 0);
        int offset = view.getText().toString().indexOf(word) + word.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void webPagesByCodeAndTheJsBridge() throws Exception {
        Intent rules = new Intent(app, WebExplainActivity.class).putExtra(Intent.EXTRA_TITLE, "3008");
        WebExplainActivity privacy = Robolectric.buildActivity(WebExplainActivity.class, rules).setup().visible().get();
        assertEquals(AppConfig.PRIVACY_POLICY_URL,
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());

        signIn("13800000001", "secret1");
        Intent member = new Intent(app, WebExplainActivity.class).putExtra("aim_url", server.baseUrl() + "app/member/{memberId}.html");
        WebExplainActivity web = Robolectric.buildActivity(WebExplainActivity.class, member).setup().visible().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "app/member/1001.html", shadowOf(view).getLastLoadedUrl());

        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("mobile");
        assertEquals("13800000001", bridge.getUserInfo());
        bridge.showToast("已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        bridge.startActivityByStr("cn.zalvito.shop.activity.IntegralListActivity?from=h5");
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(IntegralListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("h5", opened.getStringExtra("from"));
        bridge.startActivityByStr("cn.zalvito.shop.activity.WebExplainActivity?close=1&aim_url=" + server.baseUrl() + "a.html");
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(server.baseUrl() + "a.html", page.getStringExtra("aim_url"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeDialogShowsThePagesWordsAndCloses() throws Exception {
        Intent intent = new Intent(app, WebExplainActivity.class).putExtra("aim_url", server.baseUrl() + "app/notice.html");
        WebExplainActivity web = Robolectric.buildActivity(WebExplainActivity.class, intent).setup().visible().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("mobile");
        bridge.showDialog("提示", "活动已结束", "知道了");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("活动已结束", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        tap(dialog.findViewById(R.id.btn_neg));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void debugLogOverlayFromAboutAndSettings() throws Exception {
        AppConfig.debugEnabled = false;
        try {
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get();
            for (int i = 0; i < 5; i++) {
                tap(about.findViewById(R.id.app_version));
            }
            assertTrue(AppConfig.debugEnabled);
            cn.zalvito.shop.activity.SettingActivity setting =
                    Robolectric.buildActivity(cn.zalvito.shop.activity.SettingActivity.class).setup().visible().get();
            assertEquals(View.VISIBLE, setting.findViewById(R.id.opendebug).getVisibility());
            android.widget.CheckBox box = setting.findViewById(R.id.cb_opendebug);
            tap(box);
            assertTrue(cn.zalvito.shop.widget.hoverdialog.HoverDialogManager.getInstance().isOverlayRequested());
        } finally {
            cn.zalvito.shop.widget.hoverdialog.HoverDialogManager.getInstance().removeFloatButton();
            cn.zalvito.shop.widget.hoverdialog.HoverDialogManager.getInstance().clearOverlayRequest();
            AppConfig.debugEnabled = false;
        }
    }

    @Test
    public void serverPickerAddsThisMachinesServerAndSwitches() throws Exception {
        String[] hostPort = server.baseUrl().replace("http://", "").replace("/", "").split(":");
        AppConfig.apiBaseUrl = "http://unset.invalid/";
        ConfigureIPActitivty picker = Robolectric.buildActivity(ConfigureIPActitivty.class).setup().visible().get();
        ((EditText) picker.findViewById(R.id.configure_ip)).setText(hostPort[0]);
        ((EditText) picker.findViewById(R.id.configure_port)).setText(hostPort[1]);
        ((EditText) picker.findViewById(R.id.configureDesc)).setText("本机");
        tap(picker.findViewById(R.id.configure_load));
        assertEquals(server.baseUrl(), AppConfig.apiBaseUrl);
        Intent relaunch = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, relaunch.getAction());
        assertTrue(picker.isFinishing());

        // The app now talks to this server, and the entry is offered the next time.
        signIn("13800000001", "secret1");
        ConfigureIPActitivty again = Robolectric.buildActivity(ConfigureIPActitivty.class).setup().visible().get();
        android.widget.LinearLayout list = again.findViewById(R.id.config_container);
        assertTrue(((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString().contains(hostPort[1]));

        // An empty address is refused.
        ((EditText) again.findViewById(R.id.configure_ip)).setText("");
        tap(again.findViewById(R.id.configure_load));
        assertEquals("IP地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void networkTestScreenAndPointsScreen() throws Exception {
        RequestTextActivity test = Robolectric.buildActivity(RequestTextActivity.class).setup().visible().get();
        tap(test.findViewById(R.id.post));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("============= onSuccess ", ShadowToast.getTextOfLatestToast());

        IntegralListActivity points = Robolectric.buildActivity(IntegralListActivity.class).setup().visible().get();
        assertNotNull(points.findViewById(R.id.list_view));
        assertEquals(0, ((android.widget.ListView) points.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
