/*
 * An ImageView that sizes itself while being measured so that it follows the aspect ratio of its
 * drawable. The constructor reads a mode bit set, an optional ancestor id and two fractions from
 * XML attributes and keeps them in final fields; onMeasure is their only user. Measuring starts
 * from the parent's spec sizes minus padding. It can then shrink that space to a fraction of the
 * ancestor with the matching id. Last, it picks fit, derived-height or derived-width sizing, or
 * falls back to ImageView's own measuring.
 */
package com.mivorio.dev738650.app826877;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mano.screen.wallpaper.R;

public class AspectRatioImageView extends ImageView {
    /**
     * Set from mode bit 1 and read only in onMeasure; when this is the only bit set, the parent's
     * width spec is kept and the height is derived from the drawable.
     */
    private final boolean useWidthRatio;
    private final boolean useHeightRatio;
    /**
     * Id of an ancestor view that caps the available space; -1 means no ancestor is looked up.
     */
    private final int ratioTargetId;
    /**
     * Fraction of the target ancestor's width allowed for this view; the ancestor search is
     * skipped only when both fractions are 1.0.
     */
    private final double widthRatio;
    private final double heightRatio;

    /**
     * Inflation constructor; passes defStyleAttr 0 so only attributes set in the layout or theme
     * apply.
     */
    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The TypedArray is read into final fields right away and recycled, so no styled-attribute
        // lookup happens during measuring.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // aspectMode is a bit set: bit 1 derives height from width, bit 2 derives width from
        // height, and both together fit the drawable into the available box.
        this.useWidthRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        this.useHeightRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        // -1 is the default when the attribute is absent, which disables the ancestor limit.
        this.ratioTargetId = typedArray.getResourceId(R.styleable.AspectRatioImageView_ratioTarget, -1);
        this.widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
        int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
        // The spec mode is ignored and only its size is used, for example a size of 500 with 20 +
        // 20 padding gives 460 of content width.
        double availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double availableHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
        // Limit the available space to a fraction of the ancestor with the configured id
        if (this.ratioTargetId != -1 && (this.widthRatio != 1.0 || this.heightRatio != 1.0)) {
            // Climbs the parent chain until a view with ratioTargetId is found or the chain ends
            // with null; only the first match is used.
            View view = (View)this.getParent();
            do {
                if (view == null) break;
                if (view.getId() == this.ratioTargetId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive layout size is a fixed size in pixels and is used as is.
                        // Otherwise, as with match_parent or wrap_content, the ancestor's current
                        // measured size is used. For example, width 1000, widthRatio 0.5 and
                        // padding 40 give a limit of 460, so an available width of 900 becomes
                        // 460.
                        if (layoutParams.width > 0) {
                            width = layoutParams.width;
                            double widthLimit = width * this.widthRatio - horizontalPadding;
                            if (layoutParams.height > 0) {
                                height = layoutParams.height;
                                double heightLimit = height * this.heightRatio - verticalPadding;
                                // Limits can only shrink the available space, and a limit of zero
                                // or below is ignored.
                                if (widthLimit > 0.0) {
                                    if (availableWidth > widthLimit) {
                                        availableWidth = widthLimit;
                                    }
                                }
                                if (heightLimit > 0.0) {
                                    if (availableHeight > heightLimit) {
                                        availableHeight = heightLimit;
                                    }
                                }
                            } else {
                                double heightLimit = heightRatio * view.getMeasuredHeight() - verticalPadding;
                                if (widthLimit > 0.0) {
                                    if (availableWidth > widthLimit) {
                                        availableWidth = widthLimit;
                                    }
                                }
                                if (heightLimit > 0.0) {
                                    if (availableHeight > heightLimit) {
                                        availableHeight = heightLimit;
                                    }
                                }
                            }
                        } else {
                            width = view.getMeasuredWidth();
                            double widthLimit = width * this.widthRatio - horizontalPadding;
                            if (layoutParams.height > 0) {
                                height = layoutParams.height;
                                double heightLimit = height * this.heightRatio - verticalPadding;
                                if (widthLimit > 0.0) {
                                    if (availableWidth > widthLimit) {
                                        availableWidth = widthLimit;
                                    }
                                }
                                if (heightLimit > 0.0) {
                                    if (availableHeight > heightLimit) {
                                        availableHeight = heightLimit;
                                    }
                                }
                            } else {
                                double heightLimit = view.getMeasuredHeight() * heightRatio - verticalPadding;
                                if (widthLimit > 0.0) {
                                    if (availableWidth > widthLimit) {
                                        availableWidth = widthLimit;
                                    }
                                }
                                if (heightLimit > 0.0) {
                                    if (availableHeight > heightLimit) {
                                        availableHeight = heightLimit;
                                    }
                                }
                            }
                        }
                    }
                    // Stops at the first ancestor with the id, even one without layout params, so
                    // higher ancestors with the same id are never looked at.
                    break;
                }
                view = (View)view.getParent();
            } while (true);
        }
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // Both mode bits set: scale is the smaller of the two content/drawable ratios, so both
            // sides fit. For example, 400x300 available and a 200x100 drawable give min(2, 3) = 2,
            // so 400x200 plus padding, rounded by adding 0.5 before truncating.
            if (this.useWidthRatio && this.useHeightRatio) {
                // Fit the drawable into the available space keeping its aspect ratio
                double drawableWidth = drawable.getIntrinsicWidth();
                double drawableHeight = drawable.getIntrinsicHeight();
                // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, can't
                // give a ratio, so default measuring is used.
                if (drawableWidth <= 0.0 || drawableHeight <= 0.0) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                double scale = Math.min(Math.abs(availableWidth / drawableWidth), Math.abs(availableHeight / drawableHeight));
                width = horizontalPadding + (int)(0.5 + drawableWidth * scale);
                height = verticalPadding + (int)(0.5 + scale * drawableHeight);
                // EXACTLY replaces the parent's mode with the computed size.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                return;
            } else {
                if (this.useWidthRatio) {
                    double drawableWidth = drawable.getIntrinsicWidth();
                    if (drawableWidth > 0.0) {
                        // The height is derived from the available width, for example 300 wide
                        // with a 200x100 drawable gives 150 plus vertical padding, and is forced
                        // with EXACTLY while the width spec is kept.
                        height = verticalPadding + (int)(0.5 + availableWidth * drawable.getIntrinsicHeight() / drawableWidth);
                        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                        return;
                    } else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        return;
                    }
                } else {
                    if (this.useHeightRatio) {
                        double drawableHeight = drawable.getIntrinsicHeight();
                        if (drawableHeight > 0.0) {
                            // Mirror of the width case: 300 high with a 200x100 drawable gives 600
                            // plus horizontal padding as an exact width.
                            width = horizontalPadding + (int)(0.5 + availableHeight * drawable.getIntrinsicWidth() / drawableHeight);
                            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightMeasureSpec);
                            return;
                        } else {
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                            return;
                        }
                    } else {
                        // No mode bit set, so any ancestor limit found above is not applied.
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        return;
                    }
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
    }
}
