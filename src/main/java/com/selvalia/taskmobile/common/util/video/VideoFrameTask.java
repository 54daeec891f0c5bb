/*
 * Thread that runs one FrameExtractor pass off the calling thread, forwarding the time range,
 * frame count and output directory it was built with.
 */
package com.selvalia.taskmobile.common.util.video;

import android.content.Context;
import android.os.Handler;

public class VideoFrameTask extends Thread {
    String videoPath;
    Context context;
    int  messageWhat;
    private int frameCount;

    private long startMs;
    private long endMs;
    private FrameExtractor extractor;

    private  String  sourcePath;
    private  String outputDir;

    public VideoFrameTask(String videoPath, Context context, int width, int height, Handler handler, String sourcePath, String outputDir, long startMs, long endMs, int frameCount,int messageWhat) {
        this.videoPath = videoPath;

        this.sourcePath = sourcePath;
        this.outputDir = outputDir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.frameCount = frameCount;
        this.context = context;
        this.messageWhat =messageWhat;
        // videoPath becomes the extractor's image directory argument, while sourcePath is the
        // video actually read in run.
        this.extractor =    new FrameExtractor(videoPath,context,width,height,handler,messageWhat) ;
    }

    @Override
    public void run() {
        super.run();
        // Extraction errors surface as a RuntimeException on this thread.
        extractor.extractFrames(sourcePath, outputDir, startMs, endMs, frameCount);
    }
}
