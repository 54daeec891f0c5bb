/*
 * Sends a small local file through a FileUploader subclass, then checks the stub server's upload
 * map to confirm that the bytes are stored under the remote path and that the reply names that
 * path. It then uploads a path that does not exist and expects a failure with nothing stored.
 */
package com.selvalia.taskmobile.common.util.upyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.TestSupport;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import stub.server.Stub;

/** One photo to the photo space, as the account screens' upload tasks (FileUploader subclasses) send it. */
@RunWith(AppTestRunner.class)
public class FileUploaderTest {

    /**
     * Records what onComplete reports; success stays null until the callback runs, and that is the
     * condition the awaits poll.
     */
    static class Result extends FileUploader {
        Boolean success;
        String content;

        Result(String filePath, String remotePath) {
            super(TestSupport.app(), filePath, remotePath);
        }

        @Override
        public void onComplete(boolean success, String content) {
            this.success = success;
            this.content = content;
        }
    }

    @Test
    public void thePhotoIsKeptUnderItsPathOrTheFailureIsReported() throws Exception {
        // nanoTime makes the file name unique, so its remote key cannot clash with another test's
        // upload in the shared map.
        File photo = new File(TestSupport.app().getFilesDir(), "id" + System.nanoTime() + ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        String remote = "/userPhoto/" + photo.getName();
        Result up = new Result(photo.getPath(), remote);
        up.upload();
        TestSupport.await(() -> up.success != null);
        assertTrue(up.success);
        assertEquals(remote, JsonParser.parseString(up.content).getAsJsonObject().get("url").getAsString());
        assertArrayEquals(new byte[] {1, 2, 3}, Stub.uploads().get(remote));

        // The ".gone" suffix names a file that is never written.
        Result lost = new Result(photo.getPath() + ".gone", "/userPhoto/gone.jpg");
        lost.upload();
        TestSupport.await(() -> lost.success != null);
        assertFalse(lost.success);
        assertFalse(Stub.uploads().containsKey("/userPhoto/gone.jpg"));
    }
}
