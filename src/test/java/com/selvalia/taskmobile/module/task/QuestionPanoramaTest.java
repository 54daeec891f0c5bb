/*
 * Adds a one-question panorama task 2010 to the stub's task list, then shoots its answer from the
 * question page. The page's photo button opens SplicingdetailsActivity. Through it the test takes
 * a first shot in one MySplicingCamera and a stitched shot in a second one, with FrameCamera fed
 * JPEGs cut from a single generated scene. Each screen's result is passed back by hand (returnTo,
 * receiveResult), because Robolectric does not deliver results between activities. The checks: the
 * question's answer names two pictures that exist in the cut-pictures folder and holds exactly one
 * stitched image.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.SplicingdetailsActivityTest.camera;
import static com.selvalia.taskmobile.module.SplicingdetailsActivityTest.click;
import static com.selvalia.taskmobile.module.SplicingdetailsActivityTest.frame;
import static com.selvalia.taskmobile.module.SplicingdetailsActivityTest.jpeg;
import static com.selvalia.taskmobile.module.SplicingdetailsActivityTest.returnTo;
import static com.selvalia.taskmobile.module.SplicingdetailsActivityTest.scene;
import static com.selvalia.taskmobile.module.task.QuestionActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FrameCamera;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.SplicingData;
import com.selvalia.taskmobile.module.MySplicingCamera;
import com.selvalia.taskmobile.module.SplicingdetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stub.server.Stub;

/** The panorama question (4061, optionValue 8) of task 2010 (added for the test), shot from its question page. */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionPanoramaTest {

    /**
     * The task row: one question of type "3" with optionValue "8", checkStich "1" and mustAnswer
     * "1". The same object is removed again in restoreStandIn.
     */
    private final JsonObject task = JsonParser.parseString("{\"taskId\": \"2010\", \"subTaskId\": \"3010\","
            + " \"taskName\": \"货架全景拍摄\", \"taskType\": \"0\", \"gps\": \"40.0580 116.4025\", \"reallyAddress\": \"\","
            + " \"reward\": 4, \"workRange\": \"0\", \"laveCount\": \"10\", \"question\": [{\"id\": \"4061\","
            + " \"taskid\": \"2010\", \"questionOrder\": \"1\", \"type\": \"3\", \"title\": \"拼接拍摄整排货架\","
            + " \"optionValue\": \"8\", \"checkStich\": \"1\", \"obliqueValve\": \"1\", \"mustAnswer\": \"1\"}]}")
            .getAsJsonObject();

    @After
    public void restoreStandIn() {
        // Removes the task added in setUp, so later tests see only the stub's own tasks.
        Stub.tasks().remove(task);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Gives the network the type name "WIFI" for code that checks the name rather than the
        // type constant.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with 900000 of 1000000 blocks free, so free-space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        // Some tests write into this folder without creating it, so it must exist first.
        new File(AppConstants.systemCameraDir).mkdirs();   // the phone's camera folder
        Stub.tasks().add(task);
    }

    @Test
    public void theStitchedShotsAreTheAnswer() throws Exception {
        // Carries fewer extras than the booked-task tests; this page needs only these for task
        // 2010.
        Intent intent = new Intent(TestSupport.app(), QuestionActivity_new.class);
        intent.putExtra("title", "货架全景拍摄");
        intent.putExtra("taskId", "2010");
        intent.putExtra("subTaskId", "3010");
        intent.putExtra("needRefresh", true);
        intent.putExtra("radio", "");
        intent.putExtra("upStatus", "1");
        intent.putExtra("addressStatus", "0");
        intent.putExtra("uid", "10001");
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        page(pager, 0).findViewById(R.id.endTaskTakePhoto).performClick();
        // The dialog's positive button is the 拍照 choice. Idling lets the page start the activity
        // that follows it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 拍照
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        // The page opens the splicing screen for result with request code 11; its intent is used
        // to build that screen.
        assertEquals(11, open.requestCode);
        Activity details = Robolectric.buildActivity(SplicingdetailsActivity.class, open.intent).setup().get();

        // the first shot, then the stitched one the camera takes once the preview repeats the first one's right edge
        click(details, R.id.iv_first_takePicture);
        MySplicingCamera first = camera(details);
        // The preview size comes from the camera the first screen opened, so the fed JPEG matches
        // what that camera delivers.
        Camera.Size preview = ReflectionHelpers.<Camera>getField(first, "camera").getParameters().getPreviewSize();
        // Width and height are swapped, so the shots are portrait versions of the landscape
        // preview size.
        int w = preview.height, h = preview.width;
        // The scene must be at least 1.7·w wide, or cutting the second view at x = 0.7·w with
        // width w would throw.
        Bitmap scene = scene(w, h);
        // The first shot is the scene's left w×h region.
        FrameCamera.next = jpeg(Bitmap.createBitmap(scene, 0, 0, w, h));
        first.findViewById(R.id.camera_photo).performClick();
        // The first camera finishes once it has saved the shot; only then does it have a result to
        // hand back.
        TestSupport.await(first::isFinishing);
        returnTo(details, first);
        click(details, R.id.splicing_start);
        MySplicingCamera second = camera(details);
        // The second view starts at 0.7·w, so its left 30% repeats the first shot's right edge.
        // For w = 480 it starts at x = 336, and the two share 144 columns.
        Bitmap view2 = Bitmap.createBitmap(scene, (int) (w * 0.7), 0, w, h);
        FrameCamera.next = jpeg(view2);
        // Feeds the overlapping view as a preview frame, then waits until the camera's splicing
        // data holds three images.
        shadowOf(ReflectionHelpers.<Camera>getField(second, "camera")).invokePreviewCallback(frame(view2));
        TestSupport.await(() -> ReflectionHelpers.<SplicingData>getField(second, "splicingData").getImages().size() == 3);
        second.findViewById(R.id.btn_finish).performClick();
        returnTo(details, second);
        click(details, R.id.splicing_complete);
        // Hands the splicing screen's result code and intent to the page under the request it
        // started.
        shadowOf(screen).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());

        AllSaveQuestionAnswer answers = ReflectionHelpers.getField(screen, "allAnswers");
        // The answer's image field lists file names separated by ";".
        String[] names = answers.getAnswers().get(0).getImage().split(";");
        assertEquals(2, names.length);
        // The cut-pictures folder lies under external storage, so each name is checked there.
        String cut = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
        for (String name : names) {
            assertTrue(name, new File(cut + name).exists());
        }
        assertEquals(1, answers.getAnswers().get(0).getStichImage().size());
    }
}
