package unnamed;

/** The score of the level in play, and whether its time ran out. */
public final class ScoreKeeper {
	/** Set when the level's time is up; cleared when a level starts. */
	public static boolean failed;
	private static int score;

	/** Starts a level's score at 0. */
	public ScoreKeeper() {
		score = 0;
	}

	/** Adds the points of a hole: tiles 14 to 17 are worth 10 to 40. */
	public void collect(int tile) {
		score += (tile - 13) * 10;
	}

	public static int getScore() {
		return score;
	}
}
