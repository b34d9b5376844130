/*
 * Stores each group's members as one users string keyed by the group's pk, and edits that string
 * through SQLiteUtils. Lookups return the first matching row or null. removeUser reads the row,
 * deletes whole id entries from the string, collapses doubled commas and writes the result back
 * with an update keyed on pk.
 */
package sun.recover.im.db;

import java.util.List;
import java.util.regex.Pattern;

import sun.recover.log.Nlog;
import sun.subaux.sqlite.SQLiteUtils;

public class BeanGroupUSer {

    String pk;
    String users;

    @Override
    public String toString() {
        return "BeanGroupUSer{" +
                "pk='" + pk + '\'' +
                ", users='" + users + '\'' +
                '}';
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public static void addBeanGroupUser(BeanGroupUSer groupu){
        // Saving goes through updateItem keyed on pk, which is the same write path that removeUser
        // uses.
        SQLiteUtils.updateItem(groupu,"pk",groupu.getPk());
    }

    public static BeanGroupUSer getDbBeanGroupUser(String pk){
        List<BeanGroupUSer> l = SQLiteUtils.qureyData(BeanGroupUSer.class,"pk",pk);
        // The null check comes before size(), so a null query result returns null instead of
        // throwing.
        if (l==null)return null;
        if (l.size()>0)return l.get(0);else return null;
    }

    public static List<BeanGroupUSer> getAllBeanGroup(){
        return SQLiteUtils.qureyData(BeanGroupUSer.class);
    }


    /**
     * user is a bracketed, comma-separated id list. Each id is removed from the stored string where it
     * matches a whole comma-separated entry. Example: users "1,2,8" with user "[2]" becomes "1,,8", then "1,8".
     */
    public static void removeUser(String pk,String user){
        BeanGroupUSer groupUSer = getDbBeanGroupUser(pk);
        if (groupUSer==null)return;
        String users =groupUSer.getUsers();

        Nlog.show("---------removeUser------"+users);
        // user ids arrive as a list such as [1,2,8]
        String[] removedIds= user.replace("[","").replace("]","").split(",");
        for (int i=0;i<removedIds.length;i++){
            // The empty check skips blanks left by a doubled or trailing comma in the input.
            // contains() is only a quick pre-check, and the regex does the whole-entry match.
            if (removedIds[i].length()>0&&users.contains(removedIds[i])){
                // Start, end, comma, bracket or quote all count as boundaries, so removing 2
                // leaves 12 and 21 untouched. Pattern.quote makes any regex characters in the id
                // match literally.
                users=users.replaceAll("(?<=^|[\\[,\"])"+Pattern.quote(removedIds[i])+"(?=[\\],\"]|$)","");
            }
        }
        // Repeating until no ",," remains also collapses longer runs: ",,," becomes ",," and then
        // ",".
        while (users.contains(",,")){
            users=users.replace(",,",",");
        }
        groupUSer.setUsers(users);
        Nlog.show("---------removeUser------"+users);

        SQLiteUtils.updateItem(groupUSer,"pk",groupUSer.getPk());
    }

}
