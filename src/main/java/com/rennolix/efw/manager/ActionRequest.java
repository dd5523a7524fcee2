package com.rennolix.efw.manager;

import java.io.IOException;

import unnamed.LevelManager;
import unnamed.Menu;
import unnamed.TimerManager;

/**
 * A request to the canvas: SETCURRENTLEVEL n loads level n (0 is the level select), and OPENMENU
 * name opens that menu over the canvas.
 */
public final class ActionRequest {
	private final UserCanvas canvas;
	private final String action;
	private final String value;

	public ActionRequest(UserCanvas canvas, String action, String value) {
		this.canvas = canvas;
		this.action = action;
		this.value = value;
	}

	public void execute() throws IOException {
		if ("SETCURRENTLEVEL".equals(action)) {
			int level = Integer.parseInt(value);
			TimerManager.getInstance().stopAll();
			canvas.openMenu(null);
			LevelManager levels = LevelManager.getInstance();
			levels.setState(level);
			if (level > levels.getUnlocked()) {
				levels.setUnlocked(level);
				new Settings().setValue("lastlevel", value);
			}
			canvas.startLevel(level);
		} else if ("OPENMENU".equals(action)) {
			Menu menu = new Menu(value);
			menu.show();
			canvas.openMenu(menu);
		}
	}
}
