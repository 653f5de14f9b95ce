/*
 * Holds app-wide render settings as statics that screens and services read and reset, checks
 * whether a given service class is running, and builds folderList by scanning external storage for
 * images. folderList stays empty until getFolderList runs, which clears it and then recurses from
 * the storage root.
 */
package com.rentanix;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.rentanix.photo_video.themes.THEMES;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyApplication extends Application {
    public static boolean isBreak;
    public static boolean isFromSdCardAudio;
    public static int frame = -1;
    /**
     * Seconds per image: CreateVideoService passes 1 / second as ffmpeg's input frame rate, so 2.0
     * gives 0.5 frames per second.
     */
    public static float second = 2.0f;
    public static THEMES selectedTheme = THEMES.Shine;
    public static ArrayList<String> selectedImages = new ArrayList<>();
    public static final LinkedHashMap<String, ArrayList<String>> folderList = new LinkedHashMap<>();
    private String musicData;

    public void setMusicData(String musicData) {
        this.musicData = musicData;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name; Integer.MAX_VALUE asks for every running
        // service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void getFolderList(Context context) {
        folderList.clear();
        addImages(Environment.getExternalStorageDirectory());
    }

    // Hidden folders, such as the app's frames in .temp_image, are left out.
    private static void addImages(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                addImages(file);
            } else if (file.getName().toLowerCase().matches(".+\\.(jpg|jpeg|png)")) {
                // Lowercasing before the match lets photo.JPG count, and .+ needs at least one
                // character before the dot. Each hit is keyed by the folder that directly holds
                // it, so nested folders get their own entries, in first-found order.
                if (!folderList.containsKey(folder.getPath())) {
                    folderList.put(folder.getPath(), new ArrayList<String>());
                }
                folderList.get(folder.getPath()).add(file.getPath());
            }
        }
    }
}
