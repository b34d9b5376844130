/*
 * Plain mutable data holder with getters, setters and a toString that prints all three fields.
 */
package sun.recover.widget;

/**
 * Test row of Toun, stored through SQLiteUtils with key msgId.
 */
public class USerMsg {

    /**
     * Package-private, so classes in the same package can read and write them directly.
     */
    String msgId, name, age;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "USerMsg{msgId='" + msgId + "', name='" + name + "', age='" + age + "'}";
    }
}
