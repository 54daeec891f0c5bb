/*
 * Exercises the wallet screen, its two exchange dialogs, the exchange records and the older
 * exchange screen against the stub server. setUp seeds a logged-in user with 86.00 to exchange and
 * 40.00 already exchanged. Tests read the same live wallet row to see what the back end changed.
 * The exchange helper walks both dialogs, so each test varies only the amount. Each assertion then
 * shows whether a refusal came from the screen (toast read at once) or from the back end (toast
 * awaited).
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selvalia.taskmobile.module.account.AccountScreens.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** My wallet: the balance, exchange to Alipay within the limits, the exchange records, the older exchange screen. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    /**
     * Ties the wallet and exchange rows in the stub to this class; tests filter the exchanges
     * table by it.
     */
    private static final String UID = "20101";
    /**
     * Live stub row; editing it before a screen opens changes what that screen loads.
     */
    private JsonObject wallet;

    @Before
    public void setUp() {
        TestSupport.loggedIn(UID, "13812345678");
        wallet = wallet(UID, "86.00");
        // Total already exchanged, shown on the 总共已兑换 line.
        wallet.addProperty("yiduihuan", "40.00");
        wallet.addProperty("zfbname", "钱多多");
        wallet.addProperty("zfbcounter", "13812345678");
    }

    @After
    public void tearDown() {
        forget(UID);
    }

    private MyAcounterAppActivity openWallet() throws Exception {
        MyAcounterAppActivity wallet = Robolectric.buildActivity(MyAcounterAppActivity.class).setup().get();
        TextView exchangeable = wallet.findViewById(R.id.tv_keduihuanzhi);
        // The balance arrives asynchronously, so the screen is returned only once the field is
        // filled.
        await(() -> exchangeable.getText().length() > 0);
        return wallet;
    }

    /** Confirms the Alipay account, types the amount and confirms it. */
    private void exchange(MyAcounterAppActivity wallet, String amount) {
        ShadowToast.reset();   // so that waiting for its toast waits for this exchange's reply
        wallet.findViewById(R.id.bt_lijiduihuan).performClick();
        // The first dialog confirms the payout account; the second one takes the amount.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog input = latestAlert();
        ((EditText) input.findViewById(R.id.tv_duihuanshuru)).setText(amount);
        click(input, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void walletShowsTheBalanceAndExchangesToAlipay() throws Exception {
        MyAcounterAppActivity screen = openWallet();
        assertEquals("86.00", ((TextView) screen.findViewById(R.id.tv_keduihuanzhi)).getText().toString());
        assertEquals("总共已兑换40.00元", ((TextView) screen.findViewById(R.id.tv_huihuanjine)).getText().toString());
        // the withdrawal screens read the balance the wallet leaves
        assertEquals("86.00", app().getSharedPreferences("userinfo_pref", 0).getString("WITHDRAWAL_EXCHANGEABLE", null));

        exchange(screen, "20");
        // activity184 is the success toast. The back end then moves the 20 out of the balance:
        // 86.00 − 20 = 66.00 left and 20.00 being paid.
        awaitToast(app().getString(R.string.activity184));
        assertEquals("66.00", wallet.get("keduihuan").getAsString());
        assertEquals("20.00", wallet.get("zhifuzhong").getAsString());
    }

    @Test
    public void exchangeKeepsToTheLimits() throws Exception {
        MyAcounterAppActivity screen = openWallet();
        exchange(screen, "800");
        // 800 is refused on the screen before any request, so the toast is read without waiting.
        assertEquals(app().getString(R.string.activity228), ShadowToast.getTextOfLatestToast());
        exchange(screen, "二十");
        // Input that is not a number gets its own tip.
        assertEquals(app().getString(R.string.activity185), ShadowToast.getTextOfLatestToast());
        // more than the balance: the back end refuses
        exchange(screen, "99");
        awaitToast("可兑换金额不足");
        // The refused request leaves the balance at 86.00.
        assertEquals("86.00", wallet.get("keduihuan").getAsString());

        // under 5 to exchange: nothing is sent
        wallet.addProperty("keduihuan", "4.00");
        // The lowered stub balance shows only after the screen is rebuilt, hence the second
        // openWallet.
        screen = openWallet();
        exchange(screen, "4");
        assertEquals(app().getString(R.string.activity187), ShadowToast.getTextOfLatestToast());
        // No exchange row exists for the uid, so none of the refused attempts above, including the
        // back-end refusal, wrote one.
        assertTrue(Stub.table("exchanges").stream().noneMatch(e -> UID.equals(e.get("uid").getAsString())));
    }

    @Test
    public void exchangeRecordsShowTheAuditAndTheRejectReason() throws Exception {
        MyAcounterAppActivity screen = openWallet();
        exchange(screen, "30");
        awaitToast(app().getString(R.string.activity184));
        JsonObject rejected = Stub.table("exchanges").stream()
                .filter(e -> UID.equals(e.get("uid").getAsString())).findFirst().get();
        rejected.addProperty("audit_status", "2");
        rejected.addProperty("reason", "支付宝账号不存在");
        // A second exchange of 10 that stays pending, so the list holds one row in each state.
        exchange(screen, "10");
        awaitToast(app().getString(R.string.activity184));

        screen.findViewById(R.id.tv_duihuanmingxi).performClick();
        ExchangeRecordsActivity records = openStarted(ExchangeRecordsActivity.class);
        ListView list = records.findViewById(R.id.mListView);
        // The list fills asynchronously and must hold both exchanges before rows are built.
        await(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        // newest first
        View latest = rows(list).getView(0, null, list);
        View older = rows(list).getView(1, null, list);
        assertEquals("审核中", ((TextView) latest.findViewById(R.id.tv_tixianzhuangtai)).getText().toString());
        assertEquals("兑换金额: ¥10.00", ((TextView) latest.findViewById(R.id.tv_tixianjine)).getText().toString());
        assertEquals("驳回", ((TextView) older.findViewById(R.id.tv_tixianzhuangtai)).getText().toString());
        older.findViewById(R.id.tv_chakanyuanyin).performClick();
        // The reason link on a rejected row shows the reason stored on the exchange as a message,
        // not a toast.
        assertEquals("支付宝账号不存在", latestMessage());
    }

    @Test
    public void olderExchangeScreenMovesTheAmountToFrozen() throws Exception {
        // the user centre keeps the balances the account reply gave
        UserInfo.getUniqueInstance().setMyTotleGold("86.00");
        // The older screen reads the user centre's balances, not the wallet row, so they are
        // seeded here: 86.00 in total and 0.00 frozen.
        UserInfo.getUniqueInstance().setMyFreezeGold("0.00");
        ExchangeMoneyActivity screen = Robolectric.buildActivity(ExchangeMoneyActivity.class).setup().get();
        EditText money = screen.findViewById(R.id.exchangeMoney);
        // The amount field starts filled with the whole balance.
        assertEquals("86.00", money.getText().toString());

        money.setText("100");
        screen.findViewById(R.id.exchangeButton).performClick();
        // 100 is more than the 86.00 balance, and this screen refuses it with a message.
        assertEquals(app().getString(R.string.activity13), latestMessage());

        money.setText("25.5");
        screen.findViewById(R.id.exchangeButton).performClick();
        AlertDialog confirm = latestAlert();
        // On this screen the negative button is the one that carries out the exchange.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        await(() -> app().getString(R.string.activity16).equals(latestMessage()));
        // 86.00 − 25.5 = 60.5 left and 0.00 + 25.5 = 25.5 frozen in the user centre; the back end
        // stores the balance with two decimals as 60.50.
        assertEquals("60.5", UserInfo.getUniqueInstance().getMyTotleGold());
        assertEquals("25.5", UserInfo.getUniqueInstance().getMyFreezeGold());
        assertEquals("60.50", wallet.get("keduihuan").getAsString());

        // a second exchange leaves no stray digits in the balances
        money.setText("54.1");
        screen.findViewById(R.id.exchangeButton).performClick();
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        await(() -> "79.6".equals(UserInfo.getUniqueInstance().getMyFreezeGold()));
        // 25.5 + 54.1 = 79.6 frozen and 60.5 − 54.1 = 6.4 left; in plain double arithmetic the
        // subtraction is not exactly 6.4, which these exact strings rule out.
        assertEquals("6.4", UserInfo.getUniqueInstance().getMyTotleGold());
    }
}
