/*
 * Pulls evenly spaced frames from a video, saves each as a JPEG and posts its path and timestamp
 * to a Handler. extractFrames walks the time range, saveFrame decodes and writes one frame, and
 * sendFrame wraps the result in a VideoEditInfo message tagged with messageWhat. The cancelled
 * flag is checked before each frame, so extraction can stop between frames.
 */
package com.selvalia.taskmobile.common.util.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.module.task.BitmapUtils;

public class FrameExtractor {

    /**
     * volatile so a write from another thread is seen by the extraction loop.
     */
    private volatile boolean cancelled;
    String imageDir;

    private Handler handler;
    int messageWhat;
    private int frameWidth;
    private int frameHeight;

    Context context;

    public FrameExtractor(String imageDir, Context context, int width, int height, Handler handler,int what) {
        this.imageDir = imageDir;
        this.handler = handler;
        this.frameWidth = width;
        this.frameHeight =height;
        this.context = context;
        this.messageWhat = what;
    }

    public void extractFrames(String videoPath, String outputDir, long startMs, long endMs, int num) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);

            long totalMs = endMs - startMs;
            AppLog.debug(num + "====" + totalMs);
            // Fewer than two frames is raised to two, which keeps the divisor num - 1 above zero.
            if (num <= 1) {
                num = 2;
            }

            // Start 0, end 10000, num 5 gives interval 2500: frames at 0, 2500, 5000, 7500, and
            // the last at 9200.
            long interval = totalMs / (num - 1);


            for (int i = 0; i < num; i++) {
                if (cancelled) {
                    break;
                }
                long time = startMs + interval * i;

                if (i == num - 1) {
                    //最后一帧：间隔大于1秒时取结束前800毫秒，否则取结束时间
                    if (interval > 1000) {
                        sendFrame(saveFrame(imageDir,context,retriever, endMs-800, outputDir),endMs-800);
                    } else {
                        sendFrame(saveFrame(imageDir,context,retriever, endMs, outputDir),endMs);
                    }

                } else {
                    sendFrame(saveFrame(imageDir, context, retriever, time, outputDir), time);
                }
            }

        } catch (Throwable e) {
            // Any failure, including from the retriever, reaches the caller as an unchecked
            // exception, and the finally block still releases the retriever.
            throw new RuntimeException(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void sendFrame(String path,long time){
        VideoEditInfo  videoEditInfo = new VideoEditInfo();
        videoEditInfo.path = path;
        videoEditInfo.time = time;

        Message msg = handler.obtainMessage(messageWhat);
        msg.obj = videoEditInfo;
        handler.sendMessage(msg);
    }




    private String saveFrame(String imageDir,Context context, MediaMetadataRetriever retriever, long ms, String outputDir) {
        // Time is given in microseconds, and the nearest sync frame is returned rather than the
        // exact one.
        Bitmap bitmap = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap != null) {
            String path = FileUtils.saveBitmapToFile(imageDir, bitmap, outputDir,
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            if(null!=bitmap&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
            BitmapUtils.notifyMediaScanner(context,path);
            return path;
        }
        // With no decodable frame the message still goes out, carrying a null path.
        return null;
    }

}
