/*
 * Logs each network the connectivity service currently reports, one log line per network, or a
 * single marker line when the list is null. It does this only on Lollipop and later and returns
 * nothing.
 */
package sun.recover.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import sun.recover.im.SunApp;
import sun.recover.log.Nlog;

public class NetWorkUtils {
    public static void getNet() {

        ConnectivityManager cwjManager = (ConnectivityManager) SunApp.sunApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cwjManager.getAllNetworks();
            if(networks==null){
                Nlog.show("NetWorkUtils:null");
            }else{
                for (int i=0;i<networks.length;i++){
                    Nlog.show(networks[i].toString());
                }
            }

        }
    }
}
