/*
 * Robolectric tests of MainActivity's start-up, back handling, permission flow and result
 * handling, with ExitScreen checked along the way. launch starts an AdminServer built from the
 * approval flag, ad id and latest version that each test needs, routes the app's HTTP requests to
 * it, and then pumps the main looper until the exit status lands in TinyDB. next and running are
 * shared with MakeVideoTest.
 */
package com.rentanix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.rentanix.MyApplication;
import com.rentanix.R;
import com.rentanix.constants.AppConstants;
import com.rentanix.photo_video.services.ImageCreatorService;
import com.rentanix.photo_video.themes.THEMES;
import com.rentanix.ws.utils.TinyDB;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;

import example.service.AdminServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Full platform names of the two storage permissions, used for granting, denying and comparing
     * requested names.
     */
    public static final String READ = "android.permission.READ_EXTERNAL_STORAGE", WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    private AdminServer server;

    /**
     * Pops the next started activity from the shadow's queue and returns its class name, so
     * consecutive calls see successive starts.
     */
    public static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Replaces the shadow ActivityManager's running-service list with one entry per class, which
     * MyApplication.isMyServiceRunning then sees; calling it with no classes means nothing is
     * running.
     */
    public static void running(Class<?>... services) {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            infos.add(new ActivityManager.RunningServiceInfo());
            infos.get(infos.size() - 1).service = new ComponentName(app, service);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    private MainActivity launch(String isApprove, String latestVersion) throws Exception {
        server = new AdminServer(0, isApprove, "server_ad_id", latestVersion);
        return launch();
    }

    private MainActivity launch() throws Exception {
        // These JVM properties send the plain-HTTP traffic of HttpURLConnection, which Volley's
        // HurlStack uses, to the local server, so the app's own URLs reach it.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 100 × 50 ms = 5 s for the exit status to be stored, idling the main looper
        // each round so Volley's main-thread callbacks run; a last 300 ms sleep and idle give
        // later responses time to arrive.
        for (int i = 0; i < 100 && new TinyDB(app).getString(AppConstants.EXIT_STATUS_CODE).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launchShowsMainScreenStoresAdIdsAndRemovesOnlyLargeFrames() throws Exception {
        File frames = new File(FileUtils.APP_DIRECTORY, ".temp_image");
        frames.mkdirs();
        // A 2000-byte frame and a 900-byte frame: the launch must delete the first and keep the
        // second, so its size cutoff lies between them.
        File large = new File(frames, "frame000.jpg"), small = new File(frames, "frame001.jpg");
        new FileOutputStream(large).write(new byte[2000]);
        new FileOutputStream(small).write(new byte[900]);
        // Non-default render state that the launch is expected to reset to -1, 2.0, Shine and an
        // empty selection.
        MyApplication.frame = 3;
        MyApplication.second = 5f;
        MyApplication.selectedTheme = null;
        MyApplication.selectedImages.add("a.jpg");
        shadowOf(app).grantPermissions(READ, WRITE);
        MainActivity activity = launch("1", "1.0");
        assertTrue(activity.findViewById(R.id.llStart).isShown());
        assertFalse(large.exists());
        assertTrue(small.exists());
        assertEquals(-1, MyApplication.frame);
        assertEquals(2.0f, MyApplication.second, 0);
        assertEquals(THEMES.Shine, MyApplication.selectedTheme);
        assertTrue(MyApplication.selectedImages.isEmpty());

        TinyDB tinyDB = new TinyDB(app);
        assertEquals("server_ad_id", tinyDB.getString(AppConstants.NEW_AD_BANNER_ID));
        assertEquals("YOUR_FB_NATIVE_ID", tinyDB.getString(AppConstants.FB_NATIVE_ID));
        // With a latest version of 1.0, no update dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitScreen.class.getName(), exit.getComponent().getClassName());
        // Back with approval 1 opens ExitScreen as a fresh task and finishes MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
        assertTrue(activity.isFinishing());

        // Each ExitScreen is rebuilt from the same intent because the first one finishes after its
        // click.
        ExitScreen screen = Robolectric.buildActivity(ExitScreen.class, exit).setup().get();
        screen.findViewById(R.id.btnBack).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
        screen = Robolectric.buildActivity(ExitScreen.class, exit).setup().get();
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void launchDuringRenderOpensProgress() {
        // With the frame service marked as running, MainActivity goes straight to ProgressActivity
        // and finishes.
        running(ImageCreatorService.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ProgressActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedOrFailedExitStatusJustFinishes() throws Exception {
        MainActivity activity = launch("0", "1.0");
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // Stopping the server makes the next request fail; the stored status becomes 0, and Back
        // again starts nothing.
        server.stop();
        activity = launch();
        assertEquals("0", new TinyDB(app).getString(AppConstants.EXIT_STATUS_CODE));
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void olderVersionShowsUpdateDialog() throws Exception {
        // A latest version of 1.1, unlike 1.0, makes the launch show an update dialog.
        launch("1", "1.1");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startAndMyCreationNeedTheirPermission() throws Exception {
        MainActivity activity = launch("1", "1.0");
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.llStart).performClick();
        // Start without write access asks for it under request code 11, which Robolectric records
        // as an activity started for result.
        assertEquals(WRITE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(11, shadow.getNextStartedActivityForResult().requestCode);
        // A result intent in the form the platform uses for permission answers, marking write
        // access as denied (-1).
        Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1});
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // While a rationale should be shown, a denial asks again; once it should not, a denial
        // asks nothing, and the unknown request code 13 is ignored.
        pm.setShouldShowRequestPermissionRationale(WRITE, true);
        // The @android:requestPermissions: target makes Activity route this result to
        // onRequestPermissionsResult.
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", 11, Activity.RESULT_OK, denied);
        assertEquals(11, shadow.getNextStartedActivityForResult().requestCode);
        pm.setShouldShowRequestPermissionRationale(WRITE, false);
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", 11, Activity.RESULT_OK, denied);
        activity.onRequestPermissionsResult(13, new String[0], new int[0]);
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(WRITE);
        activity.findViewById(R.id.llStart).performClick();
        // With write access granted, Start opens ImageSelectionActivity for result code 12.
        ShadowActivity.IntentForResult start = shadow.getNextStartedActivityForResult();
        assertEquals(ImageSelectionActivity.class.getName(), start.intent.getComponent().getClassName());
        assertEquals(12, start.requestCode);

        // A fresh launch keeps the grants made so far, so My Creation asks only for read access.
        activity = launch();
        activity.findViewById(R.id.llMyCreation).performClick();
        assertEquals(READ, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(READ);
        activity.findViewById(R.id.llMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), next(activity));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click on the latest dialog leads to a request naming two permissions together,
        // like PermissionModelUtil's dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void mapResultIsViewedThenClosesTheScreen() throws Exception {
        MainActivity activity = launch("1", "1.0");
        // Result 1010 carrying a map extra is viewed with ACTION_VIEW for result 1020, and that
        // second result closes the screen.
        shadowOf(activity).callOnActivityResult(1010, Activity.RESULT_OK, new Intent().putExtra("map", "geo:1,2"));
        ShadowActivity.IntentForResult view = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, view.intent.getAction());
        assertEquals(1020, view.requestCode);
        shadowOf(activity).callOnActivityResult(1020, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
