/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is published only where these
 * machines cannot reach. Only the members the app calls. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
