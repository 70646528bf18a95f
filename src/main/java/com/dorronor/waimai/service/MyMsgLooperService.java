/*
 * Bound service that runs a repeating timer. Once a client calls MsgBinder.startLoopMsg, a message
 * fires every DURATION_TIME (30000 ms) on a background HandlerThread. Each tick posts
 * CallBack.onMessageRefreshed to the main thread if a callback is set, then schedules the next
 * tick. Clients bind, use getService() to call setCallBack, then start the loop. onUnbind quits
 * the worker thread, which drops the pending tick and ends the loop. The ticks do no work apart
 * from the callback.
 */
package com.dorronor.waimai.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class MyMsgLooperService extends Service {

    private static final String TAG = "jyw";
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    //创建操作界面的Handler
    private Handler mHandler;
    private CallBack callBack;
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack{
        void onMessageRefreshed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: 消息服务创建...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: 消息服务绑定方法执行...");
        // Each bind returns a new binder, but every binder writes the same enclosing service
        // fields.
        return new MsgBinder();
    }

    public class MsgBinder extends Binder{

        /**
         * onUnbind calls quit on mHandlerThread, which is set only here, so this must run before
         * the client unbinds.
         */
        public void startLoopMsg(){
            Log.d(TAG, "startLoopMsg: 开始循环获取消息..."+Thread.currentThread().getName());
            //创建一个HandlerThread
            mHandlerThread = new HandlerThread("handlerThread");
            //初始化操作界面的Handler
            mHandler = new Handler(Looper.getMainLooper());
            //启动之
            mHandlerThread.start();
            //创建工作的Handler
            mWorkHandler = new Handler(mHandlerThread.getLooper()){
                // Runs on the worker thread. callBack is read on every tick, so a callback set
                // after the loop starts still takes effect.
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.d(TAG, "handleMessage: 处理消息...");
                    //在主线程通知消息刷新
                    if (callBack != null){
                        // mHandler uses the main looper, so the callback runs on the UI thread and
                        // may touch views.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onMessageRefreshed();
                            }
                        });
                    }
                    //循环
                    mWorkHandler.sendEmptyMessageDelayed(1,DURATION_TIME);
                }
            };
            //设置定时循环执行某任务
            mWorkHandler.sendEmptyMessageDelayed(1,DURATION_TIME);
        }

        public MyMsgLooperService getService(){
            //返回service 待调用
            return MyMsgLooperService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }
    //循环获取消息的时间间隔；
    private final int DURATION_TIME = 30000;
    /**
     * Quitting the looper discards the queued delayed message, so no further ticks or callbacks
     * happen after unbinding.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind: 解绑服务的被调用了");
        //停止工作线程；
        mHandlerThread.quit();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 销毁当前的msg service");
    }
}
