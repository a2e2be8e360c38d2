/*
 * Walks the older withdrawal chain by hand: each screen is built from the intent the previous one
 * started, and results from pickers and dialogs are injected through Robolectric shadows.
 * Assertions check both what the screens show and the server's stored state, which balance() reads
 * back from the wallets array. The bank-card test follows BalanceActivity to CashBankCardActivity
 * to WithDrawActivity and back, with a refused and then an accepted payment password. The Weixin
 * test starts mid-chain with its extras supplied directly. Both tests withdraw from the wallet
 * holding 1288.50.
 */
package cn.zalvito.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.BalanceActivity;
import cn.zalvito.shop.activity.CashBankCardActivity;
import cn.zalvito.shop.activity.CashWeixinActivity;
import cn.zalvito.shop.activity.ChoiceBankActivity;
import cn.zalvito.shop.activity.SelectBalanceActivity;
import cn.zalvito.shop.activity.WithDrawActivity;
import cn.zalvito.shop.widget.TitleEditText;
import shopserver.ShopServer;

import static cn.zalvito.shop.wallet.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older balance and withdrawal screens, which only start each other; started here by intent. */
public class LegacyWithdrawTest extends ServerTest {

    /**
     * Writes into the EditText inside a TitleEditText; fields that are plain TextViews, such as
     * withdraw_code, are set directly instead.
     */
    private static void type(Activity activity, int id, String text) {
        ((TitleEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Reads member 1002's balance as the server stores it, so a check does not depend on any
     * screen having refreshed.
     */
    private String balance() {
        return ShopServer.find(server.array("wallets"), "member_id", "1002").get("balance").getAsString();
    }


    @Test
    public void legacyBankCardWithdrawalLowersTheBalance() throws Exception {
        signIn("13800000002", "secret2");
        ActivityController<BalanceActivity> balanceController = Robolectric.buildActivity(BalanceActivity.class,
                new Intent().putExtra("real_name", "李芳")).setup().visible();
        final BalanceActivity balance = balanceController.get();
        final RecyclerView ways = (RecyclerView) balance.findViewById(R.id.recy);
        // Waits for the three withdrawal ways to be laid out; row 0 is the bank card, and one of
        // the rows reads 支付宝.
        waitFor(() -> ways.getChildCount() == 3);
        assertEquals("1288.50", ((TextView) balance.findViewById(R.id.balabce)).getText().toString());
        assertTrue(texts(balance).contains("支付宝"));

        // Bank card: holder and amount passed on, a bank chosen, the number typed.
        tap(ways.getChildAt(0).findViewById(R.id.ll_w));
        Intent cardIntent = shadowOf(balance).getNextStartedActivity();
        assertEquals(CashBankCardActivity.class.getName(), cardIntent.getComponent().getClassName());
        final CashBankCardActivity card = Robolectric.buildActivity(CashBankCardActivity.class, cardIntent).setup().visible().get();
        assertEquals("李芳", ((TextView) card.findViewById(R.id.bankacrd_name)).getText().toString());
        tap(card.findViewById(R.id.rl_choice_bank));
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(ChoiceBankActivity.class.getName(), pick.intent.getComponent().getClassName());
        // startActivityForResult also lands in the plain started-activities queue, so this drains
        // the picker intent; otherwise the check on the withdrawal intent below would read the
        // picker instead.
        shadowOf(card).getNextStartedActivity();
        // Delivers the result ChoiceBankActivity would return, choosing bank 2 with an empty image
        // extra.
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("bank_id", "2").putExtra("bank_name", "中国建设银行").putExtra("bank_image", ""));
        type(card, R.id.bankcard_code, "6217001234567890");
        tap(card.findViewById(R.id.button_login));
        Intent withdrawIntent = shadowOf(card).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), withdrawIntent.getComponent().getClassName());
        // The whole balance travels on as money and shows on the next screen as the withdrawal
        // limit.
        assertEquals("1288.50", withdrawIntent.getStringExtra("money"));

        // A wrong payment password is refused and changes nothing.
        final WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class, withdrawIntent).setup().visible().get();
        assertEquals("1288.50", ((TextView) withdraw.findViewById(R.id.max_withdraw)).getText().toString());
        type(withdraw, R.id.withdraw, "100");
        ((TextView) withdraw.findViewById(R.id.withdraw_code)).setText("87654321");
        tap(withdraw.findViewById(R.id.button_login));
        // The refusal arrives as a toast after a round trip, so it is polled; the stored balance
        // staying at 1288.50 shows nothing was deducted.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertEquals("1288.50", balance());

        ((TextView) withdraw.findViewById(R.id.withdraw_code)).setText("12345678");
        tap(withdraw.findViewById(R.id.button_login));
        // A one-element array lets the lambda keep the intent, since getNextStartedActivity
        // removes it from the queue and locals captured by a lambda must be effectively final.
        final Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = shadowOf(withdraw).getNextStartedActivity()) != null);
        assertEquals(BalanceActivity.class.getName(), back[0].getComponent().getClassName());
        // 1288.50 less the 100 withdrawn gives 1188.50 on the server before the balance screen is
        // told anything.
        assertEquals("1188.50", balance());
        // Hands the intent back to the existing BalanceActivity as a new intent, which raises the
        // success toast; pause and resume then cycle the activity before its label is awaited at
        // the new amount.
        balanceController.newIntent(back[0]);
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        balanceController.pause().resume();
        waitFor(() -> "1188.50".equals(((TextView) balance.findViewById(R.id.balabce)).getText().toString()));

        // The details list the withdrawal first.
        tap(balance.findViewById(R.id.topRightTxt));
        Intent detailsIntent = shadowOf(balance).getNextStartedActivity();
        assertEquals(SelectBalanceActivity.class.getName(), detailsIntent.getComponent().getClassName());
        final SelectBalanceActivity details = Robolectric.buildActivity(SelectBalanceActivity.class, detailsIntent).setup().visible().get();
        final RecyclerView rows = (RecyclerView) details.findViewById(R.id.recycleview);
        waitFor(() -> rows.getChildCount() > 0);
        // The newest entry, row 0, carries the minus amount and the chosen bank's name.
        assertEquals("-100.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("提现到 中国建设银行", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_tixi)).getText().toString());
    }

    @Test
    public void weixinAccountsMustMatchBeforeTheWithdrawal() throws Exception {
        signIn("13800000002", "secret2");
        CashWeixinActivity weixin = Robolectric.buildActivity(CashWeixinActivity.class,
                new Intent().putExtra("tx_id", "2").putExtra("with_draw", "1288.50")).setup().visible().get();
        type(weixin, R.id.weixin_code, "wxlifang");
        type(weixin, R.id.again_code, "wxlifan");
        tap(weixin.findViewById(R.id.button_login));
        // The mismatch is reported right after the tap with no wait, and no screen starts.
        assertEquals("微信账号不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(weixin).getNextStartedActivity());
        type(weixin, R.id.again_code, "wxlifang");
        tap(weixin.findViewById(R.id.button_login));
        // Matching accounts raise a confirmation dialog, and its positive button starts the
        // withdrawal with the account passed as code.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        Intent withdrawIntent = shadowOf(weixin).getNextStartedActivity();
        assertEquals("wxlifang", withdrawIntent.getStringExtra("code"));

        final WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class, withdrawIntent).setup().visible().get();
        type(withdraw, R.id.withdraw, "1000");
        ((TextView) withdraw.findViewById(R.id.withdraw_code)).setText("12345678");
        tap(withdraw.findViewById(R.id.button_login));
        waitFor(() -> shadowOf(withdraw).getNextStartedActivity() != null);
        // 1288.50 less 1000 leaves 288.50, and the new record sits at index 1 of the server's
        // withdrawals array with type 微信.
        assertEquals("288.50", balance());
        assertEquals("微信", server.array("withdrawals").get(1).getAsJsonObject().get("tx_type").getAsString());
    }
}
