/*
 * Drives the player sprite of a platform level. Each frame update reads the direction keys,
 * changes a state code, a speed index and the facing, then hands off to climb or move and finally
 * paints, clamps the height and collects prizes. The state code is static, so every instance
 * shares it: 0 idle, 1 running, 2 climbing, 3 rising in a jump, 4 falling, 5 dead, 6 random idle
 * clip. Layers, prizes, score, lives and level number come from static GameLoop fields. die moves
 * to state 5, after which update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import rz2.games.prithwish.ZooEscape;

public final class Player2 extends Sprite {
    /**
     * Set once the personal prize count equals GameLoop.prizeCount.
     */
    public boolean allCollected;
    boolean halfCollected;
    /**
     * Reset to zero whenever a random idle clip starts.
     */
    public static int idleTime;
    private boolean canJump;
    public static int state;
    /**
     * Clip index 0 to 3 picked by startRandomAnimation and read back by playRandomSound so the
     * sound matches the clip.
     */
    private int idleAnimation;
    /**
     * Index into jumpHeights while rising; a new jump restarts it at zero.
     */
    private int jumpStep;
    /**
     * Pixels risen on each frame of a jump: six frames, 51 pixels in total.
     */
    private int[] jumpHeights;
    /**
     * Horizontal pixels per frame, indexed by speedIndex from 0 to 7.
     */
    private int[] runSpeeds;
    /**
     * Regular prizes touched by this player, separate from the points in GameLoop.score.
     */
    public int score;
    private int climbStep;
    private boolean facingRight;
    private int speedIndex;
    /**
     * Downward speed in pixels per frame; zero means the player stood on ground after the last
     * collision push.
     */
    private int fallSpeed;
    private int collisionHeight;
    private GameLoop stage;
    public Player2(Image image, int playerdropx, int playerdropy, ZooEscape game, GameLoop stage) {
        // Frames are 40 by 40 with the reference pixel at the centre; the collision box is a
        // 16-pixel-wide strip from x 12, so only the middle of the sprite hits walls and floors.
        super(image, 40, 40);
        facingRight = true;
        speedIndex = 0;
        fallSpeed = 0;
        collisionHeight = 40;
        jumpHeights = new int[] {18, 15, 9, 5, 3, 1};
        runSpeeds = new int[] {0, 1, 3, 5, 8, 11, 12, 14};
        jumpStep = 0;
        this.stage = stage;
        halfCollected = false;
        allCollected = false;
        canJump = false;
        climbStep = 8;
        defineReferencePixel(20, 20);
        defineCollisionRectangle(12, 0, 16, collisionHeight);
        setFrameSequence(idl);

        // An even value from nextSeed advances the idle sequence one frame, so players do not all
        // start on the same frame.
        if (GameLoop.rightFireworks.nextSeed() % 2 == 0)
        {
            nextFrame();
        }
    }

    // moves the player up or down along the climbable layer
    private void climb(boolean up)
    {
        // The snap and state change run only on entering the climb; later calls just step the
        // climb animation.
        if (state != 2)
        {
            if (GameLoop.currentLevel != 1 && GameLoop.currentLevel != 9 && GameLoop.currentLevel != 12)
            {
                // Facing right, the sprite backs off 2 pixels at a time until it no longer
                // overlaps the climb layer, then steps 2 pixels back toward it; facing left uses
                // 1-pixel steps and the mirrored return.
                if (facingRight == true)
                {
                    while (collidesWith(GameLoop.climbLayer, true))
                    {
                        setRefPixelPosition(getRefPixelX() - 2, getRefPixelY());
                    }
                }
                else
                {
                    while (collidesWith(GameLoop.climbLayer, true))
                    {
                        setRefPixelPosition(getRefPixelX() + 1, getRefPixelY());
                    }
                }

                if (facingRight == true)
                {
                    setRefPixelPosition(getRefPixelX() + 2, getRefPixelY());
                }
                else
                {
                    setRefPixelPosition(getRefPixelX() - 2, getRefPixelY());
                }
            }

            // Clearing fallSpeed stops gravity from carrying over into the climb.
            state = 2;
            fallSpeed = 0;
            setFrameSequence(f2);
        }
        else
        {
            nextFrame();
        }

        // Each call moves climbStep (8) pixels vertically, with no gravity.
        if (up == true)
        {
            setRefPixelPosition(getRefPixelX(), getRefPixelY() - climbStep);
        }
        else
        {
            setRefPixelPosition(getRefPixelX(), getRefPixelY() + climbStep);
        }
    }

    // applies horizontal speed, jump rise or gravity and resolves ground collisions
    private void move(int keys)
    {
        // Gravity adds 4 on every call. A grounded frame therefore sinks 4 pixels and is pushed
        // back up by the loop below.
        fallSpeed += 4;

        if (state == 3)
        {
            if (facingRight == true)
            {
                // Rising: x moves by the run speed and y rises by this frame's jump height, with x
                // kept between 88 and 312.
                setRefPixelPosition(getRefPixelX() + runSpeeds[speedIndex], getRefPixelY() - jumpHeights[jumpStep]);

                if (getRefPixelX() >= 312)
                {
                    setRefPixelPosition(312, getRefPixelY());
                }
            }
            else
            {
                setRefPixelPosition(getRefPixelX() - runSpeeds[speedIndex], getRefPixelY() - jumpHeights[jumpStep]);

                if (getRefPixelX() <= 88)
                {
                    setRefPixelPosition(88, getRefPixelY());
                }
            }

            // Hitting the collision layer on the way up pushes the sprite down a pixel at a time
            // until clear and turns the jump into a fall.
            while (collidesWith(GameLoop.collisionLayer, false))
            {
                setRefPixelPosition(getRefPixelX(), getRefPixelY() + 1);
                fallSpeed = 0;
                state = 4;
                setFrameSequence(f5);
            }

            jumpStep++;
            fallSpeed = 0;
            // After the sixth rise frame the jump becomes a fall that starts from zero speed.
            if (jumpStep == jumpHeights.length)
            {
                jumpStep = 0;
                state = 4;
            }
        }
        else
        {
            if (facingRight == true)
            {
                // Walking and falling: x moves by the run speed and y drops by fallSpeed, with the
                // same 88 to 312 clamp.
                setRefPixelPosition(getRefPixelX() + runSpeeds[speedIndex], getRefPixelY() + fallSpeed);

                if (getRefPixelX() >= 312)
                {
                    setRefPixelPosition(312, getRefPixelY());
                }
            }
            else
            {
                setRefPixelPosition(getRefPixelX() - runSpeeds[speedIndex], getRefPixelY() + fallSpeed);

                if (getRefPixelX() <= 88)
                {
                    setRefPixelPosition(88, getRefPixelY());
                }
            }

            // Landing pushes the sprite up a pixel at a time until clear, zeroes fallSpeed and
            // re-arms canJump. With input it becomes running, resetting speed only if it was not
            // already running; without input it becomes idle.
            while (collidesWith(GameLoop.collisionLayer, false))
            {
                setRefPixelPosition(getRefPixelX(), getRefPixelY() - 1);
                fallSpeed = 0;

                if (keys != 0)
                {
                    if (state != 1)
                    {
                        state = 1;
                        speedIndex = 0;
                        canJump = true;
                        setFrameSequence(r1);
                    }
                }
                else
                {
                    state = 0;
                    speedIndex = 0;
                    canJump = true;
                    setFrameSequence(idl);
                    if (GameLoop.rightFireworks.nextSeed() % 2 == 0)
                    {
                        nextFrame();
                    }
                }
            }

            // A nonzero fallSpeed means no ground was touched, so a second 4 is added. From rest
            // the player falls 4, 12, 20 pixels on successive frames.
            if (fallSpeed != 0)
            {
                fallSpeed += 4;
                setFrameSequence(f5);
                state = 4;
            }
        }
    }

    public final void startRandomAnimation()
    {
        idleTime = 0;
        // The remainder of an int by 4 lies in -3 to 3, so the absolute value picks a clip from 0
        // to 3.
        idleAnimation = Math.abs(GameLoop.rightFireworks.nextSeed() % 4);
        switch (idleAnimation) {
			case 0:
				setFrameSequence(f7);
				break;
			case 1:
				setFrameSequence(r2);
				break;
			case 2:
				setFrameSequence(f8);
				break;
			case 3:
				setFrameSequence(r3);
				break;
			default:
				setFrameSequence(r3);
				break;
		}
        state = 6;
        fallSpeed = 0;
    }

    /**
     * Reads idleAnimation, so it only makes sense after startRandomAnimation has chosen a clip.
     */
    public final void playRandomSound() {
        switch (idleAnimation) {
			case 0:
				stage.playSong(7);
				break;
			case 1:
				stage.playSong(6);
				break;
			case 2:
				stage.playSong(8);
				break;
			case 3:
				stage.playSong(5);
				break;
			default:
				stage.playSong(5);
				break;
		}
	}

    public final void update(int keys) {
        // Unless a direction bit is set the mask becomes zero, so other buttons alone count as no
        // input.
        if ((keys & GameCanvas.LEFT_PRESSED) == 0
			&& (keys & GameCanvas.RIGHT_PRESSED) == 0
			&& (keys & GameCanvas.UP_PRESSED) == 0
			&& (keys & GameCanvas.DOWN_PRESSED) == 0)  {
                keys = 0;
        }
        if (state!=5) {
			
			// Standing idle with no input only animates and paints, skipping gravity, the height
			// clamps and prize checks.
			if (state == 0) {
				if ((keys == 0) ) {
					nextFrame();
					paint(GameLoop.graphics);
					return;
				} 
			}
		
            // Without input the speed index decays one step per frame except while climbing. From
            // index 3 the player coasts 3, 1 and then 0 pixels, and once the index would go
            // negative it reverts to idle.
            if (keys == 0) {
				if (state != 2) {
					--speedIndex;
				}
            }
            
            if (speedIndex < 0) {
				state = 0;
				speedIndex = 0;
				setFrameSequence(idl);
				if (GameLoop.rightFireworks.nextSeed() % 2 == 0) {
                    nextFrame();
				}
			} else if (state == 1) {
				nextFrame();
			}
            
        if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            // Reversing direction drops the speed index to 0, so turning restarts acceleration.
            setTransform(TRANS_MIRROR);
            if (facingRight == true) {
                speedIndex = 0;
                facingRight = false;
            }

            if (state != 3) {
					// On levels 1, 9 and 12, a climber still on the climb layer shifts 12 pixels
					// sideways along it; otherwise it leaps off into a jump at speed index 7 (14
					// pixels per frame). On other levels it leaps at index 4 (8 pixels per frame).
					if (state == 2) {
						if (GameLoop.currentLevel == 1
								|| GameLoop.currentLevel == 9
								|| GameLoop.currentLevel == 12) {
							if (collidesWith(GameLoop.climbLayer, true) == true) {
								nextFrame();
								setRefPixelPosition(getRefPixelX() - 12, getRefPixelY());
							} else {
								speedIndex = 7;
								state = 3;
							}
						} else {
							speedIndex = 4;
							state = 3;
						}
					} else if (speedIndex < 7) {
						speedIndex++;
						if (state != 1) {
							state = 1;
							setFrameSequence(r1);
						}
					}
            }
        }

        if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            setTransform(TRANS_NONE);
            if (facingRight == false) {
                speedIndex = 0;
                facingRight = true;
            }

            // Same handling as for left, mirrored.
            if (state != 3) {
					if (state == 2) {
						if (GameLoop.currentLevel == 1
								|| GameLoop.currentLevel == 9
								|| GameLoop.currentLevel == 12) {
							if (collidesWith(GameLoop.climbLayer, true) == true) {
								nextFrame();
								setRefPixelPosition(getRefPixelX() + 12, getRefPixelY());
							} else {
								speedIndex = 7;
								state = 3;
							}
						} else {
							speedIndex = 4;
							state = 3;
						}
					} else if (speedIndex < 7) {
						speedIndex++;
						if (state != 1) {
							state = 1;
							setFrameSequence(r1);
						}
					}
			}
        }

        if ((keys & GameCanvas.UP_PRESSED) != 0) {
            // Up on the climb layer climbs. Elsewhere it starts a jump only from the ground, since
            // canJump is set only on landing and cleared here, giving one jump per landing.
            if (collidesWith(GameLoop.climbLayer, true) == true) {
                climb(true);
            } else if (state != 3 && state != 4) {
                if (canJump == true) {
                    state = 3;
                    jumpStep = 0;
                    setFrameSequence(f4);
                    canJump = false;
                }
            }
        }

        if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            // Down has an effect only on the climb layer.
            if (collidesWith(GameLoop.climbLayer, true) == true) {
                climb(false);
            }
        }

		// A climber gets no gravity while touching the climb layer; once off it, move applies
		// normal falling.
		boolean canMove = false;
        if (state != 2) {
            canMove = true;
        } else if ((state == 2) && (!collidesWith(GameLoop.climbLayer, true))) {
            canMove = true;
        }
		if (canMove == true) {
            move(keys);
        }
        }
		
        // bring the player back up after falling below the screen and keep it below the top edge
		if (state!=5)
		{
        // Painting happens before the clamps below, so a clamped position first shows on the next
        // frame.
        paint(GameLoop.graphics);
		
		// Falling below y 240 puts the player back at y 144 in the same column with no fall speed.
		if (getRefPixelY() > 240)
        {
            setRefPixelPosition(getRefPixelX(), 144);
            fallSpeed = 0;
        }
		if (getRefPixelY() < 24)
        {
            setRefPixelPosition(getRefPixelX(), 24);
        }

        int i;
        for (i = 0; i < GameLoop.prizes.length; ++i)
        {
            // The collected flag makes each regular prize count once: 10 points and one more on
            // the personal count.
            if (collidesWith(GameLoop.prizes[i], false) && !GameLoop.prizes[i].collected)
            {
                stage.playSong(2);                
                GameLoop.score += 10;
                GameLoop.prizes[i].collected = true;
                ++score;
            }
        }

        for (i = 0; i < GameLoop.bonusPrizes.length; ++i)
        {
         // Bonus prizes give 20 points but do not count toward the half or full totals.
         if (collidesWith(GameLoop.bonusPrizes[i], false) && !GameLoop.bonusPrizes[i].collected)
            {
                stage.playSong(2);
                
                GameLoop.score += 20;
                GameLoop.bonusPrizes[i].collected = true;
            }
        }

        // Integer division, so with 7 prizes the half mark is reached at 3. Neither flag is
        // cleared here once set.
        if (score == GameLoop.prizeCount / 2)
        {
            halfCollected = true;
        }

        if (score == GameLoop.prizeCount)
        {
            allCollected = true;
        }
		}
    }

    public final void die() {
        // The guard makes repeated calls cost only one life until the state leaves 5.
        if (state != 5)
        {
            state = 5;
            GameLoop.lives--;
            setFrameSequence(f6);
            fallSpeed = 0;
            stage.playSong(9);
        }
    }
    /**
     * Idle frame sequence; every index here and in the sequences below must be a 40-by-40 cell of
     * the sprite image.
     */
    public static int[] idl = {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,
        0, 0, 45, 45, 45, 46, 46, 46, 45, 45, 45, 46, 46, 46, 45, 45, 45, 46, 46, 46, 45, 45, 45, 0, 0, 0, 0, 0, 1,
        0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 47, 47, 47, 48, 48, 48, 49,
        49, 49, 47, 47, 48, 48, 49, 47, 47, 48, 48, 49, 49, 47, 48, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
        1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 52, 52, 51, 51, 50, 50, 51, 51, 52, 52, 53, 53, 54, 54, 53,
        53, 52, 52, 52, 52, 51, 51, 50, 50, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,
        0, 0, 0, 0, 1, 0, 0, 0, 56, 56, 57, 57, 58, 58, 57, 57, 56, 56, 56, 56, 57, 57, 58, 58, 57, 57, 56, 56, 0,
        0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 23, 23, 23, 24,
        24, 24, 25, 25, 25, 26, 26, 26, 27, 27, 27, 23, 23, 24, 24, 25, 25, 26, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0,
        0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 60, 60, 61, 61, 62, 62, 63, 63, 64, 64, 0, 0, 0,
        0, 0, 1, 0, 0, 0, 60, 60, 61, 61, 62, 62};
    /**
     * Running cycle, going up through frames 2 to 7 and back down.
     */
    public static int[] r1 = {2, 3, 4, 5, 6, 7, 6, 5, 4, 3};
    /**
     * Climbing frames, advanced one per climb step after the first.
     */
    public static int[] f2 = {8, 9, 10};
    public static int[] f3 = {12, 13, 14, 13};
    /**
     * Single frame shown while rising in a jump.
     */
    public static int[] f4 = {15};
    /**
     * Single frame shown while falling, including after a head bump.
     */
    public static int[] f5 = {16};
    /**
     * Death frame set by die.
     */
    private static int[] f6 = {59};
    /**
     * Random idle clip 0, paired with song 7.
     */
    public static int[] f7 = {17, 17, 17, 18, 18, 18, 19, 19, 19, 20, 20, 20, 21, 21, 21,
        17, 18, 19, 19, 19, 19, 18, 18, 18,
        17, 17, 17, 18, 18, 18, 19, 19, 20, 21, 22};
    /**
     * Random idle clip 1, paired with song 6.
     */
    public static int[] r2 = {23, 23, 23, 24, 24, 24, 23, 23, 23, 24, 24, 24, 25, 25, 26, 27, 27, 26, 26, 27, 27, 26, 26,
        27, 26, 27, 26, 25, 24, 23, 24, 24, 24};
    /**
     * Random idle clip 3, paired with song 5.
     */
    public static int[] r3 = {28, 29, 30, 31, 32, 31, 30, 29, 28, 33, 34, 35, 36, 35, 34, 28, 29, 30, 31, 32, 31, 30, 29,
        28, 33, 34, 35, 36, 35, 34, 28, 29, 30, 31, 32, 31};
    /**
     * Random idle clip 2, paired with song 8.
     */
    public static int[] f8 = {40, 39, 38, 37, 41, 42, 43, 44, 40, 39, 38, 37, 41, 42, 43, 44, 40, 39, 38, 37, 41, 42, 43, 44, 40, 39, 38, 37, 41, 42, 43, 44, 40};
}
