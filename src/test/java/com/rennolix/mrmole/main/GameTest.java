/*
 * Boots the game in MicroEmulator's headless host at 240x320 with an in-memory record store,
 * drives it through the host's key and pointer calls, and checks state through LevelManager,
 * ScoreKeeper, Settings and the canvas's private fields read by reflection. Every input helper
 * ends with settle(), so the events have been handled before an assertion runs. The tests share
 * one MIDlet and static game state, so each one first loads a level or restarts into the level
 * select to get a known start.
 */
package com.rennolix.mrmole.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.rennolix.efw.manager.ActionRequest;
import com.rennolix.efw.manager.Settings;

import unnamed.LevelManager;
import unnamed.ScoreKeeper;

/** Plays the game in MicroEmulator's headless host, with the raw key codes of its default device. */
public class GameTest {
	/**
	 * Game-action codes of the emulator's default device; digit keys are passed as characters such
	 * as '8', which equal the KEY_NUM codes.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	private static Midlet midlet;

	@BeforeClass
	public static void boot() {
		// The system class loader makes the LevelManager, ScoreKeeper and canvas classes that the
		// test reads the same ones that the game uses.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240",
				"320", Midlet.class.getName() });
		midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
	}

	private static MoleGameCanvas canvas() {
		return (MoleGameCanvas) midlet.getUserCanvas();
	}

	/** Presses and releases keys as the host does, and waits until the canvas has taken them. */
	private static void keys(int... codes) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int code : codes) {
			display.keyPressed(code);
			display.keyReleased(code);
		}
		settle();
	}

	private static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The latch opens only when the display runs this runnable, which is serialized after the
		// events sent before it.
		Display.getDisplay(midlet).callSerially(done::countDown);
		done.await();
	}

	/** Holds a key down for a dozen ticks. */
	private static void hold(int code) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(code);
		// 400 ms is about a dozen of the loop's default 33 ms ticks, during which the key reads as
		// held.
		Thread.sleep(400);
		display.keyReleased(code);
		settle();
	}

	/** Walks a path of R, L, U and D moves. */
	private static void walk(String path) throws Exception {
		for (char move : path.toCharArray()) {
			keys(move == 'R' ? RIGHT : move == 'L' ? LEFT : move == 'U' ? UP : DOWN);
		}
	}

	private static void load(int level) throws Exception {
		// The loop and the key handlers take this same lock, so the level never changes in the
		// middle of an update or a paint.
		synchronized (canvas()) {
			new ActionRequest(canvas(), "SETCURRENTLEVEL", String.valueOf(level)).execute();
		}
	}

	/** Destroys the MIDlet and starts a new one, as the host does. */
	private static void restart() throws Exception {
		// A phone starts a new VM; here LevelManager stays, so leave it on the level select first.
		load(0);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// Fetched again because the old MIDlet was destroyed and canvas() reads through this
		// field.
		midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
		settle();
	}

	/**
	 * Reads a private field of the current canvas; a renamed field fails here with
	 * NoSuchFieldException.
	 */
	private static Object field(String name) throws Exception {
		Field field = MoleGameCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas());
	}

	private static int cell(int column, int row) throws Exception {
		return ((TiledLayer) field("levelLayer")).getCell(column, row);
	}

	private static int armCell() throws Exception {
		Sprite arm = (Sprite) field("armSprite");
		// Encodes the arm's cell as column*100+row with 18-pixel cells, e.g. x 36 and y 36 give
		// 202.
		return arm.getX() / 18 * 100 + arm.getY() / 18;
	}

	/** A cancelled Timer takes no more tasks. */
	private static boolean levelTimerStopped() throws Exception {
		try {
			((Timer) field("moleTimer")).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			return false;
		} catch (IllegalStateException stopped) {
			return true;
		}
	}

	private static int state() {
		return LevelManager.getInstance().getState();
	}

	/** A frame of the canvas, painted over blue. */
	private static Image frame() {
		// Blue marks every pixel that render leaves unpainted.
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 240, 320);
		synchronized (canvas()) {
			canvas().render(g);
		}
		return image;
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so the result compares against plain RGB.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void startOffersTheStoredLevelsOrLevelOneAlone() throws Exception {
		new Settings().setValue("lastlevel", "5");
		restart();
		assertEquals(0, state());
		// From item 0, DOWN and '8' each move down to item 4 (level 5), then UP and '2' move back
		// to item 2, so FIRE loads level 3; this needs at least five items.
		keys(DOWN, '8', DOWN, '8', UP, '2', FIRE);
		assertEquals(3, state());
		new Settings().setValue("lastlevel", "x");
		restart();
		// With an unreadable lastlevel, level 1 must be offered alone: both down moves stay on
		// item 0.
		keys(DOWN, '8', FIRE);
		assertEquals(1, state());
	}

	@Test
	public void completedLevelIsSavedUnlockedAndKeptOverARestart() throws Exception {
		new Settings().setValue("lastlevel", "1");
		restart();
		keys(FIRE);
		assertEquals(1, state());
		walk("RRRDD");
		assertEquals(true, field("levelComplete"));
		assertTrue(levelTimerStopped());
		// Confirming the finished level must load level 2, save score1 as 100 and raise lastlevel
		// to 2.
		keys(FIRE);
		assertEquals(2, state());
		assertEquals("100", new Settings().getValue("score1"));
		assertEquals("2", new Settings().getValue("lastlevel"));
		restart();
		// After the restart two items are offered, so three downs stop at level 2.
		keys(DOWN, DOWN, DOWN, FIRE);
		assertEquals(2, state());
	}

	@Test
	public void levelChosenByTouchLoadsWithItsCaptionAndLowersNoProgress() throws Exception {
		new Settings().setValue("lastlevel", "3");
		restart();
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// With three items in 24-pixel rows from y 40, y 93 presses item 2; the drag to y 45
		// selects item 0, and the release there chooses level 1.
		display.pointerPressed(120, 40 + 2 * 24 + 5);
		display.pointerDragged(120, 40 + 5);
		display.pointerReleased(120, 40 + 5);
		settle();
		assertEquals(1, state());
		assertEquals(202, armCell());
		// Choosing a lower level leaves lastlevel as it was, because ActionRequest only writes it
		// when the level is above the unlocked one.
		assertEquals("3", new Settings().getValue("lastlevel"));
		assertTrue(((Byte) field("messageTimer")).intValue() > 0);
		Thread.sleep(1500);
		assertEquals(0, ((Byte) field("messageTimer")).intValue());
	}

	@Test
	public void directionKeysMoveOverGroundAndLayPipeBehind() throws Exception {
		load(1);
		keys(UP);
		assertEquals(202, armCell());
		// '6' must move the arm right like RIGHT; afterwards neither LEFT nor '4' may take it back
		// onto its own pipe.
		keys('6');
		assertEquals(302, armCell());
		assertEquals(10, cell(2, 2));
		keys(LEFT, '4');
		assertEquals(302, armCell());
		keys('8');
		assertEquals(6, cell(3, 2));
		// '#', '0' and FIRE are not moves and must leave the tile unchanged.
		keys('#', '0', FIRE);
		assertEquals(6, cell(3, 2));
		keys(DOWN);
		assertEquals(304, armCell());
		assertEquals(5, cell(3, 3));
	}

	@Test
	public void holeIsCountedClearedAndScored() throws Exception {
		load(1);
		// Two steps right reach the hole at (4,2): it must become 0, count once and score 10.
		keys(RIGHT, RIGHT);
		assertEquals(402, armCell());
		assertEquals(0, cell(4, 2));
		assertEquals(4, cell(3, 2));
		assertEquals(1, field("holesFilled"));
		assertEquals(10, ScoreKeeper.getScore());
		assertEquals(false, field("levelComplete"));
	}

	@Test
	public void lastLevelOpensTheWinScreenWhichLeadsBackToTheLevelSelect() throws Exception {
		load(30);
		walk("DDRRDDRDRUURULULUURURRURRDDRURRUULDLU");
		keys(FIRE);
		// The first confirm must save score30 as 3000 and stay on level 30; the second returns to
		// the level select.
		assertEquals("3000", new Settings().getValue("score30"));
		assertEquals(30, state());
		keys(FIRE);
		assertEquals(0, state());
	}

	@Test
	public void timeUpShowsTheFailureAndConfirmRetries() throws Exception {
		// Runs twice so a retried level must also fail and retry.
		for (int attempt = 0; attempt < 2; attempt++) {
			load(1);
			keys(RIGHT);
			// Runs the limit task by hand: its first 24 runs leave failed clear, and the 25th sets
			// it.
			MoleTimerTask limit = new MoleTimerTask(canvas());
			for (int run = 1; run < 25; run++) {
				limit.run();
			}
			assertFalse(ScoreKeeper.failed);
			limit.run();
			assertTrue(ScoreKeeper.failed);
			Image image = frame();
			// The failure screen must paint white at (25,45) over the blue background and stop the
			// level timer.
			assertEquals(0xFFFFFF, pixel(image, 25, 45));
			assertEquals(1, field("endAnimFrame"));
			assertTrue(levelTimerStopped());
			keys(RIGHT);
			assertEquals(302, armCell());
			// FIRE must retry level 1: failed cleared, the arm back on 202 and the pipe at (2,2)
			// gone.
			keys(FIRE);
			assertFalse(ScoreKeeper.failed);
			assertEquals(202, armCell());
			assertEquals(0, cell(2, 2));
		}
	}

	@Test
	public void freeCameraPansInsideTheLevelUntilConfirm() throws Exception {
		load(1);
		// After '1', the holds must pan cameraX to 12 and back to 0 while cameraY stays 0 and the
		// arm stays put; after FIRE, RIGHT moves the arm again.
		keys('1');
		hold(RIGHT);
		assertEquals(12, field("cameraX"));
		hold(DOWN);
		assertEquals(0, field("cameraY"));
		assertEquals(202, armCell());
		hold(LEFT);
		assertEquals(0, field("cameraX"));
		keys(FIRE, RIGHT);
		assertEquals(302, armCell());
	}

	@Test
	public void nothingIsDrawnOrUpdatedWhilePaused() throws Exception {
		load(1);
		MIDletBridge.getMIDletAccess().pauseApp();
		int frames;
		synchronized (canvas()) {
			// Read under the canvas lock so the count is not taken in the middle of a frame.
			frames = (Integer) field("frameCounter");
		}
		Thread.sleep(200);
		assertEquals(frames, field("frameCounter"));
		// While paused, render must leave the blue unpainted; after startApp it paints black there
		// again.
		assertEquals(0x0000FF, pixel(frame(), 5, 200));
		MIDletBridge.getMIDletAccess().startApp();
		Thread.sleep(200);
		assertTrue((Integer) field("frameCounter") > frames);
		assertEquals(0, pixel(frame(), 5, 200));
	}

	@Test
	public void everyLevelLoadsWithTheArmOnItsStartAndItsHolesCounted() throws Exception {
		for (int level = 1; level <= 30; level++) {
			load(level);
			int[][] grid = (int[][]) field("levelGrid");
			int start = -1;
			int holes = 0;
			for (int row = 0; row < grid.length; row++) {
				for (int column = 0; column < grid[row].length; column++) {
					// Tile 1 marks the start and tiles 14 to 17 the holes, the same range that
					// ScoreKeeper scores.
					start = grid[row][column] == 1 ? column * 100 + row : start;
					holes += grid[row][column] >= 14 && grid[row][column] <= 17 ? 1 : 0;
				}
			}
			assertEquals(start, armCell());
			assertTrue(holes > 0);
			assertEquals(holes, field("totalHoles"));
			assertEquals(0, ScoreKeeper.getScore());
		}
	}
}
