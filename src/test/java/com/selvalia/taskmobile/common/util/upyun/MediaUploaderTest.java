/*
 * Drives MediaUploader over an answer set that holds text, photo, recording and video answers. It
 * then reads the stub server's upload map and checks each file's bytes under a key built from
 * task, response and question. Files are written first under the directories the answers name, and
 * the recording also gets a row in afinal.db. start(n) then runs asynchronously until onMessage or
 * onPicturesFailed fires. The second test covers resuming: a failed run reports how many photos
 * remain, and a new start given that count finishes the set.
 */
package com.selvalia.taskmobile.common.util.upyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.server.Stub;

/** Upload of an answer's photos, recording and video to the stand-in's storage (the question page's SaveUploadCallback). */
@RunWith(AppTestRunner.class)
public class MediaUploaderTest {

    /** What SaveUploadCallback hears. */
    static class Callback extends MediaUploader {
        /**
         * message and remaining stay null until one of the two callbacks runs, and each await
         * waits on exactly that.
         */
        String message;
        Integer remaining;
        ArrayList<String> lost;

        Callback(AllSaveQuestionAnswer answer) {
            super(answer, TestSupport.app(), 1);
        }

        @Override
        public void onMessage(String msg) {
            message = msg;
        }

        @Override
        public void onPicturesFailed(int remaining, ArrayList<String> lostFiles) {
            this.remaining = remaining;
            // The list is copied so the assertions see it as it was when the callback ran.
            lost = new ArrayList<>(lostFiles);
        }
    }

    private static SaveQuestionAnswer answer(String qid, String type, String answer, String image) {
        SaveQuestionAnswer a = new SaveQuestionAnswer();
        a.setqId(qid);
        a.setType(type);
        a.setAnswer(answer);
        a.setImage(image);
        a.setOtherAnswer("");
        return a;
    }

    /**
     * Creates parent directories first, because the camera, recording and video folders may not
     * exist yet in a fresh test sandbox. Returns the written bytes so they can be compared with
     * what the server stored.
     */
    private static byte[] file(String path, String content) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        byte[] b = content.getBytes(StandardCharsets.UTF_8);
        Files.write(f.toPath(), b);
        return b;
    }

    private static AllSaveQuestionAnswer answers(String responseId, SaveQuestionAnswer... items) {
        AllSaveQuestionAnswer all = new AllSaveQuestionAnswer();
        all.setTaskId("2001");
        all.setSubTaskId("3001");
        all.setResponseId(responseId);
        all.setAnswers(new ArrayList<>(List.of(items)));
        return all;
    }

    @Test
    public void anAnswersFilesAreKeptUnderTheirPathsAndTheAnswerGoesOn() throws Exception {
        String id = "r" + System.nanoTime();
        byte[] photo = file(AppConstants.systemCameraDir + id + ".jpg", "photo");
        // the recording's path as the question page keeps it in its MediaTempSave table
        String soundPath = TestSupport.app().getFilesDir() + "/rec/full_2_" + id + ".amr";
        byte[] sound = file(soundPath, "sound");
        MediaTempSave row = new MediaTempSave();
        row.setTaskId("2001");
        row.setQuestionId("4005");
        row.setFileName("full_2_" + id + ".amr");
        row.setFilePath(soundPath);
        // Stores the row in afinal.db with the task 2001 and question 4005 of the recording answer
        // below, together with the full path of the file just written.
        FinalDb.create(TestSupport.app(), "afinal.db", true, 1, null).save(row);
        byte[] video = file(AppConstants.videosFullDir + id + ".mp4", "video");

        // The text answer (type 0) has no file; the photo is named in image, while the recording
        // and the video are named in answer.
        Callback up = new Callback(answers(id,
                answer("4001", "0", "门店", ""),
                answer("4003", "3", "", id + ".jpg"),
                answer("4005", "5", "full_2_" + id + ".amr", ""),
                answer("4006", "6", id + ".mp4", "")));
        up.start(0);
        TestSupport.await(() -> up.message != null || up.remaining != null);

        assertEquals("success", up.message);
        // Photo keys start with the current year, so the expected key is built the same way at run
        // time.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertArrayEquals(photo, Stub.uploads().get("/" + year + "/2001/" + id + "/4003/" + id + ".jpg"));
        assertArrayEquals(sound, Stub.uploads().get("/audio/2001/" + id + "/4005/full_2_" + id + ".amr"));
        assertArrayEquals(video, Stub.uploads().get("/video/2001/" + id + "/4006/" + id + ".mp4"));
    }

    @Test
    public void aMissingFileStopsTheUploadAndTheRestFollowsLater() throws Exception {
        String id = "r" + System.nanoTime();
        file(AppConstants.systemCameraDir + id + "a.jpg", "a");
        // Three photos in one answer, separated by semicolons; photo b has no file during the
        // first run.
        AllSaveQuestionAnswer all = answers(id, answer("4003", "3", "", id + "a.jpg;" + id + "b.jpg;" + id + "c.jpg"));
        file(AppConstants.systemCameraDir + id + "c.jpg", "c");

        Callback first = new Callback(all);
        first.start(0);
        TestSupport.await(() -> first.message != null || first.remaining != null);
        // The run stops at the missing second photo: 2 remain (b and c), b is reported lost, and c
        // is never uploaded.
        assertEquals(Integer.valueOf(2), first.remaining);
        assertEquals(List.of(id + "b.jpg"), first.lost);
        String dir = "/" + Calendar.getInstance().get(Calendar.YEAR) + "/2001/" + id + "/4003/";
        assertFalse(Stub.uploads().containsKey(dir + id + "c.jpg"));

        // the photo is back: the next start goes on with the two not sent
        file(AppConstants.systemCameraDir + id + "b.jpg", "b");
        Callback again = new Callback(all);
        // Passing the earlier remaining count makes the run go on with the last two photos instead
        // of starting over.
        again.start(first.remaining);
        TestSupport.await(() -> again.message != null || again.remaining != null);
        assertEquals("success", again.message);
        assertNull(again.remaining);
        assertEquals("c", new String(Stub.uploads().get(dir + id + "c.jpg"), StandardCharsets.UTF_8));
    }
}
