/*
 * Grid of every image already gathered into MyApplication.folderList. Tapping toggles an image in
 * the shared selectedImages list, and create hands that list to ImageCreatorService before
 * switching to ProgressActivity. The order of selection becomes the frame order of the video.
 */
package com.rentanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentanix.MyApplication;
import com.rentanix.R;
import com.rentanix.adapter.MyCreationAdapter;
import com.rentanix.photo_video.services.ImageCreatorService;

import java.util.ArrayList;

public class ImageSelectionActivity extends AppCompatActivity implements MyCreationAdapter.ClickListener {
    private final ArrayList<String> images = new ArrayList<>();
    private TextView txtCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        // Flattening in map order keeps grid positions equal to indexes in images, which
        // onItemClick relies on.
        for (ArrayList<String> folder : MyApplication.folderList.values()) {
            images.addAll(folder);
        }
        txtCount = findViewById(R.id.txtCount);
        RecyclerView recyclerView = findViewById(R.id.rv_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new MyCreationAdapter(this, images, this));
    }

    @Override
    public void onItemClick(int position) {
        String image = images.get(position);
        // remove returns false when the path was not selected, so the first tap adds it and a
        // second tap drops it.
        if (!MyApplication.selectedImages.remove(image)) {
            MyApplication.selectedImages.add(image);
        }
        txtCount.setText(MyApplication.selectedImages.size() + " selected");
    }

    public void create(View v) {
        if (MyApplication.selectedImages.isEmpty()) {
            Toast.makeText(this, R.string.select_images, Toast.LENGTH_SHORT).show();
            return;
        }
        // No extras are sent: the service reads MyApplication.selectedImages itself.
        startService(new Intent(this, ImageCreatorService.class));
        startActivity(new Intent(this, ProgressActivity.class));
        finish();
    }
}
