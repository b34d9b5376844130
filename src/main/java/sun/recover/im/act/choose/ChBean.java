/*
 * Holds one forward target's display fields plus its tick state and origin. Identity is the id
 * alone, so lists and sets of targets can be searched or deduplicated by id even when names or
 * status differ.
 */
package sun.recover.im.act.choose;

/**
 * A forward target: a user or a group (group true). status 1 = ticked; dataFrom -1 = already in the
 * recent list, 0 = from contacts. Equal by id.
 */
public class ChBean {

    String id, name, org, icon;
    boolean group;
    int status, dataFrom;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChBean)) return false;
        // A null id equals nothing but the same instance, since only the identity check above can
        // pass for it.
        return id != null && id.equals(((ChBean) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, consistent with equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }
}
