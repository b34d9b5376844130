/*
 * Result callback: a parsed response envelope, or an error code with message.
 */
package sun.subaux.backstage;

import sun.subaux.backstage.bean.BeanHttpObject;

public interface OnHttpListener {
    void onSuccess(BeanHttpObject beanHttpObject);

    void onFailur(int errorCode, String msg);
}
