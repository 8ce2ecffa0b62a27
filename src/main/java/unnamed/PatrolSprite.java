package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PatrolSprite extends Sprite
{
	/**
	 * The current coordinate of this sprite along the axis it moves on
	 */
	private int position;
	
	/**
	 * The length of the stretch this sprite patrols
	 */
	private int range;

    /**
     * The far end of the patrolled stretch
     */
    private int limit;

    /**
	 * The size of each step
	 */
	private int step;

	/**
	 * The fixed coordinate of the lane this sprite moves along
	 */
	private int laneCoordinate;
	
	/**
	 * Whether this sprite is moving towards the far end of its stretch
	 */
	public boolean forward;
	
	/**
	 * Whether the lane coordinate is the x coordinate, so that this sprite moves along the y axis
	 */
	private boolean vertical;

	/**
	 * A sprite that walks back and forth along a given lane
	 * @param vertical Whether the lane coordinate is the x coordinate, so that the sprite moves along the y axis
	 * @param laneCoordinate The fixed coordinate of the lane this sprite moves along
	 * @param initialPosition The starting coordinate along the lane, also the near end of the stretch
	 * @param step The size of the standard step
	 * @param range The length of the stretch that this sprite patrols
	 * @param image The sprite image sheet of animations for this sprite
	 * @param width The width of each frame of the image sheet
	 * @param height The height of each frame of the image sheet
	 */
	public PatrolSprite(boolean vertical, int laneCoordinate, int initialPosition, int range, int step, Image image, int width, int height)
	{
		super(image, width, height);
		this.vertical = vertical; //set whether this sprite should move along the x or y axis
		this.laneCoordinate = laneCoordinate; //set the lane coordinate
		position = initialPosition; //set the determined initial starting position
		this.range = range; //set the length of the stretch
		this.step = step; //set the standard step length
		forward = true; //initially facing forward
        // The near end of the stretch is limit - range, which is the initial position. Both ends
        // are fixed at construction.
        limit = this.position + range;
	}

	/**
	 * Walks this sprite one step in the direction its currently facing, turning around at the ends
	 * of its stretch
	 * @param graphics The graphics object for the board to render the sprite on
	 * @param slowdown The amount by which this step is shortened
	 * @return True if the sprite just changed direction
	 */
	public final boolean move(Graphics graphics, int slowdown)
	{
		boolean turned = false;
		
		if (forward)
		{					
			setTransform(Sprite.TRANS_NONE);
			// The step is step - slowdown. A slowdown equal to step leaves the sprite in place,
			// and a larger one moves it the opposite way.
			position += (step - slowdown);
		}
		else
		{
			setTransform(Sprite.TRANS_MIRROR);
			position -= (step - slowdown);
		}

		// The position is not clamped, so it can overshoot either end by up to one step before the
		// sprite turns back.
		if (position >= limit) //reached the far end of the stretch
		{
			forward = false;
			turned = true;
		}
		else if (position <= limit - range) //reached the near end of the stretch
		{
			forward = true;
			turned = true;
		}

		if (vertical)
		{
			setPosition(laneCoordinate, position);
		}
		else
		{
			setPosition(position, laneCoordinate);
		}

		nextFrame();

		paint(graphics);
		
		return turned;
	}

	/**
	 * Moves one step along the x axis, wrapping back to -120 after passing the far end.
	 * @param graphics The graphics object to use for painting this sprite
	 */
	public final void advance(Graphics graphics)
	{
		// advance ignores forward, range's near end and the vertical flag. It always moves along x
		// and re-enters from x=-120.
		position += step;

		if (position >= limit)
		{
			position = -120;
		}

		setPosition(position, laneCoordinate);

		nextFrame();

		paint(graphics);
	}
}
