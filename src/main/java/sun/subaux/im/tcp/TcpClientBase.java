/*
 * Holds the single TCP connection to the IM server. startConnection opens the socket and runs a
 * TcpReadThread on the default pool. send and sendAck write frames from pool threads. The reader
 * passes each received frame back through receive. sendAck records an expected reply command and
 * starts the shared countdown; receive cancels the countdown when that command arrives, then
 * forwards every frame to ServerRxMsg. socket, os and the reader are shared by callers, pool
 * threads and the read thread.
 */
package sun.subaux.im.tcp;

import android.os.SystemClock;

import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import sun.recover.utils.DataFormatUtil;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.oknet.util.LogUtils;

public class TcpClientBase  implements TcpInterface {
    private static final String TAG = "TcpClientBase";
    private static TcpClientBase clientSocket;
    private Socket socket = null;
    private OutputStream os = null;
    private InputStream is = null;
    /**
     * Milliseconds passed to Socket.connect; 10000 gives up after ten seconds.
     */
    private int connetctTime = 10000;//连接tcp超时时间
    /**
     * Lets only one caller run startConnection at a time. Later callers return at once while the
     * flag is set, and the finally block clears it.
     */
    private volatile boolean isConnection = false;

    private TcpReadThread tcpReadThread;

    private TcpClientBase() {

    }

    public static TcpClientBase getInstance() {
        if (clientSocket == null) {
            synchronized (TcpClientBase.class) {
                if (clientSocket == null)
                    clientSocket = new TcpClientBase();
            }
        }
        return clientSocket;
    }

    public void startConnection() {
        synchronized (this) {
            if (isConnection) {
                return;
            }
            isConnection = true;
        }
        // Stops the old reader before closing its socket. With its running flag off, that reader's
        // own reConnection does nothing, so it cannot start a second connection.
        if (tcpReadThread != null) {
            tcpReadThread.stop();
            ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(tcpReadThread);
            tcpReadThread = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            // Waits three seconds on the calling thread after dropping an old socket and before
            // opening the new one.
            SystemClock.sleep(3000);
        }
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("203.0.113.10", 8851), connetctTime);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true, 30);
            socket.setSendBufferSize(2048);
            socket.setReceiveBufferSize(2048);
            socket.setReuseAddress(true);

            // Reads block for at most 3000 ms. If a frame stalls midway, the read throws, and
            // TcpReadThread answers that exception by reconnecting.
            socket.setSoTimeout(3000);
            if (socket.isConnected()) {
                os = socket.getOutputStream();
                is = socket.getInputStream();
                tcpReadThread = new TcpReadThread(socket, is,this);
                tcpReadThread.setRunning(true);
                ThreadPoolFactory.Companion.me().getDefaultThreadPool().execute(tcpReadThread);
            } else {
                startConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startConnection();
        } finally {
            isConnection = false;
        }

    }

    public void close() {
        try {
            if(socket != null){
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reConnection() {
        close();
        startConnection();
    }

    /**
     * Ends the read loop before closing the socket and streams, so the reader does not treat the
     * closed socket as a reason to reconnect.
     */
    public void destory() {
        CountDownHandler.getInstance().closeCountDown();
        if (tcpReadThread != null) {
            tcpReadThread.setRunning(false);
        }
        close();
        try {
            if(os != null){
                os.close();
                os = null;
            }
            if(is != null){
                is.close();
                is =null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply command that sendAck waits for; 0 means no wait is pending. Only one wait is tracked,
     * and a new sendAck replaces it.
     */
    private int ackCmd;

    /**
     * Writes the head and then the optional body on a pool thread. With no socket or stream, it
     * starts a connection and these bytes are not sent; a write error also triggers a
     * reconnection.
     */
    public void send(final byte[] head, final byte[] body) {
        LogUtils.e(TAG, "--------------向服务端发送数据-----" + DataFormatUtil.bytesToHexString(head));
        if (socket == null || os == null) {
            startConnection();
            return;
        }

        ThreadPoolFactory.Companion.me().getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (os != null) {
                        os.write(head);
                        if (body != null) {
                            os.write(body);
                        }
                        os.flush();
                    } else {
                        startConnection();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    startConnection();
                }
            }
        });

    }

    /**
     * Called by TcpReadThread for each frame. Example: after sendAck waiting for IM_PONG's number,
     * an IM_PONG frame cancels the countdown, so its listener never fires. Every frame, matching
     * or not, then goes to ServerRxMsg.
     */
    public void receive(short cmd, byte[] body) {
        if (ackCmd != 0 && ackCmd == cmd) {
            CountDownHandler.getInstance().closeCountDown();
            ackCmd = 0;
        }
        ServerRxMsg.respData(cmd, body);

    }

    /**
     * Socket.isConnected stays true once a connect has succeeded, so this reflects local state
     * only. isConnection below probes the link.
     */
    public boolean isAlive() {
        return (socket != null && socket.isConnected() && !socket.isClosed());
    }

    public boolean isConnection() {
        if (socket == null) {
            return false;
        }
        try {
            // Sends one urgent byte as a probe. If that fails, the socket is closed and false is
            // returned.
            socket.sendUrgentData(0xFF);
        } catch (IOException e) {
            LogUtils.e(TAG, "socket:" + e.getMessage());
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * 带截止时间的
     *
     * @param head
     * @param body
     * @param ackCmd
     */
    public void sendAck(final byte[] head, final byte[] body, final int ackCmd, final int timeOut,
                        CountDownHandler.TimeFinishListener timeFinishListener) {
        LogUtils.e(TAG, "--------------向服务端发送数据ACK-----" + DataFormatUtil.bytesToHexString(head));

        if (socket == null || os == null) {
            startConnection();
            return;
        }

        // Recorded before the countdown and the write, so even a fast reply is matched. The
        // countdown of timeOut seconds starts when its posted runnable runs.
        this.ackCmd = ackCmd;
        CountDownHandler.getInstance().startTime(timeOut, timeFinishListener);
        ThreadPoolFactory.Companion.me().getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (os != null) {
                        os.write(head);
                        if (body != null) {
                            os.write(body);
                        }
                        os.flush();
                    } else {
                        startConnection();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    startConnection();
                }
            }
        });

    }

}
