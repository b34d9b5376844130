package sun.recover.im.bean;

/**
 * A micro-app from the server's list (fastjson bean). type 0 is a default (top) app, enabled 1 means
 * allowed, h5 1 means a web app opened at url; id "1000" is the meetings app. icon and color are
 * keys into IconfontUtils.
 */
public class MicroApp {

    String id, name, url, icon, color;
    int type, enabled, h5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getH5() {
        return h5;
    }

    public void setH5(int h5) {
        this.h5 = h5;
    }
}
