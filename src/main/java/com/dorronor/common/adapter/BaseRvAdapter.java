/*
 * Base RecyclerView adapter that owns a list of items and inflates the layout a subclass picks per
 * view type into a BaseViewHolder. It also holds the three listener kinds that subclasses call
 * from their binding code. addData and clearData do not notify the RecyclerView, so callers must
 * call a notify method afterward.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.listener.ActionListener;
import com.dorronor.common.listener.BaseListener;
import com.dorronor.common.listener.ItemEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected BaseListener<T> listener;
    protected ItemEventListener<T> eventListener;
    //父类采用某些回调 让子类实现功能处理
    protected ActionListener<T> actionListener;

    public void setActionListener(ActionListener<T> actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Called with the view type from onCreateViewHolder, not an adapter position, despite the
     * parameter name.
     */
    public abstract int getLayoutResourceId(int pos);

    protected final LayoutInflater inflater;
    protected final List<T> data;
    protected final Context context;

    public BaseRvAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        data = new ArrayList<>();
    }


    /**
     * Null or empty lists are ignored; new items go after existing ones, and duplicates are kept.
     */
    public void addData(List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        this.data.addAll(datas);
    }

    public void clearData() {
        this.data.clear();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = getLayoutResourceId(viewType);

        try {
            View view = inflater.inflate(layoutRes, parent, false);
            return new BaseViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CRASH", "onCreateViewHolder: " + this.getClass().getCanonicalName());
        }
        // If inflation throws, the error is logged with the adapter's class name and a bare
        // TextView holder is returned so the list keeps running; any id lookup on it then throws
        // from BaseViewHolder.getView.
        return new BaseViewHolder(new TextView(context));
    }

    public void setOnItemClickListener(BaseListener<T> listener) {
        this.listener = listener;
    }

    public void setOnItemEventListener(ItemEventListener<T> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
