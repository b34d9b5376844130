package sun.recover.im.act.creatergroup;

/**
 * One member in the create-group request body, written as JSON {"realName":..,"userId":..}.
 */
public class ValueKey {

    String realName;
    long userId;

    public ValueKey(String realName, long userId) {
        this.realName = realName;
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public long getUserId() {
        return userId;
    }
}
