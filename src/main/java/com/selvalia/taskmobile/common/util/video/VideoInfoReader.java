/*
 * Opens one MediaMetadataRetriever on an existing video file and keeps it until release is called;
 * the constructor also reads the duration in milliseconds.
 */
package com.selvalia.taskmobile.common.util.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class VideoInfoReader {

    private long durationMs = 0;
    private MediaMetadataRetriever retriever;

    public VideoInfoReader(String path) {
        // Empty or null paths and missing files fail with a RuntimeException before any retriever
        // is created.
        if(TextUtils.isEmpty(path)) {
            throw new RuntimeException("path must be not null !");
        }
        File inFile = new File(path);
        if(!inFile.exists()){
            throw new RuntimeException("path file   not exists !");
        }
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inFile.getAbsolutePath());
        String time=  extractDuration();

        if(!TextUtils.isEmpty(time)){
            // Missing duration metadata leaves durationMs at 0; non-numeric text throws
            // NumberFormatException.
            durationMs = Long.valueOf(time);
        }

    }

    public String saveFrame(String  path){
        // With no time argument the retriever picks a representative frame.
        Bitmap bitmap = retriever.getFrameAtTime();
        return FileUtils.saveBitmap(bitmap,path);
    }

    /**
     * 获取视频的播放长度
     */
    public String extractDuration(){
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public void  release(){
        try {
            if(retriever != null){
                retriever.release();
            }
        }catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

}
