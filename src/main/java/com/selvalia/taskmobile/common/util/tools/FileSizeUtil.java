/*
 * Measures a file, or a directory tree recursively, in bytes and converts the total to B, KB, MB
 * or GB rounded to two decimals. getFileSize chooses the directory or file path, and any exception
 * during measurement is logged and leaves the total at 0.
 */
package com.selvalia.taskmobile.common.util.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtil {
    public  static double getFileSize(String path,int unit){
        File file = new File(path);
        long size = 0;
        try {
            if(file.isDirectory()){
                size = getDirectorySize(file);
            }else{
                size = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
        }
        return formatSize(size,unit);
    }

    //获取文件大小，文件不存在时创建空文件
    private  static long getFileLength(File file) throws IOException
    {
        long size = 0;
        // A FileInputStream is opened and closed around the length read; size comes from
        // File.length, not from the stream.
        if (file.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = file.length();
            } finally {
                try { fis.close(); } catch (IOException ignored) { }
            }
        }
        else{
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    //递归求取目录大小
    private static long getDirectorySize(File f) throws IOException{
        long size = 0;
        // Each entry adds either its own recursive total or its file length, so nested directories
        // are summed before their parent returns.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     * @param size 字节数
     * @param unit 1:B 2:KB 3:MB 4:GB
     * @return
     */
    private  static double formatSize(long size,int unit) {
        // Locale.ROOT forces '.' as the decimal separator so Double.valueOf can parse the
        // formatted text.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double fileSize;
        switch (unit) {
            case 1:
                fileSize = Double.valueOf(df.format((double) size));
                break;
            case 2:
                // 1536 bytes: 1536 / 1024 = 1.5, formatted "1.50", parsed back to 1.5.
                fileSize = Double.valueOf(df.format((double) size / 1024));
                break;
            case 3:
                fileSize = Double.valueOf(df.format((double) size / 1048576));
                break;
            case 4:
                fileSize = Double.valueOf(df.format((double) size / 1073741824));
                break;
            default:
                // Any unit outside 1 to 4 yields 0.
                fileSize=0;
                break;
        }
        return fileSize;
    }
}
