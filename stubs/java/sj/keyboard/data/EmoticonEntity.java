// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): one emoticon: its
// image ("assets://<asset path>") and the text it stands for ("[name]").
package sj.keyboard.data;

public class EmoticonEntity {
    private final String iconUri;
    private final String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "EmoticonEntity{iconUri=" + iconUri + ", content=" + content + "}";
    }
}
