// Stand-in for BigImageViewPager (cc.shinichi.library, a modified fork, not served): one image
// of a preview, with the fork's message fields.
package cc.shinichi.library.bean;

public class ImageInfo {
    private String originUrl;
    private String thumbnailUrl;
    private String msgId;
    private int saveStatus;
    private int fromType;
    private String local;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSaveStatus(int saveStatus) {
        this.saveStatus = saveStatus;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
