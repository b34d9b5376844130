/*
 * Keeps the app's TCP connection to the IM server as a started service. Each start command carries
 * a type and a payload. onStartCommand creates the socket through SocketHelper when there is no
 * connection, disconnects for certain status values, then either schedules the heartbeat (type 1)
 * or sends the login request (type 2). The socket listener logs connection changes and logs in
 * again after each successful connection while the user is marked as logged in. It routes each
 * response to ServerRxMsg by the command type read from the header, and onDestroy disconnects and
 * destroys the socket helper.
 */
package sun.recover.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.easysocket.EasySocket;
import com.easysocket.entity.OriginReadData;
import com.easysocket.entity.SocketAddress;
import com.easysocket.interfaces.conn.ISocketActionListener;
import com.easysocket.interfaces.conn.SocketActionListener;

import java.util.Timer;
import java.util.TimerTask;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.manager.USerUtils;
import sun.recover.utils.HostUtil;
import sun.subaux.im.LittleEndianBytes;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.tcp.TcpMsgHandler;

public class TcpService extends Service {
    private byte[] content;
    /**
     * Overwritten by each start command that carries extras; type picks the action taken at the
     * end of onStartCommand.
     */
    private int type;
    PowerManager.WakeLock wakeLock;
    private Timer heartTimer;
    private TimerTask heartTask = new TimerTask() {
        @Override
        public void run() {

        }
    };
    private static final int GRAY_SERVICE_ID = 1001;
    /**
     * 2 * 1000 * 60 = 120000 ms, so startHeart waits two minutes before the first run and repeats
     * every two minutes.
     */
    private static final int HEART_DELAY_TIME = 2 * 1000 * 60;
    private static final int HEART_PERIOD_TIME = 2 * 1000 * 60;

    /**
     * socket监听器
     */
    private ISocketActionListener socketActionListener = new SocketActionListener() {
        @Override
        public void onSocketConnSuccess(SocketAddress socketAddress) {
            super.onSocketConnSuccess(socketAddress);
            String s="socket连接成功";
            LogUtil.d(s);
            // Because this runs on every successful connection, a reconnect after a drop restores
            // the IM session with the stored credentials without user action.
            if (USerUtils.getLoginStatus()) {
                LogUtil.d("socket 登录服务器");
                TcpMsgHandler.imLogin(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass(), true, false, "登录中...");
            }
        }

        @Override
        public void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect) {
            super.onSocketConnFail(socketAddress, isNeedReconnect);
            LogUtil.d("socket连接被断开");
        }

        @Override
        public void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect) {
            super.onSocketDisconnect(socketAddress, isNeedReconnect);
            LogUtil.d("socket断开连接，是否需要重连：" + isNeedReconnect);
        }

        @Override
        public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
            super.onSocketResponse(socketAddress, originReadData);
            LogUtil.d("socket监听器收到数据=" + originReadData.getBodyString());
            // The command type is a little-endian short at header offsets 4 and 5, whatever the
            // local name says; e.g. bytes 0x01, 0x02 give 0x0201 = 513. The header must be at
            // least 6 bytes long, or arraycopy throws.
            byte[] body = originReadData.getHeaderData();
            byte[] lengthBytes = new byte[2];
            System.arraycopy(body, 4, lengthBytes, 0, lengthBytes.length);
            short cmdType = LittleEndianBytes.lBytesToShort(lengthBytes);
            // Dispatch depends only on cmdType; the body bytes are passed on untouched.
            ServerRxMsg.respData(cmdType,originReadData.getBodyData());

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时 intent 可能为 null
        if (intent != null && intent.getExtras() != null) {
            type = intent.getIntExtra("type", 0);
            LogUtil.e("onStartCommand->type" + type);
            content = intent.getByteArrayExtra("content");
            // With no connection object, any old connection is torn down and a new socket is set
            // up to the configured host on port 8851 with this service's listener. A refresh event
            // then asks the UI to show the loading indicator.
            if(EasySocket.getInstance()==null || EasySocket.getInstance().getConnect()==null){
                EasySocket.getInstance().destroyConnection();
                SocketHelper.getInstance().initSocket(HostUtil.host("203.0.113.10"), 8851, socketActionListener);
                EventBean.sendRefreshEvent("显示加载条");
            }
            // For status values 0 and 3, the connection is disconnected with true passed through,
            // and the loading event is sent again.
            int status=EasySocket.getInstance().getConnect().getConnectionStatus();
            if(status == 0 || status ==3){
                EasySocket.getInstance().disconnect(new Boolean(true));
                EventBean.sendRefreshEvent("显示加载条");
            }
            //心跳
            if(type==1){
                // Each type-1 command posts another delayed start, 30000 ms (30 seconds) later.
                SunApp.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SocketHelper.getInstance().startHeartbeat();
                    }
                },30000);
            }

            // Type 2 logs in at once with the stored credentials; other types only get the
            // connection handling above.
            if(type==2){
                LogUtil.d("socket 登录服务器");
                TcpMsgHandler.imLogin(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass(), true, false, "登录中...");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public Notification getNotification() {
        String id = "";
        // Notification channels exist only from Android O, so createChannel is called only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id = createChannel();
        }
        Notification notification = new NotificationCompat.Builder(this, id)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)   // 设置状态栏小图标
                .setContentTitle("snap map fake location")            // 设置通知的标题
                .setPriority(NotificationCompat.PRIORITY_LOW)               // 设置该通知优先级
                .setCategory(NotificationCompat.CATEGORY_SERVICE)           // 设置通知类别
                .build();
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @NonNull
    private synchronized String createChannel() {
        // 获取状态栏通知服务。即通知管理器
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //创建渠道名和渠道id
        String name = "雁回";
        // The channel id is fixed; creating a channel whose id already exists does not add a
        // second one, so repeated calls reuse the same channel.
        String notifyId = "68497852";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(notifyId, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // Without a notification manager the service stops itself, yet the id is still
            // returned to the caller.
            this.stopSelf();
        }
        return notifyId;
    }

    //获取唤醒锁，保持CPU运行
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The lock is created and acquired only once per service instance; later calls do nothing
        // while wakeLock is set. PARTIAL_WAKE_LOCK keeps the CPU running with the screen off.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * A service with no behaviour of its own: it uses the default start handling and refuses
     * binding.
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients calling bindService get no binder; the service is meant to
        // be used only through start commands.
        LogUtil.e("onBind");
        return null;
    }

    private void startHeart() {
        LogUtil.e("启动心跳服务");
        // The Timer is created lazily and kept, so stopHeart must null it for a later start to get
        // a fresh one.
        if (heartTimer == null) {
            heartTimer = new Timer();
        }
        //schedule(任务,开始的延时时间(毫秒),循环任务时间间隔(毫秒));
        heartTimer.schedule(heartTask, HEART_DELAY_TIME, HEART_PERIOD_TIME);    // 2分钟执行一次
    }

    private void stopHeart() {
        LogUtil.e("停止心跳服务");
        if (heartTimer != null) {
            try {
                // Cancelling the Timer drops all of its scheduled runs; the finally block clears
                // the field even if cancel throws.
                heartTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                heartTimer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e("onDestroy");
        super.onDestroy();
        // Disconnect runs before destroy so the connection is closed before the helper's resources
        // are released.
        SocketHelper.getInstance().disconnect();
        SocketHelper.getInstance().destroy();
    }
}
