/*
 * Plain name and age bean. toString shows both; name "a" and age 3 print TestBean{name='a',
 * age=3}.
 */
package sun.recover.bean;

/**
 * 数据库测试用
 */
public class TestBean {
    private String name;
    private int age;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "TestBean{name='" + name + "', age=" + age + "}";
    }
}
