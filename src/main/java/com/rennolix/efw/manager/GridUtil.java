package com.rennolix.efw.manager;

public final class GridUtil {
	private GridUtil() {
	}

	/** The {column, row} of the cell that holds pixel (x, y). */
	public static int[] toCell(int x, int y, int cellWidth, int cellHeight) {
		return new int[] { x / cellWidth, y / cellHeight };
	}
}
