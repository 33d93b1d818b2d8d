/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is published only where these
 * machines cannot reach. Only the members the app calls. */
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
