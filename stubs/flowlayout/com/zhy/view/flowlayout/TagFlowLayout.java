/*
 * Stand-in for TagFlowLayout (com.zhy.view.flowlayout), which no registry serves here: a replacement written
 * from the app's callers, with only the members they use.
 * A FlowLayout whose tags come from a TagAdapter. Each adapter view is wrapped in a TagView; a tap toggles the
 * tag's checked state (at most max_select checked, -1 = no limit, 1 = single choice) and is reported to the
 * OnTagClickListener and, with the new selection, to the OnSelectListener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Unlike the library, this stub does not save the selection in onSaveInstanceState. Checked tags
 * are lost when the view is recreated.
 */
public class TagFlowLayout extends FlowLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private TagAdapter mAdapter;
    private int mMaxSelectCount;
    private final Set<Integer> mSelected = new TreeSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // app:max_select in the layout, as with the library
        mMaxSelectCount = attrs == null ? -1 : attrs.getAttributeIntValue(RES_AUTO, "max_select", -1);
    }

    public void setAdapter(TagAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setOnDataChangedListener(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this::rebuildTags);
        }
        rebuildTags();
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    public void setMaxSelectCount(int count) {
        if (count >= 0 && mSelected.size() > count) {
            mSelected.clear();
            for (int i = 0; i < getChildCount(); i++) {
                ((TagView) getChildAt(i)).setChecked(false);
            }
        }
        mMaxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void rebuildTags() {
        removeAllViews();
        mSelected.clear();
        if (mAdapter == null) {
            return;
        }
        Set<Integer> preChecked = mAdapter.getPreCheckedList();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            if (lp != null) {
                tagView.setLayoutParams(generateLayoutParams(lp));
            } else {
                MarginLayoutParams margins = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int gap = (int) (5 * density + 0.5f);
                margins.setMargins(gap, gap, gap, gap);
                tagView.setLayoutParams(margins);
            }
            // the TagView carries the size and margins; the tag fills it
            tag.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag);
            addView(tagView);
            if (preChecked.contains(i)) {
                mSelected.add(i);
                tagView.setChecked(true);
            }
            final int position = i;
            tagView.setOnClickListener(v -> onTagTapped(tagView, position));
        }
    }

    private void onTagTapped(TagView tagView, int position) {
        boolean changed = true;
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            mSelected.remove(position);
        } else if (mMaxSelectCount == 1 && mSelected.size() == 1) {
            Iterator<Integer> it = mSelected.iterator();
            int previous = it.next();
            ((TagView) getChildAt(previous)).setChecked(false);
            mSelected.clear();
            mSelected.add(position);
            tagView.setChecked(true);
        } else if (mMaxSelectCount >= 0 && mSelected.size() >= mMaxSelectCount) {
            changed = false; // the selection is full
        } else {
            mSelected.add(position);
            tagView.setChecked(true);
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView, position, this);
        }
        if (changed && mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelected));
        }
    }
}
