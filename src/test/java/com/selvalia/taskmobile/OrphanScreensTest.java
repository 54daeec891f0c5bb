/*
 * Builds activities, a service and a popup menu directly with Robolectric, one test at a time.
 * Each test first seeds what the screen reads: shared preferences, serialised answer files on
 * external storage, rows in stub.server.Stub's tables, or extras on the Intent. It then clicks,
 * idles the main looper or waits on a condition through TestSupport.await, and asserts on views,
 * started intents, saved preferences and broadcasts. Tests that add rows to the stub tables remove
 * them again in finally blocks. Several tests call TestSupport.loggedIn before the screen is
 * built.
 */
package com.selvalia.taskmobile;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.PermissionsActivity;
import com.selvalia.taskmobile.common.view.DropPopItem;
import com.selvalia.taskmobile.common.view.DropPopLayout;
import com.selvalia.taskmobile.common.view.DropPopMenu;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Screen;
import com.selvalia.taskmobile.entity.TaskInfo;
import com.selvalia.taskmobile.fragment.TaskFragmentNew;
import com.selvalia.taskmobile.fragment.UserFragment;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.TabActivityGroupNew_bak;
import com.selvalia.taskmobile.module.service.RecordService;
import com.selvalia.taskmobile.module.setting.HelpNoMegActivity;
import com.selvalia.taskmobile.module.task.BaoYuDingNewActivity;
import com.selvalia.taskmobile.module.task.DialogActivity;
import com.selvalia.taskmobile.module.task.FinishTimeActivity;
import com.selvalia.taskmobile.module.task.HandlePicActivity;
import com.selvalia.taskmobile.module.task.MapScreenActivity;
import com.selvalia.taskmobile.module.task.OtherTasksActivity_new;
import com.selvalia.taskmobile.module.task.QuitTaskActivity;
import com.selvalia.taskmobile.module.task.RewardAmountActivity;
import com.selvalia.taskmobile.module.task.ScreenActivity;
import com.selvalia.taskmobile.module.task.TaskStatusActivity;
import com.selvalia.taskmobile.module.task.ZongBaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** The screens nothing in the app starts open by their Intent, with the extras and prefs their code reads. */
@RunWith(AppTestRunner.class)
public class OrphanScreensTest {

    /**
     * Preferences file the filter screens read their location and saved choice from. Mode 0 is
     * Context.MODE_PRIVATE. filterSavesAndRestores both writes and reads this file.
     */
    private SharedPreferences userPrefs() {
        return app().getSharedPreferences("userinfo_pref", 0);
    }

    /**
     * Each list screen is built through setup() (create, start, resume) with no extras and no
     * seeded rows, and its adapter must report ten rows.
     */
    @Test
    public void placeholderListsShowTheirTenRows() {
        assertEquals(10, Robolectric.buildActivity(TaskStatusActivity.class).setup().get()
                .<ListView>findViewById(R.id.taskstatus_content).getAdapter().getCount());
        assertEquals(10, Robolectric.buildActivity(FinishTimeActivity.class).setup().get()
                .<ListView>findViewById(R.id.finishtime_content).getAdapter().getCount());
        assertEquals(10, Robolectric.buildActivity(RewardAmountActivity.class).setup().get()
                .<ListView>findViewById(R.id.rewardamount_content).getAdapter().getCount());
    }

    /**
     * Only checks that the layout inflates and that its image view is on screen after setup().
     */
    @Test
    public void dialogScreenOpens() {
        assertTrue(Robolectric.buildActivity(DialogActivity.class).setup().get().findViewById(R.id.dialog_img).isShown());
    }

    @Test
    public void quitTaskScreenQuitsTheBookingAndGoesBack() throws Exception {
        TestSupport.loggedIn("10001", "13800000000");
        // the sub-task it quits is the shared TaskInfo's, which nothing in the app sets
        ReflectionHelpers.setField(TaskInfo.getUniqueInstance(), "taskId", "3003");
        // Booking row for uid 10001 and sub-task 3003. The await below waits for this very object
        // to leave the table.
        JsonObject booking = new JsonObject();
        booking.addProperty("uid", "10001");
        booking.addProperty("subTaskId", "3003");
        stub.server.Stub.table("bookings").add(booking);
        // Finds the task row with subTaskId 3003. Optional.get() throws NoSuchElementException if
        // the seed data has no such row.
        JsonObject task = stub.server.Stub.tasks().stream()
                .filter(t -> "3003".equals(t.get("subTaskId").getAsString())).findFirst().get();
        // Kept as the original string so the finally block can put back the exact value.
        String left = task.get("laveCount").getAsString();
        try {
            QuitTaskActivity quit = Robolectric.buildActivity(QuitTaskActivity.class).setup().get();
            quit.findViewById(R.id.quit_task).performClick();
            // laveCount is checked only after the booking row is gone. For example, a left of "4"
            // must then read "5".
            await(() -> !stub.server.Stub.table("bookings").contains(booking));
            assertEquals(String.valueOf(Integer.parseInt(left) + 1), task.get("laveCount").getAsString());
            // The back control must call finish(); isFinishing() reports that without the activity
            // being destroyed.
            quit.findViewById(R.id.quit_task_back).performClick();
            assertTrue(quit.isFinishing());
        } finally {
            stub.server.Stub.table("bookings").remove(booking);
            task.addProperty("laveCount", left);
            ReflectionHelpers.setField(TaskInfo.getUniqueInstance(), "taskId", null);
        }
    }

    /**
     * ScreenActivity and MapScreenActivity go through the same steps in filterSavesAndRestores.
     */
    @Test
    public void screenFilterSavesTheChoiceAndRestoresIt() throws Exception {
        filterSavesAndRestores(ScreenActivity.class);
    }

    @Test
    public void mapScreenFilterSavesTheChoiceAndRestoresIt() throws Exception {
        filterSavesAndRestores(MapScreenActivity.class);
    }

    /** Every task starts checked; one tap unchecks it; "确定" saves the choice and returns to the tabs. */
    private void filterSavesAndRestores(Class<? extends Activity> screen) throws Exception {
        TestSupport.loggedIn("10001", "13800000000");
        // Removing screenData makes the screen start from the server's list. commit() writes
        // synchronously, so the activity built next reads these values.
        userPrefs().edit().putString("myLocationDesc", "北京市东城区东长安街").remove("screenData").commit();
        Activity filter = Robolectric.buildActivity(screen).setup().get();
        ListView list = filter.findViewById(R.id.lv_screen);
        // No row can be read until the list has an adapter. A count above one is needed so that
        // row 1 can show a second task staying checked.
        await(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getCount() > 1);
        // Before any tap tv_screen_no must be visible. After the tap on row 0, tv_screen must be.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.tv_screen_no).getVisibility());
        // performItemClick with a null view and id 0 still calls the list's OnItemClickListener
        // for position 0.
        list.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.tv_screen).getVisibility());
        filter.findViewById(R.id.btn_know).performClick();
        // getNextStartedActivity takes the oldest queued start, so the tab screen must be the
        // first activity started since the filter was built.
        assertEquals(TabActivityGroupNew.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The saved JSON is decoded with Gson. Row 0 must be unchecked, row 1 still checked, and
        // the "screen" flag true.
        Screen saved = new Gson().fromJson(userPrefs().getString("screenData", ""), Screen.class);
        assertFalse(saved.getRetData().getTask().get(0).isCheck());
        assertTrue(saved.getRetData().getTask().get(1).isCheck());
        assertTrue(userPrefs().getBoolean("screen", false));

        // A fresh instance of the same screen must rebuild its rows from the saved screenData
        // rather than check every task again.
        Activity again = Robolectric.buildActivity(screen).setup().get();
        ListView list2 = again.findViewById(R.id.lv_screen);
        await(() -> list2.getAdapter() != null);
        assertFalse(((Screen.RetDataBean.TaskBean) list2.getAdapter().getItem(0)).isCheck());
        assertTrue(((Screen.RetDataBean.TaskBean) list2.getAdapter().getItem(1)).isCheck());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_screen).getVisibility());
    }

    @Test
    public void bagPreviewShowsTheBagAndOpensItsBooking() throws Exception {
        TestSupport.loggedIn("10001", "13800000000");
        // bag 5001 holds task 2004 at two places (20 and 18); the user has answered it once in the bag
        JsonObject answer = new JsonObject();
        answer.addProperty("responseid", "95901");
        answer.addProperty("uid", "10001");
        answer.addProperty("taskId", "2004");
        answer.addProperty("subTaskId", "3004");
        answer.addProperty("bagId", "5001");
        answer.addProperty("answer_time", "2024-04-12 10:00:00");
        answer.addProperty("state", "0");
        stub.server.Stub.table("submissions").add(answer);
        try {
            // All four extras are strings. The screen turns min 0.5 and standerd 2 into the 50.0%
            // and 100.0% asserted below.
            Intent intent = new Intent(app(), ZongBaoActivity.class).putExtra("bagId", "5001").putExtra("type", "0")
                    .putExtra("min", "0.5").putExtra("standerd", "2");
            ZongBaoActivity preview = Robolectric.buildActivity(ZongBaoActivity.class, intent).setup().get();
            // The checks below wait until rl is visible. The figures they expect come from bag
            // 5001's seed rows.
            await(() -> preview.findViewById(R.id.rl).getVisibility() == View.VISIBLE);
            assertEquals("王府井商圈任务包", text(preview, R.id.zongbaotitle));
            assertEquals("\u00A538.0", text(preview, R.id.zongbao_count_num));
            assertEquals("1", text(preview, R.id.zongbao_project_num));
            assertEquals("2", text(preview, R.id.zongbao_count_address));
            assertEquals("50.0%", text(preview, R.id.zongbao_count_min));
            assertEquals("100.0%", text(preview, R.id.zongbao_count_standard));
            ListView list = preview.findViewById(R.id.lv_zongbao_list);
            assertEquals(1, list.getAdapter().getCount());
            // getView with a null convertView inflates a new row. Its zongbao_item_num2 must show
            // 1, the one submission added above.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("1", ((TextView) row.findViewById(R.id.zongbao_item_num2)).getText().toString());
            // Tapping the row must start BaoYuDingNewActivity and carry the same bagId.
            list.performItemClick(row, 0, 0);
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(BaoYuDingNewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("5001", next.getStringExtra("bagId"));
        } finally {
            stub.server.Stub.table("submissions").remove(answer);
        }
    }

    @Test
    public void olderMyTasksScreenListsTheUnsentAnswers() throws Exception {
        TestSupport.loggedIn("10001", "13800000000");
        // External storage must report mounted before the answer file is written under its
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The path is answersDir, then the sub-task id, then the response id with .dat.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.answersDir + "/3001/r9001.dat");
        file.getParentFile().mkdirs();
        AllSaveQuestionAnswer answer = new AllSaveQuestionAnswer();
        answer.setTitle("门店陈列检查_东城区东长安街1号");
        answer.setTaskId("2001");
        answer.setSubTaskId("3001");
        answer.setResponseId("r9001");
        answer.setTime("2024-05-01 10:00");
        // The answer is written with Java serialisation. try-with-resources closes and flushes the
        // file before the screen is built.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(answer);
        }
        try {
            OtherTasksActivity_new tasks = Robolectric.buildActivity(OtherTasksActivity_new.class).setup().get();
            // Runs the main looper's queued work so the list is filled before its count is read.
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = tasks.findViewById(R.id.lv_content);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("待提交", text(tasks, R.id.tv_title));
            View row = list.getAdapter().getView(0, null, list);
            // The row name is the title's part before the underscore: 门店陈列检查_东城区东长安街1号 shows as
            // 门店陈列检查.
            assertEquals("门店陈列检查", ((TextView) row.findViewById(R.id.survery_name)).getText().toString());

            // the reviewed tab asks the back end for the user's tasks
            tasks.edited(null);
            // A dialog must be showing straight after edited(null). The await then holds until
            // that dialog has closed.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The file is deleted whether or not the checks pass.
            file.delete();
        }
    }

    @Test
    public void olderMyTasksScreenSubmitsEverySelectedAnswer() throws Exception {
        TestSupport.loggedIn("10001", "13800000000");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two answers, r9002 and r9003, under sub-task 3001. The offset i + 2 keeps them apart
        // from r9001 in the test above.
        File[] files = new File[2];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.answersDir + "/3001/r900" + (i + 2) + ".dat");
            files[i].getParentFile().mkdirs();
            AllSaveQuestionAnswer answer = new AllSaveQuestionAnswer();
            answer.setTitle("门店陈列检查_东城区东长安街1号");
            answer.setTaskId("2001");
            answer.setSubTaskId("3001");
            answer.setResponseId("r900" + (i + 2));
            answer.setTime("2024-05-01 10:00");
            answer.setStartTime("2024-05-01 09:50:00");
            answer.setCurrentStartTime("2024-05-01 09:50:00");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(files[i]))) {
                out.writeObject(answer);
            }
        }
        OtherTasksActivity_new tasks = Robolectric.buildActivity(OtherTasksActivity_new.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the edit bar. Its first child is then clicked, and the steps below expect both
        // answers to be selected after that click.
        tasks.findViewById(R.id.iv_other_edit).performClick();
        ((ViewGroup) tasks.findViewById(R.id.ll_other_editBar)).getChildAt(0).performClick();
        // Submitting asks for confirmation first, and the upload follows only after the dialog's
        // positive button is clicked.
        tasks.findViewById(R.id.btn_submitAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // both selected answers go to the back end, one after the other, and leave the phone
        await(() -> !files[0].exists() && !files[1].exists());
        // Once both files are gone, the list must have no rows left.
        assertEquals(0, ((ListView) tasks.findViewById(R.id.lv_content)).getAdapter().getCount());
    }

    @Test
    public void handlePicShowsThePhotoTheCameraTook() throws Exception {
        HandlePicActivity pic = Robolectric.buildActivity(HandlePicActivity.class).setup().get();
        // Setting the screen up starts the camera for a result. That Intent carries the output Uri
        // the screen expects the photo at.
        Intent camera = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With no camera under Robolectric, a 40 by 30 PNG is written to the Uri's path in its
        // place.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result has RESULT_OK but null data, so the screen can only find the photo through
        // the output Uri it chose.
        shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
        // The image is expected as the first child of the content root.
        ImageView shown = (ImageView) ((ViewGroup) pic.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(shown.getDrawable());
        // No toast may have been shown during the whole round trip.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderTabsOpenTheWebTaskTabAndSwitchToTheUserTab() throws Exception {
        TestSupport.loggedIn("10001", "13800000000");
        FragmentActivity tabs = Robolectric.buildActivity(TabActivityGroupNew_bak.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // webView is a static field of TaskFragmentNew, so it is read without the fragment
        // instance. It must have loaded the web tasks page and refuse mixed content.
        assertEquals("https://mobile.taskplatform.example/web/", shadowOf(TaskFragmentNew.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, TaskFragmentNew.webView.getSettings().getMixedContentMode());
        // The task tab shows first. Clicking rl_user must show UserFragment and hide the task tab.
        assertTrue(shown(tabs, TaskFragmentNew.class));
        tabs.findViewById(R.id.rl_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(tabs, UserFragment.class));
        assertFalse(shown(tabs, TaskFragmentNew.class));
    }

    /**
     * Returns whether the first attached fragment of that type is not hidden. It returns false
     * when none is attached, so a missing fragment counts as not shown.
     */
    private static boolean shown(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return !f.isHidden();
            }
        }
        return false;
    }

    @Test
    public void permissionsScreenReportsDenialAsOneAndGrantAsCancelled() {
        // A bare Activity acts as caller so the Intent that startForResult launches can be read
        // from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.startForResult(caller, 0, Manifest.permission.CAMERA);
        // This one Intent, asking for CAMERA with request code 0, is reused for both builds below.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        assertEquals(0, shadowOf(asking).getLastRequestedPermission().requestCode);
        // A denial passed in by hand must finish the screen with result code 1.
        asking.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(asking.isFinishing());
        assertEquals(1, shadowOf(asking).getResultCode());

        // With CAMERA granted beforehand, the second build must finish at once with
        // RESULT_CANCELED (0).
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(granted).getResultCode());
    }

    @Test
    public void helpScreenShowsItsPageFromTheAssets() throws Exception {
        HelpNoMegActivity help = Robolectric.buildActivity(HelpNoMegActivity.class).setup().get();
        assertEquals("file:///android_asset/index2.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        // open() throws an IOException if index2.html is absent from the assets, so the page the
        // WebView loaded must also exist.
        app().getAssets().open("index2.html").close();
    }

    @Test
    public void recordServiceRecordsOnItsControlBroadcast() {
        // startCommand(0, 1) delivers flags 0 and start id 1 after create().
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class).create().startCommand(0, 1);
        File out = new File(app().getCacheDir(), "rec.amr");
        // control 1 starts recording into pathmusic. 1.1 s of looper time must yield an
        // UPDATA_ACTION broadcast with type 2.
        app().sendBroadcast(new Intent("org.crazyit.action.CTL_ACTION").putExtra("control", 1).putExtra("pathmusic", out.getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "org.crazyit.action.UPDATA_ACTION".equals(i.getAction()) && i.getIntExtra("type", 0) == 2));
        // After the 1.1 s idled above, control 2 must lead to an UPDATA_ACTION whose second extra
        // is 1.
        app().sendBroadcast(new Intent("org.crazyit.action.CTL_ACTION").putExtra("control", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "org.crazyit.action.UPDATA_ACTION".equals(i.getAction()) && i.getIntExtra("second", 0) == 1));
        // control 3 stops the recorder and with it the timer's updates
        app().sendBroadcast(new Intent("org.crazyit.action.CTL_ACTION").putExtra("control", 1).putExtra("pathmusic", out.getPath()));
        // The second recording gets the same 1.1 s before control 3 is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        app().sendBroadcast(new Intent("org.crazyit.action.CTL_ACTION").putExtra("control", 3));
        shadowOf(Looper.getMainLooper()).idle();
        // The log is cleared before idling 2.1 s, so any broadcast seen afterwards came from a
        // timer still running after control 3.
        shadowOf(app()).clearBroadcastIntents();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        service.destroy();
        // After destroy, no receiver listening for CTL_ACTION may remain registered.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream().noneMatch(w -> w.intentFilter.hasAction("org.crazyit.action.CTL_ACTION")));
    }

    @Test
    public void dropMenuKeepsOneListAndDimsTheWindowByHalf() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DropPopMenu menu = new DropPopMenu(host);
        // setItems is called twice. The second list of two items must replace the first, not add a
        // second list beside it.
        menu.setItems(Arrays.asList(new DropPopItem(1, "全部", 0xFF333333)));
        menu.setItems(Arrays.asList(new DropPopItem(1, "全部", 0xFF333333), new DropPopItem(2, "未完成", 0xFF333333)));
        View anchor = new View(host);
        // Making the anchor the content view gives it a window before show().
        host.setContentView(anchor);
        menu.show(anchor);
        // Showing the menu must set the host window's alpha to 0.5, compared within 0.001.
        assertEquals(0.5f, host.getWindow().getAttributes().alpha, 0.001f);
        // The popup's content is a DropPopLayout. Its container must hold one ListView carrying
        // both items.
        LinearLayout container = ((DropPopLayout) shadowOf(app()).getLatestPopupWindow().getContentView()).getContainerLayout();
        assertEquals(1, container.getChildCount());
        assertEquals(2, ((ListView) container.getChildAt(0)).getAdapter().getCount());
    }

    /**
     * Reads a TextView's text by id. A view of another type throws ClassCastException, and an
     * absent id throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
