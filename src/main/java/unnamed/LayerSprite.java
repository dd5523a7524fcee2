package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

/** A sprite that is a layer of a Scene. */
public class LayerSprite extends Sprite {
	public LayerSprite(String path, int frameWidth, int frameHeight) throws IOException {
		super(ImageCache.getInstance().load(path), frameWidth, frameHeight);
	}
}
