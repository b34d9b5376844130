/*
 * Handles connection callbacks for the UdpClientSocket singleton: reconnecting, closing, and
 * forwarding received bytes to ServerRxMsg. Also builds the login request, a REQ_LOGIN protobuf
 * framed with command 1 in the same 10-byte header layout the chat senders use.
 */
package sun.subaux.im.login;

import cn.jalderen.customsystem.ImLogin;

import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.NSockMessage;
import sun.subaux.im.UdpClientSocket;
import sun.subaux.im.constants.ImConstants;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;

/**
 * Nmpc连接服务器认证
 **/
public class SockConnect implements NSockMessage {

    /**
     * Counts reconnect attempts; it rises before each start attempt, whether the attempt succeeds
     * or throws, and is never reset here.
     */
    int count=0;

    //断线重连
    @Override
    public void reConnect() {
        Nlog.showImServer("正在重连服务器");
        UdpClientSocket udpClientSocket = UdpClientSocket.getInstance();
        try {
            count++;
            udpClientSocket.startConnection();
        } catch (Exception e) {
            Nlog.showImServer("发生错误");
            e.printStackTrace();
        }
    }

    //socket断开连接
    @Override
    public void socketOut() {
        UdpClientSocket.getInstance().close();
    }

    /**
     * Does nothing; this file sends only through the static imLogin method.
     */
    @Override
    public void sendMessage(Object msg, int type) {
    }


    //接收服务器消息
    @Override
    public void nreceiveMessage(byte[] rets) {
        ServerRxMsg.receiveMessage(rets);
    }

    //登陆
    public static void imLogin(String name, String pass) {
        short cmd=1;
        // The stored device type is sent in the request; values 2, 4 and ImConstants.XIAO_MI also
        // produce a log line.
        int type= SPFUtil.getInstance().getDeviceType();
        if(type==2){
            Nlog.show("安卓手机登录");
        }else if(type==4){
            Nlog.show("华为手机登录");
            Nlog.show("华为手机登录TOKEN:"+SPFUtil.getInstance().getDeviceToken());
        }else if(type==ImConstants.XIAO_MI){
            Nlog.show("小米手机登录");
        }
        ImLogin.REQ_LOGIN reqLogin = ImLogin.REQ_LOGIN.newBuilder().setDeviceType(type).setMethod(0).setUsername(name).setCheckCode(pass).setAppType("android").setVerfiySsoToken("ssdsaddd").setMd5Imei("3311212").setPushDeviceToke(SPFUtil.getInstance().getDeviceToken()).build();
        // Credentials are stored before sending, whatever the login outcome.
        USerUtils.setLoginName(name);
        USerUtils.setLoginPass(pass);
        byte[] messageBytes = reqLogin.toByteArray();

        byte[] headMessageBytes = ImHead.getHeadMessageBytes(cmd, (short) messageBytes.length);
        // The body follows a 10-byte header slot, as in ServerTxMsg.
        int all = messageBytes.length + 6 + 4;
        byte[] allbyte = new byte[all];
        System.arraycopy(headMessageBytes, 0, allbyte, 0, headMessageBytes.length);
        System.arraycopy(messageBytes, 0, allbyte, 10, messageBytes.length);
        SocketHelper.getInstance().sendBytes(allbyte);
    }

}
