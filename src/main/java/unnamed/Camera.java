package unnamed;

import javax.microedition.lcdui.game.Sprite;

/** A view of the given size that follows a sprite. */
public final class Camera {
	private final Sprite target;
	private final int viewWidth;
	private final int viewHeight;
	private int x;
	private int y;

	public Camera(Sprite target, int viewWidth, int viewHeight) {
		this.target = target;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	/** Centres the view on the sprite, never left of or above 0. */
	public void update() {
		x = Math.max(0, target.getX() + target.getWidth() / 2 - viewWidth / 2);
		y = Math.max(0, target.getY() + target.getHeight() / 2 - viewHeight / 2);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public static boolean isNewDirection(int direction, int lastDirection) {
		return direction != lastDirection;
	}
}
