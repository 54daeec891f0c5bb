/*
 * Checks the withdrawal history list and a single withdrawal's detail screen against three
 * exchange rows seeded across two months. The list mixes month header rows with withdrawal rows,
 * newest first. Tapping a withdrawal opens its detail, which shows one line per payout account and
 * the reasons for refused lines. The amounts asserted follow from the seeded parts, less tax and a
 * fee.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.await;
import static com.selvalia.taskmobile.module.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stub.server.Stub;

/** Withdrawal history by month, and one withdrawal's lines per Alipay account with tax, fee and reject reasons. */
@RunWith(AppTestRunner.class)
public class WithdrawRecordTest {

    /**
     * Ties the seeded user, wallet and exchange rows to this class.
     */
    private static final String UID = "20401";

    @Before
    public void setUp() {
        user(UID, "13812340002");
        wallet(UID, "0.00");
        // Three withdrawals: an October one with audit status 1, a November one with status 2
        // whose second part is refused, and a later November one with status 0.
        String[] rows = {
            "{id:'R1',uid:'" + UID + "',exchange_num:'300.00',exchange_time:'2026-10-08 10:00:00',audit_status:'1',reason:'',"
                + "parts:[{idNumber:'A',alipay:'13812340002',amount:'300.00',tax:'0.00',status:'1',reason:''}]}",
            "{id:'R2',uid:'" + UID + "',exchange_num:'1000.00',exchange_time:'2026-11-20 09:15:00',audit_status:'2',reason:'',"
                + "parts:[{idNumber:'A',alipay:'13812340002',amount:'900.00',tax:'80.00',status:'1',reason:''},"
                + "{idNumber:'B',alipay:'b@example.com',amount:'100.00',tax:'0.00',status:'2',reason:'支付宝未实名'}]}",
            "{id:'R3',uid:'" + UID + "',exchange_num:'50.00',exchange_time:'2026-11-25 18:30:00',audit_status:'0',reason:'',"
                + "parts:[{idNumber:'A',alipay:'13812340002',amount:'50.00',tax:'10.00',status:'0',reason:''}]}"};
        for (String row : rows) {
            // Rows go straight into the stub's exchanges table, so the screens load them like any
            // other back-end data.
            Stub.table("exchanges").add(JsonParser.parseString(row).getAsJsonObject());
        }
    }

    @After
    public void tearDown() {
        forget(UID);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyIsGroupedByMonthAndOpensTheLinesOfAWithdrawal() throws Exception {
        WithdrawRecordActivity history = fromAccount(R.id.tv_tixianjilu, WithdrawRecordActivity.class);
        ListView list = history.findViewById(R.id.activity_withdraw_record_listview);
        // Five rows: two month headers and three withdrawals.
        await(() -> rows(list).getCount() == 5);
        String[] shown = new String[5];
        for (int i = 0; i < 5; i++) {
            View row = rows(list).getView(i, null, list);
            // Header rows show the date view and withdrawal rows show their time, so the visible
            // label of each row is collected.
            shown[i] = row.findViewById(R.id.item_withdraw_record_date).getVisibility() == View.VISIBLE
                    ? text(row, R.id.item_withdraw_record_date) : text(row, R.id.item_withdraw_record_time);
        }
        // In the list, withdrawal times are shown with slashes instead of the stored dashes.
        assertEquals("2026年11月 | 提现时间:2026/11/25 18:30:00 | 提现时间:2026/11/20 09:15:00 | 2026年10月 | 提现时间:2026/10/08 10:00:00",
                String.join(" | ", shown));
        // Position 2 is the 11-20 withdrawal, the one with audit status 2.
        View rejected = rows(list).getView(2, null, list);
        assertEquals("平台兑换金额:¥1000.00", text(rejected, R.id.item_withdraw_record_exchange_money));
        // 900 less 80 tax and the 1.00 fee; the rejected 100 brings nothing
        assertEquals("平台到账金额:¥819.00", text(rejected, R.id.item_withdraw_record_get_money));

        click(rejected);
        WithdrawDetailActivity detail = openStarted(WithdrawDetailActivity.class);
        RecyclerView lines = detail.findViewById(R.id.activity_withdraw_detail_recycler);
        // Three items; positions 1 and 2 hold the two accounts' lines, in the order of the seeded
        // parts.
        await(() -> lines.getAdapter().getItemCount() == 3);
        View paid = row(lines, 1);
        assertEquals("13812340002 900.00 80.00 1.00 819.00", text(paid, R.id.item_withdraw_detail_alipay) + " "
                + text(paid, R.id.item_withdraw_detail_apply) + " " + text(paid, R.id.item_withdraw_detail_tax) + " "
                + text(paid, R.id.item_withdraw_detail_procedures) + " " + text(paid, R.id.item_withdraw_detail_get));
        View refused = row(lines, 2);
        // A refused line shows dashes in place of tax and fee.
        assertEquals("- -", text(refused, R.id.item_withdraw_detail_tax) + " " + text(refused, R.id.item_withdraw_detail_procedures));
        LinearLayout reasons = detail.findViewById(R.id.activity_withdraw_detail_reason_layout);
        assertEquals(2, reasons.getChildCount());
        // The second reason row names the refused account, then its reason.
        assertEquals("b@example.com 支付宝未实名", ((TextView) reasons.getChildAt(1)).getText().toString());
        // The detail screen shows the time as stored, with dashes.
        assertEquals("提现时间:2026-11-20 09:15:00", text(detail.getWindow().getDecorView(), R.id.activity_withdraw_detail_time));
    }
}
