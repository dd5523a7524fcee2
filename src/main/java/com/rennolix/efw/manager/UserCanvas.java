package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Menu;
import unnamed.ScreenInfo;

/**
 * A full-screen game canvas. One loop thread calls update() every tick delay and paints every
 * frame delay. Raw keys become the framework's codes: digits 200-209, '*' 211, '#' 212, the game
 * actions UP 221, DOWN 222, LEFT 223, RIGHT 224, FIRE 225, any other key -201. While a menu is
 * open, it is painted on top and gets the keys and pointer events.
 */
public abstract class UserCanvas extends GameCanvas implements Runnable {
	private static UserCanvas instance;
	private int frameDelay = 33;
	private int tickDelay = 33;
	private Thread loop;
	private Menu menu;

	protected UserCanvas() {
		super(false);
		setFullScreenMode(true);
		ScreenInfo.getInstance().setSize(getWidth(), getHeight());
		instance = this;
	}

	/** The canvas created last: the one that menus act on. */
	public static UserCanvas getInstance() {
		return instance;
	}

	public abstract void render(Graphics g);

	public abstract void update();

	public abstract void startLevel(int level);

	public void setFrameDelay(int ms) {
		frameDelay = ms;
	}

	public void setTickDelay(int ms) {
		tickDelay = ms;
	}

	/** Opens a menu over the canvas, or closes the open one when given null. */
	void openMenu(Menu menu) {
		this.menu = menu;
	}

	void startLoop() {
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void run() {
		long nextTick = 0;
		long nextFrame = 0;
		while (true) {
			long now = System.currentTimeMillis();
			boolean paint = now >= nextFrame;
			synchronized (this) {
				if (now >= nextTick) {
					nextTick = now + tickDelay;
					update();
				}
				if (paint) {
					nextFrame = now + frameDelay;
					Graphics g = getGraphics();
					render(g);
					if (menu != null) {
						menu.render(g);
					}
				}
			}
			if (paint) {
				flushGraphics();
			}
			try {
				Thread.sleep(Math.max(1, Math.min(nextTick, nextFrame) - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** GameCanvas's key states: LEFT_PRESSED 4, RIGHT_PRESSED 0x20, UP_PRESSED 2, DOWN_PRESSED 0x40. */
	protected int getKeyState() {
		return getKeyStates();
	}

	protected void keyPressed(int keyCode) {
		int code;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			code = 200 + keyCode - KEY_NUM0;
		} else if (keyCode == KEY_STAR) {
			code = 211;
		} else if (keyCode == KEY_POUND) {
			code = 212;
		} else {
			switch (getGameAction(keyCode)) {
			case UP:
				code = 221;
				break;
			case DOWN:
				code = 222;
				break;
			case LEFT:
				code = 223;
				break;
			case RIGHT:
				code = 224;
				break;
			case FIRE:
				code = 225;
				break;
			default:
				code = -201;
			}
		}
		synchronized (this) {
			if (menu != null) {
				menu.handleKeyPressed(code);
			} else {
				handleKeyPressed(code);
			}
		}
	}

	protected synchronized void pointerPressed(int x, int y) {
		if (menu != null) {
			menu.handlePointerPressed(x, y);
		} else {
			handlePointerPressed(x, y);
		}
	}

	protected synchronized void pointerReleased(int x, int y) {
		if (menu != null) {
			menu.handlePointerReleased(x, y);
		} else {
			handlePointerReleased(x, y);
		}
	}

	protected synchronized void pointerDragged(int x, int y) {
		if (menu != null) {
			menu.handlePointerDragged(x, y);
		} else {
			handlePointerDragged(x, y);
		}
	}

	public void handleKeyPressed(int keyCode) {
	}

	public void handlePointerPressed(int x, int y) {
	}

	public void handlePointerReleased(int x, int y) {
	}

	public void handlePointerDragged(int x, int y) {
	}
}
