/*
 * Runs one puzzle level on a tile grid of 18 pixel cells. startLevel loads a level table into an
 * editable TileMap, places the arm on the start tile, counts the hole tiles and starts a repeating
 * timer task. Each key press moves the arm through moveArm, which reads the target cell, collects
 * holes and blocks on other tiles; calculatePipe then writes a pipe tile into the cell the arm
 * just left, chosen from the previous and current heading. update advances animations and pans a
 * free camera, and render draws either the level select menu or the scene with the HUD and the
 * complete or failed overlays. Static flags for pause, readiness, blocking, scrolling and
 * completion are shared with the static pauseGame and resumeGame entry points.
 */
package com.rennolix.mrmole.main;

import com.rennolix.efw.manager.ActionRequest;
import com.rennolix.efw.manager.UserCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;

import unnamed.ArrayUtil;
import unnamed.Camera;
import unnamed.Effects;
import unnamed.FontRenderer;
import unnamed.HudLayer;
import unnamed.ImageCache;
import unnamed.LayerSprite;
import unnamed.LevelData;
import unnamed.LevelManager;
import unnamed.Localization;
import unnamed.Menu;
import unnamed.MessageBox;
import unnamed.MoreLevels;
import unnamed.Popup;
import unnamed.Scene;
import unnamed.ScoreKeeper;
import unnamed.ScreenInfo;
import unnamed.SimpleSprite;
import unnamed.TileMap;
import unnamed.TouchHandler;

public final class MoleGameCanvas extends UserCanvas {
    /**
     * Set once a real level starts; update does nothing until then, so the level select state
     * never ticks the game.
     */
    private boolean started;
    /**
     * Static so pauseGame and resumeGame can toggle it without an instance; render and update
     * return at once while it is true.
     */
    private static boolean paused = false;
    /**
     * Set at the end of a successful startLevel; render and update skip the scene until the tile
     * layers and sprites exist. startLevel does not clear it, so it stays true across later level
     * loads.
     */
    private static boolean ready;
    /**
     * Fixed background tiles filled from LevelData.BACKGROUND; nothing in this class edits them
     * after load.
     */
    private TileMap terrainLayer;

    /**
     * Live play grid: moveArm clears collected holes and calculatePipe writes pipe tiles into it,
     * so it is the state the move rules read.
     */
    private TileMap levelLayer;

    private Scene spriteManager;

    private int screenWidth;

    private int screenHeight;

    private int level;

    /**
     * Tile found in the cell the last moveArm call looked at; it only carries the value from the
     * lookup to the checks that follow.
     */
    private int targetTile;

    private long startTime;

    private boolean introActive;

    /**
     * Frames left to show the centred level label; starts at 20 and render decrements it once per
     * drawn frame.
     */
    private byte messageTimer;

    private byte messageDelay;

    private boolean hintShown;

    private boolean cooldownActive;

    private boolean endingFlag;

    /**
     * True when the last moveArm target was neither empty (0) nor a hole (14 to 17); it gates both
     * the arm step and the pipe and completion step in handleKeyPressed.
     */
    private static boolean moveBlocked;

    /**
     * Free camera mode: while true, direction keys stop moving the arm, update pans cameraX and
     * cameraY, and render uses them instead of armController.
     */
    private static boolean scrolling = false;

    /**
     * Set when holesFilled reaches totalHoles; it freezes arm movement and makes the fire key
     * advance to the next level.
     */
    private static boolean levelComplete;

    /**
     * Heading of the last step that changed the arm animation, -1 before the first step;
     * calculatePipe treats -1 as the start of the pipe.
     */
    private int lastDirection;

    /**
     * Copy of lastDirection taken before a key is handled, so calculatePipe sees the old and the
     * new heading.
     */
    private int prevDirection;
    private LevelData boardListener;
    private ScoreKeeper scoreKeeper;
    private Camera armController;
    private LayerSprite armSprite;
    private Effects effectLayer;


    /**
     * Free camera origin in pixels; startLevel does not reset it, so the free view resumes where
     * it was left on the next level.
     */
    private int cameraX;

    private int cameraY;

    /**
     * Tile table for the current level, taken from LevelData or MoreLevels by level number.
     */
    private int[][] levelGrid;

    private Timer moleTimer;

    /**
     * Counts update ticks with no key held; every 90th such tick plays an idle mole animation,
     * about 2970 ms at the 33 ms tick the Midlet sets.
     */
    private int frameCounter;

    /**
     * Zero at level start; render raises it on the first failed frame so the failure animation and
     * the timer stop run only once.
     */
    private int endAnimFrame;
    /**
     * Level size in cells, taken from LEVEL_1 whatever level is loaded; update uses it to clamp
     * the free camera.
     */
    private int levelColumns;
	private int levelRows;
	/**
	 * Number of hole tiles (14 to 17) found while loading; the level is complete when holesFilled
	 * equals it.
	 */
	private int totalHoles;
	private int holesFilled;
	private Popup menuScreen;
	private Menu levelSelectScreen;
	private SimpleSprite barSprite;
	private SimpleSprite moleSprite;
	private SimpleSprite freeCamSprite;

    /**
     * Hands the saved last level to LevelManager as the unlocked value, then opens level select
     * through startLevel(0).
     */
    public MoleGameCanvas(final Midlet amidlet) {	
    	LevelManager.getInstance().setUnlocked(amidlet.lastLevelValue);
    	startLevel(0);
    	}
    /**
     * Index 0 shows the level select menu, 1 to 30 loads that level, and negative values only
     * refresh the screen size and clear paused and menuScreen. Loading resets every per-level flag
     * and counter, takes the level table, fills both tile layers, finds the arm start and counts
     * holes, then starts the timer and sets ready last so render and update never see a half-built
     * scene. An IOException while loading images is printed and leaves ready as it was.
     */
    public final void startLevel(final int levelIndex) {
		screenWidth = ScreenInfo.getInstance().getWidth();
		screenHeight = ScreenInfo.getInstance().getHeight();
		paused = false;
		menuScreen = null;
		
		if (levelIndex == 0) {
			
			levelSelectScreen = new Menu("level_select");
			levelSelectScreen.show();
		} else if (levelIndex > 0) {
			levelSelectScreen = null;
			
			started = true;
			
			level = levelIndex;
			
			try {

				// Failure message box; render paints it only while ScoreKeeper.failed is true.
				messageBox = new MessageBox("1", "task");
				messageBox.setText("errorText", true);
				messageBox.setStyle(0);
				messageBox.setBackgroundColor(-1);
				messageBox.setBorderColor(-1);
				messageBox.setTextColor(0);
				messageBox.setPosition(20, 40);
				messageBox.setSize(200, 160);
				messageBox.setPadding(10);
				messageBox.setAlignment(1);
				messageBox.setLineSpacing(1);
	
				boardListener = new BoardListener(this);
				
				scoreKeeper = new ScoreKeeper();
	
				effectLayer = new Effects();
	
				// Arm frames are 18 by 18, the size of one grid cell, so a move of 18 pixels is
				// exactly one cell.
				armSprite = new LayerSprite("/res/game/images/game/arm.png", 18,
	                    18);
	            armSprite.setFrameSequence(new int[] {  0});
	            
	            // Camera built around the arm sprite and the view size; render uses its x and y as
	            // the view origin whenever free camera mode is off.
	            armController = new Camera(armSprite, ScreenInfo.getInstance().getViewWidth(),
	                    ScreenInfo.getInstance().getViewHeight());
	          
	            barSprite=new SimpleSprite("/res/game/images/game/bar.png");
	            barSprite.setPosition(0,ScreenInfo.getInstance().getHeight()-barSprite.getHeight());
	            // Each mole frame is one 26th of the image width and the full image height; the
	            // sequence below idles over frames 0 to 2.
	            moleSprite=new SimpleSprite("/res/game/images/game/mole.png",((ImageCache.getInstance().getImage("/res/game/images/game/mole.png").getWidth())/26),(ImageCache.getInstance().getImage("/res/game/images/game/mole.png").getHeight()));
	            moleSprite.setPosition(0,ScreenInfo.getInstance().getHeight()-moleSprite.getHeight());
	            int[] moleSpritSeq=new int[] {0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,2,1,1,1,1,1,1,0,0,0,0,0,0};
	            moleSprite.setFrameSequence(moleSpritSeq);
	          
	            freeCamSprite=new SimpleSprite("/res/game/images/game/freeCam.png");
	            freeCamSprite.setPosition(10,10);
	            // Shown centred near the bottom of the view while the level is failed.
	            errorBarSprite=new SimpleSprite("/res/game/images/game/barError.png");
	            	            	            
	            hintShown = false;
	            
	            cooldownActive = false;
	            
	            endingFlag = false;
	            
	            MoleGameCanvas.moveBlocked = false;
	            
	            // Static failure flag shared with the score logic; it must be cleared here or the
	            // new level would start already failed.
	            ScoreKeeper.failed=false;
	            
	            endAnimFrame = 0;
	            
	            levelComplete = false;
	            
	            holesFilled = 0;
	            
	            totalHoles = 0;
	            
	            // -1 means no step yet, which selects the start pipe tiles 10 to 13 in
	            // calculatePipe.
	            lastDirection = -1;
	            
	            messageTimer = 20;
	            
	            messageDelay = 20;
	            
	            // Start time for the 1000 ms intro window checked in update.
	            startTime = System.currentTimeMillis();
	            
	            levelColumns = LevelData.LEVEL_1[0].length;
	            levelRows = LevelData.LEVEL_1.length;
					            
	            spriteManager = new Scene();
			
				// Levels 1 to 14 come from LevelData and 15 to 30 from MoreLevels; any other index
				// leaves levelGrid as the previous load set it.
				switch (level) {
	            case 1:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_1);
	                break;
	            case 2:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_2);
	                break;
	            case 3:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_3);
	                break;
	            case 4:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_4);
	                break;
	            case 5:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_5);
	                break;
	            case 6:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_6);
	                break;
	            case 7:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_7);
	                break;
	            case 8:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_8);
	                break;
	            case 9:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_9);
	                break;
	            case 10:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_10);
	                break;
	                
	            case 11:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_11);
	                break;
	            case 12:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_12);
	                break;
	            case 13:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_13);
	                break;
	            case 14:
	                levelGrid = ArrayUtil.copy(LevelData.LEVEL_14);
	                break;	                
	            case 15:
	                levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_15);
	                break;
	            case 16:
	                levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_16);
	                break;
	            case 17:
	                levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_17);
	                break;
	            case 18:
	                levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_18);
	                break;
	            case 19:
	                levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_19);
	                break;
	            case 20:
	                levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_20);
	                break;
	            case 21:
		            levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_21);
		            break;
	            case 22:
		            levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_22);
		            break;
	            case 23:
		            levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_23);
		            break;
	            case 24:
		            levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_24);
		            break;
	            case 25:
		             levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_25);
		            break;
	            case 26:
		             levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_26);
		            break;
	            case 27:
		             levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_27);
		            break;
	            case 28:
		             levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_28);
		            break;
	            case 29:
		             levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_29);
		            break;
	            case 30:
		             levelGrid = ArrayUtil.copy(MoreLevels.LEVEL_30);
		            break;
	        }

				// Both layers use 18 pixel cells from the same tile set; setCell takes column then
				// row, so the loops pass the inner index first.
				terrainLayer = new TileMap(LevelData.BACKGROUND[0].length,
				LevelData.BACKGROUND.length, "/res/game/images/level1/tileSet.png", 18, 18);
				
					for (int idx = LevelData.BACKGROUND.length - 1; idx >= 0; idx--) {
					for (int idx1 = LevelData.BACKGROUND[idx].length - 1; idx1 >= 0; idx1--) {
							terrainLayer.setCell(idx1, idx,LevelData.BACKGROUND[idx][idx1]);
					}
				}			
	
				levelLayer = new TileMap(levelGrid[0].length,
						levelGrid.length, "/res/game/images/level1/tileSet.png", 18, 18);
							
				// Each cell is written as loaded, then start and hole tiles are handled. The scan
				// runs from the last row and column back to the first, so if several cells hold
				// tile 1 the one in the lowest row, and lowest column within it, is written last
				// and wins.
				for (int idx = levelGrid.length - 1; idx >= 0; idx--) {
					for (int idx2 = levelGrid[idx].length - 1; idx2 >= 0; idx2--) {
						levelLayer.setCell(idx2, idx,levelGrid[idx][idx2]);
						
						// tile 1 marks the arm's start cell
						if (levelGrid[idx][idx2] == 1) {
							armSprite.setPosition(idx2 * 18, idx * 18);
							// The start cell becomes empty so moveArm later treats it as open
							// ground.
							levelLayer.setCell(idx2, idx,0);
						} 
						// This count fixes the completion target; moveArm later clears holes in
						// levelLayer and counts them in holesFilled.
						if (levelGrid[idx][idx2] == 14|| 
							levelGrid[idx][idx2] == 15|| 
							levelGrid[idx][idx2] == 16|| 
							levelGrid[idx][idx2] == 17 ) {
						    totalHoles++;
						}						
					}
				}					          
				
	            spriteManager.addSprite(armSprite);
	            spriteManager.addTiledLayer(levelLayer);
	            spriteManager.addTiledLayer(terrainLayer);
				moleTimer = new Timer();
				unnamed.TimerManager.getInstance().register(moleTimer);
				// Runs at once and then every 5000 ms. It is registered with TimerManager so that
				// stopAll, on failure, on completion or on the next level request, halts it.
				moleTimer.schedule(new MoleTimerTask(this), 0, 5000);
				// Set last so render and update only use the scene once every layer, sprite and
				// the timer exist.
				ready = true;
				
				introActive = true;
				
			} catch (final IOException exp) {	
				exp.printStackTrace();
			}

		}
	}

	private SimpleSprite errorBarSprite;
  
	
	// directions: 0 right, 1 left, 2 up, 3 down
	private void moveArm(int dir) {	
    	// Converts the arm's pixel position to a cell with 18 pixel cells, then inspects the
    	// neighbour in the given direction; an arm at (36, 54) is cell (2, 3), and dir 0 reads
    	// cell (3, 3). An empty target lets the arm step; a hole target is collected, cleared to 0
    	// and counted, and also lets it step; any other tile sets moveBlocked. The step itself is
    	// skipped once the level is complete or failed.
    	int[] coordGrid  = com.rennolix.efw.manager.GridUtil.toCell(armSprite.getX(), armSprite.getY(), 18, 18);

    	switch(dir) {
            case 0 :
                targetTile = levelLayer.getCell(coordGrid[0] + 1, coordGrid[1]);
                break;
            case 1 :
                targetTile = levelLayer.getCell(coordGrid[0] - 1, coordGrid[1]);
                break;
            case 2:
                targetTile = levelLayer.getCell(coordGrid[0], coordGrid[1] - 1);
                break;
            case 3:
                targetTile = levelLayer.getCell(coordGrid[0], coordGrid[1] + 1);
                break;                
        }
        if (targetTile == 0) {
        	moveBlocked = false;
        } else if (targetTile == 14|| 
				    targetTile == 15|| 
				    targetTile == 16|| 
				    targetTile == 17 ) {
				scoreKeeper.collect(targetTile);
				holesFilled++;
				
	            // Mole reaction after each collected hole; render switches back to the idle
	            // sequence once this one ends.
	            int[] moleSeq = new int[] {23,23,23,23,23,23,24,24,24,24,24,24,25,25,25,25,25,25,25,24,24,24,24,24,24,23,23,23,23,23,23};			            
	            moleSprite.setFrameSequence(moleSeq);					
        	
            // The hole cell becomes empty so the arm can enter it in the step below.
            switch(dir) {
                case 0 :
                    levelLayer.setCell(coordGrid[0] + 1, coordGrid[1],0);
                    break;
                case 1 :
                    levelLayer.setCell(coordGrid[0] - 1, coordGrid[1],0);
                    break;
                case 2:
                    levelLayer.setCell(coordGrid[0], coordGrid[1] - 1,0);
                    break;
                case 3:
                    levelLayer.setCell(coordGrid[0], coordGrid[1] + 1,0);
                    break;                
            }           	
            moveBlocked = false;
        } else {
        	moveBlocked = true;
        }
        
      
        System.out.println("moveStopFlag - "+moveBlocked);
        // Moves exactly one 18 pixel cell, matching the grid that toCell uses.
        if ( !moveBlocked && !levelComplete && !ScoreKeeper.failed ) {  	  
            switch(dir) {
                case 0 :
                    armSprite.move(18,  0);
                    break;
                case 1 :
                    armSprite.move(-18,0);
                    break;
                case 2 :
                    armSprite.move(0,-18);
                    break;
                case 3 :
                    armSprite.move(0,18);
                    break;
            }
        }    	
    }

    /**
     * In level select state (0) keys go only to the menu. Otherwise direction keys call moveArm
     * and, on an allowed step, switch the arm animation when Camera.isNewDirection reports a new
     * heading. The fire key retries a failed level, advances a completed one, or leaves free
     * camera mode, and key 201 enters free camera mode. Last, if the step was not blocked and the
     * level has not failed, a pipe tile is laid and completion is checked.
     */
    public final void handleKeyPressed(final int keyCode) {
		super.handleKeyPressed(keyCode);
	    
		if (LevelManager.getInstance().getState() == 0) {	
			levelSelectScreen.handleKeyPressed(keyCode);
			return;
		} else if (LevelManager.getInstance().getState() != 0) {
		
		// Saved before any change so calculatePipe receives the heading from before and after this
		// key.
		prevDirection = lastDirection;
		armController.update();

       // Direction keys are ignored while scrolling, so the free camera never moves the arm.
       if (keyCode == 221 || keyCode == 202) {
        	if (!scrolling) {
        		moveArm(2);
        		if (!moveBlocked && !levelComplete && !ScoreKeeper.failed) {
            		if (Camera.isNewDirection(2, lastDirection)) {
	            		// Each heading has its own 16 entry cycle over four frames held four
	            		// entries each; up uses frames 12 to 15.
	            		int[] playerSeq = new int[] {12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 15, 15, 15, 15};			            
	                	armSprite.setFrameSequence(playerSeq);
	            		lastDirection = 2;
            		}
        		}	        		
        	}
       } else if (keyCode == 222 || keyCode == 208) {
        	if (!scrolling) {
        		moveArm(3);            
            	if (!moveBlocked && !levelComplete && !ScoreKeeper.failed) {
            		if (Camera.isNewDirection(3, lastDirection)) {
            			int[] playerSeq = new int[] {4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7};			            
	                	armSprite.setFrameSequence(playerSeq);
	            		lastDirection = 3;
            		}
        		}
        	} 
       } else if (keyCode == 224 || keyCode == 206) {
            if (!scrolling) {
            	moveArm(0);
            	if (!moveBlocked && !levelComplete && !ScoreKeeper.failed) {
					if (Camera.isNewDirection(0,
							lastDirection)) {
	            		int[] playerSeq = new int[] {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};			            
	                	armSprite.setFrameSequence(playerSeq);
	            		lastDirection = 0;       		
            		}
        		}
            }
       } else if (keyCode == 223 || keyCode == 204) {
            if (!scrolling) {
            	moveArm(1);
            	if (!moveBlocked && !levelComplete && !ScoreKeeper.failed) {
					if (Camera.isNewDirection(1,
							lastDirection)) {
	            		int[] playerSeq = new int[] {8, 8, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11};			            
	                	armSprite.setFrameSequence(playerSeq);
	            		lastDirection = 1;	            		
            		}
        		}
            }
       } else if (keyCode == 225 || keyCode == 205) {
            // On failure the fire key requests the same level again through SETCURRENTLEVEL.
            if (ScoreKeeper.failed) {
				try {

					new ActionRequest(this, "SETCURRENTLEVEL", level + "").execute();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (levelComplete) {

				try {

					// Completing level n stores a score of n * 100 and saves it; below level 30
					// the next level is requested, so finishing level 7 saves 700 and requests
					// level 8, while level 30 opens youwinscreen instead.
					if (level < 30) {
						LevelManager.getInstance().getLevel(level).setScore(
								(level * 100));
						
						LevelManager.getInstance().getLevel(level).save();
						
						level++;
						
						new ActionRequest(this, "SETCURRENTLEVEL",
								level + "").execute();
					} else {
						
						LevelManager.getInstance().getLevel(level).setScore(
								(level * 100));
						
						LevelManager.getInstance().getLevel(level).save();
						new ActionRequest(this, "OPENMENU",
								"youwinscreen").execute();
					}


				} catch (IOException e) {

					e.printStackTrace();
				}
				// Cleared here, so one fire press advances at most once.
				levelComplete = false;
			}
			if (scrolling) {
				scrolling = false;
				}                
       } else if (keyCode == 201 && !levelComplete && !ScoreKeeper.failed) {
			// 201 enters free camera mode only while the level is still running.
			scrolling = true;
       }

			// Fire presses never reach this step, and the listed key codes skip only the pipe
			// step; any other key reaching here lays a pipe tile from prevDirection and
			// lastDirection.
			if (!moveBlocked && !ScoreKeeper.failed && keyCode != 225 && keyCode != 205) {
				if (keyCode != 203 && keyCode != 209 && keyCode != 207 && keyCode != 212
						&& keyCode != 211 && keyCode != 200 && keyCode != -201) {
	            	calculatePipe(prevDirection, lastDirection);
				}
            	
            	System.out.println("setStep");
                
                // Once every hole counted at load is filled, the level completes and all
                // registered timers, moleTimer included, are stopped.
                if (totalHoles == holesFilled) {
                	levelComplete = true;
                	unnamed.TimerManager.getInstance().stopAll();
                }
                
			}
		}
    }


	/**
	 * Writes one pipe tile into the cell behind the arm, the one it just left: column c[0] - 1
	 * after heading 0, c[0] + 1 after 1, row c[1] + 1 after 2 and c[1] - 1 after 3. The tile comes
	 * from the pair of previous and current heading: -1 first gives tiles 10 to 13, equal headings
	 * give 4 for 0 and 1 and 5 for 2 and 3, and the other turns give 6 to 9. For example right
	 * then down (0, 3) puts tile 6 in the cell above the arm. Reversals such as (0, 1) match no
	 * branch and write nothing, as does any call while scrolling.
	 */
	private void calculatePipe(int prevDir, int currentDir) {

		int[] c = com.rennolix.efw.manager.GridUtil.toCell(armSprite
				.getX(), armSprite.getY(), 18, 18);
		if (!scrolling) {	
			// pipe calculation logic: lays the pipe tile behind the arm
			if ((prevDir == -1 && currentDir == 0)){
				levelLayer.setCell(c[0] - 1, c[1], 10);
				
			} else if ((prevDir == -1 && currentDir == 1)) {
				levelLayer.setCell(c[0] + 1, c[1], 12);
				
			} else if (prevDir == -1 && currentDir == 2) {
				levelLayer.setCell(c[0], c[1] + 1, 13);
				
			} else if (prevDir == -1 && currentDir == 3) {
				levelLayer.setCell(c[0], c[1] - 1, 11);
				
			} else if (prevDir == 2
					&& currentDir == 0) {
				levelLayer.setCell(c[0] - 1, c[1], 9);
				
			} else if (prevDir == 0
					&& currentDir == 3) {
				levelLayer.setCell(c[0], c[1] - 1, 6);
			
			} else if (prevDir == 3
					&& currentDir == 1) {
				levelLayer.setCell(c[0] + 1, c[1], 7);
		
			} else if (prevDir == 1
					&& currentDir == 2) {
				levelLayer.setCell(c[0], c[1] + 1, 8);
			
			} else if (prevDir == 1
					&& currentDir == 3) {
				levelLayer.setCell(c[0], c[1] - 1, 9);
				
			} else if (prevDir == 3
					&& currentDir == 0) {
				levelLayer.setCell(c[0] - 1, c[1], 8);
				
			} else if (prevDir == 0
					&& currentDir == 2) {
				levelLayer.setCell(c[0], c[1] + 1, 7);
				
			} else if (prevDir == 2
					&& currentDir == 1) {
				levelLayer.setCell(c[0] + 1, c[1], 6);
				
			} else if (prevDir == 0
					&& currentDir == 0) {
				levelLayer.setCell(c[0] - 1, c[1], 4);
				
			} else if (prevDir == 1
					&& currentDir == 1) {
				levelLayer.setCell(c[0] + 1, c[1], 4);
				
			} else if (prevDir == 2
					&& currentDir == 2) {
				levelLayer.setCell(c[0], c[1] + 1, 5);
				
			} else if (prevDir == 3
					&& currentDir == 3) {
				levelLayer.setCell(c[0], c[1] - 1, 5);
				
			}

		}
	}

	/**
	 * Outside level select the press point is only stored in TouchHandler; this class does nothing
	 * else with it.
	 */
	public final void handlePointerPressed(final int x, final int y) {
		super.handlePointerPressed(x, y);
		if (LevelManager.getInstance().getState() == 0) {	
			levelSelectScreen.handlePointerPressed(x, y);
			return;
		} else {
			TouchHandler.setX(x);
			TouchHandler.setY(y);
		}
	}
	/**
	 * Releases and drags reach only the level select menu; during play they go to the superclass
	 * and are otherwise ignored.
	 */
	public final void handlePointerReleased(final int x, final int y) {

    	super.handlePointerReleased(x, y);
    	
		if (LevelManager.getInstance().getState() == 0) {
		
			levelSelectScreen.handlePointerReleased(x, y);
			return;
		} 
	}

    public final void handlePointerDragged(final int x, final int y) {
    	super.handlePointerDragged(x, y);
    	
		if (LevelManager.getInstance().getState() == 0) {
		
			levelSelectScreen.handlePointerDragged(x, y);
			return;
		} 
    }

    /**
     * Static so the Midlet can pause without holding the canvas; render and update check the flag
     * and return at once.
     */
    public static void pauseGame() {
        paused = true;
    }

    public static void resumeGame() {
        paused = false;
    }

    /**
     * Draws the scene through a view window, the bottom bar and mole, then either the failure
     * overlay or the effect layers, then the HUD and, for its first 20 frames, the centred level
     * label. Nothing is drawn while paused, and in play state nothing is drawn until ready.
     */
    public final void render(final Graphics g) {
        if (paused) return;
		if (LevelManager.getInstance().getState() == 0) {
			levelSelectScreen.render(g);
			return;
		}
			
        if (ready) {

            // Free camera uses the cameraX and cameraY fields that update pans; the other branch
            // declares locals of the same names from armController, so the fields stay untouched.
            if (scrolling) {
                spriteManager.setViewWindow(
                        cameraX,
                        cameraY,
                        ScreenInfo.getInstance().getViewWidth(),
                        ScreenInfo.getInstance().getViewHeight());
                spriteManager.paint(g, 0, 0);
                freeCamSprite.paint(g);
            } else {
            	
                    int cameraX = armController.getX();
                    int cameraY = armController.getY();
                    spriteManager.setViewWindow(
                            cameraX,
                            cameraY,
                            ScreenInfo.getInstance().getViewWidth(),
                            ScreenInfo.getInstance().getViewHeight());
                    spriteManager.paint(g, 0, 0);                
            }
            barSprite.paint(g);
            moleSprite.paint(g);
    		
            if (levelComplete) {	    
   			 // The complete overlay names the level, with text placed at one tenth of the overlay
   			 // width and half its height.
   			 g.drawImage(ImageCache.getInstance().getImage( "/res/game/images/game/pause.png"), 0,0, Graphics.TOP | Graphics.LEFT);
   			 FontRenderer.getInstance().drawString(g, level+" "+Localization.getText("levelComplete"),ImageCache.getInstance().getImage( "/res/game/images/game/pause.png").getWidth() / 10,ImageCache.getInstance().getImage( "/res/game/images/game/pause.png").getHeight() / 2);
   			 
            }
        
            
            if (ScoreKeeper.failed) {
            	
            	 g.drawImage(ImageCache.getInstance().getImage( "/res/game/images/game/pause.png"), 0,0, Graphics.TOP | Graphics.LEFT);
			 messageBox.paint(g);
             // Runs on the first failed frame of each level start, as startLevel resets
             // endAnimFrame. stopAll also halts moleTimer.
             if (endAnimFrame <= 0) {			
	            int[] moleSeq = new int[] {13,13,13,14,14,14,15,15,15,16,16,16,16,16,16,15,15,15,14,14,14,13,13,13};			            
	            moleSprite.setFrameSequence(moleSeq);					
				
				unnamed.TimerManager.getInstance().stopAll();
				endAnimFrame++;
			}
             moleSprite.nextFrame();
            	// Centres the error bar horizontally and keeps it 10 pixels above the bottom of
            	// the view; a 240 pixel view and a 100 pixel bar put it at x 70.
            	errorBarSprite.setPosition((ScreenInfo.getInstance().getViewWidth()/2)-(errorBarSprite.getWidth()/2),ScreenInfo.getInstance().getViewHeight()-errorBarSprite.getHeight()-10);
            	errorBarSprite.paint(g);
            	
            } else {
                // Plays the current mole sequence to its end, then switches to a long idle
                // sequence; this also ends the hole and idle reactions set in moveArm and update.
                if (moleSprite.getFrame() < moleSprite.getFrameSequenceLength()-1) {
                    moleSprite.nextFrame();
                } else {
    	            int[] moleSpriteSeq=new int[] {0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,2,1,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,2,1,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,2,1,1,1,1,1,1,0,0,0,0,0,0};
     	            moleSprite.setFrameSequence(moleSpriteSeq);
                }

                // Effects layers are static, so each one is checked for null on its own.
                if (effectLayer!=null) {
                	if (Effects.primary != null) {
                		Effects.primary.paint(g);
                	}
                	if (Effects.secondary != null) {
                		Effects.secondary.paint(g);
                	}
                	if (Effects.tertiary != null) {
                		Effects.tertiary.paint(g);
                	}
                }
            }          
            
			HudLayer.paint(g);
			
			FontRenderer.getInstance().setFont(FontRenderer.getInstance().getFont("account"));
			FontRenderer.getInstance().setFont(FontRenderer.getInstance().getFont("lao"));
		
			// The label is centred: with a 240 pixel screen and an 80 pixel wide string, x is (240
			// - 80) >> 1 = 80, since subtraction binds before the shift.
			if (messageTimer > 0) {
				messageTimer--;
				FontRenderer.getInstance().drawString(g, Localization.getText("level")+"  "+level, screenWidth
						- FontRenderer.getInstance().stringWidth(Localization.getText("level")+"  "+level) >> 1,
						screenHeight - FontRenderer.getInstance().stringHeight(Localization.getText("level")+"  "+level) >> 1);
			
			}

		}
    }

	private MessageBox messageBox;

    /**
     * Runs each tick only while a started level is in play and ready. It counts idle ticks for the
     * mole, ends the intro after 1000 ms, advances the arm animation and, in free camera mode,
     * pans the view 2 pixels per tick in the held direction.
     */
    public final void update() {
		if (paused)
			return;

		if (LevelManager.getInstance().getState() != 0 && started) {
			if (!ready)
				return;

			int keyState = getKeyState();

			// Idle counting only runs with no key held, and a failed level resets the counter so
			// no idle animation starts.
			if (keyState == 0) {
				frameCounter++;

				if (!ScoreKeeper.failed) {
					if (frameCounter % 90 == 0) {

						int[] moleSeq = new int[] {17,17,17,18,18,18,19,19,19,20,20,20,21,21,21,22,22,22,21,21,21,20,20,20,19,19,19,18,18,18,17,17,17};			            
						moleSprite.setFrameSequence(moleSeq);	
					
					}
				} else
					frameCounter = 0;
			}
            if (introActive) {           	      
                if (System.currentTimeMillis() - startTime >= 1000) {
                	introActive = false;
                	
                }
                
            } 
			
            armSprite.nextFrame();

            // Only one direction pans per tick, checked left, right, up, down in that order, and
            // panning stops at the level edges: with 20 columns (360 pixels) and a 240 pixel view,
            // cameraX stops at 120. Starting from 0 and moving in steps of 2, the values stay even
            // and never drop below 0.
            if (scrolling) {
                int keyState1 = getKeyState();
                
                if (scrolling) {
	               	if ((keyState1 & LEFT_PRESSED) != 0) {
	               		
	                     if (cameraX > 0) {
							cameraX -= 2;
						} 
	               	} else if ((keyState1 & RIGHT_PRESSED) != 0) {
	               		
	                    if (cameraX + ScreenInfo.getInstance().getViewWidth() < levelColumns * 18) {
							cameraX += 2;
						}	                   
	               	} else if ((keyState1 & UP_PRESSED) != 0) {
	               		
	                    if (cameraY > 0) {
							cameraY -= 2;
						}	                   
	               	} else if ((keyState1 & DOWN_PRESSED) != 0) {
	               		
	                    if (cameraY + ScreenInfo.getInstance().getViewHeight() < levelRows * 18) {
							cameraY += 2;
						}	                   
	               	}
               }
            }
           
        }
    }

   
}
