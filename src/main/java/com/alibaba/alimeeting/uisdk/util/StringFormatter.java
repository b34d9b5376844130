package com.alibaba.alimeeting.uisdk.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串格式化类<br>
 * 支持{@code String.format()}中的类型，类型为{@code s}且参数为{@link Spanned}时保留其样式<br>
 * {@code "%<s"} 表示使用上一个参数<br>
 */
public class StringFormatter {

    /**
     * Group 1 is "n$", "<" or empty. Group 2 holds flags, width and precision. Group 3 is the
     * conversion, and t/T take a second letter.
     */
    private static final Pattern PATTERN_FORMAT_SEQUENCE =
            Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");
    private static final Pattern PATTERN_FORMAT_URL_WITH_ABNORMAL_PARENTHESIS =
            Pattern.compile("([^()]*)\\).*");
    private static final Pattern PATTERN_FORMAT_ZOOM_URL =
            Pattern.compile("(https|http)://zoom.us/([\\w\\-.,@?^=%&:/~+#]*[a-zA-Z0-9\\-@?^=%&/~+#])");

    private StringFormatter() {
    }

    /**
     * 格式化字符串
     *
     * @param format    格式
     * @param arguments 参数
     * @return 格式化后的字符串
     */
    public static SpannedString format(CharSequence format, Object... arguments) {
        // Uses the device's default locale for numbers and dates.
        return format(Locale.getDefault(), format, arguments);
    }

    public static SpannedString format(Locale locale, CharSequence format, Object... arguments) {
        SpannableStringBuilder result = new SpannableStringBuilder(format);
        // Index of the last sequentially used argument. A "%<s" before any ordinary sequence reads
        // index -1 and throws.
        int argAt = -1;
        for (int index = 0; index < result.length(); ) {
            // Rebuilt on every pass because replace changes result.
            Matcher m = PATTERN_FORMAT_SEQUENCE.matcher(result);
            if (!m.find(index)) {
                break;
            }

            index = m.start();
            int exprEnd = m.end();

            String argTerm = m.group(1);
            String modTerm = m.group(2);
            String typeTerm = m.group(3);

            CharSequence cookedArg;

            switch (typeTerm) {
                case "%":
                    cookedArg = "%";
                    break;
                case "n":
                    cookedArg = "\n";
                    break;
                default:
                    int argIdx;
                    switch (argTerm) {
                        case "":
                            argIdx = ++argAt;
                            break;
                        case "<":
                            argIdx = argAt;
                            break;
                        default:
                            // "2$" selects arguments[1]. Explicit indices leave argAt alone, so a
                            // following "%s" continues the ordinary sequence, as in String.format.
                            argIdx = Integer.parseInt(argTerm.substring(0, argTerm.length() - 1)) - 1;
                            break;
                    }
                    Object argItem = arguments[argIdx];
                    // Spanned arguments for %s are inserted unchanged to keep their styles, so any
                    // width or flags are ignored for them.
                    if (typeTerm.equals("s") && argItem instanceof Spanned) {
                        cookedArg = (Spanned) argItem;
                    } else {
                        cookedArg = String.format(locale, "%" + modTerm + typeTerm, argItem);
                    }
                    break;
            }

            result.replace(index, exprEnd, cookedArg);
            // Skips the inserted text so a '%' inside an argument is never parsed again. "%s%%"
            // with "50%" gives "50%%".
            index += cookedArg.length();
        }

        // Immutable copy that keeps all spans.
        return new SpannedString(result);
    }

    /**
     * Format plural with one placeholder. <br>
     * Format:%d
     *
     * @param context  The context whose resources contain the plurals.
     * @param id       The id of the plurals relating to the desired quantity and formatting arguments.
     * @param quantity The quantity used to get the correct string and to format  the string with the value of this parameter.
     * @return {@link String}
     */
    public static String formatPluralWithOnePlaceholder(Context context, int id, int quantity) {
        // Stays "" when the context or its resources are null.
        String countString = "";
        if (context != null && context.getResources() != null) {
            countString = context.getResources().getQuantityString(id, quantity);
            // Fills the plural's placeholder with quantity, using the default locale.
            countString = String.format(countString, quantity);
        }
        return countString;
    }

}
