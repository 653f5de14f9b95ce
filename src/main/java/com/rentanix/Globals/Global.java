/*
 * Recursively walks a folder tree and appends the absolute path of each file whose name ends in
 * lowercase .mp4 to the shared VideoList, adding to whatever it already holds.
 */
package com.rentanix.Globals;

import java.io.File;
import java.util.ArrayList;

public class Global {
    public static ArrayList<String> VideoList = new ArrayList<>();

    public static void listAllVideo(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listAllVideo(file);
            } else if (file.getName().endsWith(".mp4")) {
                VideoList.add(file.getAbsolutePath());
            }
        }
    }
}
