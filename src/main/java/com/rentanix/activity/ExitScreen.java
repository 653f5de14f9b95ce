/*
 * Exit screen where every click ends by finishing it. A click on btnBack first reopens
 * MainActivity, while any other view passed to onClick only closes the screen.
 */
package com.rentanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rentanix.R;

public class ExitScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
