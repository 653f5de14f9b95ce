/*
 * Launch screen of a photo-to-video app: it prepares the FFmpeg binary, then either hands off to
 * ProgressActivity while a video-building service is still running, or shows two buttons leading
 * to image selection and to the saved creations. Each button first checks its storage permission
 * and resumes through onRequestPermissionsResult once the user answers. Two Volley GET calls reply
 * through onResponse, which tells them apart by URL and stores the exit flag and ad IDs in TinyDB.
 * That stored flag later decides what onBackPressed does, and a negative version reply blocks the
 * app behind an update dialog.
 */
package com.rentanix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.rentanix.MyApplication;
import com.rentanix.R;
import com.rentanix.constants.AppConstants;
import com.rentanix.photo_video.services.CreateVideoService;
import com.rentanix.photo_video.services.ImageCreatorService;
import com.rentanix.photo_video.themes.THEMES;
import com.rentanix.photo_video.utils.PermissionModelUtil;
import com.rentanix.ws.VolleyService;
import com.rentanix.ws.interfaces.VolleyResponseListener;
import com.rentanix.ws.models.ExitStatusResponse;
import com.rentanix.ws.models.VersionResponse;
import com.rentanix.ws.utils.TinyDB;
import com.rentanix.ws.utils.Utility;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener  {
    /**
     * Request code for the image-selection screen started by create(); onActivityResult does
     * nothing with its result.
     */
    private static final int REQ_MAINALBUM = 12;
    /**
     * Permission request code for write access asked before create(), answered in
     * onRequestPermissionsResult.
     */
    private static final int MY_REQUEST_CODE = 11;
    /**
     * Permission request code for read access asked before mycreation().
     */
    private static final int MY_REQUEST_CODE_CREATION = 13;
    private static final int REQ_CREATION = 112;
    private LinearLayout llMyCreation, llStart;

    /**
     * Created in init() and read again in onRequestPermissionsResult, which therefore needs init()
     * to have run.
     */
    PermissionModelUtil modelUtil;
    /**
     * Set in onCreate only on the normal path; create() and the permission callbacks dereference
     * it.
     */
    private MyApplication application;

    /**
     * Created in bindView; onResponse writes the exit flag and ad IDs through it and onBackPressed
     * reads the flag.
     */
    private TinyDB tinyDB;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content view is set, so it comes ahead
        // of all layout work.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StartAppAd.showSplash(this, savedInstanceState);

        try {
            // If the device cannot run the binary, the exception is only logged and startup
            // carries on to the chmod step.
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        Log.i("MainActivity","oncreate: "+FileUtils.getFFmpeg(this));
        // make the ffmpeg binary executable
        String command[] = {"/system/bin/chmod", "755", FileUtils.getFFmpeg(this)};
        try
        {
            // chmod runs as a separate process and this thread waits for it to end; failure to
            // start it, or an interrupted wait, is only logged.
            Process process = new ProcessBuilder(command).start();
            try
            {
                process.waitFor();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            process.destroy();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // While a service is still running the user goes straight to the progress screen with no
        // transition, and this activity closes, so the layout, tinyDB and application are never
        // set up on that path.
        if (isVideoInprocess()) {
            startActivity(new Intent(MainActivity.this, ProgressActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            setContentView(R.layout.main_layout);
            // bindView must come before the two web calls, because their replies arrive in
            // onResponse, which writes through tinyDB.
            bindView();
            callWStoGetExitStatus();
            callWStoGetVersionInfo();
            // application must exist before init(), which may call getFolderList on it.
            application = new MyApplication();
            init();
            deleteInterMediateImages();
        }
    }

    private void bindView() {
        tinyDB = new TinyDB(this);
        llStart = findViewById(R.id.llStart);
        llStart.setOnClickListener(this);

        llMyCreation = findViewById(R.id.llMyCreation);
        llMyCreation.setOnClickListener(this);

        // Fixed values are stored under the three ad ID keys at startup; the exit-status reply in
        // onResponse ends by writing these same values again.
        tinyDB.putString(AppConstants.NEW_AD_INTER_ID,"YOUR_ADMOB_INTERSTITIAL_ID");
        tinyDB.putString(AppConstants.FB_NEW_AD_ID,"YOUR_FB_INTERSTITIAL_ID");
        tinyDB.putString(AppConstants.FB_NATIVE_ID,"YOUR_FB_NATIVE_ID");
    }

    private void loadLib() throws FFmpegNotSupportedException {
        Log.e("loadLib","call");
        // Only the two string callbacks log anything; the start, finish and no-argument success
        // and failure callbacks are empty.
        FFmpeg.getInstance(this).loadBinary(new FFmpegLoadBinaryResponseHandler() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String message) {
                Log.e("ffmpeg success", message);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String failure)  {
                Log.e("ffmpeg failure", failure);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen resets the shared creation state (break flag off, frame -1,
        // SD-card audio off, second 2.0f, Shine theme, empty image list), so choices from an
        // earlier pass are not carried over.
        MyApplication.isBreak = false;
        MyApplication.frame = -1;
        MyApplication.isFromSdCardAudio = false;
        MyApplication.second = 2.0f;
        MyApplication.selectedTheme = THEMES.Shine;
        MyApplication.selectedImages = new ArrayList<>();
        deleteInterMediateImages();
    }

    private void deleteInterMediateImages() {
        File destinationFolder = new File(FileUtils.APP_DIRECTORY+"/.temp_image");
        if (destinationFolder.exists()) {
            // listFiles returns null when the path is not a readable directory; that case is only
            // printed.
            File[] list = destinationFolder.listFiles();
            if (list != null) {

                for (int i = list.length - 1; i >= 0; i--) {
                    File file = list[i];
                    Log.d(file.length()+"",file.length()+"");
                    // A file is deleted only if it is over 1024 bytes and its path contains .jpg,
                    // .png or .jpeg: a 2048-byte b.png goes, while a 500-byte a.jpg and a
                    // 4096-byte c.txt stay.
                    if(file.length()>1024){
                        if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                            file.delete();
                        }
                    } else {
                        Log.i("Invalid Video","Delete Video");
                    }
                    System.out.println(file);
                }
            } else {
                System.out.println("Empty Folder");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The exit screen appears only when online and the stored flag is exactly "1"; any failed
        // exit-status call stores "0", which leads to the plain finish branch.
        if (Utility.isConnected(this) && tinyDB.getString(AppConstants.EXIT_STATUS_CODE).equals("1")) {
            Intent intent = new Intent(this, ExitScreen.class);
            // NEW_TASK with CLEAR_TASK clears the whole task, leaving the exit screen as its only
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            StartAppAd.onBackPressed(this);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for codes 1010 and 1020 are handled; results for REQ_MAINALBUM and
        // REQ_CREATION pass through with no action.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1010) {
                if (data != null) {
                    // The map extra is opened as a Uri under code 1020, whose OK result closes
                    // this activity; a null data Intent falls back to the back-button logic.
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(data.getStringExtra("map")));
                    startActivityForResult(intent,1020);
                } else {
                    onBackPressed();
                }
            } else if (requestCode == 1020) {
                finish();
            }
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.llStart) {
            // Below API 23 permissions are granted at install, so create() runs at once; from 23
            // on, a missing write permission triggers a request answered in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    create();
                } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                }
            } else {
                create();
            }
        } else if (v.getId() == R.id.llMyCreation) {
            // Same flow as the start button, using read access and the creation request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    mycreation();
                } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_CREATION);
                }
            } else {
                mycreation();
            }
        }
    }

    private void create() {
        // Clears the break flag and chosen music before image selection; its result returns under
        // REQ_MAINALBUM.
        MyApplication.isBreak = false;
        application.setMusicData(null);
        startActivityForResult(new Intent(this, ImageSelectionActivity.class), REQ_MAINALBUM);
    }

    private boolean isVideoInprocess() {
        // True if either the video-building or the image-creating service is running; onCreate
        // uses it to pick the progress screen over the home layout.
        return MyApplication.isMyServiceRunning(this, CreateVideoService.class) || MyApplication.isMyServiceRunning(this, ImageCreatorService.class);
    }

    private void init() {
        modelUtil = new PermissionModelUtil(this);
        // Folders are listed only when no permission check is pending; otherwise the helper
        // explains and asks, and onRequestPermissionsResult lists them once the check passes.
        if (modelUtil.needPermissionCheck()) {
            modelUtil.showPermissionExplanationThenAuthorization();
        } else {
            application.getFolderList(getApplicationContext());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folder refresh runs for every request code, before the switch looks at which request
        // this was.
        if (!modelUtil.needPermissionCheck()) {
            application.getFolderList(getApplicationContext());
        }
        // An empty result array means the request was interrupted, so nothing else is handled.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case MY_REQUEST_CODE:
                // On denial the same permission is requested again right away, as long as the
                // user may still be asked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    create();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    }
                }
                break;
            case MY_REQUEST_CODE_CREATION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mycreation();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_CREATION);
                    }
                }
                break;
        }
    }


    private void loadImageSelection() {
        // Same reset as create(), but starts image selection without waiting for a result.
        MyApplication.isBreak = false;
        application.setMusicData(null);
        Intent i = new Intent(this, ImageSelectionActivity.class);
        startActivity(i);
    }

    private void mycreation() {
        Intent intent = new Intent(this, MyCreationActivity.class);
        startActivityForResult(intent, REQ_CREATION);
    }

    private String getVersionInfo() {
        // The empty string remains when the package lookup fails, so the version URL then ends in
        // a bare slash.
        String versionName = "";
        try {
            PackageInfo pInfo =  getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void callWStoGetExitStatus() {
        Log.e("TAG","callWStoGetExitStatus: CALLED::::");
        VolleyService.GetMethod("http://service.example/admin/service/exit_status1/34", ExitStatusResponse.class, null, MainActivity.this);
    }

    private void callWStoGetVersionInfo() {
        // onResponse rebuilds this URL with getVersionInfo to match the reply, so both places must
        // build it the same way.
        VolleyService.GetMethod("http://service.example/admin/service/version/34/" + getVersionInfo() , VersionResponse.class, null, MainActivity.this);
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("");
        // Not cancelable, so the dialog can only be left through a button, and both buttons finish
        // the activity.
        builder.setCancelable(false);
        builder.setMessage("Update available! Please update app before proceed.");
        builder.create();
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openPlayStoreToUpdateApp();
                finish();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    private void openPlayStoreToUpdateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }
    

    @Override
    public void onResponse(Object response, String url, boolean status, VolleyError error) {


        // Replies are routed by exact URL string, so this must match what callWStoGetExitStatus
        // sent.
        if (url.equals("http://service.example/admin/service/exit_status1/34")) {
            if (status && response instanceof ExitStatusResponse) {
                // The approval flag and ad IDs come from the response, but the three fixed writes
                // that follow replace the interstitial, FB interstitial and FB native IDs, so only
                // the exit flag and banner ID from the server remain.
                tinyDB.putString(AppConstants.EXIT_STATUS_CODE, ((ExitStatusResponse) response).getIs_approve());
                tinyDB.putString(AppConstants.NEW_AD_INTER_ID, ((ExitStatusResponse) response).getInterstitial());
                tinyDB.putString(AppConstants.NEW_AD_BANNER_ID, ((ExitStatusResponse) response).getBanner());
                tinyDB.putString(AppConstants.FB_NEW_AD_ID, ((ExitStatusResponse) response).getFb_interstitial());
                tinyDB.putString(AppConstants.FB_NATIVE_ID, ((ExitStatusResponse) response).getFb_banner());
                tinyDB.putString(AppConstants.NEW_AD_INTER_ID,"YOUR_ADMOB_INTERSTITIAL_ID");
                tinyDB.putString(AppConstants.FB_NEW_AD_ID,"YOUR_FB_INTERSTITIAL_ID");
                tinyDB.putString(AppConstants.FB_NATIVE_ID,"YOUR_FB_NATIVE_ID");

            } else {
                // A failed call or an unexpected response type stores "0", which turns off the
                // exit screen in onBackPressed.
                tinyDB.putString(AppConstants.EXIT_STATUS_CODE, "0");
            }
        } else if (url.equals("http://service.example/admin/service/version/34/" + getVersionInfo())) {

            if (status && response instanceof VersionResponse) {
                VersionResponse obj = (VersionResponse) response;
                // Any status other than the string "true" shows the update dialog; a failed
                // version call shows nothing.
                if (!obj.getStatus().equals("true")) {
                    showUpdateDialog();
                }
            }
        }
    }

}
