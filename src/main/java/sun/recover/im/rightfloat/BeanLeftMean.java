package sun.recover.im.rightfloat;

/**
 * A function of an office app in its side menu (fastjson and SQLite bean). iconUrl is a key into
 * IconfontUtils.
 */
public class BeanLeftMean {

    String name, iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
