/*
 * Exercises the bag screens for user 10941: the joined-bag list with its settlement that needs a
 * confirmation, the bag's answer list where only recent pending answers can be withdrawn,
 * filtering by review state, and an appeal with text and a gallery photo. setUp adds four answers
 * in bag 5001 through standIn, two with state "1", one with "0" and one with "2". tearDown undoes
 * them and also deletes any bagSettlements row for this uid, since settling writes one. Dialogs
 * are reached through Robolectric's latest-dialog shadows, and each next screen is built from the
 * intent the previous one started.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.module.account.StandIn.rowView;
import static com.selvalia.taskmobile.module.account.StandIn.rows;
import static com.selvalia.taskmobile.module.account.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stub.server.Stub;

/** Bags I joined: the list, settling a bag, its answers by review state, an appeal with a photo. */
@RunWith(AppTestRunner.class)
public class BagsJoinedTest {

    /**
     * Every row setUp adds goes through this instance, and tearDown's undo is called on it.
     */
    private final StandIn standIn = new StandIn();
    /**
     * The state-"2" answer. The object sheet returns is the row the screens read: properties added
     * to it later show up there, and the appeal test reads the filed appeal back from it.
     */
    private JsonObject unqualified;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10941", "13800000941");
        // bag 5001 holds task 2004 at sub-tasks 3004 (20) and 3005 (18)
        standIn.sheet("94101", "10941", "2004", "5001", "1", 3 * 24 * 60);
        // Moving this qualified answer to sub-task 3005 gives one qualified answer at each
        // sub-task; their rewards add up as 20 + 18 = 38, the amount the settlement test expects.
        standIn.sheet("94102", "10941", "2004", "5001", "1", 3 * 24 * 60).addProperty("subTaskId", "3005");
        // Pending and sent 5 minutes ago, so it is inside the half-hour window that offers
        // withdrawal.
        standIn.sheet("94103", "10941", "2004", "5001", "0", 5);
        // Unqualified, two days old, with a reason; the appeal test filters down to this row and
        // files against its id 94104.
        unqualified = standIn.sheet("94104", "10941", "2004", "5001", "2", 2 * 24 * 60);
        unqualified.addProperty("subTaskId", "3005");
        unqualified.addProperty("whybuhege", "价格照片缺失");
    }

    @After
    public void tearDown() {
        standIn.undo();
        // Settlement rows are written by the app's request, not through standIn, so undo does not
        // cover them and they are removed here by uid.
        Stub.table("bagSettlements").removeIf(r -> "10941".equals(r.get("uid").getAsString()));
    }

    @Test
    public void aBagSettledInTwoSteps() throws Exception {
        CheckByPackageActivity bags = Robolectric.buildActivity(CheckByPackageActivity.class).setup().get();
        ListView list = bags.findViewById(R.id.check_by_package_listView);
        TestSupport.await(() -> rows(list) == 1);
        View bag = rowView(list, 0);
        // Before settling, the bag shows 100% and an active settle label.
        assertEquals("100%", text(bag, R.id.lv_item_text3));
        assertEquals("结算", text(bag, R.id.lv_item_settlement));

        bag.findViewById(R.id.lv_item_settlement).performClick();
        // Waits for the alert whose message starts with the settlement prefix, so an alert shown
        // earlier is not taken for the confirmation.
        TestSupport.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("本次结算"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本次结算：38.00，确定结算吗？", shadowOf(confirm).getMessage().toString());
        // Nothing is settled yet: the first click only asks for confirmation.
        assertTrue(Stub.table("bagSettlements").stream().noneMatch(r -> "10941".equals(r.get("uid").getAsString())));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button the row's label changes to settled, and its amount line shows
        // the same 38.00.
        TestSupport.await(() -> "已结算".equals(text(rowView(list, 0), R.id.lv_item_settlement)));
        assertEquals("结算金额:¥38.00", text(rowView(list, 0), R.id.lv_item_settlementMoney));

        // The row click opens CheckByPackageDetail for bag 5001; the intent is only inspected, not
        // built.
        list.performItemClick(rowView(list, 0), 1, 1);
        Intent detail = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(CheckByPackageDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("bagId"));
    }

    @Test
    public void onlyAnAnswerSentWithinHalfAnHourIsOfferedForWithdrawal() throws Exception {
        // A pending answer sent 31 minutes ago, one minute past the half hour; with setUp's four
        // rows the list has five.
        JsonObject older = standIn.sheet("94105", "10941", "2004", "5001", "0", 31);
        Intent open = new Intent(TestSupport.app(), CheckByPackageDetail.class).putExtra("bagId", "5001").putExtra("bagName", "王府井商圈任务包");
        CheckByPackageDetail detail = Robolectric.buildActivity(CheckByPackageDetail.class, open).setup().get();
        ListView list = detail.findViewById(R.id.lv_BaoFinishListView);
        TestSupport.await(() -> rows(list) == 5);
        // newest first: 94103 sent 5 minutes ago, then 94105 sent 31 minutes ago
        assertEquals("我要撤回", text(rowView(list, 0), R.id.tv_cbpdetail));
        assertEquals("待审核", text(rowView(list, 1), R.id.tv_cbpdetail));

        // Withdrawing means tapping the row's action and then confirming the alert; the test then
        // waits for the list to drop to one row and for the toast naming 94103.
        rowView(list, 0).findViewById(R.id.tv_cbpdetail).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> rows(list) == 1);
        assertEquals("撤销成功（94103）", ShadowToast.getTextOfLatestToast());
        // The older pending answer keeps state "0", so the withdrawal changed only the answer that
        // was chosen.
        assertEquals("0", older.get("state").getAsString());
    }

    @Test
    public void aRowShownAgainForAnotherAnswerKeepsNoWithdrawal() throws Exception {
        Intent open = new Intent(TestSupport.app(), CheckByPackageDetail.class).putExtra("bagId", "5001").putExtra("bagName", "王府井商圈任务包");
        CheckByPackageDetail detail = Robolectric.buildActivity(CheckByPackageDetail.class, open).setup().get();
        ListView list = detail.findViewById(R.id.lv_BaoFinishListView);
        TestSupport.await(() -> rows(list) == 4);
        View withdrawable = rowView(list, 0);
        assertEquals("我要撤回", text(withdrawable, R.id.tv_cbpdetail));

        // the list reuses that row for a qualified answer
        View reused = list.getAdapter().getView(3 + 1, withdrawable, list);
        // The reused view must show the qualified label for its new answer, not the withdrawal
        // label it had before.
        assertEquals("合格", text(reused, R.id.tv_cbpdetail));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        reused.findViewById(R.id.tv_cbpdetail).performClick();
        // The latest alert is the same object as before the click, so the reused row lost its
        // withdrawal click along with its label.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUnqualifiedAnswerAppealedWithTextAndAPhoto() throws Exception {
        Intent open = new Intent(TestSupport.app(), CheckByPackageDetail.class).putExtra("bagId", "5001").putExtra("bagName", "王府井商圈任务包");
        CheckByPackageDetail detail = Robolectric.buildActivity(CheckByPackageDetail.class, open).setup().get();
        ListView list = detail.findViewById(R.id.lv_BaoFinishListView);
        TestSupport.await(() -> rows(list) == 4);

        // Opens the filter dialog and picks its third item, which narrows the list to the single
        // unqualified answer.
        detail.findViewById(R.id.lv_top_select).performClick();
        ListView filters = ShadowDialog.getLatestDialog().findViewById(R.id.lv_paidou_list);
        filters.performItemClick(filters.getAdapter().getView(2, null, filters), 2, 2);
        TestSupport.await(() -> rows(list) == 1);
        View row = rowView(list, 0);
        assertEquals("查看原因", text(row, R.id.tv_cbpdetail));
        // An unqualified answer offers a reason label and an appeal action that shows how many
        // days remain.
        assertEquals("申诉剩8天", text(row, R.id.tv_status_cbpdetail));
        row.findViewById(R.id.tv_status_cbpdetail).performClick();
        // The appeal screen is started for a result, with the answer's id as responseid; the test
        // takes that intent to build the screen.
        Intent appealIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("94104", appealIntent.getStringExtra("responseid"));

        // External storage is mounted first so the photo can be written under it; an 8x8 JPEG at
        // quality 90 serves as the gallery picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/appeal_94104.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppealForImageActivity appeal = Robolectric.buildActivity(AppealForImageActivity.class, appealIntent).setup().get();
        ((EditText) appeal.findViewById(R.id.et_shenshu)).setText("照片里有价签");
        appeal.findViewById(R.id.endTaskTakePhoto).performClick();
        // Item 0 of the source dialog opens the gallery; its result returns img_path_list with the
        // one photo path.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(appeal).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(appeal).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("img_path_list", picked));
        // the camera is opened, then left without a shot
        appeal.findViewById(R.id.endTaskTakePhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A cancelled camera result with no data must leave the gallery photo as the only image
        // submitted.
        shadowOf(appeal).receiveResult(shadowOf(appeal).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        appeal.findViewById(R.id.bt_tijiaoshenshu).performClick();
        // Submitting finishes the screen with result code 12 once the request is done, so the test
        // waits for isFinishing before reading the result.
        TestSupport.await(appeal::isFinishing);
        assertEquals(12, shadowOf(appeal).getResultCode());
        JsonObject filed = unqualified.getAsJsonObject("appeal");
        assertEquals("照片里有价签", filed.get("content").getAsString());
        // The appeal stores the image by file name, and the upload is keyed by the same name.
        assertEquals("appeal_94104.jpg", filed.get("images").getAsString());
        assertTrue(Stub.uploads().containsKey("appeal_94104.jpg"));
    }
}
