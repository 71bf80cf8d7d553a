/*
 * A ViewPager inflated from layout attributes, with a package-visible field that can hold a
 * page-change listener.
 */
package net.mivorio.dev694783.app755095;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    ViewPager.OnPageChangeListener pageChangeListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
