/*
 * Wraps a Flowable so that a loading dialog goes with it. apply builds the dialog and may show it
 * at once, then returns a new Flowable that passes on every item, error and completion from the
 * upstream. The dialog is dismissed on error, on completion or when the downstream cancels.
 * Cancelling the dialog cancels the upstream subscription kept in a shared field.
 */
package com.dorronor.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorronor.mall.dialog.DialogUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.FlowableTransformer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

/**
 * 设置对话框的转换器
 */
public class DialogTransformer<T> implements FlowableTransformer<T, T> {

    private final Context context;
    final boolean isShow;
    /**
     * Set in onSubscribe and read by the dialog's cancel listener; if the result is subscribed
     * more than once, it holds the latest subscription.
     */
    Subscription subscription;

    public DialogTransformer(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // Without a context no dialog can be built, so the stream is returned unchanged.
        if (context == null) return upstream;
        final Dialog loadingDialog = DialogUtil.getLoadingDialog(context);
        // The dialog is shown when the transformer is applied, before anyone subscribes; the
        // dismiss calls below check isShow, so a dialog that was never shown is left alone.
        if (isShow) loadingDialog.show();
        loadingDialog.setOnCancelListener(di->{
            upstream.unsubscribeOn(Schedulers.io());
            if (subscription != null) subscription.cancel();
        });
        return Flowable.create(emitter -> upstream.subscribe(new FlowableSubscriber<T>() {
            @Override
            public void onSubscribe(Subscription s) {
                subscription = s;
                // Runs when the downstream cancels, so the dialog also closes when no terminal
                // event arrives.
                emitter.setCancellable(() -> {
                    s.cancel();
                    if (isShow && loadingDialog.isShowing()) loadingDialog.dismiss();
                });
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(T t) {
                emitter.onNext(t);
            }

            @Override
            public void onError(Throwable t) {
                if (isShow && loadingDialog.isShowing()) loadingDialog.dismiss();
                emitter.onError(t);
            }

            @Override
            public void onComplete() {
                if (isShow && loadingDialog.isShowing()) loadingDialog.dismiss();
                emitter.onComplete();
            }
        }), BackpressureStrategy.BUFFER);
    }
}
