package sun.recover.im.bean;

/**
 * The server's latest app version (fastjson bean). force "1" makes the update mandatory; url is
 * the APK.
 */
public class VersionBean {

    String version, force, url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
