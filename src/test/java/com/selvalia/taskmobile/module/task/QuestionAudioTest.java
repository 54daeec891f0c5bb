/*
 * Drives the question page of booked task 2002 through its audio questions under Robolectric and
 * checks the answers the stub server receives. The recorder and microphone are shadowed, and the
 * recorder is fed canned AMR takes. openAndRecord answers the first two questions, starts the shop
 * recording and waits until the page stores a file name as the third answer. submitted then
 * commits and reads that question's answer back from the stub's submissions table by the page's
 * responseId. setUp seeds a booking and snapshots the submissions rows. restoreStandIn destroys
 * the recording service and restores both tables, so a test's commit does not leave rows for the
 * next test.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.QuestionActivityTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FedRecorder;
import com.selvalia.taskmobile.MediaStoreProvider;
import com.selvalia.taskmobile.Microphone;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.Stub;

/** The shop recording (question 4013) and a picked one (4014) of booked seed task 2002, from its question page. */
@RunWith(AppTestRunner.class)
@Config(shadows = {FedRecorder.class, Microphone.class})
public class QuestionAudioTest {

    // Deep copies of the stub's submissions rows taken before each test and put back in
    // restoreStandIn. Copying matters because a commit may change the same row objects in place,
    // which would otherwise alter the snapshot.
    private final List<JsonObject> submissions = new ArrayList<>();
    // The exact object added to the bookings table, kept so restoreStandIn can remove that same
    // row again.
    private JsonObject booking;
    // Controller of the RecordAudioService the page asks for. It stays null unless openAndRecord
    // gets as far as building it, which is why the @After checks for null before destroying it.
    private ServiceController<RecordAudioService> service;

    @Before
    public void setUp() throws Exception {
        // Runs before anything can submit, so the snapshot holds only the rows the stub started
        // with.
        for (JsonObject row : Stub.table("submissions")) {
            submissions.add(row.deepCopy());
        }
        TestSupport.grantAll();
        // Uid 10001 must match the booking's uid and the page's "uid" extra, or the page would not
        // see the task as booked.
        TestSupport.loggedIn("10001", "13800000000");
        // A connected Wi-Fi network made active below, so the page's network checks let uploads go
        // ahead.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the field behind NetworkInfo.getTypeName, for code that checks the network by its
        // name rather than by its type constant.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 blocks in total with 900000 free and 900000 available for the storage
        // root, so free-space checks on external storage pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        // Every media source the page plays reports a 1000 ms duration and no preparation delay,
        // so any player the page prepares does not fail for lack of media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The take queue is static and shared across tests; clearing it stops a take left over
        // from an earlier test being used here.
        FedRecorder.takes.clear();
        booking = new JsonObject();
        booking.addProperty("uid", "10001");
        booking.addProperty("taskId", "2002");
        booking.addProperty("subTaskId", "3002");
        // Status "1" on uid 10001, task 2002 and subtask 3002 is the booking the page looks up for
        // this task.
        booking.addProperty("status", "1");
        Stub.table("bookings").add(booking);
    }

    @After
    public void restoreStandIn() {
        if (service != null) {
            service.destroy();
        }
        Stub.table("bookings").remove(booking);
        Stub.table("submissions").clear();
        Stub.table("submissions").addAll(submissions);
    }

    /** The page, its first two questions answered and the shop recording running, its name the answer. */
    private QuestionActivity_new openAndRecord() throws Exception {
        // Extras the page reads when started from the task page; taskId and subTaskId must match
        // the booking added in setUp.
        Intent intent = new Intent(TestSupport.app(), QuestionActivity_new.class);
        intent.putExtra("title", "商品价格采集");
        intent.putExtra("title_son", "");
        intent.putExtra("bagId", "");
        intent.putExtra("time", "2030-01-01");
        intent.putExtra("taskId", "2002");
        intent.putExtra("subTaskId", "3002");
        intent.putExtra("needRefresh", true);
        intent.putExtra("reward", "8");
        intent.putExtra("addressStatus", "0");
        intent.putExtra("upStatus", "1");
        intent.putExtra("radio", "");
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
        // setup() runs create, start and resume, so the page has loaded its layout and started its
        // work before the checks below.
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class, intent).setup().get();
        // the recording service the page starts
        Intent started = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(RecordAudioService.class.getName(), started.getComponent().getClassName());
        // Builds the service from that intent and delivers onStartCommand with flags 0 and startId
        // 1.
        service = Robolectric.buildService(RecordAudioService.class, started).create().startCommand(0, 1);
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // The question adapter is set only after the questions load, so the pages cannot be
        // reached before this wait.
        TestSupport.await(() -> pager.getAdapter() != null);
        View right = screen.findViewById(R.id.questionRight);
        ((CheckBox) ((LinearLayout) page(pager, 0).findViewById(R.id.sevenTaskContent)).getChildAt(0)).setChecked(true);
        right.performClick();
        ((EditText) page(pager, 1).findViewById(R.id.secondTaskEdit)).setText("2");
        right.performClick();
        assertEquals(2, pager.getCurrentItem());

        // recording: the page takes the recording as its answer while it runs
        FedRecorder.takes.add(FedRecorder.amr(2000));
        page(pager, 2).findViewById(R.id.view_question_record_audio_start_layout).performClick();
        // Advances the main looper by one second of fake time, so delayed work posted by the page
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page gives the service a second
        AllSaveQuestionAnswer answers = ReflectionHelpers.getField(screen, "allAnswers");
        // Done once the answers list has a third entry and that entry's answer is no longer empty,
        // meaning the recording's file name has been stored.
        TestSupport.await(() -> answers.getAnswers().size() > 2 && !answers.getAnswers().get(2).getAnswer().isEmpty());
        return screen;
    }

    /** Uploads now (a running recording stops first) and gives the answer the stand-in got for this question. */
    private static String submitted(QuestionActivity_new screen, String qId) throws Exception {
        // Read before committing, because a running recording makes the commit ask for
        // confirmation first.
        boolean recording = ReflectionHelpers.getField(screen, "isRecording");
        screen.findViewById(R.id.endTaskQuickCommit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The shop recording's file is named by the third answer. The wait ends when the file has
        // content, meaning the commit stopped the recording and the data reached the disk.
        File shop = new File(AppConstants.soundsFullDir, shopRecording(screen));
        TestSupport.await(() -> shop.length() > 0);
        // The confirmation appears only when a recording was running. Its negative button is the
        // one labelled 确认提交, which goes on with the commit.
        if (recording) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认提交
        }
        // The page finishes only once its commit is done, so the submissions table can be read
        // after this.
        TestSupport.await(() -> screen.isFinishing());
        String responseId = ReflectionHelpers.getField(screen, "responseId");
        String submitted = null;
        // Scans every row for this responseId and, inside it, every answer with the qId. The last
        // match wins, and the result is null when nothing matches.
        for (JsonObject row : Stub.table("submissions")) {
            if (responseId.equals(row.get("responseid").getAsString())) {
                for (JsonElement e : row.getAsJsonArray("answers")) {
                    if (qId.equals(e.getAsJsonObject().get("qId").getAsString())) {
                        submitted = e.getAsJsonObject().get("answer").getAsString();
                    }
                }
            }
        }
        return submitted;
    }

    private static String shopRecording(QuestionActivity_new screen) {
        // Index 2 is the third question, the shop recording; its answer is the recording's file
        // name.
        return ReflectionHelpers.<AllSaveQuestionAnswer>getField(screen, "allAnswers").getAnswers().get(2).getAnswer();
    }

    @Test
    public void theRecordingIsTheAnswer() throws Exception {
        QuestionActivity_new screen = openAndRecord();
        String name = shopRecording(screen);
        assertEquals(name, submitted(screen, "4013"));
        // The message is the name, so a failure shows what the page stored instead of an .amr
        // name.
        assertTrue(name, name.endsWith(".amr"));
    }

    @Test
    public void aPickedRecordingIsTheAnswerAndUploaded() throws Exception {
        // Installed before the page opens, so the Uri picked below resolves to a file through this
        // provider.
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        QuestionActivity_new screen = openAndRecord();
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
        // Stops the running recording. The wait below uses the page's own flag, because the stop
        // may complete only after posted work runs.
        page(pager, 2).findViewById(R.id.view_question_record_audio_stop_layout).performClick(); // 暂停
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await(() -> !ReflectionHelpers.<Boolean>getField(screen, "isRecording"));
        // Leaving question 2 is possible only once the recording is no longer running.
        screen.findViewById(R.id.questionRight).performClick();
        assertEquals(3, pager.getCurrentItem());
        page(pager, 3).findViewById(R.id.view_question_record_audio_upload_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(17, pick.requestCode);
        assertEquals("audio/*", pick.intent.getType());
        // The nanoTime suffix gives each run its own file name, so the uploaded key cannot match a
        // file from an earlier run.
        File sound = new File(Environment.getExternalStorageDirectory(), "Sounds/ad" + System.nanoTime() + ".amr");
        sound.getParentFile().mkdirs();
        Files.write(sound.toPath(), FedRecorder.amr(1000));
        // Answers the pick as a picker would: RESULT_OK with the content Uri the media store gives
        // for the new file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(mediaStore.addAudio(sound)));

        assertEquals(sound.getName(), submitted(screen, "4014"));
        String responseId = ReflectionHelpers.getField(screen, "responseId");
        assertArrayEquals(Files.readAllBytes(sound.toPath()),
                Stub.uploads().get("/audio/2002/" + responseId + "/4014/" + sound.getName()));
    }
}
