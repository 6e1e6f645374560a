/*
 * Icon that draws a horizontal bar whose filled length and color follow a fraction from 0 to 1.
 * The color goes from green at 0, through yellow at 0.5, to red at 1.
 */
package net.galsazo.logic.idea.ui.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class FractionBar implements Icon {

	private int iconWidth = DEFAULT_WIDTH;
	private int iconHeight = DEFAULT_HEIGHT;

	private float fraction;

	public static final int DEFAULT_WIDTH = 36;
	public static final int DEFAULT_HEIGHT = 10;

	public FractionBar() {
		// default constructor
	}

	public FractionBar(float fraction) {
		this();
		setFraction(fraction);
	}

	/**
	 * Red rises and green falls as the fraction grows, each capped at 210. For example, 0.25 gives
	 * 105 of 420, so red 105 and green 210. 0.75 gives 315, so red 210 and green 105.
	 */
	private Color getColor(float fraction) {
		int lightness = 210;
		return new Color(
				Math.min(lightness, Math.round(fraction * 2 * lightness)),
				lightness * 2 - Math.max(lightness, Math.round(fraction * 2 * lightness)),
				0);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(getColor(fraction));
		// The bar is at least one pixel wide, so fraction 0 still shows a mark. For example, width
		// 36 at 0.5 fills 18 pixels.
		g.fillRect(x, y, Math.max(Math.round(iconWidth * fraction), 1), iconHeight);
	}

	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	@Override
	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	/**
	 * @param fraction value between 0 and 1
	 */
	public void setFraction(float fraction) {
		// Values are clamped so anything above 1 or below 0 cannot overrun the bar width or push
		// the color past its end points.
		this.fraction = Math.max(Math.min(fraction, 1), 0);
	}
}
