/*
 * Tests editing a sheet sent back for changes (state 8): the to-edit list,
 * TaskEditForBuhegeActivity showing the stored answers, and a resubmission that writes the new
 * answers and state 0 into the Stub row. openEditor builds the editor directly from a responseid
 * and waits until its ViewPager holds the expected number of question pages. Page moves are driven
 * through the activity's right() and left(). Each test's sheets are seeded through StandIn and
 * removed in tearDown.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.module.account.StandIn.rowView;
import static com.selvalia.taskmobile.module.account.StandIn.rows;
import static com.selvalia.taskmobile.module.account.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;

import me.zhouzhuo.zzimagebox.ZzImageBox;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** An answer sheet returned for edits: opened with its earlier answers, changed and sent again. */
@RunWith(AppTestRunner.class)
public class TaskEditTest {

    private final StandIn standIn = new StandIn();
    private JsonObject sheet;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10931", "13800000931");
        // task 2002: a multiple choice (饮料`零食`日用品) and a price typed in
        sheet = standIn.sheet("93101", "10931", "2002", "", "8", 2 * 24 * 60);
        sheet.addProperty("whybuhege", "价格与照片不符");
        // Choices 0 and 2 of the multiple choice, stored as comma-separated indexes.
        StandIn.answer(sheet, "4011", "0,2", "");
        // The stored price.
        StandIn.answer(sheet, "4012", "2.5", "");
    }

    @After
    public void tearDown() {
        standIn.undo();
    }

    /** the question page holding a view with this id */
    private static View page(ViewPager pager, int id) {
        // Only the pages the pager currently holds as child views are searched.
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).findViewById(id) != null) {
                return pager.getChildAt(c);
            }
        }
        // Fails the test when none of the held pages contains the view.
        throw new AssertionError("no page with " + id);
    }

    private TaskEditForBuhegeActivity openEditor(JsonObject sheet, int pages) throws Exception {
        Intent edit = new Intent(TestSupport.app(), TaskEditForBuhegeActivity.class)
                .putExtra("responseid", sheet.get("responseid").getAsString()).putExtra("taskName", "修改");
        TaskEditForBuhegeActivity editor = Robolectric.buildActivity(TaskEditForBuhegeActivity.class, edit).setup().get();
        ViewPager pager = editor.findViewById(R.id.questionViewPager);
        // The page count is known once the questions have loaded; pages is the count each task is
        // expected to produce.
        TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        return editor;
    }

    @Test
    public void earlierAnswersShownAndTheChangedOnesResubmitted() throws Exception {
        DaiXiuGaiActivity toEdit = Robolectric.buildActivity(DaiXiuGaiActivity.class).setup().get();
        ListView list = toEdit.findViewById(R.id.mListView);
        // Only 93101 is in state 8.
        TestSupport.await(() -> rows(list) == 1);
        View row = rowView(list, 0);
        assertEquals("去修改", text(row, R.id.tv_daishenhe));
        // 3002 is the sub-task id that StandIn derives from task 2002.
        assertEquals("目标地址:东城区王府井大街88号3002", text(row, R.id.tv_address_hege));
        row.findViewById(R.id.tv_daishenhe).performClick();
        Intent edit = shadowOf(TestSupport.app()).getNextStartedActivity();
        // The edit button passes on the sheet's responseid.
        assertEquals("93101", edit.getStringExtra("responseid"));

        TaskEditForBuhegeActivity editor = Robolectric.buildActivity(TaskEditForBuhegeActivity.class, edit).setup().get();
        ViewPager pager = editor.findViewById(R.id.questionViewPager);
        // Task 2002 gives four pages.
        TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        View choices = page(pager, R.id.sevenTaskContent);
        // Each check box carries its choice index as its id, so ids 0 and 2 are checked for the
        // stored "0,2".
        assertTrue(((CheckBox) choices.findViewById(0)).isChecked());
        assertFalse(((CheckBox) choices.findViewById(1)).isChecked());
        assertTrue(((CheckBox) choices.findViewById(2)).isChecked());
        EditText price = page(pager, R.id.secondTaskEdit).findViewById(R.id.secondTaskEdit);
        assertEquals("2.5", price.getText().toString());

        // right(null) moves one page forward.
        editor.right(null);
        assertEquals(1, pager.getCurrentItem());
        // the required price left empty is refused; filled in, the sheet goes
        price.setText("");
        // With the required price empty, the commit is refused with string activity84 and the
        // editor stays open.
        editor.findViewById(R.id.endTaskQuickCommit).performClick();
        assertEquals(editor.getString(R.string.activity84), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        price.setText("3");
        editor.findViewById(R.id.endTaskQuickCommit).performClick();
        // Once the price is filled in, the sheet is sent and the editor finishes.
        TestSupport.await(editor::isFinishing);
        // Resubmission puts the sheet back into state 0.
        assertEquals("0", sheet.get("state").getAsString());
        assertEquals("3", StandIn.answerOf(sheet, "4012"));
        // The untouched choice answer is sent again unchanged.
        assertEquals("0,2", StandIn.answerOf(sheet, "4011"));
        // 12 is the result code the editor sets on success.
        assertEquals(12, shadowOf(editor).getResultCode());
        // The to-edit list is started again.
        assertEquals(DaiXiuGaiActivity.class.getName(), shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photosAlreadySentStayWithTheResubmittedAnswer() throws Exception {
        // task 2001: the shop's name, open or not, a photo of the shop front
        JsonObject photoSheet = standIn.sheet("93102", "10931", "2001", "", "8", 60);
        StandIn.answer(photoSheet, "4001", "好邻居", "");
        StandIn.answer(photoSheet, "4002", "0", "");
        // A photo answer that carries only the file name of the earlier upload.
        StandIn.answer(photoSheet, "4003", "", "r93102_1.jpg");
        // Task 2001's sheet gives seven pages.
        TaskEditForBuhegeActivity editor = openEditor(photoSheet, 7);
        ViewPager pager = editor.findViewById(R.id.questionViewPager);
        editor.right(null);
        editor.right(null);
        // Right, right, then left ends on page 1; one more right gives page 2.
        editor.left(null);
        assertEquals(1, pager.getCurrentItem());
        editor.right(null);
        assertEquals(2, pager.getCurrentItem());
        // pageViews, a private field of the editor, is read by reflection to reach page 2's view.
        List<View> pages = ReflectionHelpers.getField(editor, "pageViews");
        ZzImageBox photos = pages.get(2).findViewById(R.id.zz_image_box);
        // The image box holds the earlier photo.
        assertEquals(1, photos.getCount());
        // Sends the sheet without changes.
        editor.findViewById(R.id.endTaskQuickCommit).performClick();
        TestSupport.await(editor::isFinishing);
        assertEquals("好邻居", StandIn.answerOf(photoSheet, "4001"));
        // The file name is written back unchanged.
        assertEquals("r93102_1.jpg", StandIn.imageOf(photoSheet, "4003"));
    }

    @Test
    public void aSheetWithAPagingAndACategoryQuestionShowsItsPages() throws Exception {
        // task 2008: a paging question (店员信息) first, two typed answers and a category question
        TaskEditForBuhegeActivity editor = openEditor(standIn.sheet("93103", "10931", "2008", "", "8", 60), 4);
        List<View> pages = ReflectionHelpers.getField(editor, "pageViews");
        // The paging question is page 0.
        assertEquals("店员信息", text(pages.get(0), R.id.taskTitle));
    }

    @Test
    public void anAnswerReviewedMeanwhileIsNotChanged() throws Exception {
        TaskEditForBuhegeActivity editor = openEditor(sheet, 4);
        // Moved to state 1 after the editor opened, as if the sheet had been reviewed in the
        // meantime.
        sheet.addProperty("state", "1");
        editor.right(null);
        editor.findViewById(R.id.endTaskQuickCommit).performClick();
        // The commit is refused with a toast.
        TestSupport.await(() -> "这份答卷现在不能修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The stored price stays 2.5.
        assertEquals("2.5", StandIn.answerOf(sheet, "4012"));
    }
}
