package sun.recover.im.db;

import java.util.List;

/**
 * One item of the server's group list: the group, its member ids and (filled locally) its member
 * records.
 */
public class BeanGroupList {

    BeanGroup group;
    List<String> userIds;
    List<USer> userList;

    public BeanGroup getGroup() {
        return group;
    }

    public void setGroup(BeanGroup group) {
        this.group = group;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<USer> getUserList() {
        return userList;
    }

    public void setUserList(List<USer> userList) {
        this.userList = userList;
    }
}
