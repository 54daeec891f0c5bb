package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.QuestionActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.Stub;

/** The shop recording of booked seed task 2002 (question 4013), made from its question page. */
@RunWith(AppTestRunner.class)
@Config(shadows = {FedRecorder.class, Microphone.class})
public class QuestionAudioTest {

    private final List<JsonObject> submissions = new ArrayList<>();
    private JsonObject booking;
    private ServiceController<RecordAudioService> service;

    @Before
    public void setUp() throws Exception {
        for (JsonObject row : Stub.table("submissions")) {
            submissions.add(row.deepCopy());
        }
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        FedRecorder.takes.clear();
        booking = new JsonObject();
        booking.addProperty("uid", "10001");
        booking.addProperty("taskId", "2002");
        booking.addProperty("subTaskId", "3002");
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

    @Test
    public void theRecordingIsTheAnswer() throws Exception {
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
        QuestionActivity_new screen = Robolectric.buildActivity(QuestionActivity_new.class, intent).setup().get();
        // the recording service the page starts
        Intent started = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(RecordAudioService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(RecordAudioService.class, started).create().startCommand(0, 1);
        ViewPager pager = screen.findViewById(R.id.questionViewPager);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page gives the service a second
        AllSaveQuestionAnswer answers = ReflectionHelpers.getField(screen, "allAnswers");
        TestSupport.await(() -> answers.getAnswers().size() > 2 && !answers.getAnswers().get(2).getAnswer().isEmpty());
        String name = answers.getAnswers().get(2).getAnswer();

        // uploading now stops it first
        screen.findViewById(R.id.endTaskQuickCommit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File recording = new File(AppConstants.soundsFullDir, name);
        TestSupport.await(() -> recording.length() > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认提交
        TestSupport.await(() -> screen.isFinishing());
        String responseId = ReflectionHelpers.getField(screen, "responseId");
        String submitted = null;
        for (JsonObject row : Stub.table("submissions")) {
            if (responseId.equals(row.get("responseid").getAsString())) {
                for (JsonElement e : row.getAsJsonArray("answers")) {
                    if ("4013".equals(e.getAsJsonObject().get("qId").getAsString())) {
                        submitted = e.getAsJsonObject().get("answer").getAsString();
                    }
                }
            }
        }
        assertEquals(name, submitted);
        assertTrue(name, name.endsWith(".amr"));
    }
}
