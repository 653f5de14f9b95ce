// Stand-in for the FFmpeg Android library: what loadBinary reports.
package com.github.hiteshsondhi88.libffmpeg;

public abstract class FFmpegLoadBinaryResponseHandler extends FFmpegResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
