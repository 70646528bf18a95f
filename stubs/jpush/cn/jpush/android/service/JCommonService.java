/*
 * Stand-in for JPush's JCommonService (cn.jpush.android.service), which no registry serves here and which
 * needs JPush's servers: a plain replacement written from the app's callers. A Service that JPush would
 * keep its connection in; here it does nothing and cannot be bound.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
