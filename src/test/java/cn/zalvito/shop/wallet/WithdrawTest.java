/*
 * Tests CashWithdrawalActivity against the test server: the shown balance and identity, the
 * card-photo path, picking a bank through ChoiceBankActivity, amount rules, submitting through a
 * confirm dialog, saved-card deletion, and the history and detail screens. Before each test the
 * JVM-wide ProxySelector is replaced with one that lets local hosts through and diverts every
 * other host to a closed local port, recording each host. This makes the card reader's outside
 * call fail at once. After each test the previous selector is restored. Results from started
 * screens are fed back by hand with receiveResult, because Robolectric does not connect the
 * activities.
 */
package cn.zalvito.shop.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zalvito.album.camera.CameraActivity;
import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.CashWithdrawalActivity;
import cn.zalvito.shop.activity.ChoiceBankActivity;
import cn.zalvito.shop.activity.TixianDetailActivity;
import cn.zalvito.shop.activity.TixianListActivity;
import cn.zalvito.shop.utils.FileUtils;
import cn.zalvito.shop.widget.TitleEditText;

import static cn.zalvito.shop.wallet.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing balance to a bank card, and the withdrawal history. */
public class WithdrawTest extends ServerTest {

    /**
     * Holds the process-wide default selector so restoreProxySelector can put it back; otherwise
     * the diverting selector would stay in place for later tests.
     */
    private ProxySelector systemSelector;
    /** Hosts outside this machine the app tried to reach; none is reached. */
    private final List<String> outsideHosts = new CopyOnWriteArrayList<>();

    /**
     * The card-number reader calls an outside address the code names. No run may reach it: every connection to a
     * host other than this machine is sent to a closed local port, so the app's own failure path runs at once.
     */
    @Before
    public void keepRunsOffOutsideHosts() throws IOException {
        // Binds port 0 to get a free port, then closes the socket so nothing listens there;
        // connections diverted to it are refused.
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        systemSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                // Local hosts go direct so the test server stays reachable.
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                // Records one entry per select call, which may run on the app's network threads;
                // the copy-on-write list lets the test thread read it safely.
                outsideHosts.add(host);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void restoreProxySelector() {
        ProxySelector.setDefault(systemSelector);
    }

    private static TitleEditText cardInput(Activity activity) {
        return (TitleEditText) activity.findViewById(R.id.bankCardEditText);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the bank at that row on the bank list the withdrawal screen opens, and hands it back. */
    private void chooseBank(CashWithdrawalActivity withdraw, int row) throws Exception {
        tap(withdraw.findViewById(R.id.choiceBank));
        // Started-for-result intents are read from this queue to get the intent that receiveResult
        // needs below.
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();
        assertEquals(ChoiceBankActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Drops the same start from the plain started-activities queue, so a later
        // getNextStartedActivity returns only newer screens.
        shadowOf(withdraw).getNextStartedActivity();
        final ChoiceBankActivity banks = Robolectric.buildActivity(ChoiceBankActivity.class, pick.intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) banks.findViewById(R.id.recycler);
        // The bank list has four rows in the seeded data, so row must be between 0 and 3.
        waitFor(() -> list.getChildCount() == 4);
        tap(list.getChildAt(row).findViewById(R.id.rl_bank));
        // Choosing a row sets a result and finishes the chooser; that result is passed back to the
        // withdrawal screen.
        assertTrue(banks.isFinishing());
        shadowOf(withdraw).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
    }

    @Test
    public void withdrawToBankCardThenSeeItInTheHistory() throws Exception {
        signIn("13800000002", "secret2");
        // With the camera permission already granted, the recognition tap starts the camera screen
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final CashWithdrawalActivity withdraw = Robolectric.buildActivity(CashWithdrawalActivity.class,
                new Intent().putExtra("realName", "李芳")).setup().visible().get();
        waitFor(() -> text(withdraw, R.id.cashPrice).equals("1288.50"));
        assertEquals("李芳", text(withdraw, R.id.withName));
        // The ID number is filled in from the server, while the name comes from the realName
        // extra.
        assertEquals("330106198801011234", text(withdraw, R.id.withdrawId));

        // The card photo: the album camera is started, its photo read by the card-number reader, which cannot
        // reach its outside service; its failure path runs, and the number stays to be typed.
        tap(withdraw.findViewById(R.id.bank_card_recognition));
        ShadowActivity.IntentForResult camera = shadowOf(withdraw).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(withdraw).getNextStartedActivity();
        String photo = camera.intent.getStringExtra("outputFilePath");
        // The camera is told to write to FileUtils' picture file for this activity.
        assertEquals(FileUtils.getPicFile(withdraw).getAbsolutePath(), photo);
        // Writes a few bytes at that path so the reader has a file to open.
        Files.write(new java.io.File(photo).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // When recognition ends, the parent of this overlay is hidden; the wait below uses that.
        final View overlay = withdraw.findViewById(R.id.loop_image);
        shadowOf(withdraw).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("outputFilePath", photo));
        // Waits for at least two diverted selector calls and the hidden overlay, meaning the
        // failure path has finished.
        waitFor(() -> outsideHosts.size() >= 2 && ((View) overlay.getParent()).getVisibility() == View.GONE);
        assertEquals("aip.baidubce.com", outsideHosts.get(0));
        // Recognition failed, so the card field stays empty for typing.
        assertEquals("", cardInput(withdraw).getText());

        chooseBank(withdraw, 2);
        assertEquals("招商银行", text(withdraw, R.id.tv_bank));
        cardInput(withdraw).getEditText().setText("6214830012345678");
        // The input groups digits in fours: 16 digits become four blocks joined by spaces.
        assertEquals("6214 8300 1234 5678", cardInput(withdraw).getText());
        ((EditText) withdraw.findViewById(R.id.withdrawEdidtextPrice)).setText("200");
        tap(withdraw.findViewById(R.id.buttonWithDraw));
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the chosen bank before anything is sent.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("招商银行"));
        tap(confirm.findViewById(R.id.btn_pos));
        waitFor(() -> "提现申请已提交,请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject wallet = shopserver.ShopServer.find(server.array("wallets"), "member_id", "1002");
        // 1288.50 minus the 200 withdrawn leaves 1088.50 on the server.
        assertEquals("1088.50", wallet.get("balance").getAsString());
        // The screen reloads its figures: the new maximum and the card kept for next time.
        waitFor(() -> text(withdraw, R.id.cashPrice).equals("1088.50"));
        // The card is saved with its spaced form as card_id, which is the form later shown in the
        // saved list.
        assertNotNull(shopserver.ShopServer.find(server.array("bankCards"), "card_id", "6214 8300 1234 5678"));

        tap(withdraw.findViewById(R.id.topRightTxt));
        Intent historyIntent = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(TixianListActivity.class.getName(), historyIntent.getComponent().getClassName());
        final TixianListActivity history = Robolectric.buildActivity(TixianListActivity.class, historyIntent).setup().visible().get();
        final RecyclerView rows = (RecyclerView) history.findViewById(R.id.recycleview);
        // The new ¥200.00 row is the wait signal; the seeded ¥100.00 row is shown with it.
        waitFor(() -> texts(history).contains("¥200.00"));
        assertTrue(texts(history).contains("审核中"));
        assertTrue(texts(history).contains("¥100.00"));
        // Row 0 is the new withdrawal, as the ¥200.00 on the detail screen confirms.
        tap(rows.getChildAt(0).findViewById(R.id.into));
        Intent detailIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(TixianDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("李芳", detailIntent.getStringExtra("real_name"));
        final TixianDetailActivity detail = Robolectric.buildActivity(TixianDetailActivity.class, detailIntent).setup().visible().get();
        waitFor(() -> text(detail, R.id.tv_money).equals("¥200.00"));
        assertEquals("银行卡-招商银行", text(detail, R.id.tixian_way));
        assertEquals("6214 8300 1234 5678", text(detail, R.id.tixian_account));
        assertEquals("李芳", text(detail, R.id.tixian_name));
    }

    @Test
    public void withdrawalRulesAmountOverBalanceAndSavedCardDeletion() throws Exception {
        signIn("13800000002", "secret2");
        final CashWithdrawalActivity withdraw = Robolectric.buildActivity(CashWithdrawalActivity.class,
                new Intent().putExtra("realName", "李芳")).setup().visible().get();
        waitFor(() -> text(withdraw, R.id.cashPrice).equals("1288.50"));
        View submit = withdraw.findViewById(R.id.buttonWithDraw);

        // Under 10 yuan the button stays off; "all" fills the whole balance in yuan.
        chooseBank(withdraw, 0);
        cardInput(withdraw).getEditText().setText("6222021234567890");
        EditText price = (EditText) withdraw.findViewById(R.id.withdrawEdidtextPrice);
        price.setText("9");
        // 9 is below the 10 yuan minimum, so the submit button is not clickable.
        assertFalse(submit.isClickable());
        tap(withdraw.findViewById(R.id.allCash));
        // "All" drops the fraction: a balance of 1288.50 gives 1288.
        assertEquals("1288", price.getText().toString());
        assertTrue(submit.isClickable());

        // A saved card: focusing the card field lists it; deleting it empties the list on the server.
        cardInput(withdraw).getEditText().setText("");
        cardInput(withdraw).getEditText().requestFocus();
        final RecyclerView saved = (RecyclerView) withdraw.findViewById(R.id.bankCardCode);
        // The list is laid out on the next frames.
        waitFor(() -> Screens.frame() && saved.getVisibility() == View.VISIBLE && saved.getChildCount() == 1);
        assertTrue(texts(saved).contains("6222 0212 3456 7890"));
        tap(saved.getChildAt(0).findViewById(R.id.delete));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The confirm button is found by its text because the dialog has no id to look it up.
        clickText(ask.getWindow().getDecorView(), "确定删除");
        waitFor(() -> server.array("bankCards").size() == 0 && saved.getVisibility() == View.GONE);
        // With no saved card left, the bank chooser is shown again.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.choiceBank).getVisibility());

        chooseBank(withdraw, 0);
        cardInput(withdraw).getEditText().setText("6222021234567890");
        // More than the balance (it went down elsewhere meanwhile): the server refuses, nothing changes.
        shopserver.ShopServer.find(server.array("wallets"), "member_id", "1002").addProperty("balance", "1000.00");
        tap(submit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        // The refusal is shown on the screen's state page.
        waitFor(() -> texts(withdraw).contains("提现金额超过可提现余额"));
        assertEquals("1000.00", shopserver.ShopServer.find(server.array("wallets"), "member_id", "1002").get("balance").getAsString());
        // Still one row: the refused request added no withdrawal.
        assertEquals(1, server.array("withdrawals").size());
    }

    /**
     * Walks the tree depth first and taps every TextView whose text matches, not only the first
     * one.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            tap(root);
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }
}
