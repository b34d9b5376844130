package sun.recover.im.bean;

/**
 * One pending @-mention in the chat input: the user's id and the name shown.
 */
public class USerValue {

    String id, name;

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
}
