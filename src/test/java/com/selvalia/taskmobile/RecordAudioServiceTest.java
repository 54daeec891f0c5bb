/*
 * Drives RecordAudioService only through broadcasts and checks its replies, the length of the full
 * recording file and the duration it reports. setUp gives each test a fresh service, a receiver
 * that collects every reply, a volume with free space, and a media player whose duration follows
 * the full file's size. tearDown destroys the service and unregisters that receiver. A take is
 * queued on FedRecorder.takes before each start, continuation or restart, so each recording gets
 * known AMR data.
 */
package com.selvalia.taskmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.util.MicrophoneChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio answers: the question page starts RecordAudioService and drives it with RECORD_ACTION broadcasts
 * (control and RecordInfo, as sendRecordControl puts them); the service answers with QUESTION_RECORD_ACTION.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {FedRecorder.class, Microphone.class})
public class RecordAudioServiceTest {

    // Collects every reply. awaitStatus empties it after each match, so each wait sees only
    // replies that arrive later.
    private final List<Intent> heard = new ArrayList<>();
    private final BroadcastReceiver questionPage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent);
        }
    };
    private ServiceController<RecordAudioService> service;
    // nanoTime makes the key differ between runs, so the final check that no file contains the key
    // cannot match an earlier run's files.
    private final String key = "20013001r" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        FedRecorder.takes.clear();
        // a phone with room to record, and a player that knows the length of an AMR file
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        // For any source, the duration is worked out from the current length of position 2's full
        // file, so it grows as parts are added.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                FedRecorder.amrMillis(new File(full(2)).length()), 0));
        TestSupport.app().registerReceiver(questionPage, new IntentFilter("QUESTION_RECORD_ACTION"), Context.RECEIVER_NOT_EXPORTED);
        service = Robolectric.buildService(RecordAudioService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        TestSupport.app().unregisterReceiver(questionPage);
    }

    // For example, with key 20013001r42 and position 2 the path is soundsFullDir +
    // "full_2_20013001r42.amr".
    private String full(int position) {
        return AppConstants.soundsFullDir + "full_" + position + "_" + key + ".amr";
    }

    // Every command carries the test's key as task id and a cap of 3 × 60 × 1000 = 180000 ms.
    private void control(int control, int position) {
        RecordAudioService.RecordInfo info = new RecordAudioService.RecordInfo();
        info.setTaskId(key);
        info.setPosition(position);
        info.setMaxDuration(3 * 60 * 1000);
        Intent i = new Intent("RECORD_ACTION");
        i.putExtra("control", control);
        i.putExtra("info", info);
        TestSupport.app().sendBroadcast(i);
    }

    /** waits for the next reply with this status and returns it */
    private RecordAudioService.RecordInfo awaitStatus(int status) throws InterruptedException {
        TestSupport.await(() -> heard.stream().anyMatch(i -> i.getIntExtra("status", -1) == status));
        // Takes the first matching reply, then drops everything heard so far.
        Intent reply = heard.stream().filter(i -> i.getIntExtra("status", -1) == status).findFirst().get();
        heard.clear();
        return reply.getParcelableExtra("info");
    }

    @Test
    public void aRecordingIsMadeStoppedAndMeasured() throws Exception {
        // Statuses used below: control 1 start → status 2, control 0 stop → status 1, control 4
        // measure → status 8.
        assertTrue(MicrophoneChecker.isMicrophoneAvailable(TestSupport.app()));
        FedRecorder.takes.add(FedRecorder.amr(2000));
        control(1, 2);
        assertEquals(key, awaitStatus(2).getTaskId());
        assertTrue(CrashApplication.isRecording);

        control(0, 2);
        RecordAudioService.RecordInfo stopped = awaitStatus(1);
        assertFalse(CrashApplication.isRecording);
        assertEquals(full(2), stopped.getFullFilePath());
        // An AMR file has a 6-byte header and, here, 32-byte frames of 20 ms each. So 2000 ms
        // gives 100 frames, and the file is 6 + 3200 bytes.
        assertEquals(6 + 100 * 32, new File(full(2)).length());

        control(4, 2);
        assertEquals(2000, awaitStatus(8).getDuration());
    }

    @Test
    public void goingOnRightAfterAStopKeepsRecording() throws Exception {
        FedRecorder.takes.add(FedRecorder.amr(1000));
        control(1, 2);
        awaitStatus(2);
        // going on before the stopped recording's next tick
        FedRecorder.takes.add(FedRecorder.amr(600));
        control(0, 2);
        control(1, 2);
        awaitStatus(2);
        // Records for 1.5 s of wall time before the stop, so the 600 ms take can be written in
        // full.
        Thread.sleep(1500);
        control(0, 2);
        awaitStatus(1);
        // 1000 ms plus 600 ms is 50 + 30 = 80 frames. The continued part adds no second header.
        assertEquals(6 + 80 * 32, new File(full(2)).length());
    }

    @Test
    public void goingOnAddsToTheRecordingAndRestartOrDeleteDropIt() throws Exception {
        FedRecorder.takes.add(FedRecorder.amr(1000));
        control(1, 2);
        awaitStatus(2);
        control(0, 2);
        awaitStatus(1);

        // going on records a second part; the full file is both, the second without its header
        FedRecorder.takes.add(FedRecorder.amr(600));
        control(1, 2);
        awaitStatus(2);
        control(0, 2);
        awaitStatus(1);
        assertEquals(6 + 80 * 32, new File(full(2)).length());
        control(4, 2);
        // The player's duration comes from the file size: 80 frames of 20 ms is 1600 ms.
        assertEquals(1600, awaitStatus(8).getDuration());

        // recording anew drops both parts
        FedRecorder.takes.add(FedRecorder.amr(400));
        // control 2 starts anew and is confirmed with status 3. After it, only the 400 ms take (20
        // frames) is measured.
        control(2, 2);
        awaitStatus(3);
        control(0, 2);
        awaitStatus(1);
        control(4, 2);
        assertEquals(400, awaitStatus(8).getDuration());

        // deleting the answer's recordings removes every file of the task
        control(5, 2);
        // control 5 deletes. Once the full file is gone, no name in soundsFullDir may contain the
        // key.
        TestSupport.await(() -> !new File(full(2)).exists());
        String[] left = new File(AppConstants.soundsFullDir).list((d, n) -> n.contains(key));
        assertEquals(0, left.length);
    }
}
