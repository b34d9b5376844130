/*
 * Request body filled through setters and serialized to JSON text by toJson using fastjson.
 */
package sun.subaux.backstage.user;

import com.alibaba.fastjson.JSON;

/**
 * 账号密码登录的请求体
 */
public class BeanUSerLogin {
    private String method;
    private String captcha;
    private String password;
    private String username;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toJson() {
        // JSON.toJSON builds a JSONObject from the bean's getters, so each field here appears
        // through its getter, and toString renders it as compact JSON text; fastjson omits null
        // fields by default.
        return JSON.toJSON(this).toString();
    }
}
