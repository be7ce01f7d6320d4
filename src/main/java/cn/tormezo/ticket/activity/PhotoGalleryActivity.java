/*
 * Displays a full-screen, swipeable gallery of image links passed in the intent, with a row of
 * gray dots and a sliding indicator dot, and saves the shown image to external storage on long
 * press. initData reads the link list and the start index. initPager then builds one PhotoView and
 * one dot per link in initPoints before setting the adapter, because instantiateItem reads that
 * prebuilt list. Page scroll callbacks move the indicator by pointSpacing, a distance measured
 * once after layout. Saving runs from long press through the permission check to savePicture, the
 * image download and BGASavePhotoTask, with saveTask shared by the callbacks and onDestroy so that
 * one save is pending at a time.
 */
package cn.tormezo.ticket.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;
import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.util.BGASavePhotoTask;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.utils.ImageLoaderUtil;
import cn.tormezo.ticket.utils.PermissionUtils;
import cn.tormezo.ticket.utils.ResourceUtils;
import cn.tormezo.ticket.utils.ToastUtil;
import cn.tormezo.ticket.view.ClashViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;

public class PhotoGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * This is the shared folder for saved images. A file's name there is the md5 of its URL plus
     * ".png", so the same URL always maps to the same file.
     */
    private static final File downloadDir = new File(Environment.getExternalStorageDirectory(), "ol_photo_download");

    @BindView(R.id.rl_picture_bank)
    RelativeLayout rlPictureBanek;

    private ArrayList<PhotoView> photoViews;
    private PhotoPagerAdapter adapter;
    private ClashViewPager viewPager;
    private LinearLayout containerLayout;
    private ImageView pointView;
    private ArrayList<String> pictureLinks;
    private RelativeLayout.LayoutParams pointMarginParams;
    private LinearLayout.LayoutParams grayPointParams;
    private int pointSpacing;
    private int currentPosition;
    private BGASavePhotoTask saveTask;

    /**
     * A single tap on any photo closes the gallery, running a shared-element return transition if
     * one was set up.
     */
    private OnPhotoTapListener tapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            supportFinishAfterTransition();
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // From API 23, storage access needs runtime permission. If either permission is
            // missing, permission is requested instead and the save runs again from
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readStoragePermission = PermissionUtils.checkReadStoragePermission();
                int writeStoragePermission = PermissionUtils.checkWriteStoragePermission();
                if (readStoragePermission != PackageManager.PERMISSION_GRANTED
                        || writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestStoragePermissions(PhotoGalleryActivity.this);
                    return false;
                }
            }
            savePicture();
            // Returning false leaves the long press unconsumed in both branches.
            return false;

        }
    };
    /**
     * Either outcome of the save task clears saveTask; while it is set, savePicture returns early,
     * so a second long press cannot start another save.
     */
    private BGAAsyncTask.Callback<Void> saveTaskCallback = new BGAAsyncTask.Callback<Void>() {
        @Override
        public void onPostExecute(Void aVoid) {
            saveTask = null;
        }

        @Override
        public void onTaskCancelled() {
            saveTask = null;
        }
    };
    /**
     * Success hands the bitmap to the pending save, unless onDestroy has dropped it. Failure drops
     * it and shows the failure message.
     */
    private BGAImageLoader.DownloadDelegate downloadCallback = new BGAImageLoader.DownloadDelegate() {
        @Override
        public void onSuccess(String url, Bitmap result) {
            if (saveTask != null) {
                saveTask.setBitmapAndPerform(result);
            }
        }

        @Override
        public void onFailed(String url) {
            saveTask = null;
            BGAPhotoPickerUtil.show(R.string.bga_pp_save_img_failure);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_gallery;
    }

    @Override
    protected void initData() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        // The index defaults to 0 when not passed. The list extra is used by initPoints via size()
        // directly, so it has to be present.
        currentPosition = intent.getIntExtra("currentPosition", 0);
        pictureLinks = intent.getStringArrayListExtra("pictureLinkList");

        viewPager = findViewById(R.id.vp_photo_gallery);
        containerLayout = findViewById(R.id.ll_container);
        pointView = findViewById(R.id.iv_point);

        initPager();
    }

    @Override
    protected void initListener() {

    }

    private void initPager() {
        // initPoints has to run before setAdapter, because the adapter's instantiateItem reads
        // photoViews.
        initPoints();
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        // With a single image the indicator stays hidden, so there is no start page to select and
        // nothing to position.
        if (pictureLinks.size() == 1) {
            return;
        }
        viewPager.setCurrentItem(currentPosition);
        // Dot positions exist only after layout, so measuring waits for the first global layout.
        // The listener removes itself so that it runs once.
        pointView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pointView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (pictureLinks.size() > 1) {
                    // The spacing is the distance between the left edges of the first two dots,
                    // which is one dot width plus the 9dp gap set in initPoints.
                    pointSpacing = containerLayout.getChildAt(1).getLeft() - containerLayout.getChildAt(0).getLeft();
                }
                // For example, with start index 2 and spacing 30px, currentPosition becomes 3 and
                // the margin is (3-1)*30 = 60px, which places the indicator over the third dot.
                currentPosition = currentPosition + 1;
                int firstPointParams = (currentPosition - 1) * pointSpacing;
                pointMarginParams = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
                pointMarginParams.leftMargin = firstPointParams;
                pointView.setLayoutParams(pointMarginParams);
            }
        });

    }

    /**
     * The pages are the prebuilt PhotoViews, added to the pager on instantiate and removed on
     * destroy. The view itself serves as the page key, which is why isViewFromObject compares
     * identity.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictureLinks == null ? 0 : pictureLinks.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = photoViews.get(position);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returns the link of the page the pager currently shows; savePicture uses it to pick what
         * to save.
         */
        public String getCurrentUrl() {
            return pictureLinks == null ? "" : pictureLinks.get(viewPager.getCurrentItem());
        }
    }

    /**
     * Builds, for each link, a PhotoView that loads the image and a gray dot in the container. The
     * sliding indicator is shown only when there is more than one image, and a lone gray dot is
     * made invisible.
     */
    protected void initPoints() {
        if (pictureLinks.size() > 1) {
            pointView.setVisibility(View.VISIBLE);
        }

        photoViews = new ArrayList<>();

        for (int i = 0; i < pictureLinks.size(); i++) {

            PhotoView photoViewPicture = new PhotoView(this);
            photoViewPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderUtil.getInstance().loadImage(this,pictureLinks.get(i), photoViewPicture, false);

            // The attacher adds zoom handling and sends taps and long presses on every photo to
            // the two shared listeners.
            PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoViewPicture);
            photoViewAttacher.update();
            photoViewAttacher.setOnPhotoTapListener(tapListener);
            photoViewAttacher.setOnLongClickListener(longClickListener);

            photoViews.add(photoViewPicture);

            ImageView ivGrayPoint = new ImageView(this);
            ivGrayPoint.setImageResource(R.mipmap.gray_point);
            ivGrayPoint.setVisibility(pictureLinks.size() == 1 ? View.INVISIBLE : View.VISIBLE);
            ivGrayPoint.setScaleType(ImageView.ScaleType.FIT_XY);

            grayPointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the dots after the first get the 9dp left gap, so the gaps fall between the
            // dots and the first dot sits at the container's left edge.
            if (i > 0) {
                grayPointParams.leftMargin = ResourceUtils.dpToPx(9);
            }
            ivGrayPoint.setLayoutParams(grayPointParams);
            containerLayout.addView(ivGrayPoint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the swipe. For example, with spacing 40px, page 1 and offset 0.5,
        // the margin is 20 + 40 = 60px, halfway between the second and third dots.
        int changeLeftMargin = (int) (pointSpacing * positionOffset) + pointSpacing * position;
        pointMarginParams = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
        pointMarginParams.leftMargin = changeLeftMargin;
        pointView.setLayoutParams(pointMarginParams);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Makes sure the target folder exists, then does nothing while an earlier save is still
     * pending.
     */
    private synchronized void savePicture() {
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        if (saveTask != null) {
            return;
        }

        String url = adapter.getCurrentUrl();

        // A local file link that exists is already on the device, so its folder is reported
        // instead of saving a copy.
        if (url.startsWith("file")) {
            File file = new File(url.replace("file://", ""));
            if (file.exists()) {
                BGAPhotoPickerUtil.show(getString(R.string.save_img_success_folder, file.getParentFile().getAbsolutePath()));
                return;
            }
        }

        File file = new File(downloadDir, BGAPhotoPickerUtil.md5(url) + ".png");

        // An earlier save of the same URL is detected through the md5 file name and reported
        // instead of downloading again.
        if (file.exists()) {
            BGAPhotoPickerUtil.show(getString(R.string.save_img_success_folder, downloadDir.getAbsolutePath()));
            return;
        }

        // The task is stored before the download starts, so downloadCallback finds it and hands
        // the bitmap over to be written to the file.
        saveTask = new BGASavePhotoTask(saveTaskCallback, this, file);
        BGAImage.download(url, downloadCallback);
    }

    @Override
    protected void onDestroy() {
        // Any pending save is cancelled and cleared before destroy.
        if (saveTask != null) {
            saveTask.cancelTask();
            saveTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. If every permission is granted the save runs again;
        // otherwise a message is shown.
        if (requestCode == PermissionUtils.REQUEST_STORAGE) {
            if (PermissionUtils.isAllGranted(grantResults)) {
                savePicture();
            } else {
                ToastUtil.show(ResourceUtils.getString(R.string.request_file_wr));
            }
        }
    }
}
