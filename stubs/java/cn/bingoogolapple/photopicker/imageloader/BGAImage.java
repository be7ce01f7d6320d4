// Stand-in for BGAPhotoPicker (not served): fetches an image (http, https or file URL) on a worker
// thread and answers on the main thread.
package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public class BGAImage {

    /**
     * Opens the URL anew each call; BGAImage instead hands downloads to whichever image loader it
     * finds, such as Glide or Picasso.
     */
    public static void download(final String url, final BGAImageLoader.DownloadDelegate delegate) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            delegate.onSuccess(url, result);
                        } else {
                            delegate.onFailed(url);
                        }
                    }
                });
            }
        }).start();
    }
}
