/*
 * Paints a filled, bordered box whose first line is the localized title and whose other lines are
 * the text, wrapped to the width inside the padding. The setters only store values; paint reads
 * them all on each call, so a change shows on the next paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A box with a border, a title and word-wrapped text inside its padding. Colours are RGB ints. */
public final class MessageBox {
	private final String title;
	private String text = "";
	private int style;
	private int backgroundColor;
	private int borderColor;
	private int textColor;
	private int x;
	private int y;
	private int width;
	private int height;
	private int padding;
	private int alignment;
	private int lineSpacing;

	public MessageBox(String id, String title) {
		this.title = title;
	}

	/** localized: text is a Localization key. */
	public void setText(String text, boolean localized) {
		this.text = localized ? Localization.getText(text) : text;
	}

	/** A Font style: 0 plain, 1 bold. */
	public void setStyle(int style) {
		this.style = style;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/** 0 left, 1 centre, 2 right. */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void paint(Graphics g) {
		Font font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
		g.setColor(backgroundColor & 0xFFFFFF);
		g.fillRect(x, y, width, height);
		g.setColor(borderColor & 0xFFFFFF);
		// drawRect covers width+1 by height+1 pixels, so 1 is taken off to keep the border on the
		// box's own last row and column.
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(textColor & 0xFFFFFF);
		g.setFont(font);
		Vector lines = wrap(font, width - 2 * padding);
		// The title is localized at paint time and put in front unwrapped, so a long title is not
		// broken over lines.
		lines.insertElementAt(Localization.getText(title), 0);
		int lineY = y + padding;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			// alignment/2 scales the free space: with padding 4, width 100 and a 60-pixel line the
			// free space is 32, so the line starts at x+4, x+20 or x+36 for 0, 1 or 2.
			int lineX = x + padding + (width - 2 * padding - font.stringWidth(line)) * alignment / 2;
			g.drawString(line, lineX, lineY, Graphics.TOP | Graphics.LEFT);
			lineY += font.getHeight() + lineSpacing;
		}
	}

	/** The text in lines no wider than the given width; a longer word stands alone on its line. */
	private Vector wrap(Font font, int maxWidth) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			// Two spaces in a row give an empty word, which adds a trailing space to the line.
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String longer = line.length() == 0 ? word : line + " " + word;
			// A word always goes onto an empty line, so a word wider than maxWidth still gets a
			// line of its own instead of being dropped.
			if (line.length() > 0 && font.stringWidth(longer) > maxWidth) {
				lines.addElement(line);
				line = word;
			} else {
				line = longer;
			}
			start = end + 1;
		}
		if (line.length() > 0) {
			lines.addElement(line);
		}
		return lines;
	}
}
