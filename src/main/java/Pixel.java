/*
 * Holds one icon-editor pixel's type tag, its current color and the color it had before the last
 * change.
 */
import java.awt.Color;

//---------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------------
//  class used to store data for individual pixels of the icon editor.
//  contains the pixel's type (used for painting lines) and color (current and last)
//---------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------------
class Pixel {
	String type;
	Color colorNow, colorOld;

	// member functions

	Pixel () {
		type = "none";
		colorNow = Color.blue;
		colorOld = Color.blue;
	}

	/**
	 * colorOld is set to white after setColor, which would otherwise have copied the still-null
	 * colorNow into it.
	 */
	Pixel (String t, Color c) {
		type = t;
		setColor(c);
		colorOld = Color.white;
	}

	public void setColor(Color c) {
		// Shifts the current color into colorOld before replacing it, so one level of earlier
		// color is kept.
		colorOld = colorNow;
		colorNow = c;
	}

	public Color getColor() {
		return colorNow;
	}

	public Color getPreviousColor() {
		return colorOld;
	}

}
