/*
 * Surface view that derives its free dimension from a width-to-height ratio, defaulting to 1:1
 * until setRatio changes it.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class FixedRatioSurfaceView extends SurfaceView {

    private float ratioWidth;
    private float ratioHeight;

    public FixedRatioSurfaceView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        ratioWidth = 1;
        ratioHeight = 1;
    }

    /**
     * requestLayout is needed so onMeasure runs again with the new ratio; invalidate alone would
     * not resize the view.
     */
    public void setRatio(final float w, final float h) {
        this.ratioWidth = w;
        this.ratioHeight = h;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int newHeight = 0;
        int newWidth = 0;
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // An exact dimension fixes the other: with ratio 4:3, width exactly 800 and height at most
        // 1000, height becomes 800 / 4 * 3 = 600. When both or neither dimension is exact, the
        // spec sizes are used unchanged.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            newHeight = (int) (widthSize / ratioWidth * ratioHeight);
        } else {
            newHeight = heightSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            newWidth = (int) (heightSize / ratioHeight * ratioWidth);
        } else {
            newWidth = widthSize;
        }
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : newWidth, heightMode == View.MeasureSpec.EXACTLY ? heightSize : newHeight);
    }
}
