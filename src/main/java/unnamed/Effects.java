package unnamed;

import javax.microedition.lcdui.game.Sprite;

/** Effect sprites that the canvas paints over the level when they are set. */
public final class Effects {
	public static Sprite primary;
	public static Sprite secondary;
	public static Sprite tertiary;
}
