package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws white text in the font last set. */
public final class FontRenderer {
	private static final FontRenderer INSTANCE = new FontRenderer();
	private Font font = Font.getDefaultFont();

	public static FontRenderer getInstance() {
		return INSTANCE;
	}

	/** "account" is the bold font, any other name the plain one. */
	public Font getFont(String name) {
		int style = "account".equals(name) ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
		return Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void drawString(Graphics g, String text, int x, int y) {
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public int stringHeight(String text) {
		return font.getHeight();
	}
}
