/*
 * Holds one group's row: its pk key, owner id, avatar and name. Its static helpers add, update,
 * fetch and delete that row through SQLiteUtils, and each helper except add matches on the "pk"
 * column.
 */
package sun.recover.im.db;

import java.util.List;

import sun.subaux.sqlite.SQLiteUtils;

public class BeanGroup {

    /**
     * pk is the value that every static lookup, update and delete below matches against.
     */
    String pk,masterId,avatar,name;
    //masterId  string    群主id
    //avatar    string    头像
    //name      string    群名

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public  static  void addBeanGroup(BeanGroup group){
        SQLiteUtils.addData(group);
    }

    public static void updataBeanGroup(BeanGroup group){
        SQLiteUtils.updateItem(group,"pk",group.getPk());
    }

    public static BeanGroup getDbBeanGroup(String id){
        List<BeanGroup> l = SQLiteUtils.qureyData(BeanGroup.class,"pk",id);
           // Returns the first row whose pk equals id, or null when no row matches.
           if (l.size()>0)return l.get(0);
           else return null;
    }

    public static void delDbBeanGroup(String pk){
        SQLiteUtils.deleteItem(BeanGroup.class,"pk",pk);
    }
}
