package sun.recover.im.db;

import java.util.ArrayList;
import java.util.List;

import sun.subaux.sqlite.SQLiteUtils;

/**
 * A node of the organisation tree (company or department) from the server's department list,
 * stored through SQLiteUtils with key "id". parentId "0" marks the top level. checkStatus is screen
 * state (0 unticked, 1 ticked).
 */
public class BeanCompany {

    String id, name, parentId;
    int checkStatus;

    /** The stored node with this id, or null when there is none. */
    public static BeanCompany getBeanCompany(String id) {
        List<BeanCompany> l = SQLiteUtils.qureyData(BeanCompany.class, "id", id);
        if (l != null && l.size() > 0) return l.get(0);
        else return null;
    }

    /** The children of a node; never null. */
    public static List<BeanCompany> getParentId(String parentId) {
        List<BeanCompany> l = null;
        try {
            l = SQLiteUtils.qureyData(BeanCompany.class, "parentId", parentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l != null ? l : new ArrayList<BeanCompany>();
    }

    public static void upLoadCompany(BeanCompany company) {
        SQLiteUtils.updateItem(company, "id", company.getId());
    }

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}
