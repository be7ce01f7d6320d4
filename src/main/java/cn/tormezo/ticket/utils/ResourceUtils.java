/*
 * Static helpers for empty strings, the login password hash, view inflation and resources read
 * through the application context.
 */
package cn.tormezo.ticket.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.base.BaseApp;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceUtils {

    public static boolean isEmpty(String text) {
        // Only null and zero length count as empty; a string of spaces does not.
        return text == null || text.length() == 0;
    }

    /**
     * MD5 of the password as 32 lower-case hex digits, as the server expects it.
     */
    public static String encodePassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            // BigInteger(1, …) treats the digest as positive and %032x pads with leading zeros, so
            // a digest starting with byte 0x0a yields "0a…" and not "a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View inflateView(Context context, int layoutId) {
        // With a null parent, the root view's layout_ attributes are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static void setupRefreshLayout(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getColor(R.color.red_theme));
        }
    }

    public static int getColor(int colorId) {
        return BaseApp.getAppContext().getResources().getColor(colorId);
    }

    public static String getString(int stringId) {
        return BaseApp.getAppContext().getString(stringId);
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, giving 14 px.
        return Math.round(dp * BaseApp.getAppContext().getResources().getDisplayMetrics().density);
    }
}
