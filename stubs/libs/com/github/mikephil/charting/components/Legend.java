/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is published only where these
 * machines cannot reach. Only the members the app calls. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
