/*
 * Draws 0 to 999999 and pads it with zeros to six digits, so 4821 becomes 004821.
 */
package sun.recover.utils;

import java.util.Locale;
import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** 6 位随机数字（可以 0 开头） */
    public static String getSixNum() {
        return String.format(Locale.CHINA, "%06d", RANDOM.nextInt(1000000));
    }
}
