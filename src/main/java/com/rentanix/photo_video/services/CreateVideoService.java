/*
 * Started service that runs ffmpeg asynchronously over the numbered frames that
 * ImageCreatorService wrote, producing one mp4 per start, and stops itself once ffmpeg finishes.
 * Binding is not supported.
 */
package com.rentanix.photo_video.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.rentanix.MyApplication;

import java.io.File;

/** Turns the frames in APP_DIRECTORY/.temp_image into a new mp4 in APP_DIRECTORY with ffmpeg. */
public class CreateVideoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The time in the name makes a newer video sort first by name.
        File video = new File(FileUtils.APP_DIRECTORY, "Video_" + System.currentTimeMillis() + ".mp4");
        String frames = new File(FileUtils.APP_DIRECTORY, ".temp_image/" + ImageCreatorService.FRAME_NAME).getPath();
        // Input rate is 1 / second, so with second = 2.0 each frame lasts 2 s and two frames make
        // a 4 s clip; -r 25 repeats frames for a 25 fps output, and -y overwrites an existing
        // file.
        String[] command = {"-y", "-framerate", String.valueOf(1 / MyApplication.second), "-i", frames,
                "-r", "25", "-pix_fmt", "yuv420p", video.getPath()};
        FFmpeg.getInstance(this).execute(command, new FFmpegResponseHandler() {
            @Override
            public void onFailure(String message) {
                Log.e("CreateVideoService", message);
            }

            @Override
            public void onFinish() {
                // Stopping here, after either outcome, is what lets ProgressActivity move on.
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}
