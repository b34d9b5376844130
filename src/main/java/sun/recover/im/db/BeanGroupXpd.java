/*
 * Bundles a group's BeanGroup row with its member ids, its member USer objects and an int
 * checkStatus that starts at 0. It is a plain holder and does no database access.
 */
package sun.recover.im.db;

import java.util.List;

public class BeanGroupXpd {


    public BeanGroup getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(BeanGroup groupInfo) {
        this.groupInfo = groupInfo;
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

    BeanGroup groupInfo;
    /**
     * userIds and userList are separate lists, and nothing here keeps them in step.
     */
    List<String> userIds;
    List<USer> userList;
    int checkStatus = 0;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}
