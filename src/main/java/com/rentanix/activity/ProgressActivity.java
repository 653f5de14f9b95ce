package com.rentanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.rentanix.MyApplication;
import com.rentanix.R;
import com.rentanix.photo_video.services.CreateVideoService;
import com.rentanix.photo_video.services.ImageCreatorService;

/** Shown while a video is rendered; opens My Creation once neither render service runs. */
public class ProgressActivity extends AppCompatActivity {
    private final Handler handler = new Handler();
    private final Runnable checkServices = new Runnable() {
        public void run() {
            if (MyApplication.isMyServiceRunning(ProgressActivity.this, ImageCreatorService.class)
                    || MyApplication.isMyServiceRunning(ProgressActivity.this, CreateVideoService.class)) {
                handler.postDelayed(this, 1000);
            } else {
                startActivity(new Intent(ProgressActivity.this, MyCreationActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        handler.post(checkServices);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(checkServices);
        super.onDestroy();
    }

    // Back stays here, so that the main screen cannot remove the frames of a running render.
    @Override
    public void onBackPressed() {
    }
}
