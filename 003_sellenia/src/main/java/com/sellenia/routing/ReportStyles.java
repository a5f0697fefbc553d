/*
 * Abstract text report that holds shared styling constants: a 12-point plain sans-serif base font
 * and a primary and a secondary colour.
 */
package com.sellenia.routing;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

public abstract class ReportStyles extends AbstractTextReport  {
	/**
	 * Uses an identity transform with anti-aliasing and fractional metrics both turned on.
	 */
	private static final FontRenderContext renderContext = new FontRenderContext(
			new AffineTransform(), true, true);

	public final static Font baseFont = new Font("SansSerif", Font.PLAIN, 12);

	/* dark: 0, 131, 215 (0x0083D7) light: 88, 179, 231 (0x58B3E7) */
	public static final Color primaryColor = new Color(0x00, 0x83, 0xD7);

	public static final Color secondaryColor = new Color(0x58, 0xB3, 0xE7);

}
