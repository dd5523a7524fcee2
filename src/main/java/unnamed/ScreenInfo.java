package unnamed;

/** The canvas size, handed over when the canvas is created. The play view is the whole screen. */
public final class ScreenInfo {
	private static final ScreenInfo INSTANCE = new ScreenInfo();
	private int width;
	private int height;

	public static ScreenInfo getInstance() {
		return INSTANCE;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getViewWidth() {
		return width;
	}

	public int getViewHeight() {
		return height;
	}
}
