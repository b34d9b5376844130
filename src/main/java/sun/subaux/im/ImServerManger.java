/*
 * Binds to ImServer from the app side and keeps the pair of Messengers used to exchange messages
 * with it. imBindServer starts the binding. onServiceConnected wraps the binder, and
 * setRemoteMessage immediately sends a what 0 handshake whose replyTo lets the service answer to
 * localMessage.
 */
package sun.subaux.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;

public class ImServerManger {
    static ImServerManger imServerManger;
    Messenger remoteMessage;

    public Messenger getRemoteMessage() {
        return remoteMessage;
    }

    /**
     * Storing the Messenger and sending the handshake happen together, so every new connection
     * repeats the handshake.
     */
    public void setRemoteMessage(Messenger remoteMessage) {
        this.remoteMessage = remoteMessage;
        localMessageToRemote(Message.obtain(null, 0, 0, 0));
    }

    Messenger localMessage = new Messenger(new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Nlog.show("come from service:" + msg.toString());
            if (msg.what == 0) {
                T.show("远程服务器启动ok");
            }
        }
    });

    public static ImServerManger getInstance() {
        if (imServerManger == null) {
            synchronized (ImServerManger.class) {
                imServerManger = new ImServerManger();
            }
        }
        return imServerManger;
    }

    /**
     * Binds through the application context of the current activity, so the binding outlives that activity.
     */
    public void imBindServer() {
        Intent intent = new Intent(BaseStack.newIntance().currentActivity(), ImServer.class);
        BaseStack.newIntance().currentActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * onServiceDisconnected only logs; remoteMessage keeps the old Messenger until the next
     * connection replaces it.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Nlog.show("远程进程服务器已启动");
            setRemoteMessage(new Messenger(service));

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Nlog.show("远程进程服务器已停止");
        }
    };

    /**
     * Overwrites replyTo on every message so the service can reply. Only RemoteException is
     * caught: calling this before the first connection, while remoteMessage is null, throws
     * NullPointerException.
     */
    public void localMessageToRemote(Message message) {
        try {
            message.replyTo = localMessage;
            remoteMessage.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
