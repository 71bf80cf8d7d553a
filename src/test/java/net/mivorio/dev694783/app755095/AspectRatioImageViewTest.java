/*
 * Checks how AspectRatioImageView measures itself. Each view is built from an attribute set naming
 * boxScale, a relativeTo ancestor id and half-size ratios, and is given a ShapeDrawable of a
 * chosen intrinsic size. The test offers bounds, measures, and reads back the measured size.
 */
package net.mivorio.dev694783.app755095;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private AspectRatioImageView view(String boxScale, int drawableWidth, int drawableHeight) {
        // Every view names the pager id and the 0.5 ratios; only the third case adds an ancestor
        // that carries that id.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.boxScale, boxScale)
                .addAttribute(R.attr.relativeTo, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.heightRatio, "0.5")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(drawableWidth);
        drawable.setIntrinsicHeight(drawableHeight);
        view.setImageDrawable(drawable);
        return view;
    }

    private static void measure(AspectRatioImageView view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Test
    public void measureRules() {
        // Both bounds: the drawable is scaled to fit 200x300, keeping its ratio
        AspectRatioImageView both = view("width|height", 100, 100);
        // A 100x100 image in at most 200x300: the width limits first, so the scale is 2 and the
        // height is 200, not 300.
        measure(both, 200, 300);
        assertEquals(200, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());

        // Width only: the height follows the width at the drawable's ratio
        AspectRatioImageView widthOnly = view("width", 600, 400);
        // EXACTLY fixes the width at 300; 600x400 is 3:2, so a width of 300 gives 300 × 400 / 600
        // = 200 high.
        widthOnly.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(300, widthOnly.getMeasuredWidth());
        assertEquals(200, widthOnly.getMeasuredHeight());

        // Ancestor cap: half of a 400x400 ancestor, though 300x300 is offered
        AspectRatioImageView capped = view("width|height", 100, 100);
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        // With the 0.5 ratios, the 400x400 from the ancestor's layout params caps the view at 200,
        // below the 300 that is offered.
        ancestor.addView(capped);
        measure(capped, 300, 300);
        assertEquals(200, capped.getMeasuredWidth());
        assertEquals(200, capped.getMeasuredHeight());
    }
}
