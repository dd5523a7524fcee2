package unnamed;

import javax.microedition.lcdui.Graphics;

/** The heads-up display: the level's score in the top right corner. */
public final class HudLayer {
	private HudLayer() {
	}

	public static void paint(Graphics g) {
		String score = String.valueOf(ScoreKeeper.getScore());
		FontRenderer font = FontRenderer.getInstance();
		font.drawString(g, score, ScreenInfo.getInstance().getWidth() - font.stringWidth(score) - 4, 4);
	}
}
