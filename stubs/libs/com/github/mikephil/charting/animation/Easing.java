/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is published only where these
 * machines cannot reach. Only the members the app calls. */
package com.github.mikephil.charting.animation;

public final class Easing {
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = input -> input < 0.5f
            ? 2 * input * input
            : 1 - (-2 * input + 2) * (-2 * input + 2) / 2;

    private Easing() {
    }
}
