package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.rennolix.efw.manager.ActionRequest;
import com.rennolix.efw.manager.UserCanvas;

/**
 * A full-screen menu: its title text and a list of items. "level_select" offers one item per
 * unlocked level and loads the level chosen; any other menu offers the way back to the level
 * select.
 */
public final class Menu {
	private static final int TOP = 40;
	private static final int ROW = 24;
	private final String name;
	private final Vector items = new Vector();
	private int selected;
	private int first;

	public Menu(String name) {
		this.name = name;
	}

	/** Builds the items and selects the first. */
	public void show() {
		items.removeAllElements();
		if ("level_select".equals(name)) {
			for (int level = 1; level <= LevelManager.getInstance().getUnlocked(); level++) {
				items.addElement(Localization.getText("level") + "  " + level);
			}
		} else {
			items.addElement(Localization.getText("level_select"));
		}
		selected = 0;
		first = 0;
	}

	public void render(Graphics g) {
		int width = ScreenInfo.getInstance().getWidth();
		g.setColor(0);
		g.fillRect(0, 0, width, ScreenInfo.getInstance().getHeight());
		FontRenderer font = FontRenderer.getInstance();
		String title = Localization.getText(name);
		font.drawString(g, title, (width - font.stringWidth(title)) / 2, 10);
		for (int row = 0; row < visibleRows() && first + row < items.size(); row++) {
			if (first + row == selected) {
				g.setColor(0x805020);
				g.fillRect(10, TOP + row * ROW, width - 20, ROW - 2);
			}
			String item = (String) items.elementAt(first + row);
			font.drawString(g, item, (width - font.stringWidth(item)) / 2, TOP + row * ROW + 2);
		}
	}

	/** 221 or 202 up, 222 or 208 down, 225 or 205 chooses. */
	public void handleKeyPressed(int keyCode) {
		if (keyCode == 221 || keyCode == 202) {
			select(selected - 1);
		} else if (keyCode == 222 || keyCode == 208) {
			select(selected + 1);
		} else if (keyCode == 225 || keyCode == 205) {
			choose();
		}
	}

	public void handlePointerPressed(int x, int y) {
		int item = itemAt(y);
		if (item >= 0) {
			select(item);
		}
	}

	public void handlePointerDragged(int x, int y) {
		handlePointerPressed(x, y);
	}

	public void handlePointerReleased(int x, int y) {
		if (itemAt(y) == selected) {
			choose();
		}
	}

	private int visibleRows() {
		return (ScreenInfo.getInstance().getHeight() - TOP) / ROW;
	}

	/** The item under a y coordinate, or -1. */
	private int itemAt(int y) {
		int item = y < TOP ? -1 : first + (y - TOP) / ROW;
		return item < items.size() && item < first + visibleRows() ? item : -1;
	}

	/** Selects an item, kept inside the list, and scrolls it into view. */
	private void select(int item) {
		selected = Math.max(0, Math.min(items.size() - 1, item));
		if (selected < first) {
			first = selected;
		} else if (selected >= first + visibleRows()) {
			first = selected - visibleRows() + 1;
		}
	}

	private void choose() {
		int level = "level_select".equals(name) ? selected + 1 : 0;
		try {
			new ActionRequest(UserCanvas.getInstance(), "SETCURRENTLEVEL", String.valueOf(level)).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
