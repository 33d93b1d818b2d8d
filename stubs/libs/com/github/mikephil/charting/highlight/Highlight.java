/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is published only where these
 * machines cannot reach. Only the members the app calls. */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;

    /** x is the index of the highlighted entry. */
    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
