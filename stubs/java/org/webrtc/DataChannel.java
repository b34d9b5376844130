// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * A data channel. It opens when the connection's ICE connects and closes with it; sent bytes are
 * counted for the stats. No peer sends anything back in this stand-in.
 */
public class DataChannel {
  public static class Init {
    public boolean ordered = true;
  }

  public static class Buffer {
    public final ByteBuffer data;
    public final boolean binary;

    public Buffer(ByteBuffer data, boolean binary) {
      this.data = data;
      this.binary = binary;
    }
  }

  public interface Observer {
    void onBufferedAmountChange(long previousAmount);

    void onStateChange();

    void onMessage(Buffer buffer);
  }

  public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

  private final String label;
  private final Init init;
  private volatile State state = State.CONNECTING;
  private volatile Observer observer;
  private long bytesSent;

  DataChannel(String label, Init init) {
    this.label = label;
    this.init = init;
  }

  String label() {
    return label;
  }

  public void registerObserver(Observer observer) {
    this.observer = observer;
  }

  public State state() {
    return state;
  }

  /** Fails unless the channel is open. */
  public synchronized boolean send(Buffer buffer) {
    if (state != State.OPEN) {
      return false;
    }
    bytesSent += buffer.data.remaining();
    return true;
  }

  synchronized long bytesSent() {
    return bytesSent;
  }

  void setState(State newState) {
    if (state == newState || state == State.CLOSED) return;
    state = newState;
    Observer o = observer;
    if (o != null) o.onStateChange();
  }

  public void dispose() {
    setState(State.CLOSED);
    observer = null;
  }
}
