/*
 * Runs the video recorder screen with the extras a video question sends it, feeding the camera,
 * recorder and decoder through the configured shadow classes. Each clip is started with the record
 * button and stopped with the volume-down key, and each starts on a new wall-clock second so the
 * clip files get distinct names. Pressing back merges the clips and returns result 51 with the
 * video, its directory and a "pathfirst" file. The test then parses the merged MP4 with mp4parser
 * to check its video track.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FedRecorder;
import com.selvalia.taskmobile.FrameCamera;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.VideoDecoder;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** Video answers: the in-app recorder (request 51 of the question page) and the frames of its video. */
@RunWith(AppTestRunner.class)
@Config(shadows = {FrameCamera.class, FedRecorder.class, VideoDecoder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideotapeActivityTest {

    // The subfolder comes from the taskid and subtaskid extras, 2001 and 3001. Under
    // AppConstants.systemCameraDir it is the directory expected back as "ztpPath".
    private static final String DIR = "specialCamera/2001/3001/";

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        // External storage is reported as mounted so the recorder can write its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The extras QuestionActivity_new.recordVideo puts for an inputNum "2" video question of seed task 2001. */
    private static Intent recorder() {
        Intent i = new Intent(TestSupport.app(), VideotapeActivity.class);
        i.putExtra("responsedId", "r-video");
        i.putExtra("isspecialCamera", true);
        i.putExtra("taskid", "2001");
        i.putExtra("subtaskid", "3001");
        i.putExtra("mylocation", "东城区东长安街1号");
        return i;
    }

    /** Clips and the merged video are named by the second they are made in (the clock, not the looper's). */
    private static void nextSecond() throws InterruptedException {
        // Waits on the real clock, not the looper, until the whole second changes; at 12345.8 s it
        // waits about 0.2 s for second 12346. Two files made in the same second would get the same
        // name.
        long second = System.currentTimeMillis() / 1000;
        TestSupport.await(() -> System.currentTimeMillis() / 1000 != second);
    }

    /** One clip: started with the button, stopped with the volume key (the button refuses a second press within 1.5 s). */
    private static void record(VideotapeActivity a, int millis) throws InterruptedException {
        // A new second is waited for first so each clip gets its own name.
        nextSecond();
        a.findViewById(R.id.take_camera).performClick();
        // idle runs the work the click posted, and idleFor then advances the looper by the clip's
        // length before the key press stops it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    @Test
    public void twoClipsAreMergedIntoTheAnswersVideo() throws Exception {
        VideotapeActivity a = Robolectric.buildActivity(VideotapeActivity.class, recorder()).setup().get();
        SurfaceView surface = a.findViewById(R.id.surfaceView);
        // The surface's callbacks are called by hand so the screen's surface setup runs, since
        // Robolectric does not create the surface itself.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // Two takes are queued before recording; their first arguments match the 2000 and 3000 ms
        // each record call runs for.
        FedRecorder.takes.add(VideoDecoder.clip(2000, 0, 0, 255));
        FedRecorder.takes.add(VideoDecoder.clip(3000, 255, 0, 0));
        record(a, 2000);
        // The first clip's path is kept to check that merging removes it.
        String firstClip = a.videoPath;
        record(a, 3000);

        // A new second makes the merged video's name differ from the second clip's.
        nextSecond();
        a.onBackPressed();
        // The result code is 51, matching the question page's request.
        assertEquals(51, shadowOf(a).getResultCode());
        Intent back = shadowOf(a).getResultIntent();
        String dir = AppConstants.systemCameraDir + DIR;
        assertEquals(dir, back.getStringExtra("ztpPath"));
        String video = back.getStringExtra("path");
        assertTrue(video.startsWith(dir) && new File(video).exists());
        // The first clip no longer exists once the merge is done.
        assertFalse(new File(firstClip).exists());
        Movie movie = MovieCreator.build(video);
        Track track = movie.getTracks().get(0);
        // "vide" is the MP4 handler type of a video track; the merged track holds 50 samples in
        // total.
        assertEquals("vide", track.getHandler());
        assertEquals(50, track.getSamples().size());
        // The file named by "pathfirst" is written as well.
        assertTrue(new File(back.getStringExtra("pathfirst")).exists());
    }
}
