package com.dorronor.common.model;

import java.io.Serializable;

/**
 * 后台应答的公共部分：error 为 "0" 表示成功，否则 message 是错误提示。
 * 子类加上各自的 data 字段。
 */
public class SharedResponse implements Serializable {
    public String error;
    public String message;
}
