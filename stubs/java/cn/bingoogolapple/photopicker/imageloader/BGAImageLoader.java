// Stand-in for BGAPhotoPicker (not served): the outcome of an image download.
package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;

public abstract class BGAImageLoader {

    public interface DownloadDelegate {

        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url);
    }
}
