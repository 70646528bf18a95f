/*
 * Fetches protocol content from the server and hands it to observers through LiveData. getContent
 * creates the holder on first use and then starts a POST request through HttpUtils with an empty
 * body and the false flag. The success callback parses the response body with the shared Gson
 * instance into a ProtocolModel and publishes it into that same holder, so the object returned
 * from getContent is the one that later receives the value.
 */
package com.dorronor.waimai.model;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.waimai.MyApplication;

public class MyProtocolViewModel extends ViewModel {
    private static final String TAG = "jyw";
    private MutableLiveData<ProtocolModel> pModel;
    private Gson gson;

    public MyProtocolViewModel() {
        gson = new Gson();
    }

    /**
     * The holder is created before loadContent runs because the success callback writes into
     * pModel. Every call starts a fresh request, so an observer may receive a value more than
     * once.
     */
    public MutableLiveData<ProtocolModel> getContent() {
        if (pModel == null) {
            pModel = new MutableLiveData<ProtocolModel>();
        }
        loadContent();
        return pModel;
    }

    private void loadContent() {
        HttpUtils.postUrl(MyApplication.getContext(), Api.api_get_protocol, "", false, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onSuccess(String url, String response) {
                // An empty or null response leaves the current value untouched. Malformed JSON is
                // only printed and dropped, so on either failure observers see no change at all.
                try {
                    if (!TextUtils.isEmpty(response)) {
                        ProtocolModel model = gson.fromJson(response, ProtocolModel.class);
                        pModel.setValue(model);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorAnimate() {
            }
        });
    }
}
