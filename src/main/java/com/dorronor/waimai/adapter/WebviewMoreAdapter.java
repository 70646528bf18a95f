/*
 * Backs a list of menu actions read from a WebJson's params items. Each row gets a label and an
 * icon chosen by the item's type: search, phone and share use fixed labels and icons, while text
 * uses the item's own title with a text icon. Row views are reused through a holder kept in the
 * view's tag.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.common.model.WebJson;
import com.dorronor.waimai.R;

public class WebviewMoreAdapter extends BaseAdapter {

    private Context context;
    private WebJson webJson;

    public WebviewMoreAdapter(WebJson item, Context context) {
        this.webJson = item;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count and the items are read from webJson on every call, so changes to its item list
        // show on the next refresh.
        return webJson.getParams().getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return webJson.getParams().getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholde vieholder;
        // A view is inflated only when there is none to recycle. The holder is stored as the tag,
        // so findViewById runs only once for each inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_webview_more_adapter, null);
            vieholder = new viewholde(convertView);
            convertView.setTag(vieholder);
        } else {
            vieholder = (viewholde) convertView.getTag();
        }
        // An item whose type matches none of these four sets neither text nor icon, so a reused
        // row keeps whatever it showed last.
        if (webJson.getParams().getItems().get(position).getType().equals("search")) {//搜索
            vieholder.textView.setText("搜索");
            vieholder.imageView.setImageResource(R.mipmap.icon_search);
        } else if (webJson.getParams().getItems().get(position).getType().equals("phone")) {//电话
            vieholder.textView.setText("电话");
            vieholder.imageView.setImageResource(R.mipmap.btn_call_white_webview);
        } else if (webJson.getParams().getItems().get(position).getType().equals("share")) {//分享
            vieholder.textView.setText("分享");
            vieholder.imageView.setImageResource(R.mipmap.navbar_btn_share);
        } else if (webJson.getParams().getItems().get(position).getType().equals("text")) {//文字
            vieholder.textView.setText(webJson.getParams().getItems().get(position).getParams().getTitle());
            vieholder.imageView.setImageResource(R.mipmap.icon_text_white);
        }
        return convertView;
    }

    /**
     * Holds the label and icon views found when a row is inflated.
     */
    class viewholde {
        TextView textView;
        ImageView imageView;

        public viewholde(View view) {
            textView = view.findViewById(R.id.textview);
            imageView = view.findViewById(R.id.image);
        }
    }
}
