/*
 * Singleton receiver for connectivity broadcasts. register attaches it to the application context
 * once, and each broadcast that finds no connected active network shows a toast.
 */
package cn.tormezo.ticket.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.utils.ToastUtil;

/**
 * Listens for connectivity changes and tells the user when the network is lost.
 */
public class NetworkMonitor extends BroadcastReceiver {

    private boolean registered;

    public static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register() {
        // The flag stops repeated calls from registering the same receiver again.
        if (!registered) {
            BaseApp.getAppContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means there is no network at all. A change back to connected shows
        // nothing.
        if (info == null || !info.isConnected()) {
            ToastUtil.show("网络连接已断开，请检查网络");
        }
    }

    private static class InstanceHolder {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }
}
