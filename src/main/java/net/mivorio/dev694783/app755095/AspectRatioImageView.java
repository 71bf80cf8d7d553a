/*
 * An ImageView that sizes itself during measurement to keep its drawable's intrinsic aspect ratio,
 * scaling to the available width, the available height or both as chosen by a flags attribute. The
 * constructor reads those flags, an optional ancestor id and two ratios from styled attributes.
 * onMeasure first narrows the space left after padding by a fraction of that ancestor's size, then
 * derives exact specs from the drawable and passes them to ImageView's measure. With no drawable,
 * no scale flag, or no positive intrinsic size on the side it needs, the incoming specs go through
 * unchanged.
 */
package net.mivorio.dev694783.app755095;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean scaleByWidth;

    private final boolean scaleByHeight;

    /**
     * Id of an ancestor whose size caps the measured space. The parent chain is searched for it on
     * every measure pass, so the ancestor's current size is used each time.
     */
    private final int relativeToId;

    /**
     * Fraction of the ancestor's width (and, below, height) allowed for this view, defaulting to
     * 1.0.
     */
    private final double widthRatio;

    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute, so a theme attribute can supply the
        // values that the XML leaves out.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 1 of the scale box flags enables width scaling, bit 2 enables height scaling
        scaleByWidth = (a.getInt(R.styleable.AspectRatioImageView_boxScale, 0) & 1) == 1;
        scaleByHeight = (a.getInt(R.styleable.AspectRatioImageView_boxScale, 0) & 2) == 2;
        // NO_ID means no ancestor cap.
        relativeToId = a.getResourceId(R.styleable.AspectRatioImageView_relativeTo, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // The values are already held in the final fields, so the TypedArray can be released here.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);

        final int xpad = getPaddingLeft() + getPaddingRight();
        final int ypad = getPaddingTop() + getPaddingBottom();

        // Content box: spec size minus horizontal and vertical padding. Later scale math works on
        // this box, and padding is added back at the end.
        double measWidth = widthMeasure - xpad;
        double measHeight = heightMeasure - ypad;

        // The ancestor cap is applied only when an id is set and at least one ratio differs from
        // 1.0. With both ratios at 1.0 the ancestor is never looked up.
        if (relativeToId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            ViewParent parent = getParent();
            while (parent != null) {
                View v = (View) parent;
                if (v.getId() == relativeToId) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (lp != null) {
                        // A fixed layout-param size is preferred. match_parent and wrap_content
                        // are negative, so those fall back to the ancestor's last measured size.
                        // For example, an ancestor 1000 wide with widthRatio 0.5 and 20 of padding
                        // caps the width at 480.
                        double width = (lp.width > 0 ? lp.width : v.getMeasuredWidth()) * widthRatio - xpad;
                        double height = (lp.height > 0 ? lp.height : v.getMeasuredHeight()) * heightRatio - ypad;
                        // The cap can only shrink the space, and a non-positive cap is ignored.
                        if (width > 0 && measWidth > width) {
                            measWidth = width;
                        }
                        if (height > 0 && measHeight > height) {
                            measHeight = height;
                        }
                    }
                    // The search stops at the nearest matching ancestor.
                    break;
                }
                parent = v.getParent();
            }
        }

        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            if (scaleByWidth && scaleByHeight) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    double widthScale = Math.abs(measWidth / intrinsicWidth);
                    double heightScale = Math.abs(measHeight / intrinsicHeight);
                    // The smaller ratio makes the image fit both bounds. For example, 200x300 of
                    // space and a 100x100 drawable give ratio 2, so 200x200 plus padding. An
                    // unspecified dimension is no bound, so the other one's ratio is used.
                    double ratio = heightMode == MeasureSpec.UNSPECIFIED ? widthScale
                            : widthMode == MeasureSpec.UNSPECIFIED ? heightScale
                            : Math.min(widthScale, heightScale);
                    // Each side is rounded to the nearest pixel and padding is added back. Both
                    // specs are EXACTLY, so ImageView takes this size as given.
                    int width = (int) (ratio * intrinsicWidth + 0.5) + xpad;
                    int height = (int) (ratio * intrinsicHeight + 0.5) + ypad;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (scaleByWidth) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                if (intrinsicWidth > 0) {
                    // Height follows width. For example, measWidth 300 and a 200x100 drawable give
                    // 150 plus vertical padding, while the width spec is passed through unchanged.
                    int height = (int) (0.5 + measWidth * drawable.getIntrinsicHeight() / intrinsicWidth) + ypad;
                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (scaleByHeight) {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    // Width follows height in the same way. For example, measHeight 300 and a
                    // 200x100 drawable give 600 plus horizontal padding.
                    int width = (int) (0.5 + measHeight * drawable.getIntrinsicWidth() / intrinsicHeight) + xpad;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
