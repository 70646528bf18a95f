/*
 * RxJava Function that turns a JSON string into a BaseResponse<…> object. It reads the target type
 * from the class's generic superclass, so it must be created as an anonymous subclass, e.g. new
 * GsonConvertForRx<BaseResponse<Foo>>(){}. A non-zero error field throws ServerErrorException with
 * the server message, which Rx passes to onError.
 */
package com.dorronor.waimai.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.dorronor.common.utils.BaseResponse;

import io.reactivex.functions.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析数据 - 适用于RxJava2
 * GsonConvert 将json字符串转换成指定对象
 * 1.得到该子类的实际运行类
 * 2.检查泛型是否合法，排除原始泛型
 */
public class GsonConvertForRx<T> implements Function<String, T> {
    public static final String TAG = GsonConvertForRx.class.getSimpleName();
    private final Gson gson = new Gson();

    @Override
    public T apply(String json) throws Exception {
        Log.e("json",json);

        // A plain new GsonConvertForRx<…>() has Object as its superclass, which is not
        // parameterized, so the type check below fails.
        Type superclass = getClass().getGenericSuperclass(); // 1.得到该子类的实际运行类
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException("请传入泛型参数");
        } else {
            Type argument = ((ParameterizedType)superclass).getActualTypeArguments()[0]; // 2.检查泛型是否合法，排除原始泛型
            // The type argument must itself be generic with raw type BaseResponse; a raw
            // BaseResponse or any other class is rejected.
            if (!(argument instanceof ParameterizedType) ||
                    ((ParameterizedType) argument).getRawType() != BaseResponse.class) {
                throw new IllegalArgumentException("请使用" + BaseResponse.class.getCanonicalName() + "作为响应实体类");
            } else {
                T t = gson.fromJson(json, argument);
                BaseResponse baseResponse = (BaseResponse)t;
                // An error of 0 means success; any other value ends the stream with the message.
                if (baseResponse.error != 0) {
                    throw new ServerErrorException(baseResponse.message);
                }
                return t;
            }

        }
    }

    public static class ServerErrorException extends IllegalStateException {
        public ServerErrorException() {
        }

        public ServerErrorException(String s) {
            super(s);
        }

    }
}
