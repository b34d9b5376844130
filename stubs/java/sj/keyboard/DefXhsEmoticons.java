// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): the built-in emoticon set,
// "[name]" -> asset path of its PNG (src/main/assets/xhsemoji/), in panel order.
package sj.keyboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefXhsEmoticons {
    public static final Map<String, String> sXhsEmoticonHashMap = new LinkedHashMap<>();

    static {
        String[] names = {"微笑", "大笑", "害羞", "调皮", "惊讶", "难过", "生气", "流汗",
                "睡觉", "晕", "再见", "鼓掌", "点赞", "握手", "爱心", "玫瑰"};
        for (int i = 0; i < names.length; i++) {
            sXhsEmoticonHashMap.put("[" + names[i] + "]", "xhsemoji/xhsemoji_" + (i + 1) + ".png");
        }
    }
}
