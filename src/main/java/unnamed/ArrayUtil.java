package unnamed;

public final class ArrayUtil {
	private ArrayUtil() {
	}

	/** A deep copy, so that play never changes the level data. */
	public static int[][] copy(int[][] grid) {
		int[][] copy = new int[grid.length][];
		for (int row = 0; row < grid.length; row++) {
			copy[row] = new int[grid[row].length];
			System.arraycopy(grid[row], 0, copy[row], 0, grid[row].length);
		}
		return copy;
	}
}
