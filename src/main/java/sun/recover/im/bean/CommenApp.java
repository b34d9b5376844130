package sun.recover.im.bean;

/**
 * A common app tile from the server's app list (fastjson bean). icon and color are keys into
 * IconfontUtils.
 */
public class CommenApp {

    String name, icon, color, extUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public void setExtUrl(String extUrl) {
        this.extUrl = extUrl;
    }
}
