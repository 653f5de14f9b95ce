// Stand-in for the FFmpeg Android library (not served anywhere): runs the machine's ffmpeg
// binary (Debian's) with the given arguments and reports its output through the handlers.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class FFmpeg {
    private final String binary;

    private FFmpeg(Context context) {
        binary = FileUtils.getFFmpeg(context);
    }

    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context);
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (!new File(binary).canExecute()) {
            throw new FFmpegNotSupportedException("no ffmpeg binary at " + binary);
        }
        handler.onSuccess(binary);
    }

    /** Runs ffmpeg off the main thread; the handler hears of its end on the main thread. */
    public void execute(String[] command, final FFmpegResponseHandler handler) {
        final ProcessBuilder builder = new ProcessBuilder(binary).redirectErrorStream(true);
        builder.command().addAll(Arrays.asList(command));
        handler.onStart();
        new AsyncTask<Void, Void, Boolean>() {
            private String output;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Process process = builder.start();
                    output = new String(process.getInputStream().readAllBytes());
                    return process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output = e.toString();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    handler.onSuccess(output);
                } else {
                    handler.onFailure(output);
                }
                handler.onFinish();
            }
        }.execute();
    }
}
