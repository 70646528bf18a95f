/*
 * Stand-in for OkGo's BitmapCallback (com.lzy.okgo.callback), which no registry serves here: a replacement
 * written from the app's callers. Decodes the response body as an image.
 */
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class BitmapCallback implements Callback<Bitmap> {

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        Bitmap bitmap = body == null ? null : BitmapFactory.decodeStream(body.byteStream());
        if (bitmap == null) {
            throw new IOException("the response of " + response.request().url() + " is not an image");
        }
        return bitmap;
    }

    @Override
    public void onError(Response<Bitmap> response) {
        OkLogger.printStackTrace(response.getException());
    }
}
