/*
 * Character and string checks built on a Unicode block lookup and two precompiled, anchored
 * patterns; the string checks return false for null.
 */
package sun.recover.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern EN = Pattern.compile("^[a-zA-Z]+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 是否汉字 */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B;
    }

    /** 是否全是英文字母 */
    public static boolean isENChar(String s) {
        return s != null && EN.matcher(s).matches();
    }

    /** 是否邮箱 */
    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
