// Stand-in for BGAPhotoPicker (not served): toasts and the MD5 that names a saved picture.
package cn.bingoogolapple.photopicker.util;

import android.app.Application;
import android.widget.Toast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BGAPhotoPickerUtil {

    public static void show(int resId) {
        show(app().getString(resId));
    }

    public static void show(CharSequence text) {
        Toast.makeText(app(), text, Toast.LENGTH_SHORT).show();
    }

    public static String md5(String... strings) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (String s : strings) {
                digest.update(s.getBytes(StandardCharsets.UTF_8));
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
