package sun.recover.im.bean;

import java.util.List;

import sun.recover.im.db.USer;

/**
 * One page of the employee list (fastjson bean): the users and the page size.
 */
public class BeanUser {

    List<USer> content;
    int size;

    public List<USer> getContent() {
        return content;
    }

    public void setContent(List<USer> content) {
        this.content = content;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
