/*
 * Serializable holder pairing a saved frame's file path with its millisecond timestamp, sent as
 * Handler message payload.
 */
package com.selvalia.taskmobile.common.util.video;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
