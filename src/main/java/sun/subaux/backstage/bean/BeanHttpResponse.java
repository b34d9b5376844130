/*
 * Token refresh envelope whose data is typed as the nested TokenData, so a JSON mapper can fill
 * the two token strings directly rather than leaving an untyped object.
 */
package sun.subaux.backstage.bean;

/**
 * 刷新 token 的返回 {"code":0,"message":"","data":{"accessToken":"","refreshToken":""}}
 */
public class BeanHttpResponse {
    private int code;
    private String message;
    /**
     * Stays null until set, for example when the mapped JSON has no data field.
     */
    private TokenData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be instantiated without an outer instance, as reflective JSON
     * mappers need.
     */
    public static class TokenData {
        private String accessToken;
        private String refreshToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }
}
