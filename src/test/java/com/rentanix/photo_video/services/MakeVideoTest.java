/*
 * Robolectric tests of the render path: picking images in ImageSelectionActivity,
 * ImageCreatorService writing frames, CreateVideoService running ffmpeg, MyCreationActivity
 * listing and opening the result, and ProgressActivity waiting on the services. Each test starts
 * with the files of APP_DIRECTORY removed and both storage permissions granted. The mp4 check runs
 * an ffprobe binary found through the host's PATH.
 */
package com.rentanix.photo_video.services;

import static com.rentanix.activity.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.rentanix.MyApplication;
import com.rentanix.R;
import com.rentanix.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 64x48 JPEG under DCIM on external storage and returns its path; the bytes are JPEG
     * even when the name ends in .png.
     */
    private static String jpeg(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        return file.getPath();
    }

    /**
     * Idles the main looper so the RecyclerView lays out and binds before the holder at the
     * position is looked up.
     */
    private static View item(Activity activity, int list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void emptyAppDirectory() {
        FileUtils.APP_DIRECTORY.mkdirs();
        // File.delete fails on a non-empty folder, so .temp_image survives here, and the test that
        // needs empty frames clears them itself.
        for (File file : FileUtils.APP_DIRECTORY.listFiles()) {
            file.delete();
        }
        shadowOf(app).grantPermissions(READ, WRITE);
    }

    @Test
    public void selectingImagesStartsTheRender() throws Exception {
        jpeg("a.jpg");
        // Both names pass the jpg|jpeg|png filter and share the DCIM folder, which gives grid
        // positions 0 and 1.
        jpeg("b.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llStart).performClick();
        Activity activity = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Create with nothing selected shows the hint toast and starts no service.
        activity.findViewById(R.id.btnCreate).performClick();
        assertEquals(app.getString(R.string.select_images), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());

        item(activity, R.id.rv_images, 0).performClick();
        item(activity, R.id.rv_images, 1).performClick();
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.txtCount)).getText().toString());
        // With two images toggled on, create starts ImageCreatorService, opens ProgressActivity
        // and finishes.
        activity.findViewById(R.id.btnCreate).performClick();
        assertEquals(ImageCreatorService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(ProgressActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesBecomeFramesThenAnMp4ListedFirstInMyCreation() throws Exception {
        File frames = new File(FileUtils.APP_DIRECTORY, ".temp_image");
        frames.mkdirs();
        for (File frame : frames.listFiles()) {
            frame.delete();
        }
        // An empty mp4 with a small timestamp sits beside the new render, which must still come
        // first in the list and play.
        new FileOutputStream(new File(FileUtils.APP_DIRECTORY, "Video_1000.mp4")).close();
        MyApplication.selectedImages = new ArrayList<>(Arrays.asList(jpeg("a.jpg"), jpeg("b.jpg")));
        // onHandleIntent is called on the test thread instead of the IntentService worker, so the
        // frames exist once it returns.
        Robolectric.buildService(ImageCreatorService.class).create().get().onHandleIntent(null);
        assertEquals(2, frames.listFiles().length);
        // A 64x48 source comes out 720 wide, because every frame is stretched to 720x720.
        assertEquals(720, BitmapFactory.decodeFile(frames + "/frame001.jpg").getWidth());
        assertEquals(CreateVideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // ffmpeg runs in the background; the loop waits up to 600 × 100 ms = 60 s for stopSelf,
        // idling the main looper so the library's callbacks can run.
        CreateVideoService service = Robolectric.buildService(CreateVideoService.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 600 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(app).denyPermissions(READ);
        Activity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Without read access, My Creation requests it under code 5. A denied answer (-1) asks
        // nothing more, and granting access and then replaying the result shows the list.
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 5, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(READ);
        activity.onRequestPermissionsResult(5, new String[]{READ}, new int[]{0});
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoVideo).getVisibility());
        item(activity, R.id.rv_videolist, 0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // ffprobe prints the container duration as a bare number; two frames at second = 2.0 give
        // 2 × 2 = 4 s, within 0.1.
        InputStream duration = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                view.getData().getPath()).start().getInputStream();
        assertEquals(4.0, Double.parseDouble(new String(duration.readAllBytes()).trim()), 0.1);
        // Two entries: the new render and the empty Video_1000.mp4.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_videolist)).getAdapter().getItemCount());
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Clicks the toolbar's ImageButton, its navigation icon, which must close the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCreationWithoutVideosSaysSo() {
        Activity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // With the directory emptied before the test, the empty-list text shows and the list is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoVideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_videolist).getVisibility());
    }

    @Test
    public void progressWaitsForTheServicesThenOpensMyCreation() {
        running(CreateVideoService.class);
        Activity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // Back is ignored and CreateVideoService still counts as running, so three seconds of
        // polling leave the screen open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());

        // Once no service is running, the next one-second poll opens MyCreationActivity and
        // finishes.
        running();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MyCreationActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}
