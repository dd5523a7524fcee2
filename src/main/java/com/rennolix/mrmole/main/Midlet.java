/*
 * Reads the saved lastlevel setting, keeping 1 when it is missing or not a number, then installs
 * the game canvas with 33 ms frame and tick delays; pause and resume only flip the canvas's static
 * pause flag.
 */
package com.rennolix.mrmole.main;

import com.rennolix.efw.manager.EMidlet;

public class Midlet extends EMidlet {
	public int lastLevelValue = 1;

	public void start() {
		String lastlevelvalue = getSettings().getValue("lastlevel");
		try {
			lastLevelValue = 1;
			lastLevelValue = Integer.parseInt(lastlevelvalue);
		} catch (Exception e) {
			// a missing or malformed value keeps level 1
		}
		MoleGameCanvas canvas = new MoleGameCanvas(this);
		canvas.setFrameDelay(33);
		canvas.setTickDelay(33);
		setUserCanvas(canvas);

	}

	public void pause() {
		MoleGameCanvas.pauseGame();
	}

	public void resume() {
		MoleGameCanvas.resumeGame();
	}

	public void destroy() {

	}

}
