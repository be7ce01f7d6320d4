// Stand-in for BGAPhotoPicker (not served): saves a bitmap as PNG into the given file on a worker
// thread, then toasts the folder (or the failure) and reports to its callback on the main thread.
package cn.bingoogolapple.photopicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BGASavePhotoTask extends BGAAsyncTask<Void> {

    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BGASavePhotoTask(Callback<Void> callback, Context context, File file) {
        super(callback);
        this.file = file;
    }

    public void setBitmapAndPerform(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                boolean saved;
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    saved = false;
                }
                final boolean success = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        BGAPhotoPickerUtil.show(success ? "图片已保存到 " + file.getParentFile().getAbsolutePath() : "保存图片失败");
                        callback.onPostExecute(null);
                    }
                });
            }
        }).start();
    }
}
