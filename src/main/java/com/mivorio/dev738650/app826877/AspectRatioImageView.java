package com.mivorio.dev738650.app826877;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mano.screen.wallpaper.R;

/**
 * Sizes the image so its box follows the drawable's intrinsic aspect ratio. Attribute flags pick
 * whether height comes from width, width from height, or the image is fitted into both.
 */
public class AspectRatioImageView extends ImageView {
    private final boolean useWidthRatio;
    private final boolean useHeightRatio;
    private final int ratioTargetId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, n, 0);
        // aspectMode is a bit set: bit 1 derives height from width, bit 2 derives width from
        // height, and both together fit the drawable into the available box.
        this.useWidthRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        this.useHeightRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        // -1 means no ancestor limit. The ancestor search below also runs only when at least one
        // ratio differs from 1.0.
        this.ratioTargetId = typedArray.getResourceId(R.styleable.AspectRatioImageView_ratioTarget, -1);
        this.widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int n, int n2) {
        int n3;
        int n4;
        View.MeasureSpec.getMode((int)n);
        View.MeasureSpec.getMode((int)n2);
        View.MeasureSpec.getSize((int)n);
        View.MeasureSpec.getSize((int)n2);
        int n5 = this.getPaddingLeft();
        int n6 = n5 + this.getPaddingRight();
        int n7 = this.getPaddingTop();
        int n8 = n7 + this.getPaddingBottom();
        // This is the content space left after padding. A width spec of 400 with 16 px padding on
        // each side leaves 368.
        double d = View.MeasureSpec.getSize((int)n) - n6;
        double d2 = View.MeasureSpec.getSize((int)n2) - n8;
        // Limit the available space to a fraction of the ancestor with the configured id
        if (this.ratioTargetId != -1 && (this.widthRatio != 1.0 || this.heightRatio != 1.0)) {
            // Walks up the parents and stops at the first ancestor whose id matches. With no
            // match, or no layout params on the match, the space is left unchanged.
            View view = (View)this.getParent();
            do {
                if (view == null) break;
                if (view.getId() == this.ratioTargetId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // Only a positive layout size is an explicit pixel value. MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the ancestor's measured size is used
                        // instead. A width of 600 at ratio 0.5 with 32 px padding gives a limit of
                        // 268.
                        if (layoutParams.width > 0) {
                            n3 = layoutParams.width;
                            double d3 = n3;
                            double d4 = this.widthRatio;
                            double d5 = d3 * d4;
                            double d6 = n6;
                            double d7 = d5 - d6;
                            if (layoutParams.height > 0) {
                                n4 = layoutParams.height;
                                double d8 = n4 * this.heightRatio - (double)n8;
                                // Limits can only shrink the space, never enlarge it. A limit of
                                // zero or less is ignored.
                                if (d7 > 0.0) {
                                    boolean bl = d > d7;
                                    if (bl) {
                                        d = d7;
                                    }
                                }
                                if (d8 > 0.0) {
                                    boolean bl = d2 > d8;
                                    if (bl) {
                                        d2 = d8;
                                    }
                                }
                            } else {
                                double d9 = heightRatio * view.getMeasuredHeight() - (double)n8;
                                if (d7 > 0.0) {
                                    boolean bl = d > d7;
                                    if (bl) {
                                        d = d7;
                                    }
                                }
                                if (d9 > 0.0) {
                                    boolean bl = d2 > d9;
                                    if (bl) {
                                        d2 = d9;
                                    }
                                }
                            }
                        } else {
                            // Before the ancestor's first measure this is 0, so the limit comes
                            // out non-positive and is ignored.
                            n3 = view.getMeasuredWidth();
                            double d7 = (double)n3 * this.widthRatio - (double)n6;
                            if (layoutParams.height > 0) {
                                n4 = layoutParams.height;
                                double d8 = n4 * this.heightRatio - (double)n8;
                                if (d7 > 0.0) {
                                    boolean bl = d > d7;
                                    if (bl) {
                                        d = d7;
                                    }
                                }
                                if (d8 > 0.0) {
                                    boolean bl = d2 > d8;
                                    if (bl) {
                                        d2 = d8;
                                    }
                                }
                            } else {
                                double d9 = (double)view.getMeasuredHeight() * heightRatio - (double)n8;
                                if (d7 > 0.0) {
                                    boolean bl = d > d7;
                                    if (bl) {
                                        d = d7;
                                    }
                                }
                                if (d9 > 0.0) {
                                    boolean bl = d2 > d9;
                                    if (bl) {
                                        d2 = d9;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                view = (View)view.getParent();
            } while (true);
        }
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            if (this.useWidthRatio && this.useHeightRatio) {
                // Fit the drawable into the available space keeping its aspect ratio
                double d10 = drawable.getIntrinsicWidth();
                double d11 = drawable.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1. Fall back to default measuring
                // instead of dividing by it.
                if (d10 <= 0.0 || d11 <= 0.0) {
                    super.onMeasure(n, n2);
                    return;
                }
                // The smaller scale makes the drawable fit both ways. In a 300x300 space, a 100x50
                // drawable gets scale min(3, 6) = 3, giving 300x150 plus padding.
                double d12 = Math.min((double)Math.abs((double)(d / d10)), (double)Math.abs((double)(d2 / d11)));
                // Adding 0.5 before truncating rounds the non-negative size to the nearest pixel.
                n3 = n6 + (int)(0.5 + d10 * d12);
                n4 = n8 + (int)(0.5 + d12 * d11);
                // 1073741824 is MeasureSpec.EXACTLY, so the parent's mode is replaced by the
                // computed size.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)n3, (int)1073741824), View.MeasureSpec.makeMeasureSpec((int)n4, (int)1073741824));
                return;
            } else {
                if (this.useWidthRatio) {
                    double d13 = drawable.getIntrinsicWidth();
                    if (d13 > 0.0) {
                        // Height follows the width. A 368 px width with a 200x100 drawable gives
                        // 184 plus vertical padding. The width spec is passed through unchanged.
                        n3 = n8 + (int)(0.5 + d * (double)drawable.getIntrinsicHeight() / d13);
                        super.onMeasure(n, View.MeasureSpec.makeMeasureSpec((int)n3, (int)1073741824));
                        return;
                    } else {
                        super.onMeasure(n, n2);
                        return;
                    }
                } else {
                    if (this.useHeightRatio) {
                        double d14 = drawable.getIntrinsicHeight();
                        if (d14 > 0.0) {
                            // Width follows the height in the same way, and the height spec is
                            // passed through unchanged.
                            n3 = n6 + (int)(0.5 + d2 * (double)drawable.getIntrinsicWidth() / d14);
                            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)n3, (int)1073741824), n2);
                            return;
                        } else {
                            super.onMeasure(n, n2);
                            return;
                        }
                    } else {
                        super.onMeasure(n, n2);
                        return;
                    }
                }
            }
        } else {
            super.onMeasure(n, n2);
            return;
        }
    }
}
