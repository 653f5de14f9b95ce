// Stand-in for the FFmpeg Android library: what FFmpeg reports of a run, on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public abstract class FFmpegResponseHandler {
    public void onStart() {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
