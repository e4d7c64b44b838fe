/*
 * Login channels, each holding a lowercase string that toString returns and getLoginType maps back
 * to its constant.
 */
package com.utils.login;

public enum LoginType {
    QQ("qq"),SERVER("server"),WEICHAT("weichat");
    private String type = "";

    LoginType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * Matching is exact and case-sensitive: an unknown string gives null, and a null cType throws
     * NullPointerException.
     */
    public static LoginType getLoginType(String cType) {
        LoginType type = null;
        if (cType.equals("qq")) {
            type = LoginType.QQ;
        } else if (cType.equals("server")) {
            type = LoginType.SERVER;
        } else if (cType.equals("weichat")) {
            type = LoginType.WEICHAT;
        }
        return type;
    }
}
