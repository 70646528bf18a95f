/*
 * Shows a bottom share panel with one grid cell per entry in PLATFORMS, built by the inner
 * PlatformAdapter. A tap on a cell calls share with the cell's index, which checks that an item
 * with a URL was set and that the dialog's context is an Activity, then builds a ShareAction from
 * the item. For WEIXIN, when the item's have_wx_app is "1", a mini-program share (UMMin) is sent;
 * every other case sends a web link (UMWeb). Both share kinds take their thumbnail from getThumb.
 */
package com.dorronor.waimai.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.ShareItem;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * 底部分享面板：微信好友、朋友圈、QQ、QQ空间。分享 {@link #setItem(ShareItem)} 设置的链接；
 * 开启了小程序（have_wx_app 为 "1"）时分享给微信好友的是小程序。
 */
public class ShareDialog extends Dialog {

    @BindView(R.id.rl_share)
    RecyclerView rlShare;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;

    /**
     * PLATFORMS, PLATFORM_NAMES and PLATFORM_COLORS are parallel arrays read by the same index,
     * and the item count comes from PLATFORMS, so all three must stay the same length and order.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
    };
    private static final int[] PLATFORM_NAMES = {
            R.string.share_wechat, R.string.share_wechat_circle, R.string.share_qq, R.string.share_qzone
    };
    private static final String[] PLATFORM_COLORS = {"#07C160", "#07C160", "#12B7F5", "#FECE00"};

    /**
     * Kept so share can check whether it is an Activity, which ShareAction needs.
     */
    private final Context context;
    private ShareItem item;

    public ShareDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    public ShareItem getItem() {
        return item;
    }

    public void setItem(ShareItem item) {
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        // The span count equals the platform count, so all cells sit in one row.
        rlShare.setLayoutManager(new GridLayoutManager(context, PLATFORMS.length));
        rlShare.setAdapter(new PlatformAdapter());
    }

    @OnClick(R.id.tv_cancle)
    public void onClick() {
        dismiss();
    }

    private void share(int index) {
        // With no item or an empty URL a toast is shown and the panel stays open.
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            ToastUtil.show(R.string.share_no_content);
            return;
        }
        // Outside an Activity nothing is shared and the panel just closes.
        if (!(context instanceof Activity)) {
            dismiss();
            return;
        }
        SHARE_MEDIA platform = PLATFORMS[index];
        ShareAction action = new ShareAction((Activity) context).setPlatform(platform);
        // Only WEIXIN can send a mini-program, and only when have_wx_app is exactly "1";
        // WEIXIN_CIRCLE, QQ and QZONE always get the web link.
        if (platform == SHARE_MEDIA.WEIXIN && "1".equals(item.getHave_wx_app())) {
            action.withMedia(getMinMedia());
        } else {
            action.withMedia(getWebMedia());
        }
        action.share();
        dismiss();
    }

    /**
     * Called only from share after item was checked for null. The thumbnail comes from the logo
     * URL if set, else from the item's image resource if non-zero, else the launcher icon.
     */
    private UMImage getThumb() {
        if (!TextUtils.isEmpty(item.getLogo())) {
            return new UMImage(context, item.getLogo());
        }
        return new UMImage(context, item.getREImageRocs() != 0 ? item.getREImageRocs() : R.mipmap.ic_launcher);
    }

    private UMWeb getWebMedia() {
        UMWeb web = new UMWeb(item.getUrl());
        web.setTitle(item.getTitle());
        web.setDescription(item.getDescription());
        web.setThumb(getThumb());
        return web;
    }

    /**
     * The mini-program share still carries the item URL, with the page path and app id taken from
     * the item's wx_app fields.
     */
    private UMMin getMinMedia() {
        UMMin min = new UMMin(item.getUrl());
        min.setTitle(item.getTitle());
        min.setDescription(item.getDescription());
        min.setThumb(getThumb());
        min.setPath(item.getWx_app_url());
        min.setUserName(item.getWx_app_id());
        return min;
    }

    private class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_share_platform, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.tvName.setText(PLATFORM_NAMES[position]);
            holder.vIcon.setBackgroundColor(android.graphics.Color.parseColor(PLATFORM_COLORS[position]));
            // The position is read at click time, not bind time, so a later change in the holder's
            // place in the list is followed.
            holder.itemView.setOnClickListener(v -> share(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return PLATFORMS.length;
        }

        class Holder extends RecyclerView.ViewHolder {
            final View vIcon;
            final TextView tvName;

            Holder(View itemView) {
                super(itemView);
                vIcon = itemView.findViewById(R.id.v_icon);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
