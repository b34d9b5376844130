/*
 * Runs the read loop for one socket: while its running flag is set, each pass reads at most one
 * frame and hands the command and body to its TcpInterface. An error or end of stream stops this
 * loop and asks the TcpInterface to open a new connection, which starts a new reader.
 */
package sun.subaux.im.tcp;

import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import sun.recover.log.Nlog;
import sun.subaux.im.LittleEndianBytes;

public class TcpReadThread implements Runnable {

    private Socket socket;
    private InputStream is;
    private TcpInterface tcpInterface;
    private volatile boolean isRunning = false;


    TcpReadThread(Socket socket, InputStream is,TcpInterface tcpInterface) {
        this.socket = socket;
        this.is = is;
        this.tcpInterface = tcpInterface;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    @Override
    public void run() {
        // receive returns at once when no bytes are available, so this loop polls rather than
        // blocks.
        while (isRunning) {
            try {
                if (socket == null || !socket.isConnected()) {
                    Nlog.showImServer("Socket服务停止状态");
                    reConnection();
                } else {
                    receive();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Nlog.showImServer("im发生错误");
                reConnection();
            }
        }
    }

    public void receive(){
        try {
            if (socket.getInputStream().available() == 0) {
                return;
            }
            is = socket.getInputStream();
            byte[] header = new byte[10];
            if (!readFully(is, header)) {
                reConnection();
                return;
            }
            byte[] uslen = new byte[2];
            byte[] cmd = new byte[2];
            // Same layout as ImHead: command at offset 4, length at offset 6.
            System.arraycopy(header, 4, cmd, 0, cmd.length);
            System.arraycopy(header, 6, uslen, 0, uslen.length);
            short i = LittleEndianBytes.lBytesToShort(uslen);
            short cmdType = LittleEndianBytes.lBytesToShort(cmd);
            if (i != 0) {
                // The mask treats the length as unsigned: bytes FF FF read as -1 become 65535.
                byte[] body = new byte[i & 0xFFFF];
                if (!readFully(is, body)) {
                    reConnection();
                    return;
                }
                if(tcpInterface == null){
                    return;
                }
                tcpInterface.receive(cmdType, body);
            } else {
                if(tcpInterface == null){
                    return;
                }
                tcpInterface.receive(cmdType, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            reConnection();
        }
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until the buffer is full. It
     * returns false if the stream ends first.
     */
    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n == -1) {
                return false;
            }
            off += n;
        }
        return true;
    }

    /**
     * Acts once per instance. The first call clears the flag, so later calls in the same pass or
     * its catch do nothing. It then removes this reader from the pool and asks the TcpInterface to
     * reconnect.
     */
    public void reConnection() {
        if (isRunning) {
            setRunning(false);
            ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(this);
            if(tcpInterface != null){
                tcpInterface.startConnection();
            }
        }
    }

    public void stop() {
        setRunning(false);
        ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(this);

    }


}
