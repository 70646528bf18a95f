package com.dorronor.common.utils;

import java.io.Serializable;

/**
 * 后台应答：{"error": 0, "message": "...", "data": {...}}，error 为 0 表示成功
 *
 * @param <T> data 的类型
 */
public class BaseResponse<T> implements Serializable {
    public int error;
    public String message;
    public T data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
