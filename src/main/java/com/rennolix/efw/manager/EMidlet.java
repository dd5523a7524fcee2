/*
 * Forwards the host's lifecycle calls to four abstract hooks and holds the one canvas that is
 * shown; setUserCanvas makes that canvas current and starts its loop thread.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Turns the host's lifecycle calls into start, pause, resume and destroy, and shows one
 * UserCanvas full screen.
 */
public abstract class EMidlet extends MIDlet {
	private boolean started;
	private UserCanvas userCanvas;

	public abstract void start();

	public abstract void pause();

	public abstract void resume();

	public abstract void destroy();

	protected void startApp() {
		// The host calls startApp again after a pause, so only the first call runs start() and
		// every later one runs resume().
		if (started) {
			resume();
		} else {
			started = true;
			start();
		}
	}

	protected void pauseApp() {
		pause();
	}

	protected void destroyApp(boolean unconditional) {
		destroy();
	}

	public Settings getSettings() {
		return new Settings();
	}

	public void setUserCanvas(UserCanvas canvas) {
		userCanvas = canvas;
		Display.getDisplay(this).setCurrent(canvas);
		canvas.startLoop();
	}

	public UserCanvas getUserCanvas() {
		return userCanvas;
	}
}
