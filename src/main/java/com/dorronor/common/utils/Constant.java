/*
 * Hawk key names for the stored login token and user.
 */
package com.dorronor.common.utils;

/**
 * Hawk 存储使用的键
 */

public class Constant {

    public static final String USER_TOKEN = "user_token";
    public static final String USER = "user";
}
