/*
 * Keeps one process-wide TCP connection to a fixed server, queues outgoing frames on a
 * single-thread pool and parses incoming frames made of a 10-byte header and a body.
 * startConnection opens the socket, stores its streams and then logs in through
 * SockConnect.imLogin, so setName and setPass must run before the first connect. Each send either
 * starts a connection (that payload is not written) or queues the write, and a failed write calls
 * close(). receive() is polled: it reads a header, takes the command and body length from it,
 * reads the body and hands both to ServerRxMsg.respData. The socket and stream fields are shared
 * by the calling thread, the pool thread and the thread behind SunApp.getHandler().
 */
package sun.subaux.im;

import android.os.SystemClock;

import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import sun.recover.im.SunApp;
import sun.recover.log.Nlog;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.login.SockConnect;
import sun.subaux.oknet.util.LogUtils;

public class UdpClientSocket {
    private static final String TAG = "UdpClientSocket";
    /**
     * 链接超时时间
     */
    private int connetctTime = 1000 * 10;
    private Socket socket = null;
    /**
     * A null os is what makes both send methods reconnect instead of writing.
     */
    private OutputStream os = null;
    private InputStream is = null;
    /**
     * Credentials handed to SockConnect.imLogin after each connect; they stay null unless the
     * setters ran.
     */
    String name;
    String pass;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    private static UdpClientSocket clientSocket;

    /**
     * Lazily creates the shared instance; the second null check under the class lock stops two
     * racing threads from each creating one.
     */
    public static UdpClientSocket getInstance() {
        if (clientSocket == null) {
            synchronized (UdpClientSocket.class) {
                if (clientSocket == null) {
                    clientSocket = new UdpClientSocket();
                }
            }
        }
        return clientSocket;
    }

    /**
     * Blocks the calling thread for up to 10 s on connect, plus a 3 s pause when an old socket is
     * replaced. Any exception closes the socket, and the next send() starts a new attempt.
     */
    public void startConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            SystemClock.sleep(3 * 1000);
        }
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("203.0.113.10", 8851), connetctTime);
            socket.setTcpNoDelay(true);
            // SO_LINGER of 30 s means a later socket.close() may block up to 30 s while unsent
            // data drains.
            socket.setSoLinger(true, 30);
            socket.setSendBufferSize(2048);
            socket.setReceiveBufferSize(2048);
            socket.setReuseAddress(true);
            // Each blocking read then fails after 3 s with SocketTimeoutException, an IOException
            // that receive() catches, so any partly read frame is dropped.
            socket.setSoTimeout(3 * 1000);
            //判断是否连接成功
            if (socket.isConnected()) {
                os = socket.getOutputStream();
                is = socket.getInputStream();
                // Runs on the caller's thread right after the streams are stored.
                SockConnect.imLogin(getName(), getPass());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            socket = null;
            os = null;
        }
    }


    /**
     * Only SocketException is caught, so the socket must be non-null here.
     */
    public void setSoTimeout(int mills) {
        try {
            socket.setSoTimeout(mills);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public int getSoTimeout() throws Exception {
        return socket.getSoTimeout();
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Holds the instance lock, so a reconnect here can block other senders for the full connect
     * time; when not connected the payload is dropped and the caller must resend. Writes go
     * through one pool thread, so queued frames keep their order.
     */
    public final synchronized void send(final byte[] bytes) throws IOException {
        if (socket == null || os == null) {
            startConnection();
            Nlog.show(" find socket null");
            return;
        }
        ThreadPoolFactory.Companion.me().getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-checked because another thread may clear os between queuing and running.
                    if (os != null) {
                        os.write(bytes);
                        os.flush();
                    } else {
                        close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    close();
                }
            }
        });
    }

    /**
     * Same path as send(bytes), but header and body are written back to back before one flush.
     */
    public final synchronized void send(final byte[] head, final byte[] body) {
        LogUtils.e(TAG, "--------------向服务端发送数据-----");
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
                        os.write(body);
                        os.flush();
                    } else {
                        close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    close();
                }
            }
        });
    }

    /**
     * Zero-fills the array in place; null is ignored.
     */
    public void delBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = 0;
        }
    }

    /**
     * Needs a stream from a successful startConnection, since is is used without a null check.
     * When no bytes are buffered it returns at once instead of blocking.
     */
    public void receive() {
        try {
            if (is.available() == 0) {
                return;
            }
            // Header bytes 4-5 hold the command and 6-7 the body length, both little-endian; the
            // other six bytes are read but not used here.
            byte[] header = new byte[10];
            int len = readFully(header);
            if (len == -1) {
                return;
            }
            byte[] uslen = new byte[2];
            byte[] cmd = new byte[2];
            System.arraycopy(header, 4, cmd, 0, cmd.length);
            System.arraycopy(header, 6, uslen, 0, uslen.length);
            //解析包体长度和命令类型
            int i = LittleEndianBytes.lBytesToShort(uslen) & 0xFFFF;
            short cmdType = LittleEndianBytes.lBytesToShort(cmd);
            //不是空包
            if (i != 0) {
                byte[] body = new byte[i];
                int len2 = readFully(body);
                // If the stream ends mid-body the frame is dropped without dispatch.
                if (len2 == -1) {
                    return;
                }
                ServerRxMsg.respData(cmdType, body);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked; returns -1 on end of stream even
     * after a partial read.
     */
    private int readFully(byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            int r = is.read(b, n, b.length - n);
            if (r == -1) {
                return -1;
            }
            n += r;
        }
        return n;
    }

    /**
     * The close runs later on the handler's thread; only socket is cleared there, os and is keep
     * their values.
     */
    public void close() {
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Socket.isConnected stays true once a connect succeeded, even after the peer goes away.
     */
    public boolean isAlive() {
        return socket != null && socket.isConnected();
    }

    /**
     * Probes the link by sending one urgent byte 0xFF; on failure it closes the socket and clears
     * socket and os, so the next send reconnects.
     */
    public boolean isConnection() {
        if (socket == null) {
            return false;
        } else {
            try {
                //发送紧急数据以检测连接是否已断开
                socket.sendUrgentData(0xFF);
                return true;

            } catch (IOException e) {
                LogUtils.e("UdpClientSocket", "socket:" + e.getMessage());
                e.printStackTrace();
                try {
                    // The socket is closed and the fields are cleared.
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                socket = null;
                os = null;
                return false;

            }
        }
    }

    /**
     * Same result as isAlive().
     */
    public boolean isConnect() {
        if (socket == null) {
            return false;
        } else {
            return socket.isConnected();
        }
    }

}
