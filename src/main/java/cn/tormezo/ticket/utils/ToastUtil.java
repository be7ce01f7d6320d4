/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the toast
 * already on screen instead of queuing another.
 */
package cn.tormezo.ticket.utils;

import android.widget.Toast;

import cn.tormezo.ticket.base.BaseApp;

public class ToastUtil {

    private static Toast toast;

    public static void show(Object msg) {
        if(toast == null) {
            toast = Toast.makeText(BaseApp.getAppContext(), String.valueOf(msg), Toast.LENGTH_SHORT);
        } else {
            toast.setText(String.valueOf(msg));
        }
        toast.show();
    }
}
