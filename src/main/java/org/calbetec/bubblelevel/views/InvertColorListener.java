/*
 * Finishes a mode-switch animation on an InvertModeButton. When the animation ends, it recolours
 * the button's icon paint for the current mode, hands that mode to the button as its display mode
 * and clears the rotation.
 */
package org.calbetec.bubblelevel.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.LightingColorFilter;

public final class InvertColorListener extends AnimatorListenerAdapter {
    final InvertModeButton button;

    InvertColorListener(InvertModeButton outer) {
        this.button = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A null mode skips the tinting but is still passed to setDisplayMode below.
        if (this.button.getMode() != null) {
            switch (this.button.getMode()) {
                case VERTICAL:
                    this.button.getIconPaint().setColor(this.button.getStrokeColor());
                    // A LightingColorFilter with multiplier 0 drops each pixel's RGB and adds the
                    // given colour, so the whole icon is painted flat in that colour while alpha
                    // keeps its shape. VERTICAL and AUTO use the stroke colour, and PLANE uses the
                    // secondary colour.
                    this.button.getIconPaint().setColorFilter(new LightingColorFilter(0, this.button.getStrokeColor()));
                    break;
                case PLANE:
                    this.button.getIconPaint().setColor(this.button.getSecondaryColor());
                    this.button.getIconPaint().setColorFilter(new LightingColorFilter(0, this.button.getSecondaryColor()));
                    break;
                case AUTO:
                    this.button.getIconPaint().setColor(this.button.getStrokeColor());
                    this.button.getIconPaint().setColorFilter(new LightingColorFilter(0, this.button.getStrokeColor()));
                    break;
            }
        }
        this.button.setDisplayMode(this.button.getMode());
        // This runs after setDisplayMode, so the rotation is cleared once the new mode is in
        // place.
        this.button.setRotation(0.0f);
    }
}
