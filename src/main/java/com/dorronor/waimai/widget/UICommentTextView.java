/*
 * Shows a comment as author name, an optional " 回复 " plus target name, and then "：" and the body,
 * with each name as a clickable span whose taps go to a listener. setTextContent builds the
 * spanned text and installs the shared LinkTouchMovementMethod, which marks the touched span
 * pressed on DOWN and on UP lets LinkMovementMethod fire that span's onClick. Colors and flags are
 * static fields, so values read from XML by any instance apply to every instance and to the shared
 * movement method. performClick checks mIsInteriorClick, which the movement method sets when a
 * span is hit, so it can skip the view's own click.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * @描述 用来显示评论文字
 */
public class UICommentTextView extends TextView {
    //默认背景色/被点击背景色
    private static final int UI_BACKGROUND_RESOURCE_NORMAL_COLOR = 0;
    private static final int UI_BACKGROUND_RESOURCE_PRESSED_COLOR = 0xFFE0E0E0;
    //评论者背景色
    private static final int COMMENTATOR_HINT_BG_NORMAL = 0;
    private static final int COMMENTATOR_HINT_BG_PRESSED = 0xFFE0E0E0;
    private static final int COMMENTATOR_USER_HINT_COLOR = 0xFF0000FF;
    private static final int REPLY = 1;
    private static final int REPLY_TO = 2;
    private String REPLY_HINT = " 回复 ";
    //普通背景色 被点击背景色
    private static int mViewBackgroundNormalColor, mViewBackgroundPressedColor = UI_BACKGROUND_RESOURCE_PRESSED_COLOR;
    //被点击背景色 被点击背景文字颜色色
    private static int mUserHintColor = COMMENTATOR_USER_HINT_COLOR,
            mUserHintBgNormalColor, mUserHintBgPressedColor = COMMENTATOR_HINT_BG_PRESSED;
    //是否是内部点击
    private static boolean mIsInteriorClick;
    private static boolean mIsLongClick;
    private static boolean mIsLongClickCopyOf;

    /**
     * Null means taps on names are silently ignored.
     */
    private CommentTextViewListener commentTextViewListener;


    /**
     * Skips initAttr, so this instance uses whatever static colors defaults or earlier instances
     * left.
     */
    public UICommentTextView(Context context) {
        super(context);
    }

    public UICommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    public UICommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    /**
     * 读取xml数据
     * @param context
     * @param attrs
     */
    private void initAttr(Context context, AttributeSet attrs) {
        // Views built in code have no attributes; returning keeps the current static values.
        if(attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UICommentTextView);
        if(a == null) {
            return;
        }
        // Only attributes actually set in XML are visited, so unset ones keep their previous
        // static value; each styleable index writes one static field.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if(attr == 3) {
                mUserHintColor = a.getInteger(attr, COMMENTATOR_USER_HINT_COLOR);
            } else if(attr == 2) {
                mUserHintBgPressedColor = a.getInteger(attr, COMMENTATOR_HINT_BG_PRESSED);
            } else if(attr == 1) {
                mUserHintBgNormalColor = a.getInteger(attr, COMMENTATOR_HINT_BG_NORMAL);
            } else if(attr == 5) {
                mViewBackgroundPressedColor = a.getInteger(attr, UI_BACKGROUND_RESOURCE_PRESSED_COLOR);
            } else if(attr == 4) {
                mViewBackgroundNormalColor = a.getInteger(attr, UI_BACKGROUND_RESOURCE_NORMAL_COLOR);
            } else if(attr == 0) {
                mIsLongClickCopyOf = a.getBoolean(attr, false);
            }
        }
        // TypedArray must be recycled once reading is finished.
        a.recycle();
    }

    /**
     * 评论文字
     * @param fromId
     * @param Text
     */
    public void setTextContent(String fromId, String Text) {
        // A null target gives "author：text" with a single REPLY span.
        setTextContent(fromId, null, Text);
    }

    /**
     * 解析对话文字
     * @param fromId
     * @param toId
     * @param Text
     */
    public void setTextContent(String fromId, String toId, String Text) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        // Installed before setText so TextView stores the text as Spannable even with
        // BufferType.NORMAL, which the spans and Selection calls need.
        setMovementMethod(LinkTouchMovementMethod.getInstance());
        if (fromId != null) {
            strBuilder.append(fromId);
            // Exclusive bounds stop text appended later from joining the author span.
            strBuilder.setSpan(new TouchableSpan(REPLY), 0, fromId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (toId != null) {
            // The span skips the hint: with fromId "Amy" (3 chars) and the 4-char hint, toStart =
            // 3 + 4 = 7 and "Bob" spans 7 to 10; with no author, toStart = 4.
            int toStart = strBuilder.length() + REPLY_HINT.length();
            strBuilder.append(REPLY_HINT);
            strBuilder.append(toId);
            strBuilder.setSpan(new TouchableSpan(REPLY_TO), toStart, toStart + toId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (Text != null) {
            // The body has no span, so only names react to taps; a null body leaves just the
            // names.
            strBuilder.append("：" + Text);
        }
        setText(strBuilder, BufferType.NORMAL);
    }

    @Override
    public boolean performClick() {
        // Returning true reports the click handled without running the view's OnClickListener.
        if (mIsInteriorClick)
            return true;
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // Consumes every long press without calling super, so a listener set with
        // setOnLongClickListener is not run.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared per event so a value from an earlier gesture cannot suppress a later click; the
        // movement method may set it again during super.
        mIsInteriorClick = false;
        return super.onTouchEvent(event);
    }

    public void setIsLongClickCopyOf(boolean mIsLongClickCopyOf) {
        // Writes the static field, so the change applies to every instance.
        UICommentTextView.mIsLongClickCopyOf = mIsLongClickCopyOf;
    }

    /**
     * 回调
     */
    private class TouchableSpan extends ClickableSpan {
        private boolean mIsPressed = false;
        private int clickType;

        public TouchableSpan(int clickType) {
            this.clickType = clickType;
        }

        public void setIsPressed(boolean isSelected) {
            this.mIsPressed = isSelected;
        }

        @Override
        public void onClick(View widget) {
            // REPLY marks the author span and REPLY_TO the target span; the listener receives only
            // the context, not the name text.
            switch (clickType) {
                case REPLY:
                    if (commentTextViewListener != null)
                        commentTextViewListener.OnReplyClick(getContext());
                    break;
                case REPLY_TO:
                    if (commentTextViewListener != null)
                        commentTextViewListener.OnReplyToClick(getContext());
                    break;
                default:
                    break;
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces ClickableSpan's default link color and underline with the configured hint
            // color and pressed/normal background.
            ds.setColor(mUserHintColor);
            ds.bgColor = mIsPressed ? mUserHintBgPressedColor : mUserHintBgNormalColor;
            ds.setUnderlineText(false);
        }
    }

    public void setCommentTextViewListener(CommentTextViewListener commentTextViewListener) {
        this.commentTextViewListener = commentTextViewListener;
    }

    /**
     * 接口用来处理
     */
    public interface CommentInterface {
        void OnReplyClick(Context context);

        void OnReplyToClick(Context context);

        void OnLongClick(Context context, UICommentTextView uiCommentTextView);

    }

    /**
     * Empty defaults let callers override only the callbacks they need; as a non-static inner
     * class it is created through a view instance, as in view.new CommentTextViewListener() {}.
     */
    public abstract class CommentTextViewListener implements CommentInterface {
        @Override
        public void OnReplyClick(Context context) {
            //DO NOTHING
        }

        @Override
        public void OnReplyToClick(Context context) {
            //DO NOTHING
        }

        @Override
        public void OnLongClick(Context context, UICommentTextView uiCommentTextView) {

        }

    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        private TouchableSpan mTouchableSpan;
        /**
         * One instance serves all views, so mTouchableSpan holds the pressed span of whichever
         * view is currently touched.
         */
        static LinkTouchMovementMethod sInstance;

        public static LinkTouchMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LinkTouchMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
            int action = event.getAction();
            // DOWN on a name presses it, selects its range and flags an interior click; DOWN
            // elsewhere tints the whole view with the pressed background.
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchableSpan = getPressedSpan(textView, spannable, event);
                if (mTouchableSpan != null) {
                    mIsLongClick = false;
                    mTouchableSpan.setIsPressed(true);
                    Selection.setSelection(spannable, spannable.getSpanStart(mTouchableSpan), spannable.getSpanEnd(mTouchableSpan));
                    mIsInteriorClick = true;
                } else {
                    textView.setBackgroundColor(mViewBackgroundPressedColor);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mTouchableSpan != null) {
                    mTouchableSpan.setIsPressed(false);
                    if (!mIsLongClick) {
                        // On UP, LinkMovementMethod finds the ClickableSpan under the finger and
                        // calls its onClick; this is skipped while mIsLongClick is true.
                        super.onTouchEvent(textView, spannable, event);
                    }
                    mIsInteriorClick = true;
                }
                // Background reset and selection removal run on both UP and CANCEL, whether or not
                // a span was pressed.
                textView.setBackgroundColor(mViewBackgroundNormalColor);
                mTouchableSpan = null;
                Selection.removeSelection(spannable);
            } else if (action == MotionEvent.ACTION_MOVE) {
                TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
                // Sliding off the name unpresses it and clears the highlight, but mTouchableSpan
                // is kept until UP or CANCEL.
                if (mTouchableSpan != null && touchedSpan != mTouchableSpan) {
                    mTouchableSpan.setIsPressed(false);
                    Selection.removeSelection(spannable);
                }
            }

            // Touch handles scrolling, and its result is returned for every action.
            return Touch.onTouchEvent(textView, spannable, event);
        }

        private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts to layout coordinates: a touch at x = 50 with 10 px left padding and
            // scrollX 0 becomes x = 40.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The zero-width range off..off returns spans covering that offset; the first is
            // taken, or null if none.
            TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
            TouchableSpan touchedSpan = null;
            if (link.length > 0) {
                touchedSpan = link[0];
            }
            return touchedSpan;
        }

    }

}
