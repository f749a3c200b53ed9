// Stand-in for the gtomato CoverFlowViewTransformer (not served here): the centred item is shown
// full size and on top; the others shrink, turn away and step back with their distance from the
// centre. setOffsetXPercent sets the spacing of neighbouring items' centres, in item widths.
package com.gtomato.android.ui.transformer;

import android.view.View;

import com.gtomato.android.ui.widget.CarouselView;

public class CoverFlowViewTransformer implements CarouselView.ViewTransformer {

    private float mOffsetXPercent = 0.75f;

    public void setOffsetXPercent(float offsetXPercent) {
        mOffsetXPercent = offsetXPercent;
    }

    @Override
    public void transform(View view, float position) {
        float distance = Math.abs(position);
        float scale = Math.max(0.5f, 1f - 0.2f * distance);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotationY(-Math.signum(position) * Math.min(distance, 1f) * 30f);
        // The layout spaces centres one item width apart; move them to the chosen spacing.
        view.setTranslationX(position * view.getWidth() * (mOffsetXPercent - 1f));
        view.setTranslationZ(-distance);
    }
}
