/*
 * Drives the screens for answer sheets already sent by one logged-in user, against sheets seeded
 * through StandIn in states 0, 1 and 2. The rows seeded in setUp fix every count the tests read:
 * five sheets in all, two in state 0, two in state 1 on task 2002, and one in state 2 with a
 * reason. A click only records an Intent, so each step builds the next activity by hand from the
 * Intent that next() takes. tearDown removes the seeded rows so the Stub tables are left as they
 * were.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.module.account.StandIn.rowView;
import static com.selvalia.taskmobile.module.account.StandIn.rows;
import static com.selvalia.taskmobile.module.account.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Finished tasks: the counts, the review lists and withdrawing a fresh answer. */
@RunWith(AppTestRunner.class)
public class FinishedTasksTest {

    /**
     * Records every row it seeds so undo() in tearDown can take them out again; JUnit creates a
     * new instance for each test, so each test starts with an empty record.
     */
    private final StandIn standIn = new StandIn();
    /**
     * The five-minute-old pending sheet; the same JsonObject sits in the Stub table, so its state
     * field shows what the server side wrote.
     */
    private JsonObject fresh;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10921", "13800000921");
        standIn.user("10921", "复核用户");
        // Sent 5 minutes ago in state 0, this is the one pending sheet recent enough to be offered
        // for withdrawal in the first test.
        fresh = standIn.sheet("92101", "10921", "2001", "", "0", 5);
        // 3 * 24 * 60 = 4320 minutes, three days back: it is pending too, but it is listed without
        // the withdraw label.
        standIn.sheet("92102", "10921", "2002", "", "0", 3 * 24 * 60);
        standIn.sheet("92103", "10921", "2002", "", "1", 5 * 24 * 60);
        standIn.sheet("92104", "10921", "2002", "", "1", 6 * 24 * 60);
        // The only state 2 sheet; its whybuhege text is what the unqualified list's reason dialog
        // must show.
        standIn.sheet("92105", "10921", "2001", "", "2", 7 * 24 * 60).addProperty("whybuhege", "照片不清晰");
    }

    @After
    public void tearDown() {
        standIn.undo();
    }

    /**
     * Takes the next Intent the app started under Robolectric, so each call moves on to the
     * following started screen.
     */
    private static Intent next() {
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void pendingAnswersListedAndAFreshOneWithdrawn() throws Exception {
        // the counts were not handed on, so the screen asks the stand-in for them
        Intent all = new Intent(TestSupport.app(), CompletedAllActivity.class).putExtra("myPending", (String) null);
        CompletedAllActivity completedAll = Robolectric.buildActivity(CompletedAllActivity.class, all).setup().get();
        // The click only records an Intent; the target screen is built from it on the next line.
        completedAll.findViewById(R.id.check_by_project).performClick();
        CompletedActivity completed = Robolectric.buildActivity(CompletedActivity.class, next()).setup().get();
        TextView total = completed.findViewById(R.id.hejizongshu_tv);
        // Waits for the load to finish: 5 is every sheet seeded in setUp for user 10921.
        TestSupport.await(() -> "5".equals(total.getText().toString()));

        completed.findViewById(R.id.daishenhe).performClick();
        DaishenheActivity pending = Robolectric.buildActivity(DaishenheActivity.class, next()).setup().get();
        ListView list = pending.findViewById(R.id.mListView);
        // rows() subtracts the header and footer rows, so 2 means the two state 0 sheets, 92101
        // and 92102.
        TestSupport.await(() -> rows(list) == 2);
        assertEquals("待审核", text(rowView(list, 1), R.id.tv_daishenhe));
        // Row 0 is the newest sheet, 92101 from five minutes ago, so the list runs newest first.
        View newest = rowView(list, 0);
        assertEquals("我要撤回", text(newest, R.id.tv_daishenhe));

        newest.findViewById(R.id.tv_daishenhe).performClick();
        // Confirms the withdrawal in the dialog that the click opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> rows(list) == 1);
        // The withdrawal writes state 2 into the seeded row.
        assertEquals("2", fresh.get("state").getAsString());
        assertEquals("撤回成功（92101）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewedListsGroupAnswersByTaskAndShowTheReason() throws Exception {
        // Built without an Intent, it loads the state 1 sheets by itself: here 92103 and 92104,
        // both on task 2002.
        HegeActivity qualified = Robolectric.buildActivity(HegeActivity.class).setup().get();
        ListView list = qualified.findViewById(R.id.mListView);
        // Two sheets make one row, because the list groups sheets by task.
        TestSupport.await(() -> rows(list) == 1);
        assertEquals("2", text(rowView(list, 0), R.id.tv_taskcount_hege));
        // The position and id are 1 because position 0 is the list's header row, which rowView
        // also skips.
        list.performItemClick(rowView(list, 0), 1, 1);
        Intent detail = next();
        assertEquals("2002", detail.getStringExtra("taskid"));
        HegeDetailActivity tasks = Robolectric.buildActivity(HegeDetailActivity.class, detail).setup().get();
        ListView detailList = tasks.findViewById(R.id.mListView);
        // The two sheets of task 2002 now appear one per row.
        TestSupport.await(() -> rows(detailList) == 2);
        // the task's address and the answered sub-task's number
        assertEquals("详细地址:东城区王府井大街88号3002", text(rowView(detailList, 0), R.id.tv_address_hege));

        // Lists the state 2 sheets, which here is only 92105.
        BuhegeActivity unqualified = Robolectric.buildActivity(BuhegeActivity.class).setup().get();
        ListView failed = unqualified.findViewById(R.id.mListView);
        TestSupport.await(() -> rows(failed) == 1);
        rowView(failed, 0).findViewById(R.id.tv_chakanyuanyin).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // The message must be the whybuhege text seeded on 92105.
        assertEquals("照片不清晰", shadowOf(reason).getMessage().toString());
    }

    @Test
    public void anAnswerWithdrawnAmongATasksPendingAnswers() throws Exception {
        // A second pending sheet on task 2001, ten minutes old, so task 2001 has two pending
        // sheets and task 2002 has one.
        JsonObject second = standIn.sheet("92106", "10921", "2001", "", "0", 10);
        DaishenheActivity pending = Robolectric.buildActivity(DaishenheActivity.class).setup().get();
        ListView list = pending.findViewById(R.id.mListView);
        // Two rows, one each for task 2001 and task 2002, rather than three rows for three sheets.
        TestSupport.await(() -> rows(list) == 2);
        // Row 0 is task 2001's group, which holds 92101 and 92106.
        assertEquals("2", text(rowView(list, 0), R.id.tv_taskcount_hege));
        // Position 1 again skips the header row.
        list.performItemClick(rowView(list, 0), 1, 1);
        DaishenheDetailActivity answers = Robolectric.buildActivity(DaishenheDetailActivity.class, next()).setup().get();
        ListView detail = answers.findViewById(R.id.mListView);
        TestSupport.await(() -> rows(detail) == 2);

        // the older of the two, sent ten minutes ago
        rowView(detail, 1).findViewById(R.id.tv_daishenhe).performClick();
        // Confirms withdrawing 92106.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> rows(detail) == 1);
        // Only the clicked sheet changes; 92101 stays pending in state 0.
        assertEquals("2", second.get("state").getAsString());
        assertEquals("0", fresh.get("state").getAsString());
    }
}
