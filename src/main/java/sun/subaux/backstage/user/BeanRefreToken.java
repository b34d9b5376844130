/*
 * Holds one refresh token string, set through the constructor or setToken, and turns itself into a
 * JSON string with fastjson's JSON.toJSON.
 */
package sun.subaux.backstage.user;

import com.alibaba.fastjson.JSON;

public class BeanRefreToken {
    String refreshToken;

    public BeanRefreToken(String token){
        refreshToken=token;
    }
    public String getToken() {
        return refreshToken;
    }

    public void setToken(String token) {
        this.refreshToken = token;
    }

    public String toJson(){
        return JSON.toJSON(this).toString();
    }
}
