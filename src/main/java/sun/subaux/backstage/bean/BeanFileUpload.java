/*
 * Holder for the single string field returned by a file upload.
 */
package sun.subaux.backstage.bean;

/**
 * 文件上传返回的 data：文件地址
 */
public class BeanFileUpload {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
