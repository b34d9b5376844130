/*
 * Starts and stops TcpService through intents. The start intent carries an int under "type" and a
 * byte array under "content", which TcpService.onStartCommand reads back by the same keys.
 */
package sun.recover.service;

import android.content.Context;
import android.content.Intent;

public class ServiceHandler {
    private static volatile ServiceHandler instance;
    private ServiceHandler pWindow;
    private ServiceHandler() {
    }

    /**
     * Double-checked lazy creation: volatile on instance makes the unlocked first read see a fully
     * built object, and the second check stops two racing threads from each creating one.
     */
    public static ServiceHandler me() {
        if (instance == null) {
            synchronized (ServiceHandler.class) {
                if (instance == null) {
                    instance = new ServiceHandler();

                }
            }

        }
        return instance;

    }
    public static void startService(Context sta,int type, byte[] bytes){
        Intent startIntent =new Intent(sta,TcpService.class);
        startIntent.putExtra("type",type);
        startIntent.putExtra("content",bytes);
        sta.startService(startIntent);

    }
    public static void stopService(Context sta){
        Intent startIntent =new Intent(sta, TcpService.class);
        sta.stopService(startIntent);
    }

}
