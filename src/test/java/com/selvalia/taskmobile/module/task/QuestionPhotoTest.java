/*
 * Robolectric tests that drive QuestionActivity_new through the photo and video questions of
 * seeded tasks 2001, 2007 and 2008, and check the outcome in three places: the page's answer set,
 * the files on disk, and the Stub server's submissions and uploads. setUp grants permissions, logs
 * in, reports a connected Wi-Fi network and mounted storage with free space, adds a booking row,
 * and empties the task's picture and camera folders; restoreStandIn undoes the table changes. The
 * helpers play the part of each camera, recorder, viewer and picker the page starts, in one of two
 * ways: they write the file at EXTRA_OUTPUT, or they build the started activity and pass its
 * result back through receiveResult. Each helper takes the next activity started for a result, so
 * helper calls must follow the order in which the screens start them. Camera frames, recorded
 * clips and decoded video come from the FrameCamera, FedRecorder and VideoDecoder shadows, fed
 * through FrameCamera.next and FedRecorder.takes.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.QuestionActivityTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FedRecorder;
import com.selvalia.taskmobile.FrameCamera;
import com.selvalia.taskmobile.MediaStoreProvider;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.VideoDecoder;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.module.PictureVideoActivity;
import com.selvalia.taskmobile.module.VideotapeActivity;
import com.selvalia.taskmobile.util.ExifStamper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stub.server.Stub;

/**
 * The door photo (question 4003), the shop videos (4004, 4005), the task's photos (4006) and frames of its video (4007)
 * of booked seed task 2001, taken from its question page.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {FrameCamera.class, FedRecorder.class, VideoDecoder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionPhotoTest {

    // Deep copies of the submissions rows as they were before each test; restoreStandIn puts them
    // back so rows that a test adds or edits do not reach later tests.
    private final List<JsonObject> submissions = new ArrayList<>();
    // The booking added in setUp; restoreStandIn removes the first row of the bookings table equal
    // to it.
    private JsonObject booking;

    @Before
    public void setUp() throws Exception {
        // deepCopy keeps the saved rows apart from the live ones, so in-place edits to a row
        // during a test (for example its "later" flag going away) do not change what is restored.
        for (JsonObject row : Stub.table("submissions")) {
            submissions.add(row.deepCopy());
        }
        // Uid 10001 matches the booking row below and the "uid" extra of every intent in this
        // file.
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        // A connected Wi-Fi network, so the page sees a network when it uploads.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo keeps its type name in mTypeName; setting it by reflection makes
        // getTypeName() report "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 blocks, with 900000 free and 900000 available, for the external
        // storage directory, so any StatFs-based free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        // The booking links user 10001 to task 2001 and sub-task 3001 with status "1". These are
        // the same ids that openOnThePhotoQuestion puts into its intent.
        booking = new JsonObject();
        booking.addProperty("uid", "10001");
        booking.addProperty("taskId", "2001");
        booking.addProperty("subTaskId", "3001");
        booking.addProperty("status", "1");
        Stub.table("bookings").add(booking);
        // the task's picture and camera folders, which earlier tests of the run may have filled
        for (String dir : new String[] {"specialPicture/2001/3001", "specialCamera/2001/3001"}) {
            // listFiles gives null when the folder does not exist, so that case is treated as an
            // empty folder. Only the entries directly inside each folder are deleted; File.delete
            // leaves a non-empty subfolder in place.
            File[] left = new File(AppConstants.systemCameraDir + dir).listFiles();
            for (File f : left == null ? new File[0] : left) {
                f.delete();
            }
        }
    }

    @After
    public void restoreStandIn() {
        // Removes the booking by equality, so a test that leaves more bookings behind keeps those.
        Stub.table("bookings").remove(booking);
        // Clear followed by addAll puts the table back to its saved rows, in their original order,
        // whatever the test uploaded.
        Stub.table("submissions").clear();
        Stub.table("submissions").addAll(submissions);
    }

    /** The question page of task 2001 as the task's page opens it, on its photo question. */
    private QuestionActivity_new openOnThePhotoQuestion() throws Exception {
        // An empty picture setting, with the dialog's positive button, which is 拍照 according to
        // the comment on the overload below.
        return openOnThePhotoQuestion("", DialogInterface.BUTTON_POSITIVE);
    }

    /** radio: the task's picture setting ("3": photos without the stamp, "免签"); button: 拍照 or 从相册选择. */
    private QuestionActivity_new openOnThePhotoQuestion(String radio, int button) throws Exception {
        // The extras follow what the task's page passes. taskId, subTaskId and uid must match the
        // booking added in setUp.
        Intent intent = new Intent(TestSupport.app(), QuestionActivity_new.class);
        intent.putExtra("title", "门店陈列检查");
        intent.putExtra("title_son", "");
        intent.putExtra("bagId", "");
        intent.putExtra("time", "2030-01-01");
        intent.putExtra("taskId", "2001");
        intent.putExtra("subTaskId", "3001");
        intent.putExtra("needRefresh", true);
        intent.putExtra("reward", "12.5");
        intent.putExtra("addressStatus", "0");
        intent.putExtra("upStatus", "1");
        intent.putExtra("radio", radio);
        intent.putExtra("range", "");
        intent.putExtra("workRange", "500");
        intent.putExtra("frombaidumapnew", "1");
        intent.putExtra("uid", "10001");
        intent.putExtra("owner_id", "");
        intent.putExtra("isMark", "");
        intent.putExtra("rangeV2", "1");
        intent.putExtra("executeNum", "1");
        intent.putExtra("startTime", "");
        intent.putExtra("thisclickcanbook", false);
        // setup() runs the activity from create through resume, so the pager exists when the next
        // line looks for it.
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // The questions load asynchronously; until the adapter is set, the pager has no pages to
        // fill.
        TestSupport.await(() -> pager.getAdapter() != null);
        // Page 0 takes a text answer and page 1 a choice (the radio button with view id 0). Each
        // must be answered before questionRight moves the pager on.
        View right = screen.findViewById(R.id.questionRight);
        ((EditText) page(pager, 0).findViewById(R.id.secondTaskEdit)).setText("便利店");
        right.performClick();
        ((RadioButton) page(pager, 1).findViewById(0)).setChecked(true);
        right.performClick();
        // Reaching index 2 shows that both earlier answers were accepted. Index 2 is question
        // 4003, so the page index is the question id minus 4001.
        assertEquals(2, pager.getCurrentItem());
        page(pager, 2).findViewById(R.id.endTaskTakePhoto).performClick();
        // Tapping the photo button shows a dialog; the button passed in picks the camera or the
        // album.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the posted work, so the camera or album has been started
        // before the caller reads the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Uploads now and gives the answer the stand-in got for this question. */
    private static JsonObject submittedAnswer(QuestionActivity_new screen, String qId) throws Exception {
        // Quick commit uploads the whole answer set; the activity finishes once the upload is
        // done, which is why the next line waits for that.
        screen.findViewById(R.id.endTaskQuickCommit).performClick();
        TestSupport.await(() -> screen.isFinishing());
        // responseId is private to the page and identifies its row in the submissions table. The
        // result is null when the row has no answer with this qId.
        return answerIn(submission(ReflectionHelpers.getField(screen, "responseId")), qId);
    }

    /** The stand-in's row of this answer sheet. */
    private static JsonObject submission(String responseId) {
        // Linear scan that returns the first row whose "responseid" matches, or null when no row
        // does.
        for (JsonObject row : Stub.table("submissions")) {
            if (responseId.equals(row.get("responseid").getAsString())) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject answerIn(JsonObject submission, String qId) {
        // Returns the first entry of the row's "answers" array whose "qId" equals the one asked
        // for, or null.
        for (JsonElement e : submission.getAsJsonArray("answers")) {
            if (qId.equals(e.getAsJsonObject().get("qId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theInAppCameraShotIsTheAnswer() throws Exception {
        // With "showvolumephoto" set in userinfo_pref, the page is expected to open the in-app
        // camera MyCameraNewNew instead of the system camera, as the assertion below checks.
        TestSupport.app().getSharedPreferences("userinfo_pref", 0).edit().putBoolean("showvolumephoto", true).commit();
        QuestionActivity_new screen = openOnThePhotoQuestion();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyCameraNewNew.class.getName(), shot.intent.getComponent().getClassName());
        MyCameraNewNew camera = Robolectric.buildActivity(MyCameraNewNew.class, shot.intent).setup().get();
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        // The fake surface holder never creates a surface on its own, so each registered callback
        // is told by hand that one exists, letting the camera preview start.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // The frame the FrameCamera shadow hands to the next picture taken.
        FrameCamera.next = FrameCamera.jpeg(true);
        camera.findViewById(R.id.camera_photo).performClick();
        TextView count = camera.findViewById(R.id.tv_picture);
        // The counter goes to "1" once the shot is saved; waiting here keeps the back press from
        // coming before the file exists.
        TestSupport.await(() -> "1".equals(count.getText().toString()));
        camera.onBackPressed();
        // Going back puts the taken paths into "listPath"; the first one is the shot just taken.
        String photo = shadowOf(camera).getResultIntent().getStringArrayListExtra("listPath").get(0);
        shadowOf(screen).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        assertTrue(photo, new File(photo).exists());
        // The uploaded answer holds only the file name, not the full path.
        assertEquals(new File(photo).getName(), submittedAnswer(screen, "4003").get("image").getAsString());
    }

    private static File shootWithTheSystemCamera(QuestionActivity_new screen, int requestCode) throws Exception {
        // Uses the default picture, a FrameCamera jpeg.
        return shootWithTheSystemCamera(screen, requestCode, FrameCamera.jpeg(true));
    }

    /** The system camera the page asked for writes its shot where it was told to and returns; gives that file. */
    private static File shootWithTheSystemCamera(QuestionActivity_new screen, int requestCode, byte[] picture)
            throws Exception {
        // Takes the page's next start-for-result and checks that it is an image capture with the
        // expected request code (1 for the default setting, 13 for setting "3", 24 for the paging
        // question).
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(requestCode, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the bytes to the EXTRA_OUTPUT path, the same way the system camera saves a
        // picture to the location it was given.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(picture);
        }
        // An image capture given EXTRA_OUTPUT returns its picture in that file, so RESULT_OK comes
        // with an empty intent.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        return new File(output.getPath());
    }

    @Test
    public void theSystemCameraShotIsTheAnswer() throws Exception {
        QuestionActivity_new screen = openOnThePhotoQuestion();
        // Request code 1 is the system camera for the default picture setting.
        File shot = shootWithTheSystemCamera(screen, 1);

        String name = submittedAnswer(screen, "4003").get("image").getAsString();
        // endsWith rather than equals: the answer's name must end with the shot's file name, which
        // leaves room for text added in front of it.
        assertTrue(name, name.endsWith(shot.getName()));
        File kept = new File(AppConstants.systemCameraDir, name);
        // The kept copy carries an EXIF date-time, which ExifStamper can read back as a non-empty
        // value.
        assertFalse(ExifStamper.readDecodedDateTime(kept.getPath()).isEmpty());
        // Photos are uploaded under "/" plus the current year. The uploaded bytes must match the
        // kept, stamped file byte for byte.
        assertArrayEquals(Files.readAllBytes(kept.toPath()),
                uploaded(screen, "/" + Calendar.getInstance().get(Calendar.YEAR), "4003", name));
    }

    @Test
    public void aBrokenShotIsShownAndReportedToTheErrorLog() throws Exception {
        // Three bytes are not a picture, so handling the shot fails and the page is expected to
        // report it to the error log.
        QuestionActivity_new screen = openOnThePhotoQuestion();
        List<JsonObject> reports = Stub.table("errorReports");
        // The count is taken before the shot, so the report this shot adds is the one at index
        // before.
        int before = reports.size();
        shootWithTheSystemCamera(screen, 1, new byte[] {1, 2, 3});
        TestSupport.await(() -> reports.size() > before);
        JsonObject report = reports.get(before);
        // the page shows the exception and reports its message
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast ends with ": " followed by the reported errorInfo, so both carry the same
        // exception message.
        assertTrue(toast, toast.endsWith(": " + report.get("errorInfo").getAsString()));
        assertEquals(android.os.Build.MODEL, report.get("phoneModel").getAsString());
    }

    @Test
    public void aShotWithoutTheStampIsTheAnswer() throws Exception {
        // With picture setting "3", the system camera is started with request code 13 instead of
        // 1.
        QuestionActivity_new screen = openOnThePhotoQuestion("3", DialogInterface.BUTTON_POSITIVE);
        File shot = shootWithTheSystemCamera(screen, 13);

        String name = submittedAnswer(screen, "4003").get("image").getAsString();
        // Under setting "3", the answer is the shot's own file name, and the file has no EXIF
        // date-time (readDecodedDateTime gives "").
        assertEquals(shot.getName(), name);
        assertEquals("", ExifStamper.readDecodedDateTime(shot.getPath()));
    }

    /** The file the stand-in keeps for the page's answer to a question, under the folder of its kind. */
    private static byte[] uploaded(QuestionActivity_new screen, String folder, String qId, String name) {
        // Upload keys are folder, then "/2001/", then the responseId, the qId and the file name.
        // Task 2001 is fixed in the key, so this helper only finds answers of that task. It gives
        // null when nothing was uploaded under the key.
        String responseId = ReflectionHelpers.getField(screen, "responseId");
        return Stub.uploads().get(folder + "/2001/" + responseId + "/" + qId + "/" + name);
    }

    @Test
    public void aPhotoKeptForLaterGoesUpFromThePendingList() throws Exception {
        QuestionActivity_new screen = openOnThePhotoQuestion();
        shootWithTheSystemCamera(screen, 1);
        // Keeping the answers for later first shows a notice with the cb_iknow checkbox; the test
        // waits for that dialog before confirming it.
        screen.findViewById(R.id.endTaskLaterCommit).performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cb_iknow) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(screen::isFinishing);
        String responseId = ReflectionHelpers.getField(screen, "responseId");
        // Index 2 of the page's answers is question 4003, the one the photo was taken for.
        String name = ReflectionHelpers.<AllSaveQuestionAnswer>getField(screen, "allAnswers").getAnswers().get(2).getImage();
        // Keeping for later still writes a row, flagged "later", but uploads no photo yet, as the
        // null below shows.
        assertTrue(submission(responseId).get("later").getAsBoolean());
        assertNull(uploaded(screen, "/" + Calendar.getInstance().get(Calendar.YEAR), "4003", name));

        // "提交" on it in the list of answers kept on the phone: the photo goes up, then the answer
        OtherTasksActivity pending = Robolectric.buildActivity(OtherTasksActivity.class).setup().get();
        List<AllSaveQuestionAnswer> kept = ReflectionHelpers.getField(pending, "uncommitAnswers");
        int row = 0;
        // Finds this sheet's row by responseId. An IndexOutOfBoundsException is thrown if the
        // sheet is not listed.
        while (!responseId.equals(kept.get(row).getResponseId())) {
            row++;
        }
        ListView list = pending.findViewById(R.id.lv_content);
        // A long press on the row offers 提交. The view is built through the adapter because
        // Robolectric has not laid out the list.
        pending.onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 提交
        // Idling lets the first dialog's action run and show the confirmation before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
        // The upload from the pending list replaces the row with one that has no "later" flag;
        // waiting for that shows the answer went up.
        TestSupport.await(() -> !submission(responseId).has("later"));
        assertEquals(name, answerIn(submission(responseId), "4003").get("image").getAsString());
        // The photo goes up, keyed as on a direct commit, with the same bytes as the kept file.
        assertArrayEquals(Files.readAllBytes(new File(AppConstants.systemCameraDir, name).toPath()),
                uploaded(screen, "/" + Calendar.getInstance().get(Calendar.YEAR), "4003", name));
    }

    @Test
    public void aPhotoDeletedInTheViewerLeavesTheAnswer() throws Exception {
        // RepeatClickFilter is reset before the thumbnail tap, as before every viewer tap in this
        // file, so the tap is not filtered against earlier clicks.
        RepeatClickFilter.reset();
        QuestionActivity_new screen = openOnThePhotoQuestion();
        shootWithTheSystemCamera(screen, 1);
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // The photo question's thumbnail opens ImagesShow for a result with request code 10.
        page(pager, 2).findViewById(R.id.upload_photo).performClick();
        deleteTheOnlyPhoto(screen, ImagesShow.class, 10);

        AllSaveQuestionAnswer answers = ReflectionHelpers.getField(screen, "allAnswers");
        // Deleting the only photo in the viewer leaves the question's answer image as an empty
        // string.
        assertEquals("", answers.getAnswers().get(2).getImage());
    }

    /** In the viewer the page opened with this request code: its only photo deleted, confirmed and handed back. */
    private static void deleteTheOnlyPhoto(Activity screen, Class<? extends Activity> viewer, int requestCode) {
        // Takes the next start-for-result of the given activity, which may be the page or a
        // picker, and checks the request code before building that viewer.
        ShadowActivity.IntentForResult view = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, view.requestCode);
        Activity show = Robolectric.buildActivity(viewer, view.intent).setup().get();
        // Delete asks for confirmation. The positive button confirms, and idling runs what the
        // dialog posted before the viewer's result is read.
        show.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever result code and intent the viewer set are passed back to the activity that
        // opened it.
        shadowOf(screen).receiveResult(view.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
    }

    /** The page after the door photo, moved on to question n (those between are optional). */
    private QuestionActivity_new openOnQuestion(int n) throws Exception {
        // The door photo on question 4003 is required, so it is shot first; otherwise
        // questionRight would not move past index 2.
        QuestionActivity_new screen = openOnThePhotoQuestion();
        shootWithTheSystemCamera(screen, 1);
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // One questionRight tap per page up to n. For example, n = 5 from index 2 takes three taps
        // (to 3, 4 and 5), which only works if questions 4004 and 4005 can be left empty.
        for (int i = pager.getCurrentItem(); i < n; i++) {
            screen.findViewById(R.id.questionRight).performClick();
        }
        // Fails when a question between the current page and n blocked the move.
        assertEquals(n, pager.getCurrentItem());
        return screen;
    }

    /** The page on the video question (4005) after the door photo, its record button tapped; button: 从相册选择 or 拍摄. */
    private QuestionActivity_new openOnTheVideoQuestion(int button) throws Exception {
        // Index 4 is question 4005 (4005 − 4001).
        QuestionActivity_new screen = openOnQuestion(4);
        page(screen.findViewById(R.id.questionViewPager), 4).findViewById(R.id.recordVideo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the dialog's choice start the capture or gallery activity.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A clip the phone's camera saved, as the media store lists it. */
    private static File clip(MediaStoreProvider mediaStore) throws Exception {
        // nanoTime keeps each clip's name unique within the shared camera folder. The first
        // argument of VideoDecoder.clip is the clip length in milliseconds: 1000 here, 2000 for
        // the two-second recording, 3000 for the three-second one.
        File clip = new File(AppConstants.systemCameraDir, "VID" + System.nanoTime() + ".mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), VideoDecoder.clip(1000, 0, 255, 0));
        return clip;
    }

    @Test
    public void theSystemCamerasVideoIsTheAnswerAndUploaded() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        // The negative button is 拍摄, which starts a video capture with request code 20.
        QuestionActivity_new screen = openOnTheVideoQuestion(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult take = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, take.intent.getAction());
        assertEquals(20, take.requestCode);
        File clip = clip(mediaStore);
        // A capture returns its video as the media store Uri that addVideo gives for the clip.
        shadowOf(screen).receiveResult(take.intent, Activity.RESULT_OK, new Intent().setData(mediaStore.addVideo(clip)));

        // A video answer names its file in "answer" rather than in "image".
        assertEquals(clip.getName(), submittedAnswer(screen, "4005").get("answer").getAsString());
        // Videos are uploaded under "/video" instead of the year folder used for photos.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), uploaded(screen, "/video", "4005", clip.getName()));
    }

    @Test
    public void aVideoPickedFromTheGalleryIsTheAnswer() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        QuestionActivity_new screen = openOnTheVideoQuestion(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(18, pick.requestCode);
        assertEquals("video/*", pick.intent.getType());
        File clip = clip(mediaStore);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(mediaStore.addVideo(clip)));

        assertEquals(clip.getName(), submittedAnswer(screen, "4005").get("answer").getAsString());
    }

    @Test
    public void theRecordedVideoIsTheAnswer() throws Exception {
        QuestionActivity_new screen = openOnThePhotoQuestion();
        shootWithTheSystemCamera(screen, 1);
        // The door photo is taken, then one tap moves to index 3, question 4004.
        screen.findViewById(R.id.questionRight).performClick();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        assertEquals(3, pager.getCurrentItem());

        // the in-app recorder: one clip, stopped with the volume key, then back to the question
        page(pager, 3).findViewById(R.id.endTaskTakePhoto).performClick();
        ShadowActivity.IntentForResult take = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(51, take.requestCode);
        VideotapeActivity recorder = Robolectric.buildActivity(VideotapeActivity.class, take.intent).setup().get();
        SurfaceView surface = recorder.findViewById(R.id.surfaceView);
        // As with the camera, the surface callbacks are fired by hand so that the recorder can
        // start.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // The clip the FedRecorder shadow hands out for the next recording, two seconds long.
        FedRecorder.takes.add(VideoDecoder.clip(2000, 0, 0, 255));
        recorder.findViewById(R.id.take_camera).performClick();
        // Advances the main looper's clock by the clip's 2000 ms while recording runs, before the
        // volume key stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        recorder.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        recorder.onBackPressed();
        // The recorder passes the saved video's path back under "path".
        String video = shadowOf(recorder).getResultIntent().getStringExtra("path");
        shadowOf(screen).receiveResult(take.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        assertTrue(video, new File(video).exists());
        // the page's answer names the video; it stays in the task's folder (an inputNum "3" answer is not uploaded with the set)
        AllSaveQuestionAnswer answers = ReflectionHelpers.getField(screen, "allAnswers");
        // The page keeps the video's name as the answer image of index 3, question 4004.
        assertEquals(new File(video).getName(), answers.getAnswers().get(3).getImage());

        // its thumbnail opens the video's frames, cut beside the recorder's first frame (in the media store)
        File first = new File(video).getParentFile().listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        // The frame is added to the media store so that the frames screen can list it.
        MediaStoreProvider.install().addImage(first);
        page(pager, 3).findViewById(R.id.upload_photo).performClick();
        // The thumbnail starts PictureVideoActivity without asking for a result, so
        // getNextStartedActivity gives its intent.
        PictureVideoActivity frames = Robolectric.buildActivity(PictureVideoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        AdapterView<?> gallery = ReflectionHelpers.getField(frames, "gallery");
        // 2 s of video: frames at 0 and 1 s and near the end
        TestSupport.await(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 4);
    }

    @Test
    public void aPhotoPickedFromTheAlbumsIsTheAnswer() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        // A nanoTime suffix keeps the picked file's name unique in the camera folder.
        File photo = new File(AppConstants.systemCameraDir, "picked" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(FrameCamera.jpeg(true));
        }
        // Stamps the photo's EXIF with an address and a time; the address is what ShowBigImage is
        // expected to show below.
        ExifStamper.writeEncodedDateTime(photo.getPath(), "东城区东长安街1号", "2024-05-01 10:00:00");
        mediaStore.addImage(photo);
        // The negative button is 从相册选择, which opens BucketListActivity with request code 2.
        QuestionActivity_new screen = openOnThePhotoQuestion("", DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        BucketListActivity list = Robolectric.buildActivity(BucketListActivity.class, pick.intent).setup().get();
        ((ListView) list.findViewById(R.id.bucket_list)).performItemClick(null, 0, 0);
        // Choosing the first album opens BucketDetailActivity for a result; its intent is needed
        // to pass that result back.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        BucketDetailActivity album = Robolectric.buildActivity(BucketDetailActivity.class, open).setup().get();
        GridView grid = album.findViewById(R.id.chose_picture_grid);
        // a long press shows it large, with its stamp
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // The long press starts ShowBigImage without a result; building it from that intent shows
        // the watermark read from the EXIF stamp.
        ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals("东城区东长安街1号", ((TextView) big.findViewById(R.id.tv_watermark_address)).getText().toString());
        // Tapping ticks the photo, and confirm closes the album with it. The result then goes from
        // the album to the album list, and from the list to the page.
        grid.performItemClick(null, 0, 0);
        album.findViewById(R.id.confirm).performClick();
        shadowOf(list).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // The picked photo is copied into the cut pictures folder under external storage, keeping
        // its name.
        String cut = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
        assertTrue(new File(cut, photo.getName()).exists());
        assertEquals(photo.getName(), submittedAnswer(screen, "4003").get("image").getAsString());
    }

    /** Taps the photo button of question n and then the dialog's 从相册选择 (the task's own pictures); gives the picker. */
    private static ShadowActivity.IntentForResult pickTheTasksPictures(QuestionActivity_new screen, int n) {
        // Index n is question 4001 + n (5 is 4006, 6 is 4007). Its photo button shows the dialog
        // whose negative button opens the task's own pictures.
        page(screen.findViewById(R.id.questionViewPager), n).findViewById(R.id.endTaskTakePhoto).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's choice start the picker before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void withoutStorageTheFolderChooserOfThePickerDoesNotCrash() throws Exception {
        // Index 5 is question 4006, the task's photos.
        QuestionActivity_new screen = openOnQuestion(5);
        ShadowActivity.IntentForResult pick = pickTheTasksPictures(screen, 5);
        // Storage is unmounted after the page started the picker but before the picker is built,
        // so the picker opens without mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        CheckImgActivity picker = Robolectric.buildActivity(CheckImgActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.id_choose_dir).performClick();
        // The folder chooser tap must leave the picker open rather than end it.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theTasksPhotosArePickedUpToTheLimit() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        // Three pictures in the task's special folder and one outside it; only the three inside
        // should be listed.
        String ztpPath = AppConstants.systemCameraDir + "specialPicture/2001/3001/";
        for (String path : new String[] {ztpPath + "a.jpg", ztpPath + "b.jpg", ztpPath + "c.jpg",
                AppConstants.systemCameraDir + "other.jpg"}) {
            File f = new File(path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), FrameCamera.jpeg(true));
            mediaStore.addImage(f);
        }
        QuestionActivity_new screen = openOnQuestion(5);
        ShadowActivity.IntentForResult pick = pickTheTasksPictures(screen, 5);
        // The pick for question 4006 uses request code 2.
        assertEquals(2, pick.requestCode);
        CheckImgActivity picker = Robolectric.buildActivity(CheckImgActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.id_gridView);
        // The picker scans asynchronously and sets the grid's adapter once the scan is done.
        TestSupport.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());   // the task's folder only

        // The adapter builds item views into a detached parent, so their select boxes can be
        // tapped without a laid-out grid.
        FrameLayout parent = new FrameLayout(picker);
        // Ticks all three. The limit is two, so the third tick shows a dialog and is not counted,
        // as the preview's count of 2 below shows.
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, parent).findViewById(R.id.id_item_select).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // 最多选取2张图片
        // the picked two, previewed
        picker.findViewById(R.id.id_total_preview).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        ImgPreviewActivity shown = Robolectric.buildActivity(ImgPreviewActivity.class, preview.intent).setup().get();
        assertEquals(2, ((AdapterView<?>) shown.findViewById(R.id.img_preview_gallery)).getAdapter().getCount());
        // Back from the preview returns to the picker with the ticks unchanged; complete then
        // hands both to the page.
        shown.findViewById(R.id.img_preview_top_back).performClick();
        shadowOf(picker).receiveResult(preview.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        picker.findViewById(R.id.check_img_top_complete).performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AllSaveQuestionAnswer answers = ReflectionHelpers.getField(screen, "allAnswers");
        // A multi-photo answer joins the file names with ";": two picked give "x.jpg;y.jpg", so
        // splitting gives 2 names, each in the task folder.
        String[] names = answers.getAnswers().get(5).getImage().split(";");
        assertEquals(2, names.length);
        for (String name : names) {
            assertTrue(name, new File(ztpPath, name).exists());
        }
        // the question's limit is reached: no more
        page(screen.findViewById(R.id.questionViewPager), 5).findViewById(R.id.endTaskTakePhoto).performClick();
        assertEquals(screen.getString(R.string.picture_limit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    /** One picture in the task's special folder (and the media store); the question page on its photo question. */
    private QuestionActivity_new openWithOneSpecialPicture() throws Exception {
        // A single jpeg in specialPicture/2001/3001, added to the media store so that the picker's
        // scan finds it; the page is opened on index 5, question 4006.
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        File f = new File(AppConstants.systemCameraDir + "specialPicture/2001/3001/a.jpg");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), FrameCamera.jpeg(true));
        mediaStore.addImage(f);
        return openOnQuestion(5);
    }

    @Test
    public void aPictureInAChosenFolderOpensLarge() throws Exception {
        QuestionActivity_new screen = openWithOneSpecialPicture();
        CheckImgActivity picker = Robolectric.buildActivity(CheckImgActivity.class, pickTheTasksPictures(screen, 5).intent).setup().get();
        GridView grid = picker.findViewById(R.id.id_gridView);
        // The grid exists only after the asynchronous scan, so the folder list and item views are
        // used after this wait.
        TestSupport.await(() -> grid.getAdapter() != null);
        // the folder is chosen from the folder list, then its picture tapped
        picker.findViewById(R.id.id_choose_dir).performClick();
        PopupWindow folders = ReflectionHelpers.getField(picker, "dirPopup");
        ((ListView) folders.getContentView().findViewById(R.id.id_list_dir)).performItemClick(null, 0, 0);
        grid.getAdapter().getView(0, null, new FrameLayout(picker)).findViewById(R.id.id_item_image).performClick();
        // The viewer is started through the application context, so it is read from the app's
        // shadow, not the picker's.
        assertEquals(ImagesShow.class.getName(), shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickersPictureDeletedInTwoViewersOpenedByADoubleTapEmptiesItsGrid() throws Exception {
        QuestionActivity_new screen = openWithOneSpecialPicture();
        CheckImgActivity picker = Robolectric.buildActivity(CheckImgActivity.class, pickTheTasksPictures(screen, 5).intent).setup().get();
        GridView grid = picker.findViewById(R.id.id_gridView);
        TestSupport.await(() -> grid.getAdapter() != null);
        View picture = grid.getAdapter().getView(0, null, new FrameLayout(picker)).findViewById(R.id.id_item_image);
        // Two quick taps open the viewer twice. Each deleteTheOnlyPhoto call consumes one of the
        // two starts, in order, both with request code 10.
        picture.performClick();
        picture.performClick();
        // Reset before each viewer so that its delete tap is not filtered as a repeat of the
        // previous one.
        RepeatClickFilter.reset();
        deleteTheOnlyPhoto(picker, ImagesShow.class, 10);
        RepeatClickFilter.reset();
        deleteTheOnlyPhoto(picker, ImagesShow.class, 10);
        // The result of each viewer passes through the picker. After both, the grid is expected to
        // be empty.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aPictureDeletedInTheViewerWhileThePickerIsRebuiltDoesNotCrashIt() throws Exception {
        QuestionActivity_new screen = openWithOneSpecialPicture();
        Intent pick = pickTheTasksPictures(screen, 5).intent;
        // The controller is kept so the picker can be saved and rebuilt in rebuildAsItHandsBack.
        ActivityController<CheckImgActivity> shown = Robolectric.buildActivity(CheckImgActivity.class, pick).setup();
        GridView grid = shown.get().findViewById(R.id.id_gridView);
        TestSupport.await(() -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, new FrameLayout(shown.get())).findViewById(R.id.id_item_image).performClick();
        // Tapping the picture opens ImagesShow for a result; its intent and result are passed back
        // to the rebuilt picker.
        ShadowActivity.IntentForResult view = shadowOf(shown.get()).getNextStartedActivityForResult();
        Activity show = Robolectric.buildActivity(ImagesShow.class, view.intent).setup().get();
        RepeatClickFilter.reset();
        show.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The viewer's delete result reaches a picker that is rebuilt and not yet resumed.
        rebuildAsItHandsBack(shown, pick, view.intent, show);
    }

    /**
     * The phone was turned under the screen the picker opened: the picker is rebuilt as that screen hands back, and
     * the result comes (before onResume) while its new scan has not loaded the grid; the scan then shows the folder's
     * one picture again.
     */
    private static void rebuildAsItHandsBack(ActivityController<CheckImgActivity> picker, Intent pick, Intent opened,
            Activity handingBack) throws Exception {
        // The order follows a configuration change: pause, stop, save state into the bundle, then
        // destroy.
        Bundle state = new Bundle();
        picker.pause().stop().saveInstanceState(state).destroy();
        // The rebuilt picker is created from the saved state and started, but not resumed, so the
        // result below arrives before onResume and before the new scan has loaded the grid.
        ActivityController<CheckImgActivity> rebuilt = Robolectric.buildActivity(CheckImgActivity.class, pick).create(state).start();
        shadowOf(rebuilt.get()).receiveResult(opened, shadowOf(handingBack).getResultCode(), shadowOf(handingBack).getResultIntent());
        // Resuming lets the new scan finish; its adapter is expected to list one picture.
        GridView again = rebuilt.resume().get().findViewById(R.id.id_gridView);
        TestSupport.await(() -> again.getAdapter() != null);
        assertEquals(1, again.getAdapter().getCount());
    }

    /** Ticks the picker's only picture and opens the preview, which starts; gives the preview's request. */
    private static ShadowActivity.IntentForResult previewTheTickedPicture(CheckImgActivity picker) throws Exception {
        GridView grid = picker.findViewById(R.id.id_gridView);
        // Waits for the scan's adapter, then ticks the first picture through a detached item view
        // and taps preview, which starts ImgPreviewActivity for a result.
        TestSupport.await(() -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, new FrameLayout(picker)).findViewById(R.id.id_item_select).performClick();
        picker.findViewById(R.id.id_total_preview).performClick();
        return shadowOf(picker).getNextStartedActivityForResult();
    }

    @Test
    public void thePreviewsCompleteHandsThePickedPictureToTheQuestion() throws Exception {
        QuestionActivity_new screen = openWithOneSpecialPicture();
        ShadowActivity.IntentForResult pick = pickTheTasksPictures(screen, 5);
        CheckImgActivity picker = Robolectric.buildActivity(CheckImgActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult preview = previewTheTickedPicture(picker);
        ImgPreviewActivity shown = Robolectric.buildActivity(ImgPreviewActivity.class, preview.intent).setup().get();
        // Complete in the preview hands the ticked picture back; the picker is then expected to
        // finish with it.
        shown.findViewById(R.id.img_preview_top_complete).performClick();
        shadowOf(picker).receiveResult(preview.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertTrue(picker.isFinishing());
        // The picker's result goes to the page, which puts the picked name into index 5's answer.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String name = ((AllSaveQuestionAnswer) ReflectionHelpers.getField(screen, "allAnswers")).getAnswers().get(5).getImage();
        // The answer names a file that exists in the task's special picture folder.
        assertTrue(name, new File(AppConstants.systemCameraDir + "specialPicture/2001/3001/", name).exists());
    }

    @Test
    public void thePreviewLeftWhileThePickerIsRebuiltDoesNotCrashIt() throws Exception {
        // The picker is started from a page that holds one special picture; only the picker's
        // intent is kept.
        Intent pick = pickTheTasksPictures(openWithOneSpecialPicture(), 5).intent;
        ActivityController<CheckImgActivity> picker = Robolectric.buildActivity(CheckImgActivity.class, pick).setup();
        ShadowActivity.IntentForResult preview = previewTheTickedPicture(picker.get());
        ImgPreviewActivity shown = Robolectric.buildActivity(ImgPreviewActivity.class, preview.intent).setup().get();
        // Back in the preview returns without completing. The picker is then rebuilt as the result
        // comes in.
        shown.findViewById(R.id.img_preview_top_back).performClick();
        rebuildAsItHandsBack(picker, pick, preview.intent, shown);
    }

    @Test
    public void framesOfTheTasksVideoArePicked() throws Exception {
        // what the recorder left in the task's folder: the video and its first frame (in the media store)
        File dir = new File(AppConstants.systemCameraDir + "specialCamera/2001/3001/");
        // A three-second video in specialCamera/2001/3001, with a jpeg beside it standing as its
        // first frame; the jpeg is added to the media store.
        dir.mkdirs();
        Files.write(new File(dir, "video20240501_100000.mp4").toPath(), VideoDecoder.clip(3000, 0, 255, 0));
        File first = new File(dir, "IMG_1.jpg");
        Files.write(first.toPath(), FrameCamera.jpeg(true));
        MediaStoreProvider.install().addImage(first);
        // Index 6 is question 4007. Its pick opens PictureActivity with request code 51, the same
        // number the recorder used on 4004.
        QuestionActivity_new screen = openOnQuestion(6);
        ShadowActivity.IntentForResult pick = pickTheTasksPictures(screen, 6);
        assertEquals(51, pick.requestCode);
        PictureActivity picker = Robolectric.buildActivity(PictureActivity.class, pick.intent).setup().get();
        // 3 s of video: frames at 0, 1, 2 s and near the end, beside the first frame
        TestSupport.await(() -> picker.gallery.getAdapter() != null && picker.gallery.getAdapter().getCount() == 5);

        // Ticks the entries at positions 1 and 3 through detached item views; queding returns
        // their paths in "img_path_list".
        FrameLayout parent = new FrameLayout(picker);
        for (int pos : new int[] {1, 3}) {
            ((CheckBox) picker.gallery.getAdapter().getView(pos, null, parent).findViewById(R.id.cb_picture)).setChecked(true);
        }
        picker.findViewById(R.id.queding).performClick();
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("img_path_list");
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AllSaveQuestionAnswer answers = ReflectionHelpers.getField(screen, "allAnswers");
        // The answer joins the picked frames' file names with ";" in the order they were returned.
        assertEquals(new File(picked.get(0)).getName() + ";" + new File(picked.get(1)).getName(),
                answers.getAnswers().get(6).getImage());
        String cut = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
        // Each picked frame is also copied into the cut pictures folder under its own name.
        for (String frame : picked) {
            assertTrue(frame, new File(cut, new File(frame).getName()).exists());
        }
    }

    /** The views of this type shown in a view tree, in layout order. */
    private static <T extends View> List<T> shown(View root, Class<T> type) {
        // Depth-first, in child order. A visible view of the type is added without looking inside
        // it. Any other ViewGroup is searched whatever its own visibility, so a visible match
        // inside a hidden group is still returned; a hidden match that is not a group adds
        // nothing.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The paging questionnaire of task 2008, its name typed and its photo sub-question (7003) shot. */
    private static QuestionActivity_new openWithThePagingPhoto() throws Exception {
        // Opens the paging questionnaire, types the name, taps the camera, and shoots with the
        // system camera, which the paging photo requests with code 24.
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class, pagingTask()).setup().get();
        tapThePagingCamera(screen);
        shootWithTheSystemCamera(screen, 24);
        return screen;
    }

    private static Intent pagingTask() {
        // Task 2008's questionnaire, opened with fewer extras than task 2001's; only uid 10001 is
        // booked in setUp, for task 2001.
        Intent intent = new Intent(TestSupport.app(), QuestionActivity_new.class);
        intent.putExtra("title", "店员服务问卷");
        intent.putExtra("taskId", "2008");
        intent.putExtra("subTaskId", "3008");
        intent.putExtra("needRefresh", true);
        intent.putExtra("radio", "");
        intent.putExtra("upStatus", "1");
        intent.putExtra("addressStatus", "0");
        intent.putExtra("uid", "10001");
        return intent;
    }

    /** Types the name on the loaded paging page and taps its photo sub-question's camera button (the page's last). */
    private static void tapThePagingCamera(QuestionActivity_new screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // Waits for the pager's adapter and then for a visible EditText on page 0, since the
        // paging page builds its fields after loading.
        TestSupport.await(() -> pager.getAdapter() != null);
        TestSupport.await(() -> !shown(page(pager, 0), EditText.class).isEmpty());
        // The first visible text field takes the name.
        shown(page(pager, 0), EditText.class).get(0).setText("王小明");
        List<Button> buttons = shown(page(pager, 0), Button.class);
        // The photo sub-question's camera is the last visible Button on the page.
        buttons.get(buttons.size() - 1).performClick();
    }

    @Test
    public void aPagingPhotoReturningToTheRebuiltScreenLeavesRoomForAnother() throws Exception {
        ActivityController<QuestionActivity_new> controller = Robolectric.buildActivity(QuestionActivity_new.class, pagingTask()).setup();
        tapThePagingCamera(controller.get());
        // the system drops the screen while the camera is open, and rebuilds it for the photo
        ShadowActivity.IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        // setup(saved) runs the new screen from create through resume, with the state saved from
        // the old one.
        QuestionActivity_new rebuilt = Robolectric.buildActivity(QuestionActivity_new.class, pagingTask()).setup(saved).get();
        // Clears whatever start-for-result the rebuilt screen has recorded, so that the next start
        // read is the new camera tap below.
        shadowOf(rebuilt).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the path the old screen gave the camera, then delivered to the
        // rebuilt screen.
        Files.write(new File(output.getPath()).toPath(), FrameCamera.jpeg(true));
        shadowOf(rebuilt).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // The rebuilt screen must keep the photo as the paging answer.
        assertFalse(pagingPhoto(rebuilt).isEmpty());

        tapThePagingCamera(rebuilt);
        // A second tap must start the camera again with request 24; that shows the first photo did
        // not use up the sub-question.
        shootWithTheSystemCamera(rebuilt, 24);
    }

    /** The photo names of the paging sub-question's answer on the page. */
    private static String pagingPhoto(QuestionActivity_new screen) {
        // The paging sub-question's answer is the last entry of allSaveAnswerForPaging; an empty
        // list would throw here.
        AllSaveQuestionAnswer paging = ReflectionHelpers.getField(screen, "allSaveAnswerForPaging");
        return paging.getAnswers().get(paging.getAnswers().size() - 1).getImage();
    }

    @Test
    public void aPagingQuestionsPhotoIsItsAnswer() throws Exception {
        QuestionActivity_new screen = openWithThePagingPhoto();
        String shot = pagingPhoto(screen);
        // The kept photo lies directly in the camera folder under the answer's name.
        assertTrue(new File(AppConstants.systemCameraDir, shot).exists());

        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // Moving to index 1 before committing; the submitted answer of 7003 must be the photo
        // taken.
        screen.findViewById(R.id.questionRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(shot, submittedAnswer(screen, "7003").get("image").getAsString());
    }

    @Test
    public void aPagingQuestionsPhotoDeletedInTheViewerLeavesItsAnswer() throws Exception {
        QuestionActivity_new screen = openWithThePagingPhoto();
        assertFalse(pagingPhoto(screen).isEmpty());

        // its thumbnail opens the viewer (request 26); deleting the only photo empties the answer
        RepeatClickFilter.reset();
        // The page keeps its built views in "params"; the key "imageView7003" is the thumbnail of
        // the paging photo.
        Map<String, Object> views = ReflectionHelpers.getField(screen, "params");
        ((View) views.get("imageView7003")).performClick();
        // The thumbnail opens ImagesShow_pinlei with request code 26; deleting its only photo
        // empties the answer.
        deleteTheOnlyPhoto(screen, ImagesShow_pinlei.class, 26);
        screen.findViewById(R.id.questionRight).performClick();
        // The commit then sends an empty image for 7003.
        assertEquals("", submittedAnswer(screen, "7003").get("image").getAsString());
    }

    @Test
    public void aCategoryItemsPhotoIsItsAnswer() throws Exception {
        QuestionActivity_new screen = openTheShelfQuestionnaire();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // Tapping the first category opens QuestionPinleiActivity for a result.
        shadowOf((ListView) page(pager, 0).findViewById(R.id.sort_listview)).performItemClick(0); // 饮料
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        QuestionPinleiActivity item = Robolectric.buildActivity(QuestionPinleiActivity.class, open.intent).setup().get();
        ShadowActivity.IntentForResult shot = shootTheShelf(item);
        // The shelf photo is delivered to the item screen, which keeps it in the camera folder
        // under the output file's name.
        shadowOf(item).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        String name = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getName();
        assertTrue(new File(AppConstants.systemCameraDir, name).exists());
        // Back on the item screen returns its answers to the questionnaire.
        item.onBackPressed();
        shadowOf(screen).receiveResult(open.intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());

        // Page 1 takes a text answer before the commit; the category photo then goes up as
        // question 6004's image.
        screen.findViewById(R.id.questionRight).performClick();
        ((EditText) page(pager, 1).findViewById(R.id.secondTaskEdit)).setText("端架满陈列");
        assertEquals(name, submittedAnswer(screen, "6004").get("image").getAsString());
    }

    @Test
    public void aCategoryItemsPhotoOutlivesItsScreenBeingRebuilt() throws Exception {
        QuestionActivity_new screen = openTheShelfQuestionnaire();
        shadowOf((ListView) page(screen.findViewById(R.id.questionViewPager), 0).findViewById(R.id.sort_listview)).performItemClick(0);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<QuestionPinleiActivity> item = Robolectric.buildActivity(QuestionPinleiActivity.class, open).setup();
        // The camera is started from the item screen, and the item screen's controller is kept so
        // it can be saved and rebuilt.
        ShadowActivity.IntentForResult shot = shootTheShelf(item.get());
        // the system drops the item screen while the camera is open, and rebuilds it for the result
        Bundle saved = new Bundle();
        // Here the state is saved before pause, unlike the rebuilds above, which save it after
        // stop.
        item.saveInstanceState(saved).pause().stop().destroy();
        QuestionPinleiActivity rebuilt = Robolectric.buildActivity(QuestionPinleiActivity.class, open).setup(saved).get();
        // The photo written by shootTheShelf reaches the rebuilt item screen, which must still
        // keep it in the camera folder.
        shadowOf(rebuilt).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        String name = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getName();
        assertTrue(new File(AppConstants.systemCameraDir, name).exists());
    }

    /** Task 2007's questionnaire as its list starts it, loaded. */
    private static QuestionActivity_new openTheShelfQuestionnaire() throws Exception {
        // Task 2007's questionnaire, started with the same short set of extras as the paging task.
        Intent intent = new Intent(TestSupport.app(), QuestionActivity_new.class);
        intent.putExtra("title", "货架品类问卷");
        intent.putExtra("taskId", "2007");
        intent.putExtra("subTaskId", "3007");
        intent.putExtra("needRefresh", true);
        intent.putExtra("radio", "");
        intent.putExtra("upStatus", "1");
        intent.putExtra("addressStatus", "0");
        intent.putExtra("uid", "10001");
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // The pager's adapter is set once the questions have loaded, so the category list exists
        // when the caller taps it.
        TestSupport.await(() -> pager.getAdapter() != null);
        return screen;
    }

    /** The item's count typed and its photo button tapped; the system camera (request 22) writes where it was told to. */
    private static ShadowActivity.IntentForResult shootTheShelf(QuestionPinleiActivity item) throws Exception {
        View form = item.findViewById(R.id.dongtaiLayoutPinlei);
        // The first visible text field of the item's form takes the count.
        shown(form, EditText.class).get(0).setText("12");
        List<Button> buttons = shown(form, Button.class);
        // The photo button is the last visible Button in the form; it starts the system camera
        // with request 22.
        buttons.get(buttons.size() - 1).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(item).getNextStartedActivityForResult();
        assertEquals(22, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to EXTRA_OUTPUT as a camera would. The result is left to the
        // caller, which may first rebuild the item screen.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(FrameCamera.jpeg(true));
        }
        return shot;
    }
}
