/*
 * A full-screen game canvas that turns key presses and screen taps into pending key codes and
 * flags for the game, and runs a multi-tap entry into a six-slot character buffer while editing is
 * set. Taps in the bottom corners stand for the left and right soft keys, taps in states 0 and 1
 * pick a menu row, and taps in states 11, 12 and 18 hit-test the two arrows. Key presses only
 * record the code, while releases drive the text entry. showNotify and hideNotify resume and pause
 * the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class TextCanvas extends GameCanvas
{
    /**
     * The maximum number of characters which can be displayed in the
     * text input boxes.
     */
    public static int maxLength = 6;

    /**
     * A flag as to whether text input is currently being accepted.
     */
    public boolean editing = false;

    /**
     * A space marks an empty slot; maxLength must not exceed this array's length, since the cursor
     * indexes it up to maxLength - 1.
     */
    public char[] text = {' ', ' ', ' ', ' ', ' ', ' '};

    /**
     * Stays within 0..maxLength-1: it is incremented only below maxLength - 1 and decremented only
     * above 0.
     */
    public int cursor = 0;

    /**
     * Counts repeated releases of the same key on a filled slot and picks which letter of that key
     * is shown.
     */
    public int repeatCount = 0;

    /**
     * Starts at -1 so the first release never counts as a repeat.
     */
    private int lastKey = -1;

    public long lastKeyTime = 0L;

    private static long startTime = 0;

    /**
     * Static, so each new TextCanvas replaces it with its own graphics.
     */
    public static Graphics screen;

    private GameLoop game;

    private static int leftSoftKey = -6;

    private static int rightSoftKey = -7;

    /**
     * Set whenever a key is pressed or the screen is tapped.
     */
    public boolean pressed = false;

    /**
     * Holds the latest raw key code, or a simulated one from a tap: -5 for a menu row, -3 and -4
     * for the arrows.
     */
    public int pendingKey;

    /**
     * Set only by arrow taps.
     */
    public boolean actionPending = false;

    public TextCanvas(GameLoop game)
    {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
        screen = getGraphics();
        this.game = game;
    }

    protected final void showNotify()
    {
        game.resume();
    }

    protected final void hideNotify()
    {
        game.pause();
    }

    /**
     * Handles taps on the screen by simulating key presses for the
     * left and right soft keys, selecting main menu entries, and
     * checking whether one of the two arrows has been tapped.
     * @param x The x coordinate of the tap
     * @param y The y coordinate of the tap
     */
    public final void pointerPressed(int x, int y)
    {
        // Set on every tap, even one outside all hit areas.
        pressed = true;
        if ((x > 0) && (x < 50) && (y > 210) && (y < 240))
        {
            // In state 10 the tap goes straight into the text entry, which ignores it unless
            // editing is set.
            if (GameLoop.gameState == 10)
            {
                keyReleased(leftSoftKey);
            }
            else
            {
                pendingKey = leftSoftKey;
            }
        }
        else if ((x > 220) && (x < 320) && (y > 210) && (y < 240))
        {
            if (GameLoop.gameState == 10)
            {
                keyReleased(rightSoftKey);
            }
            else
            {
                pendingKey = rightSoftKey;
            }
        }
        else if ((GameLoop.gameState == 0) || (GameLoop.gameState == 1))
        {
            // the main menu's rows are drawn 24 pixels apart from y=65, the pause menu's 32 apart from y=90
            int top = (GameLoop.gameState == 0) ? 64 : 80;
            int rowHeight = (GameLoop.gameState == 0) ? 24 : 32;
            // A row is hit when x falls inside its centred label and y inside its band; rows do
            // not overlap, so at most one matches.
            for (int i = 0; i < game.mainMenuEnglish.length; i++)
            {
                // Half the label length, by integer division, times the width of 'W' either side
                // of x=160: a 7-character label with 'W' 10 pixels wide spans 130..190.
                if ((x > 160 - ((game.mainMenuEnglish[i].length() / 2)
                           * game.mainFont.charWidth('W')))
                        && (x < 160 + ((game.mainMenuEnglish[i].length() / 2)
                           * game.mainFont.charWidth('W'))))
                {
                    // For example, state 0 row 1 spans y 88..112, both ends excluded.
                    if ((y > top + i * rowHeight) && (y < top + (i + 1) * rowHeight))
                    {
                        pendingKey = -5;
                        game.menuIndex = i;
                    }
                }
            }
        }
        else if ((GameLoop.gameState == 11) || (GameLoop.gameState == 12)
                || ((GameLoop.gameState == 18)))
        {

            // Outside state 11 any tap here stops scrolling.
            if (GameLoop.gameState != 11)
            {
                if (game.scrolling)
                {
                    game.scrolling = false;
                }
            }

            // Each arrow has a 10-pixel margin; the checks run in order, so a tap inside both
            // margins leaves -4.
            if ((x > game.arrows[0].getX() - 10) && (x <
                    game.arrows[0].getX()
                    + game.arrows[0].getWidth() + 10))
            {
                if ((y > game.arrows[0].getY() - 10) && (y <
                        game.arrows[0].getY()
                        + game.arrows[0].getHeight() + 10))
                {
                    actionPending = true;
                    pendingKey = -3;
                }
            }

            if ((x > game.arrows[1].getX() - 10) && (x <
                    game.arrows[1].getX()
                    + game.arrows[1].getWidth() + 10))
            {
                if ((y > game.arrows[1].getY() - 10) && (y <
                        game.arrows[1].getY()
                        + game.arrows[1].getHeight() + 10))
                {
                    actionPending = true;
                    pendingKey = -4;
                }
            }
        }
    }

    /**
     * No text editing happens here; that waits for the release.
     */
    public final void keyPressed(int keyCode)
    {
        pressed = true;
        pendingKey = keyCode;
    }

    public final void keyReleased(int key)
    {
        if (!editing)
        {
            return;
        }

        // Digit key codes and ASCII letters are accepted as characters.
        if (((key >= KEY_NUM0) && (key <= KEY_NUM9)) || ((key >= 65) && (key <= 90))
                || ((key >= 97) && (key <= 122)))
        {

            // Releasing the same key again on a filled slot cycles that slot in place without
            // moving the cursor.
            if ((lastKey == key) && (text[cursor] != ' '))
            {
                repeatCount++;
                lastKeyTime = System.currentTimeMillis();
                lastKey = key;

                switch (key)
                {
                    // Key 8 cycles T, U, V, then '8' on the fourth release, then back to T on the
                    // fifth.
                    case KEY_NUM8:
                        if (repeatCount < 3)
                        {
                            text[cursor] = (char)('T' + repeatCount);
                        }
                        else if (repeatCount == 3)
                        {
                            text[cursor] = (char)key;
                        }
                        else
                        {
                            repeatCount = 0;
                            text[cursor] = 'T';
                        }
                        return;
                    // Key 9 cycles W, X, Y, Z, then '9', then back to W.
                    case KEY_NUM9:
                        if (repeatCount < 4)
                        {
                            text[cursor] = (char)('W' + repeatCount);
                        }
                        else if (repeatCount == 4)
                        {
                            text[cursor] = (char)key;
                        }
                        else
                        {
                            repeatCount = 0;
                            text[cursor] = 'W';
                        }
                        return;
                    // Every branch writes the key's own character, so repeats only change the
                    // counter.
                    case KEY_NUM7:
                        if (repeatCount < 4)
                        {
                            text[cursor] = (char)key;
                        }
                        else if (repeatCount == 4)
                        {
                            text[cursor] = (char)key;
                        }
                        else
                        {
                            repeatCount = 0;
                            text[cursor] = (char)key;
                        }
                        return;
                    default:
                        if (repeatCount < 3)
                        {
                            text[cursor] = (char)key;
                        }
                        else if (repeatCount == 3)
                        {
                            text[cursor] = (char)key;
                        }
                        else
                        {
                            repeatCount = 0;
                            text[cursor] = (char)key;
                        }
                        return;
                }
            }
            else if (cursor < maxLength)
            {
                // A new key moves to the next slot only if the current one is filled and is not
                // the last; on the last slot it overwrites.
                if (text[cursor] != ' ')
                {
                    if (cursor < maxLength - 1)
                    {
                        cursor++;
                    }
                }
                repeatCount = 0;
                lastKeyTime = System.currentTimeMillis();
                lastKey = key;
                switch (key)
                {
                    // A first release of 8, 9 or 1 gives 'T', 'W' or '-'; other keys give their
                    // own character.
                    case KEY_NUM8:
                        text[cursor] = 'T';
                        break;
                    case KEY_NUM9:
                        text[cursor] = 'W';
                        break;
                    case KEY_NUM1:
                        text[cursor] = '-';
                        break;
                    default:
                        text[cursor] = (char)key;
                        break;
                }
            }
        }
        else if (((key == -8) || (key == leftSoftKey)) && (cursor > 0))
        {
            // Backspace clears a filled slot, otherwise it steps back and clears the one before;
            // it needs cursor > 0, so slot 0 is never cleared this way.
            if (text[cursor] != ' ')
            {
                text[cursor] = ' ';
                lastKeyTime = System.currentTimeMillis();
            }
            else
            {
                cursor--;
                text[cursor] = ' ';
                lastKeyTime = System.currentTimeMillis();
            }
        }
        else if ((key == -4))
        {
            // Setting lastKey to 0 makes the next key start a new slot instead of cycling the
            // current one.
            lastKeyTime = System.currentTimeMillis();
            repeatCount = 0;
            lastKey = 0;
        }
        else if (((key == -5) || (key == rightSoftKey)) && (cursor > 0))
        {
            // Confirming ends editing only once the cursor has moved past slot 0.
            editing = false;
        }

        return;
    }
}
