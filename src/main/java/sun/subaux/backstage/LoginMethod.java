/*
 * Enumeration of login methods, with PASSWORD as its single constant.
 */
package sun.subaux.backstage;

/**
 * 登录方式
 */
public enum LoginMethod {
    PASSWORD
}
