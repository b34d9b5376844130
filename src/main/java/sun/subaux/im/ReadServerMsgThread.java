/*
 * Runs a receive loop on the shared UdpClientSocket and reconnects through SockConnect whenever
 * the socket is missing or not alive. run returns at once if the loop is already running.
 * setRunning both sets the flag and tears the instance down, so getInstance builds a new one
 * afterwards.
 */
package sun.subaux.im;

import sun.recover.log.Nlog;
import sun.subaux.im.login.SockConnect;

public class ReadServerMsgThread implements Runnable {
    public static ReadServerMsgThread readServerMsgThread ;
    private volatile boolean running = false;

    public boolean isRunning() {
        return running;
    }

    /**
     * Any call, true or false, closes the shared UdpClientSocket and clears the singleton, socket
     * and connector. Passing false makes the loop in run exit after its current pass.
     */
    public void setRunning(boolean running) {
        this.running = running;
        readServerMsgThread = null;
        mSocket = null;
        UdpClientSocket.getInstance().close();
        nSockConnectStutas = null;
        System.gc();
    }

    private UdpClientSocket mSocket = UdpClientSocket.getInstance();

    SockConnect nSockConnectStutas = new SockConnect();

    protected ReadServerMsgThread() {
        super();
    }
    public static ReadServerMsgThread getInstance() {
        if (readServerMsgThread == null){
            synchronized (ReadServerMsgThread.class){
                readServerMsgThread = new ReadServerMsgThread();
            }
        }
        return readServerMsgThread;
    }


    private HeadPojo getHeadPojo(byte[] ret) {
        byte[] retbyte =new byte[67];
        System.arraycopy(ret, 0, retbyte, 0 , retbyte.length);
        return HeadPojo.getHeadPojo(retbyte,false);
    }

    @Override
    public void run() {
        Nlog.show("------readsermsg:"+running);
        if (running)return;
        running = true;
        while (running) {
                try {
                    if (mSocket != null && mSocket.isAlive()){
                        mSocket.receive();
                    }else {
                        Nlog.showImServer("Socket服务停止状态");
                        if (nSockConnectStutas!=null)
                            nSockConnectStutas.reConnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (nSockConnectStutas !=null)
                        nSockConnectStutas.socketOut();
                    Nlog.showImServer("im发生错误");
                }
        }
    }


}
