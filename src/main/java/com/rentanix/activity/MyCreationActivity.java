/*
 * Shows the video paths held in the shared Global.VideoList as a three-column grid in descending
 * sorted order, and opens a tapped video in an outside player. The list is refilled only once read
 * permission is available, either at start or from the permission callback, which then redoes
 * sorting and visibility and refreshes the adapter. Ads are set up alongside the list: a StartApp
 * Mrec banner, a StartApp ad and a self-reloading interstitial whose unit ID is read from TinyDB.
 */
package com.rentanix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rentanix.Globals.Global;
import com.rentanix.R;
import com.rentanix.adapter.MyCreationAdapter;
import com.rentanix.constants.AppConstants;
import com.rentanix.photo_video.utils.Utils;
import com.rentanix.ws.utils.TinyDB;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements MyCreationAdapter.ClickListener {
    /**
     * Request code for read access, answered in onRequestPermissionsResult.
     */
    private static final int MY_REQUEST_CODE = 5;
    private RecyclerView recyclerView;
    private TextView txtNoVideo;
    private Toolbar toolbar;
    private LinearLayout new_linearLayoutAdd;
    private Context context;
    private TinyDB tinyDB;
    /**
     * Replaced by a new instance on every buildInterstitial call.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        bindView();
    }

    private void bindView() {
        tinyDB = new TinyDB(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new_linearLayoutAdd = findViewById(R.id.new_linearLayoutAdd);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.my_creation));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Utils.setFont(this, toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        txtNoVideo = findViewById(R.id.txtNoVideo);
        recyclerView = findViewById(R.id.rv_videolist);
        setupMrec();
        buildInterstitial(true);
        StartAppAd.showAd(this);
        // The list is filled and sorted before the adapter is built on the same Global.VideoList,
        // so the grid and onItemClick share one order. Without the permission this activity does
        // not clear the list here, so it keeps its earlier contents.
        getVideo();
        showVideoList();
        MyCreationAdapter adapter = new MyCreationAdapter(this, Global.VideoList, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void showVideoList() {
        // Sorting then reversing gives descending natural order, e.g. [a.mp4, c.mp4, b.mp4]
        // becomes [c.mp4, b.mp4, a.mp4].
        Collections.sort(Global.VideoList);
        Collections.reverse(Global.VideoList);
        // An empty list hides the grid and shows the no-video text instead.
        if (Global.VideoList.size() <= 0) {
            txtNoVideo.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            Log.e("size", "" + Global.VideoList.size());
            txtNoVideo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void getVideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                fetchVideo();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
            }
        } else {
            fetchVideo();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case MY_REQUEST_CODE:
                // On denial the permission is requested again immediately, as long as the user
                // may still be asked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The adapter was built on Global.VideoList itself, so refilling, re-sorting
                    // and notifying are enough to redraw the grid.
                    fetchVideo();
                    showVideoList();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    }
                }
                break;
        }
    }

    private void fetchVideo() {
        // Emptying first means the list holds only what listAllVideo leaves in it for the app
        // directory.
        Global.VideoList.clear();
        Global.listAllVideo(new File(FileUtils.APP_DIRECTORY.getAbsolutePath()));
    }


    @Override
    public void onItemClick(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // allow passing a file:// Uri to the video player
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Global.VideoList.get(position))), "video/*");
        startActivity(intent);
    }

    private void setupMrec() {
        Mrec mrec = new Mrec(this);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        bannerParameters.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Height becomes 100 pixels, replacing the MATCH_PARENT height passed to the constructor.
        bannerParameters.height = 100;
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Old views are removed first, so repeated setup leaves a single banner in the container.
        new_linearLayoutAdd.removeAllViews();
        new_linearLayoutAdd.addView(mrec, bannerParameters);

    }


    /**
     * showad decides whether a loaded ad is shown at once; the unit ID is whatever MainActivity
     * last stored under NEW_AD_INTER_ID.
     */
    private void buildInterstitial(final boolean showad) {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(tinyDB.getString(AppConstants.NEW_AD_INTER_ID));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showad)
                    mInterstitialAd.show();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // After an ad closes, the next one is loaded but not shown.
                buildInterstitial(false);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load starts a new attempt right away with the same showad value, so
                // attempts continue until one loads.
                buildInterstitial(showad);
            }
        });
    }
}
