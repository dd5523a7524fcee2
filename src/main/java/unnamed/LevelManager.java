package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import com.rennolix.efw.manager.Settings;

/** Which level is in play (0: the level select) and how far the player has unlocked. */
public final class LevelManager {
	private static final LevelManager INSTANCE = new LevelManager();
	private int state;
	private int unlocked = 1;
	private final Hashtable levels = new Hashtable();

	public static LevelManager getInstance() {
		return INSTANCE;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** The highest level that the player may choose. */
	public int getUnlocked() {
		return unlocked;
	}

	public void setUnlocked(int level) {
		unlocked = level;
	}

	/** The record of a level: the same one on every call. */
	public synchronized Level getLevel(int number) {
		Integer key = new Integer(number);
		Level level = (Level) levels.get(key);
		if (level == null) {
			level = new Level(number);
			levels.put(key, level);
		}
		return level;
	}

	/** One level's record: its score, saved in the settings as "score" and the level's number. */
	public static final class Level {
		private final int number;
		private int score;

		Level(int number) {
			this.number = number;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public void save() throws IOException {
			new Settings().setValue("score" + number, String.valueOf(score));
		}
	}
}
