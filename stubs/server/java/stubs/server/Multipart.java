// Replacement for the app's backend (the real one cannot be had): reads one part of a multipart/form-data body
// for the file upload of the replacement API server in stubs/server, for running and testing the app here.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    static final class Part {
        String filename;
        String contentType;
        byte[] bytes;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"[^\"]*\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.CASE_INSENSITIVE);

    private Multipart() {
    }

    /** The part named {@code field} of a multipart body with the given Content-Type, or null. */
    static Part find(String contentType, byte[] body, String field) {
        Matcher bm = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (bm == null || !bm.find()) {
            return null;
        }
        String b = bm.group(1);
        if (b.startsWith("\"")) {
            b = b.substring(1, b.length() - 1);
        }
        byte[] delimiter = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return null; // closing delimiter
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return null;
            }
            int h = indexOf(body, headEnd, start);
            if (h >= 0 && h < next) {
                String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
                int contentStart = h + headEnd.length;
                int contentEnd = next - 2; // the CRLF before the delimiter belongs to it
                Matcher nm = NAME.matcher(headers);
                if (nm.find() && nm.group(1).equals(field) && contentEnd >= contentStart) {
                    Part p = new Part();
                    Matcher fm = FILENAME.matcher(headers);
                    p.filename = fm.find() ? fm.group(1).replace("\\\"", "\"") : null;
                    for (String line : headers.split("\r\n")) {
                        int c = line.indexOf(':');
                        if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase("Content-Type")) {
                            p.contentType = line.substring(c + 1).trim();
                        }
                    }
                    p.bytes = Arrays.copyOfRange(body, contentStart, contentEnd);
                    return p;
                }
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
