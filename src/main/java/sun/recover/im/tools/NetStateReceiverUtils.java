package sun.recover.im.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sun.recover.module.BaseStack;

/**
 * On each connectivity change, shows the "no network" banner of the message tab when the device
 * has no connection and hides it again when it has one.
 */
public class NetStateReceiverUtils extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        BaseStack.newIntance().showNetStatus(!connected);
    }
}
