/*
 * Stand-in for WeChat's OpenSDK (see IWXAPI): the request that opens a page of a mini program.
 */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXLaunchMiniProgram {

    private WXLaunchMiniProgram() {
    }

    public static final class Req extends BaseReq {
        public static final int MINIPTOGRAM_TYPE_RELEASE = 0;

        /**
         * This stub has no userName field; the SDK's Req names the mini program by it.
         */
        public String path;
        public int miniprogramType;
    }
}
