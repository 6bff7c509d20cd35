/*
 * Lets ImageView measure normally, then replaces the measured height with the measured width times
 * heightProportion / widthProportion, both read from XML attributes. When either proportion is
 * zero, the measurement from super is kept unchanged.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnovio.adx.sdk.R;

/**
 * @description: An ImageView whose height follows its measured width by the configured proportion
 */
public class ProportionImageView extends ImageView {

    private float widthProportion;

    private float heightProportion;

    public ProportionImageView(Context context) {
        this(context, null);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ad_Proportion_ImageView);
        // Both fields default to 0, so a missing attribute leaves its proportion at 0 and disables
        // the resizing.
        widthProportion = a.getFloat(R.styleable.ad_Proportion_ImageView_width_proportion, widthProportion);
        heightProportion = a.getFloat(R.styleable.ad_Proportion_ImageView_height_proportion, heightProportion);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthProportion != 0 && heightProportion != 0) {
            int width = getMeasuredWidth();
            float ratio = heightProportion / widthProportion;
            // The result is truncated: a width of 300 with proportions 16 and 9 gives a ratio of
            // 0.5625 and a height of 168.
            int height = (int) (width * ratio);
            setMeasuredDimension(width, height);
        }
    }
}
