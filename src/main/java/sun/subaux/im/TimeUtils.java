/*
 * Builds message ids from the local clock and a random suffix.
 */
package sun.subaux.im;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeUtils {
    private static final Random RANDOM = new Random();

    /**
     * 消息ID：当前时间(毫秒)加 6 位随机数，共 23 个字符，放得进报文头的 37 字节
     */
    public static String getCurrentTimeAndRandom() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // The 17-digit timestamp plus a zero-padded six-digit random number always gives 23
        // digits.
        return time + String.format(Locale.CHINA, "%06d", RANDOM.nextInt(1000000));
    }
}
