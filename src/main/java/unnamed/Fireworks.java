package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Fireworks
{
	/**
	 * The age in ticks of this firework, added to the scale while the burst is small
	 */
	private int age = 0;
	
	/**
	 * array to hold the x and y components of every path
	 */
	private int[][] vectors;
	
	/**
	 * The base animation frame of every spark
	 */
	private int[] frames;
	
	/**
	 * The current radius of the burst
	 */
	private int scale = 0;
	
	/**
	 * The tick of progress of the explosion
	 */
	private int tick = 0;
	
	/**
	 * The accumulated ticks of the explosion, used to let the sparks fall and to end the burst
	 */
	private int elapsed = 0;
	
	/**
	 * The current position of the rocket and the centre of the burst
	 */
	private int originX, originY;
	
	/**
	 * A sprite loaded with the fireworks art and animation properties
	 */
	private Sprite sprite;
	
	/**
	 * Whether the rocket launches from the left edge of the screen, otherwise from the right edge
	 */
	private boolean leftSide;
	
	/**
	 * This is a flag which if true means that this instance hasn't finished moving into position and
	 * has not exploded yet
	 */
	private boolean launching;

	/**
	 * The horizontal distance the rocket moves per launch step
	 */
	private int rate;

	/**
	 * The seed of the pseudo-random number generator
	 */
	private int seed;

	/**
	 * Creates a new Fireworks animation object and initializes the physics for the sprite animation
	 * @param leftSide Whether to animate from the left side of the screen or the right
	 */
	public Fireworks(boolean leftSide)
	{
		this.leftSide = leftSide; //store the side to use for later when reinitialising
		
		// Seeded from the clock, so two instances built in the same millisecond produce the same
		// sequence.
		seed = (int)System.currentTimeMillis();
		
		//array to hold the x and y components of every path
		vectors = new int[2][9];
		
		//the base frames of all sparks, 8 per vector
		frames = new int[72];
		
		//the rocket starts by launching
		launching = true;
		
		System.out.println("initializing...");
		
		//for all sparks
		for (int i = 0; i < 72; i++)
		{
			//use a random base frame of the sparks image
			frames[i] = 5 * nextRandom(5);
		}
		
		//fixed vectors
		vectors[0][0] = 80;
		vectors[1][0] = 0;
		
		vectors[0][1] = 76;
		vectors[1][1] = 24;
		
		vectors[0][2] = 64;
		vectors[1][2] = 47;				
		
		System.out.println("difficult part");
		
		//random vectors of growing length
		for (int i = 3; i < 9; i++)
		{					
			// The x and y components each take their own random angle of i times 0 to 23 degrees,
			// scaled by 10*i. For example, at i=3 each component lies within ±30.
			vectors[0][i] = (int)(Math.cos(Math.toRadians(i * nextRandom(24))) * 10.0 * i);
			vectors[1][i] = (int)(Math.sin(Math.toRadians(i * nextRandom(24))) * 10.0 * i);
			
			System.out.println("vector[0][" + i + "] = " + vectors[0][i] + " + nextSignedInt(5);");
			System.out.println("vector[1][" + i + "] = " + vectors[1][i] + " + nextSignedInt(5);");
		}
		
		// The sprite survives reset, so the image is loaded only once. If loading fails, the
		// sprite stays null and the next reset tries again.
		if (sprite == null)
		{
			try
			{
				sprite = new Sprite(Image.createImage("/fw.png"), 15, 15);
			}
			catch (IOException ex)
			{
				System.out.println("cant find firewirks art assets : " + ex);
				ex.printStackTrace();
			}
		}
		
		
		//which side will we launch from?
		if (leftSide)
		{
			//launch from the bottom left corner
			originX = 0;
			// Both launch points sit on the bottom edge (y=240) of the 320x240 screen area these
			// coordinates assume.
			originY = 240;
		}
		else
		{
			//launch from the bottom right corner
			originX = 320;
			originY = 240;
		}
		
		//make the horizontal speed of the rocket slightly random
		rate = 3 + nextRandom(3);
	}
	
	/**
	 * Resets all the physics and the random number generator seed and sets up a new rocket
	 */
	public final void reset()
	{
		//reinitialize all the global variables
		age = 0;
		scale = 0;
		tick = 0;
		elapsed = 0;
		
		seed = (int)System.currentTimeMillis();
		
		//array to hold the x and y components of every path
		vectors = new int[2][9];
		
		//the base frames of all sparks, 8 per vector
		frames = new int[72];
		
		//the rocket starts by launching
		launching = true;
		
		System.out.println("initializing...");
		
		//for all sparks
		for (int i = 0; i < 72; i++)
		{
			//use a random base frame of the sparks image
			frames[i] = 5 * nextRandom(5);
		}
		
		//fixed vectors
		vectors[0][0] = 80;
		vectors[1][0] = 0;
		
		vectors[0][1] = 76;
		vectors[1][1] = 24;
		
		vectors[0][2] = 64;
		vectors[1][2] = 47;				
		
		System.out.println("difficult part");
		
		//random vectors of growing length
		for (int i = 3; i < 9; i++)
		{					
			vectors[0][i] = (int)(Math.cos(Math.toRadians(i * nextRandom(24))) * 10.0 * i);
			vectors[1][i] = (int)(Math.sin(Math.toRadians(i * nextRandom(24))) * 10.0 * i);
			
			System.out.println("vector[0][" + i + "] = " + vectors[0][i] + " + nextSignedInt(5);");
			System.out.println("vector[1][" + i + "] = " + vectors[1][i] + " + nextSignedInt(5);");
		}
		
		if (sprite == null)
		{
			try
			{
				sprite = new Sprite(Image.createImage("/fw.png"), 15, 15);
			}
			catch (IOException ex)
			{
				System.out.println("cant find firewirks art assets : " + ex);
				ex.printStackTrace();
			}
		}
		
		//which side will we launch from?
		if (leftSide)
		{
			//launch from the bottom left corner
			originX = 0;
			originY = 240;
		}
		else
		{
			//launch from the bottom right corner
			originX = 320;
			originY = 240;
		}
		
		//make the horizontal speed of the rocket slightly random
		rate = 3 + nextRandom(3);
	}
	
	/**
	 * Renders the firework to the main game screen, either the rising rocket or its explosion, and
	 * starts a new one once the explosion has ended
	 */
    public final void draw()
    {
        //if the firework rocket is still launching..
        if (launching)
        {
            // Each call paints four trail pieces, moving the rocket 4*rate across and 24 up. All
            // four steps run even after launching turns false. For example, with rate 5 from the
            // left, the rocket needs 37 steps to pass 180 and stops after 40, at x=200, y=0.
            for (int i = 0; i < 4; i++)
            {
                if (leftSide)
                {
                    //move right until the rocket passes the explosion point
                    originX += rate;
                    if (originX > 180)
                    {
                        //the explosion is shown next
                        launching = false;
                    }
                }
                else
                {
                    //move left until the rocket passes the explosion point
                    originX -= rate;
                    // Mirrors the left-side check. For example, with rate 5 from x=320, the rocket
                    // passes 140 after 37 steps and ends at x=120.
                    if (originX < 140)
                    {
                        //the explosion is shown next
                        launching = false;
                    }
                }

                //rise
                originY -= 6;

                //set the graphic at its current position and ready to render
                this.sprite.setPosition(originX, originY);

                //pick a different frame for each trail piece
                this.sprite.setFrame(i + 4 + (i * 5));

                //render the current frame at its current position
                sprite.paint(GameLoop.graphics);
            }
        }
        else //we are no longer launching, so render the explosion
        {
            // elapsed is 1+2+...+tick, so the sparks sink faster each call. It first exceeds 600
            // at tick 35 (630, after 595 at tick 34), so a burst lasts 35 calls.
            tick++;
            elapsed += tick;

            //the burst has fallen far enough, start a new firework
            if (elapsed > 600)
            {
                // reset moves the origin back to the launch corner, but the rest of this call
                // still paints one burst there with the new vectors.
                reset();
            }

            // scale grows by the age while below 10 (1, 3, 6, 10), then by 2 per call.
            this.age++;
            //grow the radius quickly at first, then slowly
            if (scale >= 10)
            {
                scale += 2;
            }
            else
            {
                scale += this.age;
            }

            //where to begin reading information from the list of frames for this fireworks instance
            int frameReadIndex = 0;

            //for every vector draw eight mirrored sparks, sinking as the elapsed ticks grow
            for (int i = 0; i < 9; i++)
            {
                // A component is scaled by scale/50, so a component of 80 at scale 10 gives a 16
                // pixel offset. elapsed/2 shifts every spark down as the burst falls.
                this.sprite.setPosition(originX + ((vectors[0][i] * scale) / 50) - scale, (originY + ((vectors[1][i] * scale) / 50) - scale) + (elapsed / 2));
                // There are 9 vectors times 8 mirrored sparks, which reads all 72 entries of
                // frames. tick%5 cycles each spark within its own block of five frames, so the
                // image needs at least 25 frames.
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);

                this.sprite.setPosition(originX - ((vectors[0][i] * scale) / 50) - scale, (originY + ((vectors[1][i] * scale) / 50) - scale) + (elapsed / 2));
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);

                this.sprite.setPosition(originX + ((vectors[0][i] * scale) / 50) - scale, (originY - ((vectors[1][i] * scale) / 50) - scale) + (elapsed / 2));
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);

                this.sprite.setPosition(originX - ((vectors[0][i] * scale) / 50) - scale, (originY - ((vectors[1][i] * scale) / 50) - scale) + (elapsed / 2));
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);

                //the same with the x and y components swapped
                this.sprite.setPosition(originX + ((vectors[1][i] * scale) / 50) - scale, (originY + ((vectors[0][i] * scale) / 50) - scale) + (elapsed / 2));
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);

                this.sprite.setPosition(originX - ((vectors[1][i] * scale) / 50) - scale, (originY + ((vectors[0][i] * scale) / 50) - scale) + (elapsed / 2));
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);

                this.sprite.setPosition(originX + ((vectors[1][i] * scale) / 50) - scale, (originY - ((vectors[0][i] * scale) / 50) - scale) + (elapsed / 2));
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);

                this.sprite.setPosition(originX - ((vectors[1][i] * scale) / 50) - scale, (originY - ((vectors[0][i] * scale) / 50) - scale) + (elapsed / 2));
                this.sprite.setFrame(frames[frameReadIndex++] + (tick % 5));
                this.sprite.paint(GameLoop.graphics);
            }
        }
    }

    /**
     * Pseudo-random number generator
     * @return A number in the 0 <= number <= 0xFFFF range
     */
    public final int nextSeed()
    {
        // The mask keeps the seed to 24 bits, so multiplication overflow is discarded. Dropping
        // the low 8 bits leaves 16 bits, which is never negative.
        seed = ((seed * -554899859) + 11) & 0xFFFFFF;
        return seed >>> 8;
    }

    /**
     * Pseudo-random number generator with an upper bound
     * @param bound The exclusive upper bound of the result
     * @return A number in the 0 <= number < bound range
     */
    public final int nextRandom(int bound)
    {
        seed = ((seed * -554899859) + 11) & 0xFFFFFF;
        // The bound must be positive, because zero throws ArithmeticException. For example,
        // nextRandom(5) gives 0 to 4, so a base frame is 0, 5, 10, 15 or 20.
        return (seed >>> 8) % bound;
    }
}
