package sun.recover.im.iconfont;

import java.util.HashMap;
import java.util.Map;

/**
 * Icon font of the office tiles (assets font_icon2/iconfont.ttf): iconFontName maps an app's icon
 * key to its glyph, iconFontColor maps a colour key to "#textColor,#backgroundColor". Keys without
 * an entry leave a tile's default look.
 */
public class IconfontUtils {
    public static Map<String, String> iconFontName = new HashMap<>();
    public static Map<String, String> iconFontColor = new HashMap<>();

    static {
        iconFontName.put("meeting", "\ue600");
        iconFontName.put("examine", "\ue601");
        iconFontName.put("web", "\ue602");
        iconFontName.put("attendance", "\ue603");
        iconFontName.put("notice", "\ue604");
        iconFontName.put("app", "\ue605");

        iconFontColor.put("blue", "#FFFFFF,#3F7FE0");
        iconFontColor.put("orange", "#FFFFFF,#E09A3F");
        iconFontColor.put("green", "#FFFFFF,#4CAF50");
        iconFontColor.put("red", "#FFFFFF,#E0533F");
        iconFontColor.put("gray", "#FFFFFF,#9E9E9E");
    }
}
