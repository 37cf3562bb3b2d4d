/*
 * Stand-in for the Processing for Android core, which no registry here serves: a font made by
 * PApplet.createFont, holding an Android Typeface.
 */
package processing.core;

import android.graphics.Typeface;

public class PFont {
	final Typeface typeface;

	PFont(Typeface typeface) {
		this.typeface = typeface;
	}
}
