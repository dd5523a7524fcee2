package unnamed;

import java.util.Timer;
import java.util.Vector;

/** Keeps the game's timers so that they can all be stopped at once. */
public final class TimerManager {
	private static final TimerManager INSTANCE = new TimerManager();
	private final Vector timers = new Vector();

	public static TimerManager getInstance() {
		return INSTANCE;
	}

	public synchronized void register(Timer timer) {
		timers.addElement(timer);
	}

	public synchronized void stopAll() {
		for (int i = 0; i < timers.size(); i++) {
			((Timer) timers.elementAt(i)).cancel();
		}
		timers.removeAllElements();
	}
}
