/*
 * Stand-in for the Colorful theming library (org.polaric.colorful.Colorful). It keeps the default
 * theme settings (primary and accent colour, translucent, dark) that the app sets before init; the
 * app's screens take their look from their own styles.
 */
package org.polaric.colorful;

import android.content.Context;
import android.util.Log;

public class Colorful {

	public enum ThemeColor {
		INDIGO, RED
	}

	public static class Defaults {

		private ThemeColor primaryColor;
		private ThemeColor accentColor;
		private boolean translucent;
		private boolean dark;

		public Defaults primaryColor(ThemeColor primaryColor) {
			this.primaryColor = primaryColor;
			return this;
		}

		public Defaults accentColor(ThemeColor accentColor) {
			this.accentColor = accentColor;
			return this;
		}

		public Defaults translucent(boolean translucent) {
			this.translucent = translucent;
			return this;
		}

		public Defaults dark(boolean dark) {
			this.dark = dark;
			return this;
		}
	}

	private static Defaults defaults = new Defaults();

	public static Defaults defaults() {
		return defaults;
	}

	public static void init(Context context) {
		Log.d("Colorful", "theme " + defaults.primaryColor + "/" + defaults.accentColor
				+ ", translucent " + defaults.translucent + ", dark " + defaults.dark);
	}
}
