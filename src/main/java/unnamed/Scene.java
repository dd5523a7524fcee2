package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/** Layers drawn over a black view; the first added is drawn on top. */
public class Scene extends LayerManager {
	public void addSprite(Sprite sprite) {
		append(sprite);
	}

	public void addTiledLayer(TiledLayer layer) {
		append(layer);
	}

	public void paint(Graphics g, int x, int y) {
		g.setColor(0);
		g.fillRect(x, y, ScreenInfo.getInstance().getViewWidth(), ScreenInfo.getInstance().getViewHeight());
		super.paint(g, x, y);
	}
}
