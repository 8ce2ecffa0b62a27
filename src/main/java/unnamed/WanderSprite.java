package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class WanderSprite extends Sprite
{
	/**
	 * The current location in absolute pixels of the sprite on the x-axis
	 */
	private int posX;
	
	/**
	 * The current location in absolute pixels of the sprite on the y-axis
	 */
	private int posY;
	
	/**
	 * The distance in pixels that this sprite travels per paint iteration
	 */
	private int speed;
	
	/**
	 * The current direction that this sprite is moving in
	 */
	private int direction;

	/**
	 * Creates a new WanderSprite instance which moves randomly in any direction and, on hitting a boundary,
	 * is put back onto it and sent straight away from it
	 * @param image The image to be used to paint this sprite
	 * @param width Not used, the frames are always 32x32
	 * @param height Not used, the frames are always 32x32
	 * @param x The initial x coordinate of this sprite
	 * @param y The initial y coordinate of this sprite
	 */
	public WanderSprite(Image image, int width, int height, int x, int y)
	{
		// Frames are always 32x32, whatever width and height are passed.
		super(image, 32, 32);

		//set the initial values to those passed in
		posX = x;
		posY = y;
		
		//start at a random speed
		this.speed = Math.abs(GameLoop.rightFireworks.nextSeed() % 8);
	}

	/**
	 * Moves this sprite according to its direction and speed, then paints it at its new position
	 * @param graphics The graphics object to use for painting this sprite
	 */
	public final void update(Graphics graphics)
	{
		//depending on the current direction
		switch (direction)
		{
		case 0:
			setTransform(TRANS_NONE);
			posX += speed; //move the sprite in the x direction
			posY += speed; //move the sprite in the y direction
			break;
		case 1:
			setTransform(TRANS_MIRROR);
			posX -= speed; //move the sprite in the x direction
			posY += speed; //move the sprite in the y direction
			break;
		case 2:			
			setTransform(TRANS_MIRROR);
			posX -= speed; //move the sprite in the x direction
			posY -= speed; //move the sprite in the y direction
			break;
		case 3:			
			setTransform(TRANS_NONE);
			posX += speed; //move the sprite in the x direction
			posY -= speed; //move the sprite in the y direction
			break;
		case 4:
			setTransform(TRANS_NONE);
			posX += speed; //move the sprite in the x direction
			break;
		case 5:
			setTransform(TRANS_MIRROR);
			posX -= speed; //move the sprite in the x direction
			break;
		case 6:
			setTransform(TRANS_NONE);
			posY -= speed; //move the sprite in the y direction
			break;
		case 7:
			setTransform(TRANS_NONE);
			posY += speed; //move the sprite in the y direction
			break;
		}
		
		//on a random chance of about one in four
		if ((GameLoop.rightFireworks.nextSeed() % 4) == 0)
		{
			//pick a new random direction
			direction = Math.abs(GameLoop.rightFireworks.nextSeed() % 8);
			
			//and a new random speed
			speed = Math.abs(GameLoop.rightFireworks.nextSeed() % 8) + 1;
		}
		
		//if the sprite hits the left boundary
		if (posX < GameLoop.levelOffset)
		{
			posX = GameLoop.levelOffset; //set it onto that boundary to stop it going further
			direction = 4; //head right
		}
		//if the sprite hits the right boundary
		else if (posX > 320)
		{
			// Placing the sprite at 288 keeps its 32 pixel width inside x=320.
			posX = 288; //put it back inside the screen
			direction = 5; //head left
		}
		
		//if the sprite hits the upper boundary
		if (posY < 50)
		{
			// The sprite is kept within the band y=50 to 120. Directions 6 and 7 move only
			// vertically, so the sprite keeps heading away from the edge until the next random
			// change.
			posY = 50; //set it onto that boundary to stop it going further
			direction = 7; //head down
		}
		//if the sprite hits the lower boundary
		else if (posY > 120)
		{
			posY = 120; //set it onto that boundary
			direction = 6; //head up
		}

		nextFrame(); //advance to the next frame of the animation
		setPosition(posX, posY); //set the final graphic position of this sprite
		paint(graphics); //paint the sprite at the given coordinates
	}
}
