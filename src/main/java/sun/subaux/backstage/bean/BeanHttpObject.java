/*
 * Mutable holder for the common response envelope, with data typed as Object so any payload shape
 * fits; callers convert data themselves.
 */
package sun.subaux.backstage.bean;

/**
 * 接口返回的统一格式 {"code":0,"message":"","data":...}，code 为 0 表示成功
 */
public class BeanHttpObject {
    private int code;
    private String message;
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Relies on data's own toString, so a null payload prints as null.
        return "BeanHttpObject{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
