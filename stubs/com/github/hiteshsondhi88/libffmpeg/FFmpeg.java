// Stand-in for the FFmpeg Android library (not served anywhere): runs the machine's ffmpeg
// binary (Debian's) with the given arguments and reports its output through the handlers.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class FFmpeg {
    private static FFmpeg instance;
    private final String binary;

    private FFmpeg(Context context) {
        binary = FileUtils.getFFmpeg(context);
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (!new File(binary).canExecute()) {
            throw new FFmpegNotSupportedException("no ffmpeg binary at " + binary);
        }
        handler.onStart();
        handler.onSuccess(binary);
        handler.onSuccess();
        handler.onFinish();
    }

    /** Runs ffmpeg off the main thread; the handler hears of its end on the main thread. */
    public void execute(String[] command, final FFmpegResponseHandler handler) {
        final ProcessBuilder builder = new ProcessBuilder(binary).redirectErrorStream(true);
        builder.command().addAll(Arrays.asList(command));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(new Runnable() {
            public void run() {
                String output;
                boolean success;
                try {
                    Process process = builder.start();
                    output = new String(process.getInputStream().readAllBytes());
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output = e.toString();
                    success = false;
                }
                final String message = output;
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(message);
                        } else {
                            handler.onFailure(message);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
