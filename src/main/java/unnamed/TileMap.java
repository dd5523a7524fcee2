/*
 * A tiled layer whose tile image comes through the shared image cache, so each file loads once.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.game.TiledLayer;

public class TileMap extends TiledLayer {
	public TileMap(int columns, int rows, String path, int tileWidth, int tileHeight) throws IOException {
		super(columns, rows, ImageCache.getInstance().load(path), tileWidth, tileHeight);
	}
}
