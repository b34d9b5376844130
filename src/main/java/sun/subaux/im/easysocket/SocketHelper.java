/*
 * Wraps the EasySocket library's singleton connection for the app. initSocket builds options
 * (address, callback-id key factory, heartbeat frequency), creates the connection, registers the
 * action listener and connects; the other methods then send raw bytes, objects or callback
 * messages and start the heartbeat. The key factory is created in initEasySocket and rewritten by
 * sendCallbackMsg before each callback send. sendBytes passes the payload to
 * ServiceHandler.startService when EasySocket throws NoNullException.
 */
package sun.subaux.im.easysocket;

import android.app.Dialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easysocket.EasySocket;
import com.easysocket.callback.ProgressDialogCallBack;
import com.easysocket.callback.SimpleCallBack;
import com.easysocket.config.EasySocketOptions;
import com.easysocket.connection.heartbeat.HeartManager;
import com.easysocket.entity.OriginReadData;
import com.easysocket.entity.SocketAddress;
import com.easysocket.entity.basemsg.ISender;
import com.easysocket.entity.exception.NoNullException;
import com.easysocket.interfaces.callback.IProgressDialog;
import com.easysocket.interfaces.conn.ISocketActionListener;
import com.easysocket.utils.LogUtil;

import unnamed.ImCmd;

import sun.recover.im.SunApp;
import sun.recover.service.ServiceHandler;
import sun.recover.utils.MaterialDialogUtil;
import sun.subaux.im.msg.ImHead;

public class SocketHelper {
    private static SocketHelper clientSocket;
    private boolean isConnected;
    /**
     * Null until initSocket has run; sendCallbackMsg then skips the key update.
     */
    private CallbackIdKeyFactoryImpl callbackIdKeyFactory;

    private SocketHelper() {

    }

    /**
     * Lazily creates the single instance behind a private constructor, checking twice so racing
     * threads build only one.
     */
    public static SocketHelper getInstance() {
        if (clientSocket == null) {
            synchronized (SocketHelper.class) {
                if (clientSocket == null) {
                    clientSocket = new SocketHelper();
                }
            }
        }
        return clientSocket;
    }

    /**
     * 初始化
     */
    public boolean initSocket(String ip, int port, ISocketActionListener socketActionListener) {
        // Options must be set before subscribing and connecting; true is returned whether or not
        // the connection succeeds.
        LogUtil.e("初始化socket->ip:" + ip + ",port:" + port);
        //设置socket基本信息
        initEasySocket(ip, port);
        //注册socket事件回调
        EasySocket.getInstance().subscribeSocketAction(socketActionListener);
        startConnect();
        return true;
    }

    /**
     * 连接服务器
     */
    public void startConnect() {
        EasySocket.getInstance().connect();
    }

    /**
     * 断开服务器
     */
    public void disconnect() {
        // Skips the call when EasySocket has no connection object yet.
        if (EasySocket.getInstance().getConnect() != null) {
            EasySocket.getInstance().disconnect(false);
        }
    }


    public void sendBytes(byte[] bytes) {
        try {
            EasySocket.getInstance().upBytes(bytes);
        } catch (NoNullException e) {
            // Instead of dropping the payload, it passes the same bytes to
            // ServiceHandler.startService.
            LogUtil.e("socket被回收，重新创建然后发送消息");
            ServiceHandler.me();
            ServiceHandler.startService(SunApp.sunApp, 1, bytes);
        }
    }

    public void sendObj(ISender sender) {
        EasySocket.getInstance().upObject(sender);
    }

    public void destroy() {
        EasySocket.getInstance().destroyConnection();
    }

    /**
     * 发送回调的消息
     *
     * @param context               上下文
     * @param msg                   消息
     * @param callBackId            回调Id
     * @param isShowProgressDialog  是否显示dialog
     */
    public void sendCallbackMsg(final Context context, byte[] msg, String callBackId, boolean isShowProgressDialog,
                                final String title,final OnMsgCallListener onMsgCallListener) {
        // Message id and sender are fixed strings; the callback id lets the library match the
        // reply to this request.
        CallbackSender sender = new CallbackSender(msg);
        sender.setMsgId("callback_msg");
        sender.setFrom("我来自android");
        sender.setCallbackId(callBackId);
        // The key is set to the callback id value itself, so each call replaces the key left by
        // the previous one.
        if (callbackIdKeyFactory != null)
            callbackIdKeyFactory.setCallBackIdKey(callBackId);
        //设置是否弹出ProgressDialog，true则弹出，反之
        if (isShowProgressDialog) {
            // The dialog is built only when the library asks for it, using the caller's context
            // and title.
            IProgressDialog progressDialog = new IProgressDialog() {
                @Override
                public Dialog getDialog() {
                    MaterialDialog dialog = MaterialDialogUtil.Companion.me()
                            .getProgressMaterialDialog(context, title, false);
                    return dialog;
                }
            };
            EasySocket.getInstance().upCallbackMessage(sender)
                    .onCallBack(new ProgressDialogCallBack<OriginReadData>(progressDialog, true, true, sender.getCallbackId()) {
                        @Override
                        public void onResponse(String callbackId,OriginReadData originReadData) {
                            LogUtil.d("回调消息=" + originReadData.toString());
                            if (onMsgCallListener != null) {
                                onMsgCallListener.onResponse(callbackId,originReadData);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // The base class handles the error before the listener hears of it.
                            super.onError(e);
                            e.printStackTrace();
                            if (onMsgCallListener != null) {
                                onMsgCallListener.onError(getCallbackId(),e);
                            }
                        }
                    });
        } else {
            // Same forwarding as the dialog branch, without a progress dialog.
            EasySocket.getInstance().upCallbackMessage(sender)
                    .onCallBack(new SimpleCallBack<OriginReadData>(sender.getCallbackId()) {
                        @Override
                        public void onResponse(String callbackId,OriginReadData originReadData) {
                            LogUtil.d("回调消息=" + originReadData.toString());
                            if (onMsgCallListener != null) {
                                onMsgCallListener.onResponse(callbackId,originReadData);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                            e.printStackTrace();
                            if (onMsgCallListener != null) {
                                onMsgCallListener.onError(getCallbackId(),e);
                            }
                        }
                    });
        }


    }

    /**
     * 开启心跳并检查心跳返回
     */
    public void startHeartbeat() {
        //心跳协议目前需要使用者规定，例如发送协议
        byte[] heartbeat = ImHead.getHeadMessageBytes((short) ImCmd.IM_MSG_CMD.IM_PING.getNumber(),(short)0);
        //构建心跳体，数据源需接口返回byte[]
        ClientHeartBeat iSender = new ClientHeartBeat(heartbeat);
        // The heartbeat payload comes from ImHead, built from the IM_PING command number and 0,
        // and is wrapped in ClientHeartBeat.
        iSender.setMsgId("heart_beat");//根据具体后台协议写
        iSender.setFrom("client");//根据具体后台协议写
        //开启心跳检测，频率为心跳间隔+延迟确认间隔,参数为心跳对象和心跳回调监听
        EasySocket.getInstance().startHeartBeat(iSender, new HeartManager.HeartbeatListener() {
            @Override
            public boolean isServerHeartbeat(OriginReadData originReadData) {
                //任何返回数据都视为服务器心跳
                LogUtil.d("收到服务器心跳");
                // Returning true for every read means any data from the server counts as a
                // heartbeat reply.
                return true;
            }
        });

    }


    /**
     * 配置EasySocket并创建连接
     */
    private void initEasySocket(String ip, int port) {
        //创建回调ID解析工厂
        callbackIdKeyFactory = new CallbackIdKeyFactoryImpl();
        // socket配置类
        EasySocketOptions options = new EasySocketOptions.Builder()
                .setSocketAddress(new SocketAddress(ip, port))
                .setCallbackIdKeyFactory(callbackIdKeyFactory)//回调ID解析工厂
                .setHeartbeatFreq(120 * 1000L)//心跳频率
                .build();
        // Heartbeat frequency is 120 * 1000L = 120,000 ms; options must be applied before
        // createConnection builds the connection.
        EasySocket.getInstance().options(options).createConnection();
    }
}
