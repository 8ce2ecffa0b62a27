/*
 * Builds and runs one numbered level of a sprite game on the MIDP game canvas. The constructor
 * picks a background image and loads that level's sprites: a blinking arrow, a rideable mount, a
 * door, spiders, bees or a chaser. It then resets the player and pickup state kept in GameLoop and
 * Player2 statics and places everything. After that, update is called once per frame with the key
 * state, draws the whole frame onto GameLoop.graphics and returns a stage code to the caller. Each
 * frame either plays the state-6 fireworks animation, or runs the normal order: background,
 * prizes, falling leaf, fall handling, pickups, movement, bananaSprite drop, level-specific
 * enemies or exit, riding, HUD and hint banner.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * One instance per level attempt. It owns the level's sprites and timers, while the player,
 * prizes, score and lives live in GameLoop statics and are reset or changed in place from here.
 */
public final class Level {
	/**
	 * Selects every per-level branch in the constructor and in update. Values 1 to 14 get sprites
	 * and placement; 15 to 20 only choose a background image.
	 */
	private int levelNumber;
	/**
	 * Spider patrols, created on levels 2, 6, 8, 11 and 13. The field stays null elsewhere, so
	 * only those branches of update index it.
	 */
	private PatrolSprite spiders[];
	/**
	 * Left edge of the falling bananaSprite, fixed once when a drop starts.
	 */
	private int markerX;
	/**
	 * Ticks since the current bananaSprite drop began. The drop per tick is this value shifted
	 * right by 4, so the fall speeds up by one pixel every 16 ticks.
	 */
	private int markerFallTicks;
	
	
	/**
	 * Player reference pixel and Player2.state, captured when the bananaSprite is caught. The
	 * state-6 branch of update restores them once the player's animation wraps back to frame 0.
	 */
	private int savedRefX;
	private int savedRefY;
	private int savedAction;
	/**
	 * True while game.leafSprite is in a fall; cleared when the leaf passes y 184.
	 */
	private boolean launched;
	/**
	 * Raised by a one-in-three roll of the fireworks seed and held until a new launch consumes it.
	 * The leaf is only moved and painted on ticks where this is true.
	 */
	private boolean launchPending;
	/**
	 * Ticks since the leaf launch. The leaf drops launchTicks >> 4 pixels per tick, e.g. 0 px for
	 * ticks 1 to 15 and 1 px for ticks 16 to 31.
	 */
	private int launchTicks;
	/**
	 * Horizontal reference position of the leaf for the current fall, rolled at launch.
	 */
	private int launchX;
	/**
	 * Blinking sprite drawn on every level once all prizes are collected.
	 */
	private Sprite arrow;
	/**
	 * Chasing enemy, created on levels 4, 5, 8, 10, 12 and 14. It moves toward the player's height
	 * through the second argument of move.
	 */
	private PatrolSprite chaser;
	/**
	 * Wandering enemies, created on levels 3, 6, 7, 9, 10, 12, 13 and 14.
	 */
	private WanderSprite bees[];
	/**
	 * Ticks spent in the falling state (Player2.state 5). The drop per tick is fallTicks >> 2.
	 */
	private int fallTicks;
	/**
	 * markerActive and markerDone together allow at most one bananaSprite drop per Level instance.
	 * markerDone is set on a catch or a miss, and only the constructor clears it.
	 */
	private boolean markerActive;
	private boolean markerDone;
	/**
	 * Exit target, loaded on levels 2, 4, 6, 11 and 14. The exits of levels 2, 6, 11 and 14 test
	 * collision with it.
	 */
	private Sprite door;
	/**
	 * Rideable patrol sprite. It is hidden at construction and shown only after all prizes are
	 * collected. Touching it while pressing UP starts riding.
	 */
	private PatrolSprite mount; 
	/**
	 * Once set, it stays true for the rest of this Level, because only the constructor clears it.
	 * While true, key input no longer moves the player, who is drawn on the mount instead.
	 */
	private boolean riding=false;
	/**
	 * Owner of the shared sprites (leaf, bananaSprite, star, wood, carpet, monkey), songs and HUD
	 * drawing used each frame.
	 */
	private GameLoop game;
	/**
	 * Null when the level number has no image case or when loading fails. update draws it at 0,0
	 * every frame.
	 */
	public Image background;
	/**
	 * Stage code returned by update. It is static, so it is shared by every Level instance; the
	 * constructor resets it to 2, and exits set it to 14 or 13.
	 */
	private static int stage;
	
	/**
	 * Shows each of the keeper's four frames for two ticks.
	 */
	private int[] keeperFrames = {0, 0, 1, 1, 2, 2, 3, 3 };
	
	/**
	 * Loads the assets for the given level, resets the shared player state for a fresh start and
	 * positions the sprites. update assumes this has run for the same level, since it dereferences
	 * the sprites created here.
	 */
	public Level(int level, GameLoop game) {
			levelNumber=level;
			this.game=game;
			
			
			try{
				// Only five background images exist, so levels share them; for example, levels 9,
				// 12 and 15 to 20 reuse level 1's image.
				switch(levelNumber) {
				case 1:
					background=Image.createImage("/f1.png");
					break;
				case 2:
					background = Image.createImage("/f2.png");
					break;
				case 3:
					background = Image.createImage("/f3.png");
					break;
				case 4:
					background= Image.createImage("/f4.png");
					break;
				case 5:
					background = Image.createImage("/f5.png");
					break;
				case 6:
					background = Image.createImage("/f2.png");
					break;
				case 7:
					background = Image.createImage("/f3.png");
					break;
				case 8:
					background = Image.createImage("/f4.png");
					break;
				case 9:
					background = Image.createImage("/f1.png");
					break;
				case 10:
					background = Image.createImage("/f5.png");
					break;
				case 11:
					background = Image.createImage("/f2.png");
					break;
				case 12:
					background = Image.createImage("/f1.png");
					break;
				case 13:
					background = Image.createImage("/f3.png");
					break;
				case 14:
					background = Image.createImage("/f4.png");
					break;
				case 15:
					background = Image.createImage("/f1.png");
					break;
				case 16:
					background = Image.createImage("/f1.png");
					break;
				case 17:
					background = Image.createImage("/f1.png");
					break;
				case 18:
					background = Image.createImage("/f1.png");
					break;
				case 19:
					background = Image.createImage("/f1.png");
					break;
				case 20:
					background = Image.createImage("/f1.png");
					break;
				}
			} catch(IOException err) {
				System.out.println("didnt get the background Image");
			}
			
			
		 // Each frame is held for four ticks, so the arrow flips between frames 0 and 1 every 4
		 // ticks over a 16-step cycle.
		 int arrowFrames[] = {0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1};
		 // Six-step camel cycle in which frame 0 appears twice, before frames 1-2 and before
		 // frames 3-4.
		 int[] camelFrames = {0, 1, 2, 0, 3, 4 };
	// Each case wraps all of its loads in one try. A failed load ends that case early and leaves
	// its later sprites null. Cases 7 to 14 catch any Exception, the earlier ones only
	// IOException.
	switch(levelNumber)
		{
	
		case 1:
						try {
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							// Camel mount shared by levels 1, 8, 9 and 12 with the same arguments.
							mount = new PatrolSprite(false, 160, -16, 320, 3, Image.createImage("/camel.png"), 72, 72);	
							mount.setFrameSequence(camelFrames);
						}
						catch(IOException err) {
							System.err.println(" 1st level resource not found....."  + err);
						}
						break;
					
						
		case 2:
						try {
							// The door
							door = new Sprite(Image.createImage("/door.png"), 32, 56);
							
							// load the duck
							mount = new PatrolSprite(false, 104, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
							
							// Spider positions use 8 * (column + GameLoop.levelOffset), an 8-pixel
							// grid shifted by the offset. With offset 0, the first spider gets 24
							// and the second 8 * 21 + 5 = 173.
							spiders = new PatrolSprite[2];
							// the first spider
							spiders[0] = new PatrolSprite(true, 8 * (3 + GameLoop.levelOffset), 48, 112, 1, Image.createImage("/spider.png"), 16, 32);
							// the second spider
							spiders[1] = new PatrolSprite(true, 8 * (21 + GameLoop.levelOffset) + 5, 48, 152, 2, Image.createImage("/spider.png"), 16, 32);
							
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							
							System.out.println("Initialized level assets");
						} 
						catch(IOException err) { 
							System.out.println(" 2nd level resource not found");
						}
						break;
					
		case 3:
						try{
							mount = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							
							// One Image is shared by both bees, each wrapped in its own
							// WanderSprite.
							Image beeImg = Image.createImage("/bee1.png");
							
							bees = new WanderSprite[2];
							
							bees[0] = new WanderSprite(beeImg, 32, 32, 58 + GameLoop.levelOffset, 30);
							
							bees[1] = new WanderSprite(beeImg, 32, 32, 96 + GameLoop.levelOffset, 120);
						} 
						catch(IOException err) { 
							System.out.println(" 3rd level resource not found");
						}
						break;
					
					
		case 4:
						try {
							// The door
							door = new Sprite(Image.createImage("/door.png"), 32, 56);
							// load the duck
							mount = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
							// The chaser here is built from dog.png with 48x32 frames and no
							// custom frame sequence.
							chaser =	new PatrolSprite(false ,192 , 30, 224, 8, Image.createImage("/dog.png"), 48, 32);
							
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
						}  
						catch(IOException err) {
							System.err.println("4th level resource not found....."  + err);
						} 
						break;
					
	
		case 5:
						try{
						// the chasing enemy
							chaser = new PatrolSprite(false, 165, 40, 240, 8,
									Image.createImage("/keeper.png"), 36, 60);
							// Keeper frames replace the default order so each pose is held two
							// ticks.
							chaser.setFrameSequence(keeperFrames);
							
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							
							// load the duck
							mount = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
							System.out.println("Initialized level assets");
						} 
						catch(IOException err) { 
							System.err.println("5th level resource not found....."  + err);
						}
						break;
					
	
		case 6:
					try {
						arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
						arrow.setFrameSequence(arrowFrames);
						
						mount = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
						Image beeImg = Image.createImage("/bee2.png");
						
						// Level 6 has a single bee, and update only ever touches bees[0] here.
						bees = new WanderSprite[1];
						
						bees[0] = new WanderSprite(beeImg, 32, 32, 48 + GameLoop.levelOffset, 30);
						
						// The door
						door = new Sprite(Image.createImage("/door.png"), 32, 56);
						spiders = new PatrolSprite[2];
						// the first spider
						spiders[0] = new PatrolSprite(true, 8 * (3 + GameLoop.levelOffset), 48, 112, 1, Image.createImage("/spider.png"), 16, 32);
						// the second spider
						spiders[1] = new PatrolSprite(true, 8 * (21 + GameLoop.levelOffset) + 5, 48, 160, 2, Image.createImage("/spider.png"), 16, 32);
						
						
					} 
					catch(IOException err) { 
						System.out.println("6th level resource not found");
					}
					break;
					
					
		case 7:
						try{
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							
							// load the duck
							mount = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
							
							Image beeImg = Image.createImage("/bee2.png");
							
							bees = new WanderSprite[2];
							
							bees[0] = new WanderSprite(beeImg, 32, 32, 58, 30);
							
							bees[1] = new WanderSprite(beeImg, 32, 32, 96, 120);
							
						} 
						catch(Exception err) { 
							System.out.println(" 7th level res not found");
						}
						break;
						
					
		case 8:
						try{
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							
							mount = new PatrolSprite(false, 160, -16, 320, 3, Image.createImage("/camel.png"), 72, 72);	
							mount.setFrameSequence(camelFrames);
						
							// Three spiders on level 8; update iterates spiders.length for them.
							spiders = new PatrolSprite[3];
							// the first spider
							spiders[0] = new PatrolSprite(true, 8 * (2 + GameLoop.levelOffset), 64, 112, 2, Image.createImage("/spider.png"), 16, 32);
							// the second spider
							spiders[1] = new PatrolSprite(true, 8 * (21 + GameLoop.levelOffset), 48, 88, 1, Image.createImage("/spider.png"), 16, 32);
							// the third spider
		spiders[2] = new PatrolSprite(true, 8 * (26 + GameLoop.levelOffset), 64, 112, 2, Image.createImage("/spider.png"), 16, 32);
		chaser = new PatrolSprite(false, 195 , 40, 200, 8, Image.createImage("/dog.png"), 48, 32);
							
						} 
						catch(Exception err) { 
							System.out.println(" 8th level res not found");
						}
						break;
						
					
				case 9:
						try{
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							
							mount = new PatrolSprite(false, 160, -16, 320, 3, Image.createImage("/camel.png"), 72, 72);	
							mount.setFrameSequence(camelFrames);
							
						Image beeImg = Image.createImage("/bee1.png");
							
							bees = new WanderSprite[2];
							
							bees[0] = new WanderSprite(beeImg, 32, 32, 48 + GameLoop.levelOffset, 30);
							
							bees[1] = new WanderSprite(beeImg, 32, 32, 96 + GameLoop.levelOffset, 120);
							
						} 
						catch(Exception err) { 
							System.out.println(" 9th level res not found");
						}
						break;
						
				case 10:
						try{
							arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
							arrow.setFrameSequence(arrowFrames);
							
							// load the duck
						mount = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
							
							chaser = new PatrolSprite(false, 165, 40, 200, 8, Image.createImage("/keeper.png"), 36, 60);
									chaser.setFrameSequence(keeperFrames);
									
									 Image beeImg = Image.createImage("/bee2.png");
												
												bees = new WanderSprite[2];
												
												bees[0] = new WanderSprite(beeImg, 32, 32, 48 + GameLoop.levelOffset, 30);
												
												bees[1] = new WanderSprite(beeImg, 32, 32, 96 + GameLoop.levelOffset, 120);
							
						} 
						catch(Exception err) { 
							System.out.println(" 10th level res not found");
					}
						break;
						
					
		case 11:        	
					try {
						arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
						arrow.setFrameSequence(arrowFrames);
						
						mount = new PatrolSprite(false, 112, -8, 240, 2, Image.createImage("/duck.png"), 72, 72);
					
						door = new Sprite(Image.createImage("/door.png"), 32, 56);
						spiders = new PatrolSprite[3];
						// the first spider
						spiders[0] = new PatrolSprite(true, 8 * (3 + GameLoop.levelOffset), 40, 120, 3, Image.createImage("/spider.png"), 16, 32);
						// the second spider
						spiders[1] = new PatrolSprite(true, 8 * (12 + GameLoop.levelOffset) , 120, 80, 2, Image.createImage("/spider.png"), 16, 32);
						// the third spider
						spiders[2] = new PatrolSprite(true, 8 * (22 + GameLoop.levelOffset) , 40, 160, 5, Image.createImage("/spider.png"), 16, 32);
						
					} 
					catch(Exception err) { 
						System.out.println(" 11th level res not found");
					}
						break;
						
					
		case 12:
		       try{
			      arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
			      arrow.setFrameSequence(arrowFrames);
	
			      // load the camel
			       mount = new PatrolSprite(false, 160, -16, 320, 3, Image.createImage("/camel.png"), 72, 72);
				
			      mount.setFrameSequence(camelFrames);
		chaser = new PatrolSprite(false, 165, 40
			, 200, 8, Image.createImage("/keeper.png"), 36, 60);
			chaser.setFrameSequence(keeperFrames);
									
			Image beeImg = Image.createImage("/bee1.png");
	
			bees = new WanderSprite[2];
	
		      bees[0] = new WanderSprite(beeImg, 32, 32, 48 + GameLoop.levelOffset, 30);
	
			 
		      bees[1] = new WanderSprite(beeImg, 32, 32, 96 + GameLoop.levelOffset, 120);
							
			} 
		catch(Exception err) { 
			System.out.println(" 12th level res not found");
			}
						break;
						
					
		case 13:
	       try{
		arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
		arrow.setFrameSequence(arrowFrames);
									
						
		spiders = new PatrolSprite[2];
				// the first spider
		spiders[0] = new PatrolSprite(true, 8 * (2 + GameLoop.levelOffset) - 8, 40, 144, 3, Image.createImage("/spider.png"), 16, 32);
				// the second spider
		spiders[1] = new PatrolSprite(true, 8 * (26 + GameLoop.levelOffset) + 8, 56, 128, 2, Image.createImage("/spider.png"), 16, 32);
										
		// Three bees but only two spiders, which is why the level 13 loop in update checks n <
		// spiders.length before touching a spider.
		Image beeAnim = Image.createImage("/bee1.png");
		bees = new WanderSprite[3];
		bees[0] = new WanderSprite(beeAnim, 32, 32, 148, 30);
		bees[1] = new WanderSprite(beeAnim, 32, 32, 120, 120);
		bees[2] = new WanderSprite(beeAnim, 32, 32, 200, 140);
														// load the duck
		mount = new PatrolSprite(false, 112, -8, 304, 2, Image.createImage("/duck.png"), 72, 72);
		
			} 
		catch(Exception err) { 
			System.out.println(" 13th level res not found");
			}
						break;
						
					
		case 14:
	     	try{
		arrow = new Sprite(Image.createImage("/ar1.png"), 30, 25);
		arrow.setFrameSequence(arrowFrames);
									
		door = new Sprite(Image.createImage("/door.png"), 32, 56);
		mount = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage("/duck.png"), 72, 72);
		// Same dog image as level 4 but cut into 48x40 frames.
		chaser = new PatrolSprite(false, 192 , 40, 200, 8, Image.createImage("/dog.png"), 48, 40);
									
		Image beeImg = Image.createImage("/bee2.png");
		bees = new WanderSprite[1];
									
		bees[0] = new WanderSprite(beeImg, 32, 32, 148 ,130 );
							
				} 
		catch(Exception err) { 
			System.out.println(" 13th level res not found");
			}	
	
		break;
		}//end switch
		
		
		// Clears progress from any previous level. halfCollected must be false, or a bananaSprite
		// drop would start on the first frame.
		GameLoop.player.halfCollected = false;
		// Parks the bananaSprite above the top edge at y -20; a drop later moves it down from
		// there.
		game.bananaSprite.setPosition(100, -20);
		game.bananaSprite.setVisible(true);
		
		// no collects yet
		markerDone = false;
		// no collects falling
		markerActive = false;
		// no riding yet
		riding = false;
		// no arrow launching
		launched = false;			
		// no collects yet
		GameLoop.player.score = 0;
		// level is started so no complete
		GameLoop.player.allCollected = false;
		// show idle
		Player2.state = 0;
		// initial sequence
		GameLoop.player.setFrameSequence(Player2.idl);
		
		// Placement pass. Every case from 1 to 14 hides the mount, and update shows it again only
		// after allCollected. The mount's reference pixel differs per level: 32,8 on camel levels,
		// and 40,24 or 24,16 on duck levels.
		switch(levelNumber) {
		case 1:
			mount.setVisible(false);
			// With levelOffset 0, level 1 starts the player at reference 88,200.
			GameLoop.player.setRefPixelPosition(8 * (11 + GameLoop.levelOffset),
					200);
			arrow.setRefPixelPosition(200, 160);
			mount.defineReferencePixel(32, 8);
			break;
			
		case 2:
			mount.setVisible(false);
			// levelOffset is halved in integer arithmetic here, e.g. offset 3 gives 8 * (15 + 1) =
			// 128.
			GameLoop.player.setRefPixelPosition(
					8 * (15 + GameLoop.levelOffset / 2),
					200);
			mount.defineReferencePixel(40, 24 );
			door.setRefPixelPosition(
					8 * (8 + GameLoop.levelOffset) - 7,
					168);
			arrow.setPosition(200, 160);
			
			break;
			
		case 3:
			mount.setVisible(false);
			GameLoop.player.setRefPixelPosition(
					8 * (15 + GameLoop.levelOffset / 2),
					175);
			arrow.setRefPixelPosition(200, 160);
			mount.defineReferencePixel(40, 24 );
			break;
			
		case 4:
			mount.setVisible(false);
			mount.defineReferencePixel(24, 16 );
			GameLoop.player.setRefPixelPosition( 120,40);
			arrow.setRefPixelPosition(72, 192);
			
			break;
			
			
		case 5:
			mount.setVisible(false);
			mount.defineReferencePixel(40, 24 );
			GameLoop.player.setRefPixelPosition(
					96 + GameLoop.levelOffset,
					72);
			arrow.setRefPixelPosition(200, 160);
			
			break;
			
		case 6:
			mount.setVisible(false);
			mount.defineReferencePixel(40, 24 );
			arrow.setRefPixelPosition(200, 160);
			GameLoop.player.setRefPixelPosition(120, 200);
			door.setRefPixelPosition(8 * (8 + GameLoop.levelOffset) - 7, 168);
			break;
			
		case 7:
			mount.setVisible(false);
			GameLoop.player.setRefPixelPosition(120, 200);
			arrow.setRefPixelPosition(200, 160);
			mount.defineReferencePixel(40, 24 );
			break;
			
		case 8:
			mount.setVisible(false);
			GameLoop.player.setRefPixelPosition(
					8 * (4 + GameLoop.levelOffset),
					40);
			arrow.setRefPixelPosition(72, 192);
			mount.defineReferencePixel(32, 8);
			mount.setVisible(false);
			break;
			
		case 9:
			mount.setVisible(false);
			GameLoop.player.setRefPixelPosition(88, 200);
			arrow.setRefPixelPosition(200, 160);
			mount.defineReferencePixel(32, 8);
			break;
			
		case 10:
			mount.setVisible(false);
			mount.defineReferencePixel(40, 24 );
			GameLoop.player.setRefPixelPosition(
					8 * (26 + GameLoop.levelOffset),
					40);
			arrow.setRefPixelPosition(200, 160);
			break;
			
		case 11:
			mount.setVisible(false);
			GameLoop.player.setRefPixelPosition(120, 200);
			door.setRefPixelPosition(
					8 * (8 + GameLoop.levelOffset) - 7,
					168);
			arrow.setRefPixelPosition(200, 160);
			break;
			
		case 12:
			mount.setVisible(false);
			GameLoop.player.setRefPixelPosition(160, 64);
			arrow.setRefPixelPosition(200, 160);
			mount.defineReferencePixel(32, 8);
			break;
			
		case 13:
			mount.setVisible(false);
			GameLoop.player.setRefPixelPosition(120, 200);
			arrow.setRefPixelPosition(200, 160);
			mount.defineReferencePixel(40, 24);
			break;
				
		case 14:
			mount.setVisible(false);
			mount.defineReferencePixel( 24, 16);
			GameLoop.player.setRefPixelPosition( 136,40);
			arrow.setRefPixelPosition(72, 192);
			door.setRefPixelPosition( 104, 168);
			break;			
		}
		
		System.out.println("set player positions");
		// Stage 2 is the value update returns while the level is simply running.
		stage=2;
	}
	
	/**
	 * Runs one frame and returns a stage code. It returns 21 when a fall reaches the ground;
	 * otherwise it returns the static stage, which is 2 while playing, 14 after a level 1 to 12
	 * exit and 13 after a level 13 or 14 exit.
	 */
	public final int update(int keyState){  
		
		// State 6 is the animation started when the bananaSprite is caught. It replaces normal
		// play until the player's frame sequence wraps.
		if(Player2.state == 6) {
			// idleTime is pre-incremented. From 0, calls 1 and 2 draw only the side borders, and
			// the third call onward draws the full animated frame.
			if( (++Player2.idleTime) < 3 ){
				// Sixteen tiles 20 px apart cover y 0 to 319 at x 0 and x 200.
				for (int x = 0; x < 16; x++ ) {
					// border columns on both sides without the background
					GameLoop.graphics.drawImage( GameLoop.logoImages[2], 0,     x * 20, Graphics.TOP | Graphics.LEFT );
					GameLoop.graphics.drawImage( GameLoop.logoImages[2], 200, x * 20, Graphics.TOP | Graphics.LEFT );
				}
			} else {
                // The background is redrawn here, so the previous frame's player and stars are
                // erased.
                GameLoop.graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
     
				for (int x = 0; x < 16; x++ ) {
				     GameLoop.graphics.drawImage( GameLoop.logoImages[2], 0,     x * 20, Graphics.TOP | Graphics.LEFT );
			    	 GameLoop.graphics.drawImage( GameLoop.logoImages[2], 200, x * 20, Graphics.TOP | Graphics.LEFT );
				}
				//draw the two fireworks
 				GameLoop.rightFireworks.draw();
 				GameLoop.leftFireworks.draw();
				
		        game.starSprite.nextFrame();
		        game.starSprite.paint(GameLoop.graphics);  
				
		        GameLoop.player.playRandomSound();
		        GameLoop.player.paint(GameLoop.graphics);
		        
				GameLoop.player.nextFrame();
				
				// After nextFrame, frame 0 means the sequence has wrapped, so the animation has
				// played once.
				if(GameLoop.player.getFrame() == 0) {
					// animation finished
					GameLoop.rightFireworks.reset();
					GameLoop.leftFireworks.reset();
					
					game.stopSong();
					
					// restore the frames of the saved action
					switch(savedAction) {
					case 0:
						GameLoop.player.setFrameSequence(Player2.idl);
						break;
					case 1:
						GameLoop.player.setFrameSequence(Player2.r1);
						break;
					case 2:
						if(levelNumber != 1 && levelNumber != 9 ) 
							GameLoop.player.setFrameSequence(Player2.f2);
							else GameLoop.player.setFrameSequence(Player2.f3);
						break;
					case 3:
						GameLoop.player.setFrameSequence(Player2.f4);
						break;
					case 4:
						GameLoop.player.setFrameSequence(Player2.f5);
						break;
					}
					// set the state of the player
					Player2.state = savedAction;
					
					// put the player back where he left off
					GameLoop.player.setRefPixelPosition(savedRefX, savedRefY);
				}
			}

			// Returns before the rest of update, so enemies, pickups and the HUD are frozen during
			// the animation.
			return stage;
		}	
				
		// draw the background over the previous frame
		GameLoop.graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// draw items first
		for (int n = 0; n < GameLoop.prizes.length; n++ )
			GameLoop.prizes[n].paint(GameLoop.graphics);
        
		// draw the bonus prizes
		for (int n = 0; n < GameLoop.bonusPrizes.length; n++ )
		 GameLoop.bonusPrizes[n].paint(GameLoop.graphics);
		
		// seed % 3 == 0 raises the flag; OR keeps an existing pending flag set.
		launchPending |= (GameLoop.rightFireworks.nextSeed() % 3 == 0);
		if (launchPending) {
			// Starts a fall only when none is in progress, consuming the pending flag. The leaf
			// then waits unpainted until another roll succeeds; after that the flag stays set and
			// the leaf falls every tick.
			if (launchPending && !launched) {
				launchPending = false;
				launched = true;
				// Java's % keeps the dividend's sign, so seed % 8 lies in -7..7. Times 20, then
				// abs, gives 0 to 140 in steps of 20; for example, seed 13 and seed -13 both give
				// 100.
				launchX = Math.abs(GameLoop.rightFireworks.nextSeed() % 8 * 20);
			}
			
			if (launched) {
				launchTicks += 1;
				game.leafSprite.nextFrame();
				game.leafSprite.setRefPixelPosition(launchX, game.leafSprite.getRefPixelY() + (launchTicks >> 4));
				game.leafSprite.paint(GameLoop.graphics);
			}
			
			// Past y 184 the leaf is reset to y 64 and launched is cleared, so the next pending
			// tick starts a new fall at a new x.
			if (game.leafSprite.getRefPixelY() > 184) {
				launched = false;
				launchTicks = 0;
				game.leafSprite.setRefPixelPosition(launchX, 64 );
			}
		}
		
		
		if( GameLoop.player.allCollected )
			game.updateLeaves(72);
		
		// State 5 is the falling state, entered outside this method.
		if( Player2.state == 5 && Player2.state != 0 ) { // player falling
			fallTicks++;
			// x is clamped to 304 while y grows by fallTicks >> 2: 0 px on ticks 1 to 3, then 1 px
			// on ticks 4 to 7, and so on.
			if(GameLoop.player.getX() > 304) GameLoop.player.setPosition(304, GameLoop.player.getY() + ( fallTicks >> 2 ) );
			else GameLoop.player.setPosition(GameLoop.player.getX(),GameLoop.player.getY() + ( fallTicks >> 2 ) );
			// Painted only above y 160, so the player vanishes for the last stretch before 176.
			if (GameLoop.player.getY() < 160 ) {
				GameLoop.player.paint(GameLoop.graphics);
				GameLoop.player.nextFrame();
			}
			// Reaching y 176 ends the fall and always returns 21. The respawn and state reset
			// happen only while lives remain; with no lives, state stays 5 and fallTicks keeps its
			// count.
			if (GameLoop.player.getY() >= 176) {
				if (GameLoop.player.getY() >= 176 && GameLoop.lives > 0) {
					 fallTicks = 0;
					 Player2.state=0;
					// Respawn points per level; a level without a case keeps the player where the
					// fall ended.
					switch(levelNumber) {
						case 1:
							GameLoop.player.setRefPixelPosition(88,200 );
							break;
						case 9:
							GameLoop.player.setRefPixelPosition(88, 200);
							break;
						case 2:
							GameLoop.player.setRefPixelPosition(120, 200);
							break;
						case 3:
							GameLoop.player.setRefPixelPosition(120, 200);
							break;
						case 6:
							GameLoop.player.setRefPixelPosition(120, 200);
							break;
						case 7:
							GameLoop.player.setRefPixelPosition(120, 200);
							break;
						case 4:
							GameLoop.player.setRefPixelPosition( 120,40);
							break;
						case 5:
							GameLoop.player.setRefPixelPosition(
									96 + GameLoop.levelOffset,
									72);
							break;
						case 8:
							GameLoop.player.setRefPixelPosition(
									8 * (4 + GameLoop.levelOffset),
									40);
							break;
						case 10:
							GameLoop.player.setRefPixelPosition(
									8 * (26 + GameLoop.levelOffset),
									40);
							break;
						case 11:
							GameLoop.player.setRefPixelPosition(120, 200);
							break;
						case 12:
							GameLoop.player.setRefPixelPosition(160, 64);
							break;
						case 13:
							GameLoop.player.setRefPixelPosition(120, 200);
							break;	
						case 14:
							GameLoop.player.setRefPixelPosition( 120,40);
							break;
					}
				}
				// Puts the carpet's bottom edge on y 240.
				game.carpetSprite.setPosition( 240, 240 - game.carpetSprite.getHeight() );
				stage = 2;
				game.drawHud();
				// The early return skips pickups, enemies and the rest of the frame.
				return 21;
			}
		}
		
		// animate collected prizes
		for (int n = 0; n < GameLoop.prizes.length; n++ ) {
			if( GameLoop.prizes[n].collected ) {
				GameLoop.prizes[n].nextFrame();
				if( GameLoop.prizes[n].getFrame() == 4 )
					GameLoop.prizes[n].setVisible(false);
			}
		}
		
		// animate collected bonus prizes
		for (int n = 0; n < GameLoop.bonusPrizes.length; n++ ) {
			if( GameLoop.bonusPrizes[n].collected ) {
				GameLoop.bonusPrizes[n].nextFrame();
				if( GameLoop.bonusPrizes[n].getFrame() == 4 )
					GameLoop.bonusPrizes[n].setVisible(false);
			}
		}
		
		// collision with the mount?
		if( GameLoop.player.collidesWith( mount, true ) && ( keyState & GameCanvas.UP_PRESSED ) != 0 )
			riding = true;

		// move the player if no collision
		if( !riding )
			GameLoop.player.update(keyState);
		
		// start a falling marker if none is active or done
		if (GameLoop.player.halfCollected && !markerActive && !markerDone ) {
			GameLoop.player.halfCollected = false;
			markerActive = true;
			// create an initial x pixel position for the collectable
				markerX = 160 + GameLoop.rightFireworks.nextSeed() % 8 * 10;
		}
		
		if(markerActive && !markerDone ) {
			game.bananaSprite.setVisible(true);
			markerFallTicks++;
			// Starts from y -20 and adds markerFallTicks >> 4 each tick, so it hangs still for 15
			// ticks before moving.
			game.bananaSprite.setPosition(markerX, game.bananaSprite.getY() + (markerFallTicks >> 4));
			game.bananaSprite.paint(GameLoop.graphics);
			
			// collect?
			if( GameLoop.player.collidesWith( game.bananaSprite, true )
					&& Player2.state != 6 ) {
				// remove the collected item
				markerActive = false;
				markerDone = true;
				markerFallTicks = 0;
				game.bananaSprite.setVisible(false);
				
				// In MIDP, colour 0 is black.
				GameLoop.graphics.setColor(0 );
				// save key player details
				savedRefX = GameLoop.player.getRefPixelX();
				savedRefY = GameLoop.player.getRefPixelY();
				savedAction = Player2.state;
				
				// place the sprite on the player
				game.starSprite.setPosition(savedRefX - 35, savedRefY - 40);
				GameLoop.score += 50;
				
				GameLoop.player.startRandomAnimation();
				GameLoop.player.halfCollected = false;
			} else if (game.bananaSprite.getY() > 184) {
				GameLoop.player.halfCollected = false;
				markerActive = false;
				markerDone = true;
				markerFallTicks = 0;
				game.bananaSprite.setVisible(false);
			}
		}
		
		

		if( riding ) {
			game.resetBanner();

		}
		
		// Each case has two phases, set by allCollected. Before it, enemies move and touching one
		// calls die. After it, the arrow blinks and the exit is either the mount passing an x
		// threshold while moving forward with the player riding, or the player touching the door
		// while not falling.
		switch(levelNumber)
		{
		case 1:
				if( GameLoop.player.allCollected ) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					if( riding && mount.getRefPixelX() > 320 && mount.forward ) {
						// Even levels play song 5 and odd levels song 6. Input is gated for 500 ms
						// so a held key does not carry into the next screen.
						if( (levelNumber % 2) == 0) game.playSong(5 );
						else game.playSong(6);
						// delay input before the next level
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
				}
			break;
			
		case 2:
				if( GameLoop.player.allCollected ) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					// The non-short-circuit & still evaluates the collision test, then requires
					// the player not to be falling.
					if( GameLoop.player.collidesWith( door, true ) & Player2.state != 5 ) {
						door.paint(GameLoop.graphics);
						game.resetBanner();
						if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
					door.paint(GameLoop.graphics);
				} else {
					// Spiders move with a zero second argument, unlike the chaser, which gets a
					// height term.
					spiders[0].move(GameLoop.graphics, 0);
					spiders[1].move(GameLoop.graphics, 0);
					// loop through the spiders
					for( int n = 0; n < spiders.length; n++ ) {
						if( GameLoop.player.collidesWith( spiders[n], true ) ) {
							GameLoop.player.die();
						}
					}
				}
			break;
			
		case 3:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					// Exit thresholds vary by level, from 288 to 320.
					if(riding && mount.getRefPixelX() > 312 && mount.forward) {
						if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
				}else {
					for(int i=0;i<2;i++) {
						bees[i].update(GameLoop.graphics);
						if( GameLoop.player.collidesWith( bees[i], true ) ) {
							GameLoop.player.die();
						}
					}
				}
			break;
			
		case 4:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					
					if(riding && mount.getRefPixelX() > 320 && mount.forward) {
						if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
				}else {
					// While the player is not falling, there is a 1 in 13 chance per frame of song
					// 4, and the chaser moves. While falling, the chaser stands still but can
					// still catch the player.
					if(Player2.state != 5) {
						if( GameLoop.rightFireworks.nextSeed() % 13 == 0 )
							game.playSong(4);
						// Integer division truncates toward zero. For example, chaser y 40 and
						// player y 160 give -120 / 30 = -4, and a gap under 30 px gives 0.
						chaser.move(GameLoop.graphics, ( chaser.getY() - GameLoop.player.getY() ) / 30 );
					}
					// did we get caught?
					if( GameLoop.player.collidesWith( chaser, true ) ) {
						GameLoop.player.die();
					}
					
				}
			break;	
			
		case 5:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					if(riding && mount.getRefPixelX() > 288 && mount.forward) {
						if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
				} else {
						chaser.move(GameLoop.graphics, ( chaser.getY() - GameLoop.player.getY() ) / 30 );
						// did we get caught?
						if( GameLoop.player.collidesWith( chaser, true ) ) {
							GameLoop.player.die();
						}
					}
		break;
		
		case 6:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					if( GameLoop.player.collidesWith( door, true ) & Player2.state != 5 ) {
						door.paint(GameLoop.graphics);
						game.resetBanner();
						if( levelNumber % 2 == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
					door.paint(GameLoop.graphics);
				} else {
					// The loop runs once and always uses bees[0], the only bee on level 6.
					for(int i=0;i<=0;i++) {
						bees[0].update(GameLoop.graphics);
						if( GameLoop.player.collidesWith( bees[0], true ) ) {
							GameLoop.player.die();
						}
					}
					spiders[0].move(GameLoop.graphics, 0);
					spiders[1].move(GameLoop.graphics, 0);
					for( int n = 0; n < spiders.length; n++ ) {
						if( GameLoop.player.collidesWith( spiders[n], true ) ) {
							GameLoop.player.die();
						}
					}
				}
			break;		
			
		case 7:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
				    mount.advance(GameLoop.graphics);
				    if(riding && mount.getRefPixelX() > 312 && mount.forward) {
				    	if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
				    }
				}
			else {
				for(int i=0;i<2;i++) {
					bees[i].update(GameLoop.graphics);
					if( GameLoop.player.collidesWith( bees[i], true ) ) {
						GameLoop.player.die();
					}
				}
			}
			break;
			
		case 8:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					if(riding && mount.getRefPixelX() > 288 && mount.forward) {
						if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
				}
			else {
					if(Player2.state != 5) {
						if( GameLoop.rightFireworks.nextSeed() % 13 == 0 )
							game.playSong(4);
						chaser.move(GameLoop.graphics, ( chaser.getY() - GameLoop.player.getY() ) / 30 );
					}
					// Spider moves and catches are checked per spider in one pass.
					for( int n = 0; n < spiders.length; n++ ) {
						spiders[n].move(GameLoop.graphics,  0);
						// did we get caught?
						if( GameLoop.player.collidesWith( spiders[n], true ) ) {
							GameLoop.player.die();
						}
					}
					// did we get caught?
					if( GameLoop.player.collidesWith( chaser, true ) ) {
						GameLoop.player.die();
					}
				}
			break;
			
		case 9:	if(GameLoop.player.allCollected) {
			arrow.nextFrame();
			arrow.paint(GameLoop.graphics);
			mount.setVisible(true);
			mount.advance(GameLoop.graphics);
			if(riding && mount.getRefPixelX() > 288 && mount.forward) {
				if( (levelNumber % 2) == 0) game.playSong(5);
				else game.playSong(6);
				GameLoop.inputGate = System.currentTimeMillis() + 500L;
				stage = 14;
			}
		}
			else {
				for(int i=0;i<2;i++) {
					bees[i].update(GameLoop.graphics);
					if( GameLoop.player.collidesWith( bees[i], true ) ) {
						GameLoop.player.die();
					}
				}
			}
			
		break;
		
		case 10:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					if(riding && mount.getRefPixelX() > 288 && mount.forward) {
						if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
				}
				else {
					chaser.move(GameLoop.graphics, ( chaser.getY() - GameLoop.player.getY() ) / 30 );
					if( GameLoop.player.collidesWith( chaser, true ) ) {
						GameLoop.player.die();
					}
	                for( int n = 0; n < 2; n++ ) {
						bees[n].update(GameLoop.graphics);
						if( GameLoop.player.collidesWith( bees[n], true ) ) {
							GameLoop.player.die();
						}
					}
				}
		break;
						
		case 11:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					if( GameLoop.player.collidesWith( door, true ) & Player2.state != 5 ) {
						door.paint(GameLoop.graphics);
						game.resetBanner();
						if( levelNumber % 2 == 0) game.playSong(5);
						else game.playSong(6);
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						stage = 14;
					}
					door.paint(GameLoop.graphics);
									
				}else {
					for( int n = 0; n < 3; n++ ) {
						spiders[n].move(GameLoop.graphics,  0);
						if( GameLoop.player.collidesWith( spiders[n], true ) ) {
							GameLoop.player.die();
						}
					}
				}
			break;		
					
		case 12:	
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					if(riding && mount.getRefPixelX() > 320 && mount.forward) {
						if( (levelNumber % 2) == 0) game.playSong(5);
									else game.playSong(6);
									GameLoop.inputGate = System.currentTimeMillis() + 500L;
									stage = 14;
								}
				}	else {
					chaser.move(GameLoop.graphics, ( chaser.getY() - GameLoop.player.getY() ) / 30 );
					if( GameLoop.player.collidesWith( chaser, true ) ) {
						GameLoop.player.die();
					}
					for(int i=0;i<2;i++) {
						bees[i].update(GameLoop.graphics);
						if( GameLoop.player.collidesWith( bees[i], true ) ) {
							GameLoop.player.die();
						}
					}
				}
			break;
			
		case 13:
				if(GameLoop.player.allCollected) {
					arrow.nextFrame();
					arrow.paint(GameLoop.graphics);
					mount.setVisible(true);
					mount.advance(GameLoop.graphics);
					if(riding && mount.getRefPixelX() > 320 && mount.forward) {
						// Level 13's exit ends the run of levels. It returns stage 13 instead of
						// 14, poses monkeySprite at 96,120 and clears game.levelSession.
						System.out.println("bird reached to end");
						game.resetBanner();
					
						GameLoop.inputGate = System.currentTimeMillis() + 500L;
						
						if( (levelNumber % 2) == 0) game.playSong(5);
						else game.playSong(6);
						
						
						game.monkeySprite.setFrameSequence(Player2.f8);
						game.monkeySprite.setRefPixelPosition(96, 120);
						game.levelSession = null;
						
						stage = 13;
					}
				}else {
					// Loops over the three bees and touches spiders only for n 0 and 1.
					for( int n = 0; n < bees.length; n++ ) {
						if( n < spiders.length ) spiders[n].move(GameLoop.graphics, 0);
						bees[n].update(GameLoop.graphics);
						if( GameLoop.player.collidesWith( bees[n], true ) ) {
							GameLoop.player.die();
						}
						
						if( n < spiders.length && GameLoop.player.collidesWith( spiders[n], true ) ) {
							GameLoop.player.die();
						}
					}
				}
			break;
			
		// Door exit leading to stage 13, with the same end-of-run setup as level 13.
		case 14:if(GameLoop.player.allCollected) {
			arrow.nextFrame();
			arrow.paint(GameLoop.graphics);
			if( GameLoop.player.collidesWith( door, true ) & Player2.state != 5 ) {
				door.paint(GameLoop.graphics);
				game.resetBanner();
										
				GameLoop.inputGate = System.currentTimeMillis() + 500L;
										
				if( (levelNumber % 2) == 0) game.playSong(5);
				else game.playSong(6);
				
				game.monkeySprite.setFrameSequence(Player2.f8);
				game.monkeySprite.setRefPixelPosition(96, 120);
				game.levelSession = null;
									
				stage = 13;
				}
			} else {
				if( Player2.state != 5) {
					if( GameLoop.rightFireworks.nextSeed() % 13 == 0 )
						game.playSong(4);
						chaser.move(GameLoop.graphics, ( chaser.getY() - GameLoop.player.getY() ) / 30 );
				}
								
								// did we get caught?
					if( GameLoop.player.collidesWith( chaser, true ) ) {
						GameLoop.player.die();
					}

					bees[0].update(GameLoop.graphics);
					if( GameLoop.player.collidesWith( bees[0], true ) ) {
						GameLoop.player.die();
					}
				}
			break;

		}
		// draw the player riding the mount
		if (riding ) {
				
			if( mount.forward )
				GameLoop.player.setTransform(Sprite.TRANS_NONE);
			else
				GameLoop.player.setTransform(Sprite.TRANS_MIRROR);
		
		// Forcing state 0 each frame keeps the falling and animation branches from triggering
		// during the ride.
		Player2.state = 0;
		GameLoop.player.setFrameSequence(Player2.idl);
		GameLoop.player.nextFrame();
		GameLoop.player.setRefPixelPosition(mount.getRefPixelX() - 5, mount.getRefPixelY() -8);
	
		GameLoop.player.paint(GameLoop.graphics);
		}
		
		// draw the HUD
		game.drawHud();
		
		// The hint banner is shown only between collecting everything and mounting, which tells
		// the player how to exit.
		if( GameLoop.player.allCollected && !riding ) {
			String line1 = null;
			String line2 = null;
	
		// Levels are grouped by exit type: camel, door, or bird (the duck mount).
		switch( levelNumber ) {
		
		case 1:
		case 8:
		case 9:
		case 12:
			// Languages 0 and 1 set a single line. Any other value sets two lines, but line2 is
			// drawn only when the language is 2.
			if(GameLoop.language == 0) 
				line1="跳上駱駝";
				else if(GameLoop.language == 1) 
					line1="跳上骆驼";						
				else {line1="HOP";
				line2="ON THE CAMEL";}
				break;
				
		case 2:
		case 6:
		case 11:
		case 14:
			if(GameLoop.language == 0) 
				line1="到達門";
				else if(GameLoop.language == 1) 
					line1="到达门";
				else {line1="REACH";
				line2="THE DOOR";}
				break;
									
		case 3:
		case 4:
		case 5:
		case 7:
		case 10:
		case 13:
			if(GameLoop.language == 0) 
				line1="騎上小鳥";
				else if(GameLoop.language == 1) 
					line1="骑上小鸟 ";
				else {line1="RIDE";
				line2="ON THE BIRD";}
				break;
								
									
					}// end of switch

							
							
			// The wood panel slides down 8 px per frame while its top is above -30. From then on
			// it stays put, and the text is drawn over it.
			if( game.woodSprite.getY() < -30 ) {
				game.woodSprite.setPosition( 160 - game.woodSprite.getWidth()/2,
						game.woodSprite.getY() + 8 );
				game.woodSprite.paint(GameLoop.graphics);
			} else {
				game.woodSprite.paint(GameLoop.graphics);
				// Text is centred on the panel at y 40, with the second line at y 60.
				game.drawTitleText(line1, 40, true );
				if(GameLoop.language == 2 ) game.drawTitleText(line2, 60, true );
			}
		}
		
		// Returns 2 during play, or 14 or 13 once this frame's exit check has fired.
		return stage;
	}
	}
