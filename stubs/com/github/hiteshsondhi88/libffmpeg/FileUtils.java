// Stand-in for the FileUtils of the FFmpeg Android library (not served anywhere): the app's
// folder and the path of the machine's ffmpeg binary.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");

    public static String getFFmpeg(Context context) {
        return "/usr/bin/ffmpeg";
    }
}
