package com.rennolix.mrmole.main;

import java.util.TimerTask;

import unnamed.ScoreKeeper;

/**
 * A level's time limit. The canvas runs it at once and every 5000 ms, so its 25th run comes two
 * minutes in and fails the level. The canvas argument is not kept.
 */
final class MoleTimerTask extends TimerTask {
	private int runs;

	MoleTimerTask(MoleGameCanvas moleGameCanvas) {
	}

	public void run() {
		if (++runs == 25) {
			ScoreKeeper.failed = true;
		}
	}
}
