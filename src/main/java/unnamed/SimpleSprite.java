package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

/** A sprite drawn on its own, outside the scene. */
public class SimpleSprite extends Sprite {
	public SimpleSprite(String path) throws IOException {
		super(ImageCache.getInstance().load(path));
	}

	public SimpleSprite(String path, int frameWidth, int frameHeight) throws IOException {
		super(ImageCache.getInstance().load(path), frameWidth, frameHeight);
	}
}
