/*
 * Holds app-wide static image settings that any code can change, plus one BitmapCache instance.
 * thumbWidth and thumbHeight set the thumbnail size that BitmapCache decodes.
 */
package com.selvalia.taskmobile.module.task;

public class ImageConfig {
    public static int thumbWidth = 80;
    public static int thumbHeight = 80;
    public static int minSampleSize = 9;
    public static int qualityLow = 94;
    public static int qualityMid = 96;
    public static int qualityHigh = 98;
    public static int qualityMax = 100;
    public static int imageLongSide = 800;
    public static int  imageShortSide = 480;
    public static int previewShortSide = 480;
    public static int previewLongSide = 640;
    public static int maxSelectCount = 8;
    public static int pickerWidth = 200;
    public static int pickerHeight = 200;
    public static int gridColumnWidth = 400;
    public static int cropWidth = 50;
    public static int cropHeight = 50;
    public static int screenShortSide = 720;
    public static int  screenLongSide = 1280;
    /**
     * A single instance for the whole process, so every loadBitmap caller shares the same cache.
     */
    public static BitmapCache bitmapCache = new BitmapCache();
}
