/*
 * Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.holder.CBViewHolderCreator), which no
 * registry serves here: a replacement written from the app's callers.
 * Makes the holders of a ConvenientBanner's pages, from views inflated from getLayoutId().
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator<VH extends Holder<?>> {

    VH createHolder(View itemView);

    int getLayoutId();
}
