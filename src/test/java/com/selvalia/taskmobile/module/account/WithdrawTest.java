/*
 * Covers withdrawal over the user's ID cards against the stub server. This takes in the
 * card-choice screen, the team withdrawal screen with its tax preview, deleting cards and adding a
 * card by photographing both sides. setUp seeds a 1000.00 wallet and three cards, the own card
 * first. Each test finds its results in the stub's exchanges and taxCards tables, read through
 * onlyExchange and parts. sentOverTls checks that the requests carrying card data were sent as
 * HTTPS POSTs.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static com.selvalia.taskmobile.module.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import stub.server.Stub;

/** Withdrawal over ID cards: the card lists, deleting a card, the tax preview, the request, adding cards by photo. */
@RunWith(AppTestRunner.class)
public class WithdrawTest {

    private static final String UID = "20201";
    /**
     * The user's own card: listed first, already chosen on the choice screen, and refused when
     * deleted.
     */
    private static final String SELF = "440305198806068810";
    /**
     * A second card with a payout account; choosing it spreads the amount so that less is taxed.
     */
    private static final String OTHER = "110105197802124561";
    /**
     * Third card, shown as 未认证 and the one deleted in the deletion test.
     */
    private static final String NO_COMMISSION = "110105198501011234";
    /**
     * Live stub row, read after a withdrawal to check the remaining balance.
     */
    private JsonObject wallet;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted so the add-card screen can keep its photos as files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user(UID, "13812340000");
        wallet = wallet(UID, "1000.00");
        // card() returns the live row, so the payout account is added straight onto it.
        card(UID, SELF, "周一", "1", "2").addProperty("alipayNumber", "13812340000");
        card(UID, OTHER, "吴二", "0", "2").addProperty("alipayNumber", "wuer@example.com");
        card(UID, NO_COMMISSION, "郑三", "0", "1");
    }

    @After
    public void tearDown() {
        forget(UID);
    }

    private JsonObject onlyExchange() {
        // The reduce throws if the uid has more than one exchange and get() throws if it has none,
        // so a test using this must have sent exactly one.
        return Stub.table("exchanges").stream().filter(e -> UID.equals(e.get("uid").getAsString()))
                .reduce((a, b) -> { throw new AssertionError("more than one exchange"); }).get();
    }

    private static String parts(JsonObject exchange) {
        // Writes each part as idNumber:amount/tax, space-separated in stored order, so a whole
        // split is compared as one string.
        JsonArray parts = exchange.getAsJsonArray("parts");
        return java.util.stream.StreamSupport.stream(parts.spliterator(), false).map(p -> {
            JsonObject o = p.getAsJsonObject();
            return o.get("idNumber").getAsString() + ":" + o.get("amount").getAsString() + "/" + o.get("tax").getAsString();
        }).collect(Collectors.joining(" "));
    }

    private WithdrawChoiceActivity openChoice() throws Exception {
        WithdrawChoiceActivity screen = fromAccount(R.id.tv_tixian, WithdrawChoiceActivity.class);
        RecyclerView cards = screen.findViewById(R.id.activity_withdraw_choice_recycler);
        // Cards load asynchronously; the screen is returned once the list has rows.
        await(() -> cards.getAdapter().getItemCount() > 0);
        return screen;
    }

    @Test
    public void withdrawalIsSplitOverTheChosenCardsWithTheirTax() throws Exception {
        click(mineTab().findViewById(R.id.rl_myaccount));
        // The account screen is built from the intent the 我的 tab started, so it is reached the way
        // a user reaches it.
        ActivityController<MyAcounterAppActivity> account =
                Robolectric.buildActivity(MyAcounterAppActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        TextView exchangeable = account.get().findViewById(R.id.tv_keduihuanzhi);
        await(() -> "1000.00".equals(exchangeable.getText().toString()));
        click(account.get().findViewById(R.id.tv_tixian));
        // Paused and stopped rather than destroyed, so it can be restarted later with the same
        // views and must refresh its balance.
        account.pause().stop();
        WithdrawChoiceActivity screen = openStarted(WithdrawChoiceActivity.class);
        RecyclerView cards = screen.findViewById(R.id.activity_withdraw_choice_recycler);
        await(() -> cards.getAdapter().getItemCount() > 0);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertTrue(((TextView) screen.findViewById(R.id.activity_withdraw_choice_available_balance)).getText().toString()
                .endsWith("1000.00"));
        // The third card's row reads 未认证.
        assertEquals("未认证",
                ((TextView) row(cards, 2).findViewById(R.id.item_withdraw_choice_idcard_status)).getText().toString());
        // a card row is as wide as the list, its name and masked ID on one line each
        View card = row(cards, 1);
        assertEquals(cards.getWidth(), card.getWidth());
        for (int id : new int[] {R.id.item_withdraw_choice_idcard_name, R.id.item_withdraw_choice_idcard_id}) {
            assertEquals(1, ((TextView) card.findViewById(id)).getLineCount());
        }

        // the own card is chosen; choose the other verified one too
        click(row(cards, 1).findViewById(R.id.item_withdraw_choice_idcard_checkbox));
        TextView count = screen.findViewById(R.id.activity_withdraw_choice_box_count);
        // The preselected own card plus this one makes 2.
        assertEquals("2", count.getText().toString());
        // the count stands clear of its label 已选
        ViewGroup box = screen.findViewById(R.id.activity_withdraw_choice_box_btn);
        // The box is measured and laid out so that its children have real positions for the
        // overlap check.
        box.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        View label = withText(box, "已选");
        // The count must sit wholly above or wholly left of the label.
        assertTrue(count.getBottom() <= label.getTop() || count.getRight() <= label.getLeft());
        click(box);
        // Tapping the box opens the panel where each chosen card gets an amount.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_withdraw_choice_pop).getVisibility());
        RecyclerView chosen = screen.findViewById(R.id.activity_withdraw_choice_box_recycler);
        ((EditText) row(chosen, 0).findViewById(R.id.item_withdraw_choice_checked_money)).setText("900");
        ((EditText) row(chosen, 1).findViewById(R.id.item_withdraw_choice_checked_money)).setText("100");
        // 900 on a card with nothing withdrawn this year: 20% of what exceeds 800
        assertTrue(((TextView) row(chosen, 0).findViewById(R.id.item_withdraw_choice_checked_tax)).getText().toString()
                .endsWith("20.00"));
        // 100 is below 800, so no tax.
        assertTrue(((TextView) row(chosen, 1).findViewById(R.id.item_withdraw_choice_checked_tax)).getText().toString()
                .endsWith("0.00"));
        // the chosen row is as wide as what it shows
        for (int id : new int[] {R.id.item_withdraw_choice_checked_money, R.id.item_withdraw_choice_checked_tax}) {
            assertEquals(1, ((TextView) row(chosen, 0).findViewById(id)).getLineCount());
        }

        TextView confirm = screen.findViewById(R.id.activity_withdraw_choice_confirm);
        // 900 + 100 fits within the 1000.00 balance, so confirm is enabled.
        assertTrue(confirm.isClickable());
        click(confirm);
        await(screen::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // Parts keep the order the cards were chosen in, each with the tax the preview showed.
        assertEquals(SELF + ":900.00/20.00 " + OTHER + ":100.00/0.00", parts(onlyExchange()));
        // The choice screen uses the V1 status and card-detail requests.
        sentOverTls("/task_mobile/getExchangeStatusV1.json", "/task_mobile/mobile/AccountInfoController/getTaxIDCardDetailInfoV1.do");
        // 1000.00 − 900 − 100 leaves 0.00.
        assertEquals("0.00", wallet.get("keduihuan").getAsString());
        // back on the account screen, it and the next withdrawal show what is left
        account.restart().resume();
        await(() -> "0.00".equals(exchangeable.getText().toString()));
        // Clears the repeat-click filter so that this second tap on the same button is not dropped
        // as a repeat of the first.
        RepeatClickFilter.reset();
        click(account.get().findViewById(R.id.tv_tixian));
        TextView balance = openStarted(WithdrawChoiceActivity.class).findViewById(R.id.activity_withdraw_choice_available_balance);
        // The new choice screen reads the balance left after the withdrawal.
        assertTrue(balance.getText().toString().endsWith("¥0.00"));
    }

    @Test
    public void aCardIsDeletedButNotTheOwnOne() throws Exception {
        WithdrawChoiceActivity screen = openChoice();
        RecyclerView cards = screen.findViewById(R.id.activity_withdraw_choice_recycler);
        // Deletes the third card; the confirmation dialog must be accepted first.
        click(row(cards, 2).findViewById(R.id.item_withdraw_choice_idcard_delete));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Waits for both effects, so neither the list update nor the stub row can lag behind.
        await(() -> cards.getAdapter().getItemCount() == 2 && Stub.table("taxCards").stream()
                .noneMatch(c -> NO_COMMISSION.equals(c.get("idNumber").getAsString()) && UID.equals(c.get("uid").getAsString())));

        // The next deletion starts only after the first one's dialog has closed, and the cleared
        // toasts make awaitToast match the second reply.
        await(() -> !screen.progressDialog.isShowing());
        ShadowToast.reset();
        click(row(cards, 0).findViewById(R.id.item_withdraw_choice_idcard_delete));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the own card is refused with activity151.
        awaitToast(app().getString(R.string.activity151));
        // The own card's row is still in the stub.
        assertTrue(Stub.table("taxCards").stream().anyMatch(c -> SELF.equals(c.get("idNumber").getAsString())));
        sentOverTls("/task_mobile/mobile/AccountInfoController/delTaxIDCard.do");
    }

    @Test
    public void teamWithdrawalShowsTheTaxTheChosenCardsSave() throws Exception {
        // The team screen lists the same three cards.
        TeamWithdrawalActivity screen = fromAccount(R.id.tv_tuanduitixian, TeamWithdrawalActivity.class);
        RecyclerView cards = screen.findViewById(R.id.lv_idcard_list);
        await(() -> cards.getAdapter() != null);
        assertEquals(3, cards.getAdapter().getItemCount());
        TextView tax = screen.findViewById(R.id.tv_tax_amount);

        ((EditText) screen.findViewById(R.id.et_withdrawal_amount)).setText("1000");
        // With only the own card chosen: (1000 − 800) × 20% = 40.00.
        assertEquals("¥40.00", tax.getText().toString());
        // the other card takes its 800 tax-free
        click(row(cards, 1).findViewById(R.id.cb_team_withdrawal));
        // Now 800 goes to the other card and 200 to the own one; neither part is above 800, so the
        // tax is 0.00.
        assertEquals("¥0.00", tax.getText().toString());

        click(screen.findViewById(R.id.ll_withdrawal_submit_now));
        awaitToast(app().getString(R.string.activity184));
        assertEquals(SELF + ":200.00/0.00 " + OTHER + ":800.00/0.00", parts(onlyExchange()));
        // The team screen uses the requests without the V1 suffix.
        sentOverTls("/task_mobile/getExchangeStatus.json", "/task_mobile/mobile/AccountInfoController/getTaxIDCardDetailInfo.do");
        // back on the account screen, which shows what is left
        TextView left = openStarted(MyAcounterAppActivity.class).findViewById(R.id.tv_keduihuanzhi);
        // Submitting opens the account screen, whose balance is now 0.00.
        await(() -> "0.00".equals(left.getText().toString()));
    }

    @Test
    public void amountsOutsideFiveToTwentyThousandOrTheBalanceAreNotSent() throws Exception {
        TeamWithdrawalActivity team = fromAccount(R.id.tv_tuanduitixian, TeamWithdrawalActivity.class);
        RecyclerView cards = team.findViewById(R.id.lv_idcard_list);
        await(() -> cards.getAdapter() != null);
        // Below-minimum and above-maximum amounts get the same combined tip.
        String tips = app().getString(R.string.myaccount_withdrawal_min_tips) + ","
                + app().getString(R.string.myaccount_withdrawal_max_tips);
        for (String amount : new String[] {"4.99", "20000.01"}) {
            // Cleared so each assertion reads this attempt's toast.
            ShadowToast.reset();
            ((EditText) team.findViewById(R.id.et_withdrawal_amount)).setText(amount);
            click(team.findViewById(R.id.ll_withdrawal_submit_now));
            assertEquals(tips, ShadowToast.getTextOfLatestToast());
        }

        WithdrawChoiceActivity choice = openChoice();
        click(choice.findViewById(R.id.activity_withdraw_choice_box_btn));
        RecyclerView chosen = choice.findViewById(R.id.activity_withdraw_choice_box_recycler);
        EditText money = row(chosen, 0).findViewById(R.id.item_withdraw_choice_checked_money);
        money.setText("1000.01");
        // Only the own card is chosen; 1000.01 exceeds the 1000.00 balance, so confirm is
        // disabled.
        assertFalse(choice.findViewById(R.id.activity_withdraw_choice_confirm).isClickable());
        money.setText("4");
        // 4 is below the minimum of 5.
        assertFalse(choice.findViewById(R.id.activity_withdraw_choice_confirm).isClickable());
        money.setText("5");
        // 5 is the lowest amount accepted.
        assertTrue(choice.findViewById(R.id.activity_withdraw_choice_confirm).isClickable());
        // None of the attempts above sent an exchange.
        assertTrue(Stub.table("exchanges").stream().noneMatch(e -> UID.equals(e.get("uid").getAsString())));
    }

    @Test
    public void aLoneDecimalPointIsRefusedOnSubmit() throws Exception {
        TeamWithdrawalActivity team = fromAccount(R.id.tv_tuanduitixian, TeamWithdrawalActivity.class);
        RecyclerView cards = team.findViewById(R.id.lv_idcard_list);
        await(() -> cards.getAdapter() != null);
        ((EditText) team.findViewById(R.id.et_withdrawal_amount)).setText(".");
        // A lone "." is treated as out of range and gets the same tip, rather than failing as a
        // number.
        click(team.findViewById(R.id.ll_withdrawal_submit_now));
        assertEquals(app().getString(R.string.myaccount_withdrawal_min_tips) + ","
                + app().getString(R.string.myaccount_withdrawal_max_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountsTogetherAboveTheBalanceAreNotSent() throws Exception {
        WithdrawChoiceActivity choice = openChoice();
        RecyclerView cards = choice.findViewById(R.id.activity_withdraw_choice_recycler);
        click(row(cards, 1).findViewById(R.id.item_withdraw_choice_idcard_checkbox));
        click(choice.findViewById(R.id.activity_withdraw_choice_box_btn));
        RecyclerView chosen = choice.findViewById(R.id.activity_withdraw_choice_box_recycler);
        ((EditText) row(chosen, 0).findViewById(R.id.item_withdraw_choice_checked_money)).setText("600");
        ((EditText) row(chosen, 1).findViewById(R.id.item_withdraw_choice_checked_money)).setText("600");
        // 600 + 600 = 1200 exceeds the 1000.00 balance, although each amount alone fits.
        assertFalse(choice.findViewById(R.id.activity_withdraw_choice_confirm).isClickable());
    }

    private TeamWithdrawalAddIdCardActivity addCardScreen() throws Exception {
        WithdrawChoiceActivity choice = openChoice();
        click(choice.findViewById(R.id.activity_withdraw_choice_addcard));
        // The add-card screen is started for a result, so the test builds it from that intent.
        Intent started = shadowOf(choice).getNextStartedActivityForResult().intent;
        TeamWithdrawalAddIdCardActivity screen = open(TeamWithdrawalAddIdCardActivity.class, started);
        // The screen loads on start; interaction waits until its progress dialog closes.
        await(() -> !screen.progressDialog.isShowing());
        return screen;
    }

    @Test
    public void aCardIsAddedByPhotographingBothSides() throws Exception {
        TeamWithdrawalAddIdCardActivity screen = addCardScreen();
        click(screen.findViewById(R.id.iv_image_front));
        shoot(screen, picture("front.png", "name=冯四\nidNumber=320502199503213346\n"));
        // One card entry exists, and its number has been recognised.
        await(() -> screen.idCardInfos.size() == 1 && screen.idCardInfos.get(0).getIdNumber() != null);
        click(screen.findViewById(R.id.iv_image_back));
        shoot(screen, picture("back.png", "signDate=20200101\nexpiryDate=20400101\n"));
        await(() -> "20400101".equals(screen.idCardInfos.get(0).getIdPeriodEnd()));

        click(screen.findViewById(R.id.tv_verfied_submit));
        await(screen::isFinishing);
        // Returns RESULT_OK to the choice screen that asked for it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject added = Stub.table("taxCards").stream()
                .filter(c -> "320502199503213346".equals(c.get("idNumber").getAsString())).findFirst().get();
        assertEquals("冯四", added.get("name").getAsString());
        // The added card's stored row has status "1", and its photo name is a key in the stub's
        // uploads.
        assertEquals("1", added.get("status").getAsString());
        assertTrue(Stub.uploads().containsKey(added.get("cardphoto").getAsString()));
        // Adding the card and fetching card images both went over TLS.
        sentOverTls("/task_mobile/mobile/AccountInfoController/addNewTaxIDCard.do", "/task_mobile/mobile/AccountInfoController/getTaxIDCardImages.do");
    }

    /** The requests that carry ID-card numbers, names and amounts go over TLS. */
    private static void sentOverTls(String... paths) {
        for (String path : paths) {
            // The last request line doubles as the failure message, so a failure shows the scheme
            // actually used.
            assertTrue(Stub.lastRequest(path), Stub.lastRequest(path).startsWith("POST https://"));
        }
    }

    @Test
    public void aCardAlreadyAddedIsRefusedByNumber() throws Exception {
        TeamWithdrawalAddIdCardActivity screen = addCardScreen();
        click(screen.findViewById(R.id.iv_image_front));
        shoot(screen, picture("front.png", "name=吴二\nidNumber=" + OTHER + "\n"));
        await(() -> screen.idCardInfos.size() == 1 && screen.idCardInfos.get(0).getIdNumber() != null);
        // the back side is missing
        click(screen.findViewById(R.id.tv_verfied_submit));
        // Submitting with only the front side is refused on the screen with the back-side tip.
        assertEquals(app().getString(R.string.myaccount_verify_retry_back_tips), ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.iv_image_back));
        shoot(screen, picture("back.png", "signDate=20200101\nexpiryDate=20400101\n"));
        await(() -> screen.idCardInfos.get(0).getIdPeriodEnd() != null);

        click(screen.findViewById(R.id.tv_verfied_submit));
        // The back end refuses a number the user already has, with a message that names it, and
        // the screen stays open.
        await(() -> latestMessage() != null && latestMessage().contains(OTHER));
        assertFalse(screen.isFinishing());
    }
}
