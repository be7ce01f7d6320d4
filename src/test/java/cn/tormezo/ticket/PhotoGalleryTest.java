/*
 * Drives the photo gallery screen under Robolectric. Each test builds the activity from an intent
 * that carries a start position and a list of picture links, lets the main looper run, and then
 * checks the pager, the row of dots and the moving indicator. It also checks what a short tap or a
 * long press does on the page that is showing. The save tests go through the permission callback
 * with request code 7, wait for the save toast, and then check the written file and the requests
 * the backend received.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.tormezo.ticket.activity.PhotoGalleryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PhotoGalleryTest extends AppTestBase {

    /**
     * Runs idle after setup so that posted layout and loading work finish before the caller reads
     * view positions.
     */
    private PhotoGalleryActivity open(int position, String... links) {
        PhotoGalleryActivity gallery = gallery(position, links).get();
        idle();
        return gallery;
    }

    /**
     * The extra keys "currentPosition" and "pictureLinkList" must match what the activity reads.
     * setup() takes the activity through create, start and resume. The controller is returned so a
     * test can pause, stop and destroy the activity itself.
     */
    private ActivityController<PhotoGalleryActivity> gallery(int position, String... links) {
        Intent intent = new Intent(app, PhotoGalleryActivity.class)
                .putExtra("currentPosition", position)
                .putStringArrayListExtra("pictureLinkList", new ArrayList<>(Arrays.asList(links)));
        return Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup();
    }

    /**
     * Encodes a 4 by 4 RGB image as PNG bytes. This gives the backend a small but decodable
     * picture, so a save writes a non-empty file.
     */
    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The pager also keeps neighbouring pages as children. The page on screen is the one whose
     * left edge equals the pager's scroll offset: at item 1 with 480 px pages, scrollX is 480 and
     * the child laid out at left 480 is returned. If no child lines up, the test fails.
     */
    private static View currentPhoto(PhotoGalleryActivity gallery) {
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_photo_gallery);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no current photo");
    }

    /**
     * Sends a down event and advances the main looper clock by pressMillis so a long-press timer
     * can fire, then sends an up event with the matching event time. The extra 400 ms lets a
     * pending single-tap action run. In the tests below, 10 ms acts as a tap and 800 ms as a long
     * press.
     */
    private static void touch(View view, long pressMillis) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + pressMillis, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void pagesFromTheGivenPositionWithOneDotEach() {
        PhotoGalleryActivity gallery = open(1, "a.png", "b.png", "c.png");
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_photo_gallery);
        assertEquals(1, pager.getCurrentItem());
        LinearLayout dots = (LinearLayout) gallery.findViewById(R.id.ll_container);
        assertEquals(3, dots.getChildCount());
        View point = gallery.findViewById(R.id.iv_point);
        assertEquals(View.VISIBLE, point.getVisibility());

        // The distance between the first two dots is the indicator's step, so at position 1 its
        // left margin must be exactly one step.
        int spacing = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(spacing > 0);
        assertEquals(spacing, ((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin);
        // Scrolling half-way from page 1 places the indicator at (position + offset) times
        // spacing. With a 20 px spacing that is 20 + 10 = 30, which the integer sum spacing +
        // spacing / 2 matches.
        gallery.onPageScrolled(1, 0.5f, 0);
        assertEquals(spacing + spacing / 2, ((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin);

        // A short tap on the shown photo closes the gallery.
        touch(currentPhoto(gallery), 10);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void singlePictureHidesItsDot() {
        PhotoGalleryActivity gallery = open(0, "a.png");
        LinearLayout dots = (LinearLayout) gallery.findViewById(R.id.ll_container);
        // With a single picture, both the lone dot and the indicator are INVISIBLE rather than
        // GONE, so the layout keeps their space.
        assertEquals(View.INVISIBLE, dots.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.iv_point).getVisibility());
    }

    @Test
    public void longPressSavesThePictureOnceStorageIsAllowed() throws Exception {
        backend.files.put("/photo.png", png());
        String url = AppConfig.root + "/photo.png";
        PhotoGalleryActivity gallery = open(0, url);

        // A long press asks for storage permission with request code 7. A denied result (-1) only
        // shows the request_file_wr toast and saves nothing.
        touch(currentPhoto(gallery), 800);
        assertEquals(7, shadowOf(gallery).getLastRequestedPermission().requestCode);
        gallery.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(app.getString(R.string.request_file_wr), ShadowToast.getTextOfLatestToast());

        // Permissions are granted on the app first so the second callback finds storage allowed.
        // The save then finishes off the main thread, which is why the test awaits a toast ending
        // in the folder name.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("/ol_photo_download"));
        String message = ShadowToast.getTextOfLatestToast();
        // The folder path is read from the toast text, starting at its first '/'.
        File folder = new File(message.substring(message.indexOf('/')));
        // The expected file name is the MD5 of the link's UTF-8 bytes as lowercase hex. %032x pads
        // it so a digest with leading zero bytes still gives 32 characters; ".png" is then
        // appended.
        String name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
        File saved = new File(folder, name + ".png");
        assertEquals(app.getString(R.string.save_img_success_folder, folder.getAbsolutePath()), message);
        assertTrue(saved.length() > 0);

        // A second long press, made once the file exists, repeats the same toast without a new
        // backend request, so the saved file is reused. The gallery stays open, so the long press
        // is not also taken as a tap.
        int requests = backend.received.size();
        ShadowToast.reset();
        touch(currentPhoto(gallery), 800);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.received.size());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void leavingBeforeTheDownloadEndsSavesNothing() throws Exception {
        backend.files.put("/photo.png", png());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is built without the idle step, so no download has started before the
        // permission result arrives.
        ActivityController<PhotoGalleryActivity> controller = gallery(0, AppConfig.root + "/photo.png");
        // The stand-in answers the download only once the gallery is gone.
        synchronized (backend) {
            // The permission result starts the download, and the activity is paused, stopped and
            // destroyed inside the same block, so destruction comes before any answer.
            controller.get().onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
            controller.pause().stop().destroy();
        }
        // Fifty 20 ms sleeps, each followed by idle, give the background download about a second
        // to finish and post a result. No toast at all means no save was reported.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
