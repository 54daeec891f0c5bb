/*
 * Drives QuestionActivity_new through whole questionnaires against the Stub back end. The tests
 * answer questions page by page with the right and left buttons and check required answers, jump
 * and end logic, saving for later and resuming, category items answered in QuestionPinleiActivity,
 * code scanning, location, web tasks, restoring state after the screen is rebuilt, permission
 * requests, and the distance check on a later upload. setUp deep-copies three Stub tables, and
 * restoreStandIn writes them back after each test, so rows a test submits or deletes do not carry
 * over to the next test. The helpers build the launch Intent, reach pager pages and submitted
 * rows, answer the logic WebView's JavaScript calls, and return scan results to the screen. Tests
 * that add tasks to Stub.tasks() remove them again in finally blocks.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.PermissionsActivity;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.account.HegeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.Stub;

/** Answering a booked seed task's questionnaire. */
@RunWith(AppTestRunner.class)
public class QuestionActivityTest {

    /**
     * Table name mapped to a deep copy of that table's rows, filled in setUp; the later-upload
     * test also compares the current size of smartBookCounts against its snapshot here.
     */
    private final Map<String, List<JsonObject>> before = new HashMap<>();

    /** The tests leave the stand-in's submissions and bookings as they found them. */
    @After
    public void restoreStandIn() {
        // Empties each table and refills it, so the list object that Stub.table returns is
        // restored in place; tables without a snapshot are left untouched.
        for (Map.Entry<String, List<JsonObject>> table : before.entrySet()) {
            Stub.table(table.getKey()).clear();
            Stub.table(table.getKey()).addAll(table.getValue());
        }
    }

    @Before
    public void setUp() throws Exception {
        // deepCopy is needed because tests change rows in place (one sets "state" to "1"); shared
        // references would change the snapshot as well.
        for (String table : new String[] {"submissions", "bookings", "smartBookCounts"}) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : Stub.table(table)) {
                rows.add(row.deepCopy());
            }
            before.put(table, rows);
        }
        TestSupport.grantAll();
        // User 10001 matches the uid extra set by start() and the uid the upload test asserts on
        // the submitted row.
        TestSupport.loggedIn("10001", "13800000000");
        // Robolectric's default network has no type name; a device's Wi-Fi has one
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Gives the connected Wi-Fi network the type name a device reports, through reflection on
        // the private field.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // The screen keeps cached questions, temporary saves and later answers under external
        // storage, and several tests check files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    /** at the default place: the task list's row → its details → 开始; the question page's Intent */
    private static Intent startFromTheList(String subTaskId) throws Exception {
        // Opens the task from the list row and presses start through
        // TaskDescripeNoAddressActivityTest, then asserts that the resulting Intent targets the
        // question screen; the extras therefore come from the details screen rather than from
        // start().
        Intent questions = TaskDescripeNoAddressActivityTest.startOn(TaskDescripeNoAddressActivityTest.openFromTheList(subTaskId));
        assertEquals(QuestionActivity_new.class.getName(), questions.getComponent().getClassName());
        return questions;
    }

    /**
     * Builds the launch Intent by hand: every extra is a String except needRefresh and
     * thisclickcanbook, which are booleans. Tests set needRefresh to false to load the cached
     * questions, and thisclickcanbook to true to record a smart booking.
     */
    private Intent start(String taskId, String subTaskId, String title) {
        Intent intent = new Intent(TestSupport.app(), QuestionActivity_new.class);
        intent.putExtra("title", title);
        intent.putExtra("title_son", "");
        intent.putExtra("bagId", "");
        intent.putExtra("time", "2030-01-01");
        intent.putExtra("taskId", taskId);
        intent.putExtra("subTaskId", subTaskId);
        intent.putExtra("needRefresh", true);
        intent.putExtra("reward", "3");
        intent.putExtra("addressStatus", "0");
        intent.putExtra("upStatus", "1");
        intent.putExtra("radio", "");
        intent.putExtra("range", "");
        intent.putExtra("workRange", "0");
        intent.putExtra("frombaidumapnew", "1");
        intent.putExtra("uid", "10001");
        intent.putExtra("owner_id", "");
        intent.putExtra("isMark", "");
        intent.putExtra("rangeV2", "1");
        intent.putExtra("executeNum", "1");
        intent.putExtra("startTime", "");
        intent.putExtra("thisclickcanbook", false);
        return intent;
    }

    /** The page view of question i (the adapter holds one view per question). */
    static View page(ViewPager pager, int i) {
        // Reads the adapter's private "views" list by reflection; index i is the question's
        // position in the pager.
        List<View> views = ReflectionHelpers.getField(pager.getAdapter(), "views");
        return views.get(i);
    }

    /** The stand-in's submission of this answer set, or null. */
    private static JsonObject submitted(String responseId) {
        // Returns the first row in "submissions" whose responseid equals the given id.
        for (JsonObject row : Stub.table("submissions")) {
            if (responseId.equals(row.get("responseid").getAsString())) {
                return row;
            }
        }
        return null;
    }

    private static String answerOf(JsonObject row, String qId) {
        return fieldOf(row, qId, "answer");
    }

    private static String fieldOf(JsonObject row, String qId, String field) {
        // Scans the row's "answers" array for the qId and returns the named field as a string; it
        // returns null when that question was not submitted, which the end-condition test relies
        // on.
        for (JsonElement e : row.getAsJsonArray("answers")) {
            if (qId.equals(e.getAsJsonObject().get("qId").getAsString())) {
                return e.getAsJsonObject().get(field).getAsString();
            }
        }
        return null;
    }

    /**
     * What the logic page (android.html) does, as Robolectric runs no script: get4Android(x) answers "true" or
     * "false", sendLeftAndroid('left') answers "left".
     */
    private static void runLogicPage(QuestionActivity_new screen) throws Exception {
        // Reads the last URL loaded into the WebView, passes the matching reply to the "myjs"
        // bridge's runOnAndroidJavaScript, and then idles the main looper so the screen's page
        // change runs before the test checks it.
        WebView web = screen.findViewById(R.id.wv);
        String url = shadowOf(web).getLastLoadedUrl();
        Object bridge = shadowOf(web).getJavascriptInterface("myjs");
        Method run = bridge.getClass().getMethod("runOnAndroidJavaScript", String.class);
        // The bridge's class need not be public, so the method is made accessible before it is
        // invoked.
        run.setAccessible(true);
        // The left check is a prefix match and is tried first; only the exact URL
        // "javascript:get4Android(true)" answers "true", and every other URL answers "false".
        run.invoke(bridge, url.startsWith("javascript:sendLeftAndroid") ? "left"
                : url.equals("javascript:get4Android(true)") ? "true" : "false");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The EditTexts shown in a view tree, in layout order. */
    private static List<EditText> editTexts(View root) {
        List<EditText> found = new ArrayList<>();
        // Only the visibility of the EditText itself is checked: the children of a hidden
        // ViewGroup are still searched. Index 0 of the result is the first visible field in
        // depth-first order.
        if (root instanceof EditText && root.getVisibility() == View.VISIBLE) {
            found.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(editTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** Starts the zxing capture stand-in the screen asked for and returns the typed code to the screen. */
    private static void scan(QuestionActivity_new screen, String code) {
        // The next activity started for a result must be the capture screen. The code is typed
        // into the first child of the form, its second child is clicked to finish, and the capture
        // screen's result is passed back to the question screen.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        LinearLayout form = (LinearLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Puts the location service (the Baidu stand-in) at lat lng, or back at its default with null. */
    private static void at(String lat, String lng) {
        // With a null lat, both properties are cleared and lng is ignored.
        if (lat == null) {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
        } else {
            System.setProperty("baidu.location.lat", lat);
            System.setProperty("baidu.location.lng", lng);
        }
    }

    @Test
    public void answersTheQuestionnaireAndUploadsNow() throws Exception {
        // A booking by user 10001 for task 2003/3003 with status 1; after the quick upload, the
        // test expects this row to be gone from "bookings".
        JsonObject booking = new JsonObject();
        booking.addProperty("uid", "10001");
        booking.addProperty("taskId", "2003");
        booking.addProperty("subTaskId", "3003");
        booking.addProperty("status", "1");
        Stub.table("bookings").add(booking);
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                start("2003", "3003", "线上问卷")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        // Task 2003 has four questions.
        assertEquals(4, pager.getAdapter().getCount());
        View right = screen.findViewById(R.id.questionRight);

        // a required choice left empty holds the page
        right.performClick();
        assertEquals("该题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        ((RadioButton) page(pager, 0).findViewById(0)).setChecked(true); // 甲
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        // The move to page 1 asks the logic page whether to show question 2; the reply for the
        // first option is "true", so the pager stays there.
        runLogicPage(screen); // "甲" was chosen: the member card question is shown
        assertEquals(1, pager.getCurrentItem());
        ((EditText) page(pager, 1).findViewById(R.id.secondTaskEdit)).setText("VIP-7788");
        // Once the text is entered, page 1's indicator shows the answered drawable.
        assertEquals(R.drawable.answer, shadowOf(((ImageView) page(pager, 1).findViewById(R.id.iv_answer)).getDrawable()).getCreatedFromResId());
        right.performClick();
        ((CheckBox) ((LinearLayout) page(pager, 2).findViewById(R.id.sevenTaskContent)).getChildAt(1)).setChecked(true);
        right.performClick();
        assertEquals(3, pager.getCurrentItem());
        ((EditText) page(pager, 3).findViewById(R.id.thirdTaskContent)).setText("多进些零食");

        // A quick upload sends the answers now; the screen finishes and starts TabActivityGroupNew
        // on the application.
        screen.findViewById(R.id.endTaskQuickCommit).performClick();
        TestSupport.await(() -> screen.isFinishing());
        assertEquals(TabActivityGroupNew.class.getName(),
                shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
        JsonObject row = submitted(ReflectionHelpers.getField(screen, "responseId"));
        // No "later" flag marks an immediate upload.
        assertEquals("0", row.get("state").getAsString()); // pending review
        assertFalse(row.has("later"));
        assertEquals("10001", row.get("uid").getAsString());
        assertEquals("3003", row.get("subTaskId").getAsString());
        // Choices are stored as option indexes: "0" for the first radio option, "1" for the second
        // checkbox.
        assertEquals("0", answerOf(row, "4021"));
        assertEquals("VIP-7788", answerOf(row, "4022"));
        assertEquals("1", answerOf(row, "4023"));
        assertEquals("多进些零食", answerOf(row, "4024"));
        // contains compares rows with JsonObject.equals, so a row with the same content would also
        // count.
        assertFalse(Stub.table("bookings").contains(booking)); // the booking is done with
    }

    @Test
    public void savesForLaterResumesAndUploadsLater() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                start("2003", "3003", "线上问卷")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        ((RadioButton) page(pager, 0).findViewById(0)).setChecked(true); // 甲
        screen.findViewById(R.id.questionRight).performClick();
        ((EditText) page(pager, 1).findViewById(R.id.secondTaskEdit)).setText("VIP-1");
        screen.onBackPressed();
        // The positive button of the Back dialog saves progress and leaves; idling runs the finish
        // that follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 保存并退出
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // opened again: the saved progress is offered and taken up on the second page
        Intent reopened = start("2003", "3003", "线上问卷");
        // thisclickcanbook is true, so this later upload is expected to add a row to
        // smartBookCounts.
        reopened.putExtra("thisclickcanbook", true);
        QuestionActivity_new again = Robolectric.buildActivity(QuestionActivity_new.class, reopened).setup().get();
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到未完成的答题记录，是否继续上次的答题？", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewPager pager2 = again.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager2.getAdapter() != null);
        // Resuming restores the page the user left (1) and the text typed there.
        assertEquals(1, pager2.getCurrentItem());
        assertEquals("VIP-1", ((EditText) page(pager2, 1).findViewById(R.id.secondTaskEdit)).getText().toString());
        View right = again.findViewById(R.id.questionRight);
        // Two clicks move from page 1 to 3; the logic page is not run here.
        right.performClick();
        right.performClick();
        ((EditText) page(pager2, 3).findViewById(R.id.thirdTaskContent)).setText("下次再说");

        again.findViewById(R.id.endTaskLaterCommit).performClick();
        // Waits for the later-upload dialog that contains the cb_iknow checkbox, then confirms it.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cb_iknow) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> again.isFinishing());
        // The response id is read from allAnswers here, not from the screen's responseId field
        // that the other tests use.
        String responseId = ((AllSaveQuestionAnswer) ReflectionHelpers.getField(again, "allAnswers")).getResponseId();
        JsonObject row = submitted(responseId);
        assertTrue(row.get("later").getAsBoolean());
        assertEquals("VIP-1", answerOf(row, "4022"));
        assertEquals("下次再说", answerOf(row, "4024"));
        // kept on the device for the media upload, and the temporary save is gone
        File sd = Environment.getExternalStorageDirectory();
        // The answers are kept at answersDir/<subTaskId>/<responseId>.dat, and the temporary save
        // at tempSaveDir/<subTaskId>.dat is gone.
        assertTrue(new File(sd, AppConstants.answersDir + "/3003/" + responseId + ".dat").exists());
        assertFalse(new File(sd, AppConstants.tempSaveDir + "/3003.dat").exists());
        // a click that could book counts as a smart booking
        TestSupport.await(() -> Stub.table("smartBookCounts").size() > before.get("smartBookCounts").size());
    }

    @Test
    public void answersACategoryQuestionItemByItem() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                startFromTheList("3007")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        ListView items = page(pager, 0).findViewById(R.id.sort_listview);
        // Task 3007's category question lists two items.
        assertEquals(2, items.getAdapter().getCount());

        // no category item answered yet: the required category question holds
        View right = screen.findViewById(R.id.questionRight);
        right.performClick();
        assertEquals("该题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        // one item ("饮料") answered in its own screen
        shadowOf(items).performItemClick(0);
        // Tapping an item starts QuestionPinleiActivity for a result; its Back finishes it, and
        // the result is passed back to the question screen.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        QuestionPinleiActivity item = Robolectric.buildActivity(QuestionPinleiActivity.class, open).setup().get();
        editTexts(item.findViewById(R.id.dongtaiLayoutPinlei)).get(0).setText("12");
        item.onBackPressed();
        assertTrue(item.isFinishing());
        shadowOf(screen).receiveResult(open, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        right.performClick();
        // With one item answered, the required category question lets the pager move on.
        assertEquals(1, pager.getCurrentItem());
        ((EditText) page(pager, 1).findViewById(R.id.secondTaskEdit)).setText("端架满陈列");

        screen.findViewById(R.id.endTaskQuickCommit).performClick();
        TestSupport.await(() -> screen.isFinishing());
        JsonObject row = submitted(ReflectionHelpers.getField(screen, "responseId"));
        assertEquals("12", answerOf(row, "6001"));
        assertEquals("端架满陈列", answerOf(row, "4032"));

        // once found qualified, the 合格 list shows where it was answered
        row.addProperty("state", "1");
        ListView qualified = Robolectric.buildActivity(HegeActivity.class).setup().get().findViewById(R.id.mListView);
        // Waits until the list has more than two rows, then reads the address on row 1.
        TestSupport.await(() -> qualified.getAdapter() != null && qualified.getAdapter().getCount() > 2);
        TextView place = qualified.getAdapter().getView(1, null, qualified).findViewById(R.id.tv_address_hege);
        assertEquals("详细地址:北京市东城区东长安街", place.getText().toString());
    }

    @Test
    public void anUntouchedCategoryItemIsLeftAsItWas() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                startFromTheList("3007")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        // "饮料" holds optional questions beside its required one; opened and left blank, Back leaves it
        shadowOf((ListView) page(pager, 0).findViewById(R.id.sort_listview)).performItemClick(0);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        QuestionPinleiActivity item = Robolectric.buildActivity(QuestionPinleiActivity.class, open).setup().get();
        // Left blank, Back finishes the item screen directly; no result is passed back.
        item.onBackPressed();
        assertTrue(item.isFinishing());
    }

    @Test
    public void answersAPagingQuestionACheckedTextAndCategoryItems() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                startFromTheList("3008")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        View right = screen.findViewById(R.id.questionRight);

        // the required sub-question of the page left empty holds it
        right.performClick();
        assertEquals("该题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        // The first visible field of the paging page is its required sub-question.
        editTexts(page(pager, 0)).get(0).setText("王小明");
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        // this task takes no later upload
        screen.findViewById(R.id.endTaskLaterCommit).performClick();
        assertEquals(screen.getString(R.string.later), ShadowToast.getTextOfLatestToast());
        // back on the page, the name changed
        screen.findViewById(R.id.questionLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The name changes from 王小明 to 李小红; the submission must hold only the new name.
        editTexts(page(pager, 0)).get(0).setText("李小红");
        right.performClick();
        // Two clicks move from page 0 to 2.
        right.performClick();

        // a bad postcode holds its page with the postcode message
        EditText postcode = page(pager, 2).findViewById(R.id.secondTaskEdit);
        // A five-digit code is refused and holds page 2; "100010" passes.
        postcode.setText("12345");
        right.performClick();
        assertEquals("邮政编码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getCurrentItem());
        postcode.setText("100010");
        right.performClick();

        // each category item answered in its own screen
        ListView items = page(pager, 3).findViewById(R.id.sort_listview);
        String[] counts = {"9", "14"};
        for (int i = 0; i < counts.length; i++) {
            shadowOf(items).performItemClick(i);
            Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
            QuestionPinleiActivity item = Robolectric.buildActivity(QuestionPinleiActivity.class, open).setup().get();
            List<EditText> fields = editTexts(item.findViewById(R.id.dongtaiLayoutPinlei));
            fields.get(0).setText(counts[i]);
            // The second item's second field is checked when it loses focus: an invalid value
            // shows the postcode toast and is cleared, and a valid one is kept.
            if (i == 1) { // the supplier's postcode: a bad one is refused as the main page does, a valid one kept
                EditText supplier = fields.get(1);
                // Resets the toasts so the assertion below sees this field's toast, not the
                // identical one the main page showed earlier.
                ShadowToast.reset();
                supplier.setText("39.9");
                supplier.getOnFocusChangeListener().onFocusChange(supplier, false);
                assertEquals("邮政编码格式不正确", ShadowToast.getTextOfLatestToast());
                assertEquals("", supplier.getText().toString());
                supplier.setText("100102");
                supplier.getOnFocusChangeListener().onFocusChange(supplier, false);
                assertEquals("100102", supplier.getText().toString());
            }
            item.onBackPressed();
            shadowOf(screen).receiveResult(open, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        }
        screen.findViewById(R.id.endTaskQuickCommit).performClick();
        TestSupport.await(() -> screen.isFinishing());
        JsonObject row = submitted(ReflectionHelpers.getField(screen, "responseId"));
        assertEquals("李小红", answerOf(row, "7001"));
        // otherAnswer lists sub-answers separated by "|", and 7001 appears once even though the
        // page was answered twice.
        assertEquals("7001|李小红||", fieldOf(row, "4041", "otherAnswer")); // each sub-answer once
        assertEquals("100010", answerOf(row, "4043"));
        assertEquals("9", answerOf(row, "6011"));
        assertEquals("14", answerOf(row, "6012"));
        assertEquals("100102", answerOf(row, "6013"));
    }

    @Test
    public void answersLocationQrCodeAndWebQuestions() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                startFromTheList("3009")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        View right = screen.findViewById(R.id.questionRight);

        // location: taken from the location service
        page(pager, 0).findViewById(R.id.takelocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The location appears as "lat lng", taken from the location client's default position.
        assertEquals("39.915 116.404", ((TextView) page(pager, 0).findViewById(R.id.textview)).getText().toString());
        right.performClick();

        // QR code: scanned, the scanner opens again for the next code
        page(pager, 1).findViewById(R.id.twoCode).performClick();
        scan(screen, "SN-001");
        assertEquals("SN-001", ((EditText) page(pager, 1).findViewById(R.id.twoCodeInfo_et)).getText().toString());
        right.performClick();
        assertEquals(2, pager.getCurrentItem());

        // product codes: only the task's codes count, each ticks its option
        page(pager, 2).findViewById(R.id.twoCode).performClick();
        scan(screen, "XYZ");
        // A code that is not among the task's codes only shows a toast and ticks nothing.
        assertEquals("编码“XYZ”不在选项范围内", ShadowToast.getTextOfLatestToast());
        page(pager, 2).findViewById(R.id.twoCode).performClick();
        scan(screen, "CODE-B");
        // CODE-B ticks the checkbox with id 1; the answer is later stored as "1".
        assertTrue(((CheckBox) page(pager, 2).findViewById(1)).isChecked());
        right.performClick();

        // web page: held until the page was visited
        right.performClick();
        // The web question stays required until its page has been opened.
        assertEquals("该题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pager.getCurrentItem());
        page(pager, 3).findViewById(R.id.bt_gotowebtask).performClick();
        ShadowActivity.IntentForResult web = shadowOf(screen).getNextStartedActivityForResult();
        WebTaskActivity webTask = Robolectric.buildActivity(WebTaskActivity.class, web.intent).setup().get();
        // The task page's own back button finishes it; a second instance from the same Intent
        // checks the system Back.
        webTask.findViewById(R.id.iv_backbutton).performClick();
        assertTrue(webTask.isFinishing());
        // the phone's Back on the task's own page leaves it too
        WebTaskActivity again = Robolectric.buildActivity(WebTaskActivity.class, web.intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        right.performClick();
        assertEquals(4, pager.getCurrentItem());

        screen.findViewById(R.id.endTaskQuickCommit).performClick();
        TestSupport.await(() -> screen.isFinishing());
        JsonObject row = submitted(ReflectionHelpers.getField(screen, "responseId"));
        assertEquals("39.915 116.404", answerOf(row, "4051"));
        assertEquals("SN-001", answerOf(row, "4052"));
        assertEquals("1", answerOf(row, "4053"));
    }

    @Test
    public void aLocationAskedAgainStopsTheEarlierRequestAndLeavingStopsTheLast() throws Exception {
        ActivityController<QuestionActivity_new> controller = Robolectric.buildActivity(QuestionActivity_new.class,
                start("2009", "3009", "门店综合问卷")).setup();
        ViewPager pager = controller.get().findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        View take = page(pager, 0).findViewById(R.id.takelocation);
        take.performClick();
        // Each tap replaces locationClient, so the field is read after each tap to get both
        // clients.
        LocationClient first = ReflectionHelpers.getField(controller.get(), "locationClient");
        take.performClick(); // the locating dialog was closed and the button tapped again
        LocationClient second = ReflectionHelpers.getField(controller.get(), "locationClient");
        assertFalse(first.isStarted());
        assertTrue(second.isStarted());
        // Pausing, stopping and destroying the screen must stop the client that is still running.
        controller.pause().stop().destroy();
        assertFalse(second.isStarted());
    }

    @Test
    public void jumpLogicSkipsAQuestionWhoseConditionFails() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                start("2003", "3003", "线上问卷")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        ((RadioButton) page(pager, 0).findViewById(1)).setChecked(true); // 乙: no member card question
        screen.findViewById(R.id.questionRight).performClick();
        // The second option makes the screen ask the logic page with false.
        assertEquals("javascript:get4Android(false)", shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl());
        runLogicPage(screen);
        assertEquals(2, pager.getCurrentItem());

        // going back skips it too (its answer is empty), and forward again needs no answer to it
        screen.findViewById(R.id.questionLeft).performClick();
        // Going left goes through the logic page as well; the reply "left" returns to page 0 and
        // skips the empty page 1.
        assertEquals("javascript:sendLeftAndroid('left')", shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl());
        runLogicPage(screen);
        assertEquals(0, pager.getCurrentItem());
        screen.findViewById(R.id.questionRight).performClick();
        runLogicPage(screen);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void opensFromTheCachedQuestionsWhenNoRefreshIsAsked() throws Exception {
        QuestionActivity_new first = Robolectric.buildActivity(QuestionActivity_new.class,
                start("2003", "3003", "线上问卷")).setup().get();
        ViewPager pager = first.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        File topic = new File(Environment.getExternalStorageDirectory(), AppConstants.topicDir + "/2003.txt");
        // The question cache is written in the background after the questions load, so the test
        // waits for a non-empty file.
        TestSupport.await(() -> topic.length() > 0);
        // left without saving: nothing is kept to resume
        first.onBackPressed();
        // The neutral button leaves without saving, so no temporary save is left to resume.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), AppConstants.tempSaveDir + "/3003.dat").exists());

        // opened again without a refresh: the pages come from the kept questions at once
        Intent again = start("2003", "3003", "线上问卷");
        again.putExtra("needRefresh", false);
        QuestionActivity_new second = Robolectric.buildActivity(QuestionActivity_new.class, again).setup().get();
        ViewPager pager2 = second.findViewById(R.id.questionViewPager);
        // No wait is needed here: with needRefresh false, the adapter is already set once setup
        // returns.
        assertEquals(4, pager2.getAdapter().getCount());
    }

    @Test
    public void aQuestionOfferingEarlierChoicesOutlivesTheScreenBeingRebuilt() throws Exception {
        // question 2 offers as its choices the ones picked in question 1
        JsonObject task = new Gson().fromJson("{'taskId': '2010', 'subTaskId': '3010', 'reward': 3, 'question': ["
                + "{'id': '4061', 'type': '2', 'title': '常买的品类', 'optionValue': '饮料`零食`日用品', 'maxValue': '3'},"
                + "{'id': '4062', 'type': '1', 'title': '最常买的', 'status': '2', 'val': {'q': '1', 'f': '', 'index': [0, 1, 2]}},"
                + "{'id': '4063', 'type': '0', 'title': '您的建议'}]}", JsonObject.class);
        Stub.tasks().add(task);
        try {
            Intent intent = start("2010", "3010", "品类问卷");
            ActivityController<QuestionActivity_new> controller = Robolectric.buildActivity(QuestionActivity_new.class, intent).setup();
            ViewPager pager = controller.get().findViewById(R.id.questionViewPager);
            TestSupport.await(() -> pager.getAdapter() != null);
            LinearLayout kinds = page(pager, 0).findViewById(R.id.sevenTaskContent);
            ((CheckBox) kinds.getChildAt(0)).setChecked(true);
            ((CheckBox) kinds.getChildAt(2)).setChecked(true);
            View right = controller.get().findViewById(R.id.questionRight);
            right.performClick();
            ((RadioButton) page(pager, 1).findViewById(2)).setChecked(true); // 日用品
            right.performClick();

            // the system drops the screen in the background; its saved state goes through a parcel
            Bundle saved = new Bundle();
            // State is saved between stop and destroy, then passed through a Parcel, so the test
            // also checks that the saved state survives being marshalled and not only the
            // in-memory Bundle.
            controller.pause().stop().saveInstanceState(saved).destroy();
            Parcel parcel = Parcel.obtain();
            saved.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            QuestionActivity_new rebuilt = Robolectric.buildActivity(QuestionActivity_new.class, intent).setup(restored).get();
            MyRadioGroup choices = page(rebuilt.findViewById(R.id.questionViewPager), 1).findViewById(R.id.fiveTaskRadioGroup);
            assertEquals(2, choices.getChildCount());
            assertEquals("饮料", ((RadioButton) choices.getChildAt(0)).getText().toString());
            assertEquals("日用品", ((RadioButton) choices.getChildAt(1)).getText().toString());
            // The checked id is 2 although 日用品 is child 1, because the button ids follow the
            // option's index in question 1's list.
            assertEquals(2, choices.getCheckedRadioButtonId());
        } finally {
            Stub.tasks().remove(task);
        }
    }

    @Test
    public void resumingAfterAScannedCodesQuestionTicksItsOwnCodes() throws Exception {
        // A codes question (type 12): the options are matched to the codes in standardScore by
        // position.
        JsonObject task = new Gson().fromJson("{'taskId': '2011', 'subTaskId': '3011', 'reward': 3, 'question': ["
                + "{'id': '4071', 'type': '12', 'title': '扫描货品条码', 'optionValue': '甲货品`乙货品', 'standardScore': 'CODE-A`CODE-B'},"
                + "{'id': '4072', 'type': '0', 'title': '您的建议'}, {'id': '4073', 'type': '0', 'title': '其他意见'}]}", JsonObject.class);
        Stub.tasks().add(task);
        try {
            QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                    start("2011", "3011", "货品问卷")).setup().get();
            ViewPager pager = screen.findViewById(R.id.questionViewPager);
            TestSupport.await(() -> pager.getAdapter() != null);
            page(pager, 0).findViewById(R.id.twoCode).performClick();
            scan(screen, "CODE-B");
            screen.findViewById(R.id.questionRight).performClick();
            ((EditText) page(pager, 1).findViewById(R.id.secondTaskEdit)).setText("下次再来");
            screen.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 保存并退出
            shadowOf(Looper.getMainLooper()).idle();

            // resumed on the second page: the codes page before it shows its own ticked code
            QuestionActivity_new again = Robolectric.buildActivity(QuestionActivity_new.class,
                    start("2011", "3011", "货品问卷")).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ViewPager pager2 = again.findViewById(R.id.questionViewPager);
            TestSupport.await(() -> pager2.getAdapter() != null);
            assertEquals(1, pager2.getCurrentItem());
            // After resuming, only CODE-B's box (id 1) is ticked on the codes page; the first box
            // stays clear.
            assertTrue(((CheckBox) page(pager2, 0).findViewById(1)).isChecked());
            assertFalse(((CheckBox) page(pager2, 0).findViewById(0)).isChecked());
        } finally {
            Stub.tasks().remove(task);
        }
    }

    /** Opens task 2012 saved earlier, resumes it and picks the paging choice that ends it; returns the end dialog. */
    private AlertDialog resumeAndEnd(QuestionActivity_new[] screen) throws Exception {
        // The array returns the rebuilt screen to the caller, which needs it for the response id.
        // The wait lasts until the paging page has built its option with id 1.
        screen[0] = Robolectric.buildActivity(QuestionActivity_new.class, start("2012", "3012", "营业问卷")).setup().get();
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到未完成的答题记录，是否继续上次的答题？", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewPager pager = screen[0].findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null && page(pager, 0).findViewById(1) instanceof RadioButton);
        ((RadioButton) page(pager, 0).findViewById(1)).setChecked(true); // 否: ends the questionnaire
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen[0].getString(R.string.activity95), shadowOf(end).getMessage().toString());
        return end;
    }

    @Test
    public void aPagingChoiceThatEndsTheQuestionnaireUploadsItAndARefusalKeepsIt() throws Exception {
        // Choosing option index 1 (否) in the paging question meets endCondition '1' and ends the
        // questionnaire.
        JsonObject task = new Gson().fromJson("{'taskId': '2012', 'subTaskId': '3012', 'reward': 3, 'question': ["
                + "{'id': '4081', 'type': '9', 'title': '门店情况', 'pages': ["
                + "{'id': '7011', 'type': '1', 'title': '今天是否营业', 'optionValue': '是`否', 'endCondition': '1'}]},"
                + "{'id': '4082', 'type': '0', 'title': '营业时间'}]}", JsonObject.class);
        Stub.tasks().add(task);
        try {
            QuestionActivity_new first = Robolectric.buildActivity(QuestionActivity_new.class,
                    start("2012", "3012", "营业问卷")).setup().get();
            TestSupport.await(() -> ((ViewPager) first.findViewById(R.id.questionViewPager)).getAdapter() != null);
            first.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 保存并退出
            shadowOf(Looper.getMainLooper()).idle();

            // the task is taken off meanwhile: the upload is refused with its message, and the answers stay
            QuestionActivity_new[] screen = new QuestionActivity_new[1];
            AlertDialog end = resumeAndEnd(screen);
            // The task is removed after the end dialog appears but before it is confirmed, so the
            // upload fails; the next resume shows that the saved answers are still there.
            Stub.tasks().remove(task);
            end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.await(() -> "答案提交失败".equals(ShadowToast.getTextOfLatestToast()));

            Stub.tasks().add(task);
            // With the task back, the same path uploads, and the test waits for the submission
            // row.
            resumeAndEnd(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String responseId = ((AllSaveQuestionAnswer) ReflectionHelpers.getField(screen[0], "allAnswers")).getResponseId();
            TestSupport.await(() -> submitted(responseId) != null);
        } finally {
            Stub.tasks().remove(task);
        }
    }

    @Test
    public void permissionsGrantedBeforeTheQuestionsArriveLeaveTheScreenToLoadThem() throws Exception {
        // With RECORD_AUDIO denied, the screen starts PermissionsActivity for a result with
        // request code 200.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        QuestionActivity_new screen;
        // the back end's handlers run under this lock: held, the questions cannot arrive yet
        synchronized (Class.forName("stub.server.State")) {
            screen = Robolectric.buildActivity(QuestionActivity_new.class, start("2003", "3003", "线上问卷")).setup().get();
            ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(200, ask.requestCode);
            PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
            shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // The permission is granted and the result delivered while the lock is still held, so
            // the screen handles it before the questions arrive; after the lock is released it
            // must still load all four pages and stay open.
            permissions.onRequestPermissionsResult(0, new String[] {Manifest.permission.RECORD_AUDIO},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            shadowOf(screen).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());
        }
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTaskTheServerDoesNotKnowShowsItsMessage() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                start("2999", "3999", "已下线任务")).setup().get();
        // Unknown task 2999 only shows the message; the pager never gets an adapter.
        TestSupport.await(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((ViewPager) screen.findViewById(R.id.questionViewPager)).getAdapter());
    }

    @Test
    public void anEndConditionMetEndsTheQuestionnaireAndUploads() throws Exception {
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class,
                start("2003", "3003", "线上问卷")).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        View right = screen.findViewById(R.id.questionRight);
        ((RadioButton) page(pager, 0).findViewById(1)).setChecked(true);
        right.performClick();
        runLogicPage(screen);
        // buying daily goods ends the questionnaire: confirmed, it is uploaded without the last question
        ((CheckBox) ((LinearLayout) page(pager, 2).findViewById(R.id.sevenTaskContent)).getChildAt(2)).setChecked(true);
        right.performClick();
        runLogicPage(screen);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.activity95), shadowOf(end).getMessage().toString());
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> screen.isFinishing());
        JsonObject row = submitted(ReflectionHelpers.getField(screen, "responseId"));
        assertEquals("2", answerOf(row, "4023"));
        // The last question was never reached, so it is missing from the submission.
        assertEquals(null, answerOf(row, "4024"));
    }

    @Test
    public void reopensALaterAnswerAndUploadsItOnlyNearTheStore() throws Exception {
        // answered and kept for a later upload at the store (its door photo taken there), 10 km from here
        TestSupport.app().getSharedPreferences("login", 0).edit().putString("GPS", "39.990 116.500").commit();
        AllSaveQuestionAnswer saved;
        // at() is reset in finally so later tests get the default location even if this part
        // fails.
        at("39.990", "116.500");
        try {
            QuestionActivity_new first = Robolectric.buildActivity(QuestionActivity_new.class,
                    start("2003", "3003", "线上问卷")).setup().get();
            ViewPager pager = first.findViewById(R.id.questionViewPager);
            TestSupport.await(() -> pager.getAdapter() != null);
            saved = ReflectionHelpers.getField(first, "allAnswers");
            saved.setDoorGPS("39.990 116.500");
            ((RadioButton) page(pager, 0).findViewById(1)).setChecked(true);
            first.findViewById(R.id.questionRight).performClick();
            runLogicPage(first);
            first.findViewById(R.id.questionRight).performClick();
            first.findViewById(R.id.endTaskLaterCommit).performClick();
            TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cb_iknow) != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.await(() -> first.isFinishing());
        } finally {
            at(null, null);
        }
        File kept = new File(Environment.getExternalStorageDirectory(),
                AppConstants.answersDir + "/3003/" + saved.getResponseId() + ".dat");
        AllSaveQuestionAnswer later;
        // Reads back the serialized AllSaveQuestionAnswer that the later upload left on the
        // device.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(kept))) {
            later = (AllSaveQuestionAnswer) in.readObject();
        }

        // "修改" in OtherTasksActivity's list of answers kept for later
        Intent reopen = new Intent(TestSupport.app(), QuestionActivity_new.class);
        reopen.putExtra("title", later.getTitle());
        reopen.putExtra("taskId", later.getTaskId());
        reopen.putExtra("subTaskId", later.getSubTaskId());
        reopen.putExtra("needRefresh", false);
        reopen.putExtra("reward", later.getReward());
        reopen.putExtra("addressStatus", later.getAddressStatus());
        reopen.putExtra("upStatus", later.getUpStatus());
        reopen.putExtra("startTime", later.getStartTime());
        reopen.putExtra("radio", later.getRadio());
        reopen.putExtra("fromOtherTasksActivity", true);
        reopen.putExtra("fromOtherTasksActivityForData", later);
        QuestionActivity_new again = Robolectric.buildActivity(QuestionActivity_new.class, reopen).setup().get();
        // Opening the answers removes their kept file.
        assertFalse(kept.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewPager pager2 = again.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager2.getAdapter() != null);
        // The saved choice comes back: radio id 1 is checked on page 0.
        assertEquals(1, ((MyRadioGroup) page(pager2, 0).findViewById(R.id.fiveTaskRadioGroup)).getCheckedRadioButtonId());
        again.findViewById(R.id.questionRight).performClick();
        runLogicPage(again);
        again.findViewById(R.id.questionRight).performClick();
        assertEquals(3, pager2.getCurrentItem());

        // here (the default location) is 10 km from the store: refused, with the distance shown
        again.findViewById(R.id.endTaskQuickCommit).performClick();
        // Away from the store, the upload is refused with a distance message; the test waits for
        // it by its prefix.
        TestSupport.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您当前距离任务地点"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming opens ShowDistanceActivity with the store's coordinates in gps_inhere, and
        // the submission still carries the later flag.
        Intent distance = shadowOf(again).getNextStartedActivity();
        assertEquals(ShowDistanceActivity.class.getName(), distance.getComponent().getClassName());
        assertEquals("39.990 116.500", distance.getStringExtra("gps_inhere"));
        assertTrue(submitted(later.getResponseId()).get("later").getAsBoolean());

        // at the store it goes up
        at("39.990", "116.500");
        try {
            again.findViewById(R.id.endTaskQuickCommit).performClick();
            TestSupport.await(() -> again.isFinishing());
        } finally {
            at(null, null);
        }
        // Uploaded at the store, the same submission row loses its later flag.
        assertFalse(submitted(later.getResponseId()).has("later"));
    }
}
