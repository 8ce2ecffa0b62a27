/*
 * A 16-by-16 framed sprite whose collected flag the player code sets once it is touched.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Collectible extends Sprite
{
    public boolean collected;
    public Collectible(Image img, int frameIndexStart , int animationSpeed,  Graphics cg)
    {
        super(img, 16, 16);
    }
}
