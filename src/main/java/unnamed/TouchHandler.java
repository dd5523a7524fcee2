package unnamed;

/** Keeps the last point touched during play. */
public final class TouchHandler {
	private static int x;
	private static int y;

	private TouchHandler() {
	}

	public static void setX(int x) {
		TouchHandler.x = x;
	}

	public static void setY(int y) {
		TouchHandler.y = y;
	}
}
