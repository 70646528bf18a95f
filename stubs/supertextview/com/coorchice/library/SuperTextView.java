/*
 * Stand-in for SuperTextView (com.coorchice.library, CoorChice's SuperTextView), which no registry serves here:
 * a replacement written from the app's callers. The app only inflates it from layouts and calls TextView
 * members on it (setText, setVisibility, setOnClickListener, isSelected), so it is a TextView with the
 * inflation constructors; the library's own drawing attributes (corners, solid, stroke) are not reproduced,
 * layouts give it a background drawable instead.
 */
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
