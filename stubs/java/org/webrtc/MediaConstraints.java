// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Key-value constraints of offers, answers and sources. */
public class MediaConstraints {
  public static class KeyValuePair {
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
      this.key = key;
      this.value = value;
    }

    public String getKey() {
      return key;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return key + ": " + value;
    }
  }

  public final List<KeyValuePair> mandatory = new ArrayList<>();
  public final List<KeyValuePair> optional = new ArrayList<>();

  /** The mandatory value of key, else the optional one, else null. */
  String get(String key) {
    for (KeyValuePair pair : mandatory) {
      if (pair.getKey().equals(key)) return pair.getValue();
    }
    for (KeyValuePair pair : optional) {
      if (pair.getKey().equals(key)) return pair.getValue();
    }
    return null;
  }
}
