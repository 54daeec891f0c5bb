/*
 * Covers the task details screen against the stub server: reaching it from the home list, the
 * loaded name, end time and address, the preview and start buttons, the work-range refusal, an
 * exam gate, sharing, and the read-only view opened from a bag of tasks. Two helpers chain the
 * flow. openFromTheList taps a sub-task's row on the tab screen and returns the intent that screen
 * starts, and startOn builds the details screen from such an intent, presses start and returns
 * what it launches. Tests that change a stub task record or the location system property undo the
 * change in finally blocks, so later tests see the same data.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.TaskData;
import com.selvalia.taskmobile.module.TabActivityGroupNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stub.server.Stub;

/** Task details: the description and sub-tasks from the server, start, preview, exam, share. */
@RunWith(AppTestRunner.class)
public class TaskDescripeNoAddressActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
    }

    /**
     * Finds the stub server's record by sub-task id and fails the test with that id when none
     * matches. The exam test edits the returned object in place and relies on the server replying
     * from it until the change is undone.
     */
    static JsonObject task(String subTaskId) {
        for (JsonObject t : Stub.tasks()) {
            if (subTaskId.equals(t.get("subTaskId").getAsString())) {
                return t;
            }
        }
        throw new AssertionError(subTaskId);
    }

    /** taps the list row of the sub-task and returns the details screen it opens (after the server's GPS check) */
    static Intent openFromTheList(String subTaskId) throws Exception {
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        ListView list = tabs.findViewById(R.id.main_rv);
        // Nine adapter rows: the loop below treats the first and last as header and footer of the
        // HeaderViewListAdapter, leaving seven task rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        List<TaskData.TaskBean> rows = ReflectionHelpers.getField(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), "items");
        // List row r maps to item r-1 of the wrapped adapter, so with nine rows the loop visits
        // rows 1 to 7, that is items 0 to 6; every row whose sub-task id matches is clicked.
        for (int row = 1; row < list.getAdapter().getCount() - 1; row++) {
            if (subTaskId.equals(rows.get(row - 1).getSubTaskId())) {
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            }
        }
        // Peeking leaves the started intent queued, so getNextStartedActivity can still consume
        // and return it.
        await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        return shadowOf(tabs).getNextStartedActivity();
    }

    /** 开始 on the details screen of this Intent, a second after which the location client has reported again; the Intent it starts */
    static Intent startOn(Intent details) throws Exception {
        TaskDescripeNoAddressActivity screen = Robolectric.buildActivity(TaskDescripeNoAddressActivity.class, details).setup().get();
        TextView name = screen.findViewById(R.id.task_name);
        // The name is filled only once the details reply arrives, so start is pressed only after
        // that.
        await(() -> name.getText().length() > 0);
        screen.findViewById(R.id.start_task).performClick();
        // The main looper is advanced by one second so that delayed work posted by the start press
        // runs before the wait for a started activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theDetailsOfATaskTappedInTheListLeadIntoItsQuestions() throws Exception {
        // Sub-task 3001 belongs to task 2001, and both ids must reach the preview and question
        // screens.
        Intent intent = openFromTheList("3001");
        assertEquals(TaskDescripeNoAddressActivity.class.getName(), intent.getComponent().getClassName());
        TaskDescripeNoAddressActivity details = Robolectric.buildActivity(TaskDescripeNoAddressActivity.class, intent).setup().get();
        TextView name = details.findViewById(R.id.task_name);
        await(() -> "门店陈列检查".equals(name.getText().toString()));
        assertEquals("2099-12-31", ((TextView) details.findViewById(R.id.task_endtime)).getText().toString());
        TextView address = details.findViewById(R.id.tv_address);
        assertTrue(address.isShown());
        // The address view joins two address parts with four dashes; for this task both parts are
        // the same.
        assertEquals("东城区东长安街1号----东城区东长安街1号", address.getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.lv_daohang).getVisibility());
        View preview = details.findViewById(R.id.bt_review);
        assertEquals(View.VISIBLE, preview.getVisibility());

        preview.performClick();
        // Preview starts at once, so unlike start it needs no wait.
        Intent previewIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(QuestionPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals("2001", previewIntent.getStringExtra("taskId"));
        assertEquals("3001", previewIntent.getStringExtra("subTaskId"));

        // Start launches only after the server's check replies, hence the await before reading the
        // intent.
        details.findViewById(R.id.start_task).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent questions = shadowOf(details).getNextStartedActivity();
        assertEquals(QuestionActivity_new.class.getName(), questions.getComponent().getClassName());
        assertEquals("2001", questions.getStringExtra("taskId"));
        assertEquals("3001", questions.getStringExtra("subTaskId"));
        // frombaidumapnew is "1" on this path, while the bag's read-only path below passes "0".
        assertEquals("1", questions.getStringExtra("frombaidumapnew"));
        // The details screen finishes itself once the questions screen is started.
        assertTrue(details.isFinishing());
    }

    @Test
    public void outOfTheWorkRangeTheServerRefusesTheTaskAndItsStart() throws Exception {
        // far from 3002 the list's tap is refused
        System.setProperty("baidu.location.lat", "39.990");
        try {
            TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
            ListView list = tabs.findViewById(R.id.main_rv);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
            for (int row = 1; row < list.getAdapter().getCount() - 1; row++) {
                View view = list.getAdapter().getView(row, null, list);
                // Here the row is matched by the text of its name view rather than by sub-task id,
                // so each row view is built and read.
                if ("东城区王府井大街88号".equals(((TextView) view.findViewById(R.id.tv_tasknew_name)).getText().toString())) {
                    list.performItemClick(view, row, row);
                }
            }
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("您不在任务执行范围内"));
            // A refusal leaves nothing started from the tabs.
            assertEquals(null, shadowOf(tabs).getNextStartedActivity());
        } finally {
            System.clearProperty("baidu.location.lat");
        }

        // opened nearby, then the user's cached position moves away before the start
        Intent intent = openFromTheList("3002");
        intent.putExtra("rangeV2", "0");
        TaskDescripeNoAddressActivity details = Robolectric.buildActivity(TaskDescripeNoAddressActivity.class, intent).setup().get();
        TextView name = details.findViewById(R.id.task_name);
        await(() -> "商品价格采集".equals(name.getText().toString()));
        // Toasts are reset so the await below can only be satisfied by the refusal shown for the
        // start press.
        ShadowToast.reset();
        // The cached position is overwritten after the details have loaded but before start, so
        // the check made at start sees latitude 39.990 and refuses the task even though it was
        // opened nearby.
        CommonUtils.saveGps(details, "39.990 116.404");
        details.findViewById(R.id.start_task).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("您不在任务执行范围内"));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aTaskThatAsksForAnExamOpensTheExamPage() throws Exception {
        JsonObject task = task("3002");
        // With qualify set to "1" and an exam task id on the record, start asks for the exam
        // first; the finally block removes both properties so other tests see the plain task.
        task.addProperty("qualify", "1");
        task.addProperty("taskid_kaoshi", "2902");
        try {
            Intent intent = openFromTheList("3002");
            TaskDescripeNoAddressActivity details = Robolectric.buildActivity(TaskDescripeNoAddressActivity.class, intent).setup().get();
            TextView name = details.findViewById(R.id.task_name);
            await(() -> "商品价格采集".equals(name.getText().toString()));
            details.findViewById(R.id.start_task).performClick();
            // The prompt is read straight after the click with no wait, so it must be shown
            // without waiting on the server.
            AlertDialog exam = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(details.getString(R.string.activity239), shadowOf(exam).getMessage().toString());
            exam.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work posted by the positive button before the
            // started activity is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent examIntent = shadowOf(details).getNextStartedActivity();
            assertEquals(ExamActivity.class.getName(), examIntent.getComponent().getClassName());

            ExamActivity page = Robolectric.buildActivity(ExamActivity.class, examIntent).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.webview1)).getLastLoadedUrl();
            // The URL must carry phone, exam task id, user id and the exam id again as subtaskid;
            // the whole fragment is matched as one string, so a change in parameter order fails
            // the test.
            assertTrue(url, url.contains("phone=13800000000&taskid=2902&uid=10001&subtaskid=2902"));
        } finally {
            task.remove("qualify");
            task.remove("taskid_kaoshi");
        }
    }

    @Test
    public void theShareBoardHandsTheTaskToWeChatAndWeibo() throws Exception {
        Intent intent = openFromTheList("3001");
        TaskDescripeNoAddressActivity details = Robolectric.buildActivity(TaskDescripeNoAddressActivity.class, intent).setup().get();
        TextView name = details.findViewById(R.id.task_name);
        await(() -> "门店陈列检查".equals(name.getText().toString()));
        details.findViewById(R.id.share).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());

        board.findViewById(R.id.wechat_circle).performClick();
        // The circle button's request must both be a sendReq and end in scene 1.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.contains("sendReq") && l.msg.endsWith("scene 1")));
        // the Weibo stand-in signs in at once and posts the status
        board.findViewById(R.id.sinaweibo).performClick();
        assertTrue(ShadowLog.getLogsForTag("WeiboAPI").stream().anyMatch(l -> l.msg.startsWith("statuses/update")));
        // After the post, the screen shows the activity103 string as its toast.
        assertEquals(details.getString(R.string.activity103), ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void aBagsTaskOpensForViewingOnly() throws Exception {
        // The bag opens with bag id 5001 and upStatus "1"; one top row and four sub-task rows are
        // expected before anything is tapped.
        BaoYuDingNewActivity bag = Robolectric.buildActivity(BaoYuDingNewActivity.class,
                new Intent().putExtra("bagId", "5001").putExtra("upStatus", "1")).setup().get();
        ListView top = bag.findViewById(R.id.baoyudinglist_top);
        ListView subTasks = bag.findViewById(R.id.yuding_lv_two);
        await(() -> top.getAdapter() != null && top.getAdapter().getCount() == 1
                && subTasks.getAdapter() != null && subTasks.getAdapter().getCount() == 4);
        // The icon in the single top row opens sub-task 3004 in the view-only screen with
        // frombaidumapnew set to "0".
        top.getAdapter().getView(0, null, top).findViewById(R.id.credit_icon).performClick();
        Intent intent = shadowOf(bag).getNextStartedActivity();
        assertEquals(ViewDescripeAddressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3004", intent.getStringExtra("subtaskId"));
        assertEquals("0", intent.getStringExtra("frombaidumapnew"));

        ViewDescripeAddressActivity view = Robolectric.buildActivity(ViewDescripeAddressActivity.class, intent).setup().get();
        TextView name = view.findViewById(R.id.task_name);
        await(() -> "门店巡检".equals(name.getText().toString()));
        // This screen only displays the task: its start button is gone.
        assertEquals(View.GONE, view.findViewById(R.id.start_task).getVisibility());
        // The phone number is shown cut to its first digits and followed by three dots.
        assertEquals("01088...", ((TextView) view.findViewById(R.id.bphone)).getText().toString());
    }
}
