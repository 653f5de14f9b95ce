/*
 * Runs on the IntentService worker thread. It decodes each selected image in list order, stretches
 * it to 720x720 and saves it as a numbered JPEG under .temp_image, then starts CreateVideoService
 * to join the frames.
 */
package com.rentanix.photo_video.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.rentanix.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** Writes each selected image, scaled to one even size, as a numbered frame for CreateVideoService. */
public class ImageCreatorService extends IntentService {
    public static final String FRAME_NAME = "frame%03d.jpg";

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File folder = new File(FileUtils.APP_DIRECTORY, ".temp_image");
        folder.mkdirs();
        // Counts written files, so an image that fails to decode or to open leaves no gap in
        // frame000, frame001 and so on.
        int frame = 0;
        for (String image : MyApplication.selectedImages) {
            Bitmap bitmap = BitmapFactory.decodeFile(image);
            if (bitmap == null) {
                continue;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 720, 720, true);
            // Locale.US keeps the digits ASCII under any device locale, so the names match what
            // ffmpeg expects.
            try (FileOutputStream out = new FileOutputStream(new File(folder, String.format(Locale.US, FRAME_NAME, frame)))) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                frame++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startService(new Intent(this, CreateVideoService.class));
    }
}
