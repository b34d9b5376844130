/*
 * Runs as a bound service that talks to clients through a Messenger and watches whether the app's
 * main process is alive. A client sends what 0 with replyTo set; the handler stores that Messenger
 * and answers with what 0, which is the handshake ImServerManger waits for. onBind also starts a
 * watchdog loop that kills this process when the check fails. Clearing isRun on unbind, destroy or
 * onClear stops that loop.
 */
package sun.subaux.im;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.log.Nlog;

public class ImServer extends Service {

    protected volatile boolean isRun = true;

    Messenger remoteMessager;
    /**
     * The no-argument Handler uses the Looper of the thread constructing this service, so client
     * messages are handled on that thread.
     */
    Messenger localMessage = new Messenger(new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            Nlog.show("come from client:"+msg.toString());
           if (msg.what == 0){
                remoteMessager = msg.replyTo;
                sendCallMessage(Message.obtain(null,0,0,0));
            }
        }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        //定时检查应用进程是否还在，不在则结束本进程
        new Thread() {
            public void run() {
                while (isRun) {
                    Nlog.show("ImServer 运行钟");
                    // The check runs every 100 s, and clearing isRun ends the loop only after the
                    // current sleep finishes.
                    SystemClock.sleep(100000);
                    if (!isRunningTaskExist(getBaseContext())) {
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        }.start();
        return localMessage.getBinder();
    }

    /**
     * Returns true when any process listed by ActivityManager has exactly the package name, which
     * is the default name of the app's main process.
     */
    public boolean isRunningTaskExist(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isRun = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void onClear(){
        isRun = false;
    }

    @Override
    public void onDestroy() {
        isRun = false;
        super.onDestroy();
    }


    /**
     * remoteMessager is set only after a what 0 message arrives, so this must not run before that
     * handshake.
     */
    private void sendCallMessage(Message message) {
        Nlog.show("ServerToClient"+message.toString());
        try {
            remoteMessager.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
