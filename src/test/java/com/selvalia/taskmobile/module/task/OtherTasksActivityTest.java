/*
 * Checks that the pending-work screen builds its lists from two sources: answer sets serialized to
 * external storage and booking rows in the Stub "bookings" table. The test writes two
 * AllSaveQuestionAnswer files and three bookings, then builds the activity. It switches lists by
 * calling edited, editing and unComplete in turn. After each switch it waits for the adapter to
 * reach the expected count, since those lists are filled asynchronously. Every booking it adds is
 * also recorded in added, so tearDown can take exactly those rows back out of the shared table.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.Stub;

/** Pending work: answers not sent, answers not finished (on the phone), tasks audited and waiting for audit (from the server). */
@RunWith(AppTestRunner.class)
public class OtherTasksActivityTest {

    /**
     * Rows this test put into the shared "bookings" table. tearDown removes these and no others,
     * so other tests find the table as it was.
     */
    private final List<JsonObject> added = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Permissions and the logged-in user 10001 must be in place before the activity is built.
        // The bookings below use that same uid.
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        // save() writes under the external storage directory, so storage must report as mounted
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // removeAll matches by JsonObject equality, which compares members. A row with identical
        // content added elsewhere would also be removed.
        Stub.table("bookings").removeAll(added);
    }

    /**
     * Builds one booking for uid 10001 with an empty bagId. The status is kept as a string: the
     * test gives "1" to 3002, which later appears under edited, and "0" to 3001 and 3003, which
     * appear under editing.
     */
    private void booking(String subTaskId, String taskId, String status) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", "10001");
        b.addProperty("subTaskId", subTaskId);
        b.addProperty("taskId", taskId);
        b.addProperty("bagId", "");
        b.addProperty("status", status);
        Stub.table("bookings").add(b);
        added.add(b);
    }

    /**
     * Serializes one answer set with Java serialization into the external storage directory plus
     * dir, with the response id equal to the file name. mkdirs is called because the folder may
     * not exist yet; its result is not checked.
     */
    private static void save(String dir, String name, String taskId, String subTaskId, String title) throws Exception {
        AllSaveQuestionAnswer answer = new AllSaveQuestionAnswer();
        answer.setTaskId(taskId);
        answer.setSubTaskId(subTaskId);
        answer.setTitle(title);
        answer.setResponseId(name);
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + dir);
        folder.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)))) {
            out.writeObject(answer);
        }
    }

    /**
     * Builds a fresh row view from the adapter (no view to recycle) and reads its title TextView.
     * The row does not need to be on screen for this to work.
     */
    private static String titleOf(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.survery_name)).getText().toString();
    }

    @Test
    public void pendingWorkIsListedFromThePhoneAndTheServer() throws Exception {
        // The file under answersDir/3001 is the answered-but-unsent set. The file named after
        // subtask 3003 in tempSaveDir is the unfinished one that unComplete shows later.
        save(AppConstants.answersDir + "/3001", "r1.dat", "2001", "3001", "门店陈列检查");
        save(AppConstants.tempSaveDir, "3003.dat", "2003", "3003", "线上问卷");
        booking("3002", "2002", "1");
        booking("3001", "2001", "0");
        booking("3003", "2003", "0");

        OtherTasksActivity pending = Robolectric.buildActivity(OtherTasksActivity.class).setup().get();
        ListView list = pending.findViewById(R.id.lv_content);
        // answered but not sent
        assertEquals(1, list.getAdapter().getCount());
        // The default list is the unsent one, so only r1.dat is counted and the title shows the
        // othertask_uncommited string.
        assertEquals(pending.getString(R.string.othertask_uncommited), ((TextView) pending.findViewById(R.id.tv_title)).getText().toString());

        // audited: one, and a tap opens its task
        pending.edited(null);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && "商品价格采集".equals(titleOf(list, 0)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(pending).getNextStartedActivity();
        assertEquals(TaskDescripeNoAddressActivity.class.getName(), details.getComponent().getClassName());
        // This intent carries the key "subtaskId", while the question page below is checked under
        // "subTaskId". Each assertion uses the spelling its target expects.
        assertEquals("3002", details.getStringExtra("subtaskId"));

        // waiting for the audit: the other two
        pending.editing(null);
        // Both bookings with status "0" (3001 and 3003) land in this list, so the count is 2.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("门店陈列检查", titleOf(list, 0));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.iv_editing).getVisibility());

        // not finished: the temporary save, reopened in its questions
        pending.unComplete(null);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && "线上问卷".equals(titleOf(list, 0)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent questions = shadowOf(pending).getNextStartedActivity();
        assertEquals(QuestionActivity_new.class.getName(), questions.getComponent().getClassName());
        assertEquals("3003", questions.getStringExtra("subTaskId"));
    }
}
