/*
 * Runs the whole game from one TimerTask. The constructor loads fonts, images, MIDI players, saved
 * progress and the high-score table, then schedules run() every 60 ms. On each tick run() first
 * lets handleInput act on a key the canvas has flagged. It then switches on the static gameState
 * to draw one screen (splash, title, menus, settings, help, credits, play, reveal, game over or
 * name entry) and flushes the canvas. Public static fields expose score, lives, level,
 * collectibles and the tile layers to the rest of the program. Progress is kept in record store
 * ZooEscapeDB as a 12-byte digit buffer, and the top five scores in scoresDB as five 14-byte
 * records.
 */
package unnamed;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import rz2.games.prithwish.ZooEscape;

/**
 * Runs on the Timer thread it creates for itself. All drawing goes through the single static
 * Graphics taken from TextCanvas.screen, and the canvas flush at the end of run shows the result.
 */
public final class GameLoop extends TimerTask {

    /**
     * Side length in pixels of the clip rectangle used by the state 22 reveal. It grows by 8 per
     * tick from 0 and goes back to 0 once it reaches 328, so each reveal takes 41 drawn ticks.
     */
    private int transitionSize;
    /**
     * Reveal style used by state 22: 0 grows a square from the top-left, 1 sweeps a full-height
     * strip left to right, 2 sweeps a full-width band top to bottom.
     */
    private int transitionType;
    /**
     * Names of the five stored high scores, parallel to highScores. It is set to null when the
     * table changes or its screen is left, so state 8 reloads it from the store on its next visit.
     */
    private String[] highScoreNames;
    /**
     * Five scores decoded from scoresDB in table order. An unused slot decodes to -1 and state 8
     * does not draw it.
     */
    private int[] highScores;
    /**
     * One-shot flag read by loadProgress. While it is set, the next load ignores the saved level,
     * score and lives, keeps only the volume, and clears the flag.
     */
    private boolean startAfresh;
    /**
     * Level being played. During play it runs from 1; it is 0 after game over, name entry or a
     * reset. Name entry treats 13 as the last level.
     */
    public static int currentLevel;
    public static int score;
    public static int lives;
    /**
     * Volume from 0 to 100 in steps of 10. It changes only on the sound screen and is stored in
     * byte 10 of scoreBuffer.
     */
    private static int volume;
    /**
     * Ticks spent on the splash screen. State 17 moves to the title once the count passes 70.
     */
    private int splashTimer;
    /**
     * True while the help or credits page scrolls by itself. The first key after inputGate
     * switches to manual scrolling, and leaving either screen sets the flag back.
     */
    boolean scrolling;
    public static Fireworks rightFireworks = new Fireworks(false);
    public static Fireworks leftFireworks = new Fireworks(true);
    /**
     * Horizontal centre for help and credits lines. It is always used with anchor 17
     * (HCENTER|TOP), so each line is centred on x 156.
     */
    private int textX;
    /**
     * Tile layers rebuilt for each level by buildCollisionLayer and buildClimbLayer. Each is
     * created on its first build and then cleared and refilled on every later build.
     */
    public static TiledLayer collisionLayer;
    public static TiledLayer climbLayer;
    /**
     * Number of entries in prizes for the current level, set by spawnSprites together with the
     * array.
     */
    public static int prizeCount;
    private static int bonusPrizeCount;
    public static Collectible[] prizes;
    public static Collectible[] bonusPrizes;
    /**
     * Frame sequences given to every prize and every bonus prize. They differ only in the first
     * frame (0 versus 2), which is the frame shown by prizeIcon and bonusPrizeIcon.
     */
    private static int[] prizeFrames = {0,4,5,6,7};
    private static int[] bonusPrizeFrames = {2,4,5,6,7};
    private static Font smallFont;
    private static Font largeFont;
    private int scrollOffset;
    private boolean paused;
    /**
     * Time in milliseconds before which key presses on several screens are ignored. Screens set it
     * to now plus 500 when they open, so a key still pressed from the previous screen does not act
     * at once.
     */
    static long inputGate;
    /**
     * Screen code switched on by run and handleInput: 0 main menu, 1 pause menu, 2 play, 3/4/7
     * level setup for new game/next level/continue, 5 exit, 6 game over, 8 high scores, 9 title,
     * 10 name entry, 11 sound, 12 help, 13 game complete, 14 level complete, 15 and 16 quit
     * prompts, 17 splash, 18 credits, 19 delete-save prompt, 20 no saved game, 21 banner over the
     * level, 22 reveal, 25 language.
     */
    public static int gameState;
    private Timer timer;
    /**
     * Per-level play object. States 3, 4 and 7 create one only when it is null, so state 4, game
     * over and quitting set it to null to force a new Level for the next level number.
     */
    public Level levelSession;

    /**
     * Shared canvas whose input fields (pressed, pendingKey, actionPending, editing, text, cursor)
     * are read and cleared by run and handleInput.
     */
    public static TextCanvas canvas;
    private ZooEscape app;
    public static Player2 player;
    public static Graphics graphics;
    private Sprite lifeIcon;
    private Sprite prizeIcon;
    private Sprite bonusPrizeIcon;
    public Sprite[] arrows;
    private Sprite overSprite;
    private Sprite idleSprite;
    private Sprite cursor;
    private Sprite backdrop;
    public Sprite monkeySprite;
    public Sprite starSprite;
    public Sprite leafSprite;
    public Sprite carpetSprite;
    public Sprite woodSprite;
    public Sprite bananaSprite;
    private Image leaveImage;
    private Sprite[] leaveSprites;
    public Font mainFont;
    private Font smallTextFont;
    private Font captionFont;
    public static Image[] logoImages;
    private static Image titleImage;
    private Image playerImage;
    private Image backgroundImage;
    private static boolean initialized;
    private static String[] soundLabels;
    private static String[] instructionLabels;
    private static String[] howToPlayLabels;
    private static String[] highScoreLabels;
    private static String[] languageLabels;
    private static String[] backLabels;
    private static String[] pauseLabels;
    private static String[] goodJobLabels;
    private static String[] saveLabels;
    private static String[] clearLabels;
    private static String[] gameOverLabels;
    private static String[] pausedLabels;
    private static String[] zooEscapeLabels;
    private static String[] yesLabels;
    private static String[] noLabels;
    private static String[] creditsLabels;
    private static String[] congratsLabels;
    private static String[] levelLabels;
    private static String[] completedLabels;
    private static String[] scoreLabels;
    private static String[] championLabels;
    private static String[] playerNameLabels;
    private static String[] pressAnyKeyLabels;
    private static String[] toContinueLabels;
    /**
     * Short clips in songFiles order. loadSongs realizes them up front and playSong starts them,
     * while musicPlayer separately loops the menu song.
     */
    private Player[] midiPlayers;
    private Player musicPlayer;
    /**
     * -1 until playSong first succeeds; after that, the index of the last clip started, which
     * stopSong stops.
     */
    private int currentSong;
    private int loadIndex;
    private int lineHeight;
    private int charWidth;
    private String[] songFiles;
    private static VolumeControl volumeControl;
    public static int language;
    public static int levelOffset;
    public static int startFlag;
    /**
     * Highlighted row of whichever menu is showing. updateMainMenu resets it to 0 after a
     * selection but updatePauseMenu does not, so it is still 1 when the sound screen is opened
     * from the pause menu; state 11 relies on this to return to the pause menu.
     */
    public int menuIndex;
    private String[] mainMenuTraditional;
    private String[] mainMenuSimplified;
    public String[] mainMenuEnglish;
    private String[] pauseMenuTraditional;
    private String[] pauseMenuSimplified;
    private String[] pauseMenuEnglish;
    private String[] languageNamesTraditional;
    private String[] languageNamesSimplified;
    private String[] languageNamesEnglish;
    private RecordStore recordStore;
    /**
     * 12-byte progress record: bytes 0 and 1 hold the level as tens and units, byte 2 the lives,
     * bytes 3 to 9 the score as seven decimal digits (most significant first), byte 10 the volume.
     * loadProgress replaces the array with the one read from the store.
     */
    private byte[] scoreBuffer;
    /**
     * Counts drawTitleText calls up to a cap of 10; resetBanner sets it back to 0.
     */
    private int fadeCount;

    /**
     * Builds all UI text, makes sure the high-score store has its five records, and loads images,
     * sprites and sounds. It then restores high scores and progress and picks the title image for
     * the current language. The task is scheduled last, so no tick can run against fields that are
     * not yet set.
     */
    public GameLoop(ZooEscape app) {
        this.textX = 156;
        this.scrolling = true;
        this.highScores = new int[5];
        this.playerImage = null;
        this.startAfresh = false;
        this.highScoreNames = null;
        initialized = false;
        // Each label array is indexed by language. Index 2 holds the English text, and indexes 0
        // and 1 hold the two other languages named in languageNamesEnglish.
        soundLabels = new String[]{"\u8072\u97f3", "\u58f0\u97f3", "SOUNDS"};
        instructionLabels = new String[]{"\u6307\u793a", "\u6307\u793a", "INSTRUCTIONS"};
        howToPlayLabels = new String[]{"\u5982\u4f55\u73a9", "\u5982\u4f55\u73a9", "HOW TO PLAY"};
        final String[] pointsLabels = {"\u5206\u6578", "\u5206\u6570", "POINTS"};
        highScoreLabels = new String[]{"\u5206\u6578", "\u5206\u6570", "HIGHSCORES"};
        languageLabels = new String[]{"\u8a9e\u8a00", "\u8a9e\u8a00", "LANGUAGE"};
        backLabels = new String[]{"\u56de\u4e0a\u9801", "\u56de", "BACK"};
        pauseLabels = new String[]{"\u56de\u4e0a\u9801", "\u56de", "PAUSE"};
        final String[] pressKeyLabels = {"\u6578\u9375", "\u6309\u952e", "PRESS KEY"};
        goodJobLabels = new String[]{"\u505a\u5f97\u597d", "\u505a\u5f97\u597d", "GOOD JOB"};
        saveLabels = new String[]{"\u5132\u5b58", "\u50a8\u5b58", "SAVE"};
        clearLabels = new String[]{"\u6e05\u9664", "\u6e05\u9664", "CLEAR"};
        gameOverLabels = new String[]{"\u904a\u6232\u7d50\u675f", "\u6e38\u620f\u7ed3\u675f", "GAME OVER"};
        pausedLabels = new String[]{"\u904a\u6232\u66ab\u505c", "\u6e38\u620f\u6682\u505c", "GAME PAUSED"};
        zooEscapeLabels = new String[]{"\u7206\u7b11\u5b6b\u609f\u7a7a\u4e4b\u82b1\u679c\u5c71\u6b77\u96aa", "\u7206\u7b11\u5b59\u609f\u7a7a\u4e4b\u82b1\u679c\u5c71\u5386\u9669", "ZOO ESCAPE"};
        yesLabels = new String[]{"\u662f", "\u662f", "YES"};
        noLabels = new String[]{"\u5426", "\u5426", "NO"};
        creditsLabels = new String[]{"", "", "CREDITS"};
        congratsLabels = new String[]{"\u606d\u559c", "\u606d\u559c", "CONGRATS"};
        final String[] conqueredLabels = {"\u52dd\u5229", "\u80dc\u5229", "CONQUERED"};
        levelLabels = new String[]{"\u7b49\u7d1a", "\u7b49\u7ea7", "LEVEL"};
        completedLabels = new String[]{"\u5b8c\u6210", "\u5b8c\u6210", "COMPLETED"};
        scoreLabels = new String[]{"\u5206\u6578", "\u5206\u6570", "SCORE"};
        championLabels = new String[]{"\u51a0\u8ecd", "\u51a0\u519b", "CHAMPION"};
        playerNameLabels = new String[]{"\u73a9\u5bb6\u540d\u5b57", "\u73a9\u5bb6\u540d\u5b57", "PLAYER NAME"};
        pressAnyKeyLabels = new String[]{"\u6309\u4efb\u4f55\u9375\u7e7c", "\u6309\u4efb\u4f55\u952e\u7ee7", "PRESS ANY KEY"};
        toContinueLabels = new String[]{"\u7e8c\u904a\u6232", "\u7eed\u6e38\u620f", "TO CONTINUE"};
        final char[] blankName = {' ', ' ', ' ', ' ', ' '};
        this.currentSong = -1;
        // Clip files in midiPlayers order. playSong(1) starts the second clip when the last life
        // is lost in state 21.
        this.songFiles = new String[]{"/mgsong9.mid", "/over.mid", "/point.mid", "level_up.mid", "/bark.mid", "/Macarena.mid", "/energize.mid", "/trip.mid", "/gone.mid", "/death.mid"};
        // Seven main-menu rows per language, in the order the selection switch in updateMainMenu
        // expects: 0 new game, 1 continue, 2 high scores, 3 sound, 4 help, 5 about, 6 exit.
        this.mainMenuTraditional = new String[]{"\u65b0\u904a\u6232", "\u7e7c\u7e8c", "\u5206\u6578", "\u8072\u97f3", "\u8a9e\u8a00", "\u5e6b\u52a9", "\u9000\u51fa"};
        this.mainMenuSimplified = new String[]{"\u65b0\u6e38\u620f", "\u7ee7\u7eed", "\u5206\u6570", "\u58f0\u97f3", "\u8a9e\u8a00", "\u5e2e\u52a9", "\u9000\u51fa"};
        this.mainMenuEnglish = new String[]{"NEW GAME", "CONTINUE", "HIGH SCORES", "SOUND", "HELP", "ABOUT", "EXIT"};
        // Three pause-menu rows per language: 0 resume, 1 sound, 2 back to the main menu, matching
        // the cases in updatePauseMenu.
        this.pauseMenuTraditional = new String[]{"\u91cd\u65b0\u958b\u59cb", "\u8072\u97f3", "\u56de\u4e0a\u9801"};
        this.pauseMenuSimplified = new String[]{"\u91cd\u65b0\u5f00\u59cb", "\u58f0\u97f3", "\u4e3b\u76ee\u5f55"};
        this.pauseMenuEnglish = new String[]{"RESUME", "SOUND", "MAIN MENU"};
        this.languageNamesTraditional = new String[]{"\u7e41\u9ad4\u4e2d\u6587", "\u7c21\u9ad4\u4e2d\u6587", "\u82f1\u6587"};
        this.languageNamesSimplified = new String[]{"\u7e41\u4f53\u4e2d\u6587", "\u7b80\u4f53\u4e2d\u6587", "\u82f1\u6587"};
        this.languageNamesEnglish = new String[]{"TRADITIONAL", "SIMPLIFIED", "ENGLISH"};
        // Holds the progress record until loadProgress replaces it; its 12-byte length matches the
        // setRecord and addRecord calls in saveProgress.
        this.scoreBuffer = new byte[12];
        canvas = new TextCanvas(this);

        // five empty high score records: 6 name bytes followed by 8 score digits
        try {
            // Opens scoresDB, creating it if needed. On first run it is empty and receives five
            // identical 14-byte records with IDs 1 to 5, which loadHighScores and insertHighScore
            // read by those IDs.
            recordStore = RecordStore.openRecordStore("scoresDB", true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.closeRecordStore();
            } else {
                final byte[] initBuf = new byte[14];
                // The last score digit is -1 and all other digits are 0, so every empty entry
                // decodes to a score of -1. State 8 skips such entries, and any positive score
                // ranks above them.
                initBuf[13] = -1;
                recordStore.addRecord(initBuf, 0, 14);
                recordStore.addRecord(initBuf, 0, 14);
                recordStore.addRecord(initBuf, 0, 14);
                recordStore.addRecord(initBuf, 0, 14);
                recordStore.addRecord(initBuf, 0, 14);
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("cant write into rs : " + e);
        }

        // Every draw call in this class goes to this one Graphics; flushGraphics on the canvas
        // copies the result to the display.
        GameLoop.graphics = TextCanvas.screen;
        this.app = app;
        this.midiPlayers = new Player[12];
        this.logoImages = new Image[3];
        this.arrows = new Sprite[5];
        this.leaveSprites = new Sprite[6];
        // Runs after midiPlayers is allocated, because loadSongs fills that array slot by slot.
        this.loadSongs();
        GameLoop.graphics.setColor(0);
        // Clears the 320x240 area to black. All layout coordinates in this class assume a 320 by
        // 240 screen.
        GameLoop.graphics.fillRect(0, 0, 320, 240);
        // The first ticks show the splash screen (state 17).
        GameLoop.gameState = 17;

        // playerImage was set to null earlier in this constructor, so this block runs on
        // construction. A missing resource throws out of the rest of the block, and every sprite
        // after that point stays unset.
        if (this.playerImage == null) {
            try {
                this.mainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                this.smallTextFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                this.captionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                GameLoop.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                // lineHeight places the bottom-row soft-key labels at y 240 - lineHeight.
                // charWidth, the width of 'B' in the large font, estimates right-aligned label
                // widths as length * charWidth.
                this.lineHeight = this.mainFont.getHeight();
                this.charWidth = GameLoop.largeFont.charWidth('B');
                this.carpetSprite = new Sprite(Image.createImage("/carpet.png"), 120, 48);
                this.woodSprite = new Sprite(Image.createImage("/wood.png"), 216, 135);
                // The sign starts centred and fully above the screen at y -153. States 9 and 21
                // slide it down 8 px per tick, and resetBanner puts it back here.
                this.woodSprite.setPosition(160 - this.woodSprite.getWidth() / 2, -153);

                //create leaves
                final int[] firstLeafFrames = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0};
                // The four leaf sequences swing through groups of frames on one sheet and back
                // again. The first sequence is also reused for leafSprite.
                final int[] secondLeafFrames = {5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 8, 8, 7, 7, 7, 5, 5};
                final int[] thirdLeafFrames = {10, 11, 11, 12, 12, 13, 13, 14, 14, 13, 13, 12, 12, 11, 11, 11, 10, 10};
                final int[] fourthLeafFrames = {15, 16, 16, 17, 17, 18, 18, 19, 19, 18, 18, 17, 17, 16, 16, 16, 15, 15};
                this.leaveImage = Image.createImage("/leave.png");
                (this.leaveSprites[0] = new Sprite(this.leaveImage, 48, 32)).setFrameSequence(firstLeafFrames);
                // Each leaf starts at a random x and a random height above the top edge, so the
                // four fall out of step.
                this.leaveSprites[0].setPosition(GameLoop.rightFireworks.nextRandom(290), -GameLoop.rightFireworks.nextRandom(100));
                (this.leaveSprites[1] = new Sprite(this.leaveImage, 48, 32)).setFrameSequence(secondLeafFrames);
                this.leaveSprites[1].setPosition(GameLoop.rightFireworks.nextRandom(290), -GameLoop.rightFireworks.nextRandom(100));
                (this.leaveSprites[2] = new Sprite(this.leaveImage, 48, 32)).setFrameSequence(thirdLeafFrames);
                this.leaveSprites[2].setPosition(GameLoop.rightFireworks.nextRandom(290), -GameLoop.rightFireworks.nextRandom(100));
                (this.leaveSprites[3] = new Sprite(this.leaveImage, 48, 32)).setFrameSequence(fourthLeafFrames);
                this.leaveSprites[3].setPosition(GameLoop.rightFireworks.nextRandom(290), -GameLoop.rightFireworks.nextRandom(100));
                (this.leafSprite = new Sprite(Image.createImage("/leaf.png"), 32, 16)).setFrameSequence(firstLeafFrames);
                this.backgroundImage = Image.createImage("/st.png");
                this.carpetSprite = new Sprite(Image.createImage("/carpet.png"), 120, 48);
                this.starSprite = new Sprite(Image.createImage("/star.png"), 72, 88);

                // Five arrow sprites share one sheet. Arrows 0 and 1 are the idle indicators, 2
                // and 3 are the highlighted versions painted while a direction is pressed, and 4
                // is an extra marker on the sound screen. Each screen applies its own transforms
                // and positions when it opens.
                final Image arrowImage = Image.createImage("/12.png");
                (this.arrows[0] = new Sprite(arrowImage, 12, 12)).setFrame(11);
                (this.arrows[1] = new Sprite(arrowImage, 12, 12)).setFrame(11);
                (this.arrows[2] = new Sprite(arrowImage, 12, 12)).setFrame(10);
                (this.arrows[3] = new Sprite(arrowImage, 12, 12)).setFrame(10);
                (this.arrows[4] = new Sprite(arrowImage, 12, 12)).setFrame(12);

                this.playerImage = Image.createImage("/player.png");
                // The player sprite receives the application and this loop as references.
                GameLoop.player = new Player2(this.playerImage, 40, 40, app, this);
                // cursor, monkeySprite and idleSprite reuse the player sheet at 40x40 frames as
                // the menu cursor and the end-of-game and level-complete animations.
                this.cursor = new Sprite(this.playerImage, 40, 40);
                this.backdrop = new Sprite(Image.createImage("/tr.png"));
                this.lifeIcon = new Sprite(Image.createImage("/life.png"));
                // logoImages 0 and 2 are drawn by the splash screen; image 1 is the title
                // background.
                GameLoop.logoImages[0] = Image.createImage("/logo.png");
                GameLoop.logoImages[1] = Image.createImage("/spl.png");
                GameLoop.logoImages[2] = Image.createImage("/b.png");
                GameLoop.titleImage = Image.createImage("/title_t.png");

                // One sheet supplies the prize, banana and bonus icons through frames 0, 3 and 2.
                // spawnSprites loads it again for the in-level collectibles.
                final Image fruitImage = Image.createImage("/xplod.png");
                (this.prizeIcon = new Sprite(fruitImage, 16, 16)).setFrame(0);
                (this.bananaSprite = new Sprite(fruitImage, 16, 16)).setFrame(3);
                (this.bonusPrizeIcon = new Sprite(fruitImage, 16, 16)).setFrame(2);
                // Animated figure shown on the game-over and quit prompts. Each state that opens
                // one of those screens sets its frame sequence and position first.
                this.overSprite = new Sprite(Image.createImage("/over.png"), 52, 48);
                this.monkeySprite = new Sprite(this.playerImage, 40, 40);
                // Sets the small bold font as the default. State 8 sets it again because other
                // screens change the font.
                GameLoop.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                GameLoop.graphics.setFont(GameLoop.smallFont);
            } catch (Exception e) {
                System.out.println("some res not found");
            }
        }
        // High scores are read before progress. loadProgress also sets the volume that the first
        // playMusic applies.
        this.highScoreNames = this.loadHighScores(this.highScores);
        System.gc();
        this.loadProgress();
        // The title image loaded above is dropped and loaded again to match the language now in
        // effect. Indexes 0 and 1 have their own images; any other value uses the English one.
        GameLoop.titleImage = null;
        try {
            if (this.language == 0) {
                GameLoop.titleImage = Image.createImage("/title_t.png");
            } else if (this.language == 1) {
                GameLoop.titleImage = Image.createImage("/title_s.png");
            } else {
                GameLoop.titleImage = Image.createImage("/title_e.png");
            }
        } catch (Exception e) {
            System.out.println("Exception in loading images " + e.getMessage());
        }
        (this.timer = new Timer()).schedule(this, 60, 60);
    }

    /**
     * Draws one frame. It returns at once while the canvas is hidden or the game is paused.
     * Otherwise it handles a flagged key, reads the held keys, draws the screen for gameState and
     * flushes. handleInput runs before drawing, so a state it sets is drawn in the same tick.
     */
    public final void run() {
        if (!GameLoop.canvas.isShown()) {
            return;
        }
        if (this.paused) {
            return;
        }
        if (GameLoop.canvas.pressed) {
            this.handleInput();
        }
        // Held-key bits are read once per tick. They are passed to the Level during play and
        // tested by the sound, help and credits screens.
        final int keys = GameLoop.canvas.getKeyStates();
        GameLoop.graphics.setColor(0);
        switch (GameLoop.gameState) {
            default:
                break;
            case 0:
                // Main menu: keeps the menu song going, draws the menu with action 0 (move the
                // cursor, no selection) and animates the falling leaves on top.
                this.playMusic();
                this.updateMainMenu(0);
                this.updateLeaves(0);
                break;
            case 25:
                this.playMusic();
                this.backdrop.paint(GameLoop.graphics);
                // Language screen. selectLanguage(language) resets menuIndex to 0 and adds
                // language, so it redraws the current language highlighted without changing it.
                this.drawCenteredLabel(56, GameLoop.languageLabels);
                this.menuIndex = 0;
                this.selectLanguage(this.language);
                this.drawLabel(2, 240 - this.lineHeight, GameLoop.backLabels, false);
                break;
            case 1:
                // Pause menu: the rows and cursor are drawn first, then the paused caption and
                // leaves over them.
                this.updatePauseMenu(0);
                this.drawCenteredLabel(56, GameLoop.pausedLabels);
                this.updateLeaves(0);
                break;
            case 2:
                // The Level takes one step with the held keys and returns the next state; that
                // return value is how play hands control to other screens. The pause label is
                // right-aligned by estimating its width as charWidth times its length, minus 8 px.
                GameLoop.gameState = this.levelSession.update(keys);
                this.drawLabel(320 - this.charWidth * GameLoop.pauseLabels[this.language].length() - 8, 240 - this.lineHeight, GameLoop.pauseLabels, false);
                break;
            case 3:
                // New game: resets level, score and lives, builds the tile layers and collectibles
                // for level 1, then moves to the reveal (state 22) with a random style.
                GameLoop.currentLevel = 1;
                GameLoop.score = 0;
                GameLoop.lives = 4;
                buildCollisionLayer();
                buildClimbLayer();
                spawnSprites();
                if (this.levelSession == null) {
                    this.levelSession = new Level(GameLoop.currentLevel, this);
                }
                // abs() keeps the remainder non-negative, so a negative seed still picks one of
                // the three reveal styles.
                this.transitionType = Math.abs(GameLoop.rightFireworks.nextSeed() % 3);
                GameLoop.gameState = 22;
                break;
            case 4:
                // Advances the level, then grants an extra life on levels 4, 8, 10 and 12, up to a
                // cap of 4. For example, finishing level 7 with 3 lives gives level 8 with 4
                // lives; with 4 lives already, nothing is added.
                if (++GameLoop.currentLevel % 4 == 0 || GameLoop.currentLevel == 10) {
                    if (GameLoop.lives < 4) {
                        ++GameLoop.lives;
                    }
                }
                // Drops the old Level first, so the null check below builds one for the new level
                // number.
                this.levelSession = null;
                System.gc();
                buildCollisionLayer();
                buildClimbLayer();
                spawnSprites();
                if (this.levelSession == null) {
                    this.levelSession = new Level(GameLoop.currentLevel, this);
                }
                this.transitionType = Math.abs(GameLoop.rightFireworks.nextSeed() % 3);
                GameLoop.gameState = 22;
                break;
            case 5:
                // Exit: writes the progress buffer with settingsOnly true, cancels this task so no
                // further ticks run, stops the menu song, then destroys the MIDlet and reports it
                // destroyed.
                this.saveProgress(true);
                this.cancel();
                System.gc();
                this.stopMusic();
                this.app.destroyApp(true);
                this.app.notifyDestroyed();
                break;
            case 6:
                // Game over: draws a bubble made of arcs over the animated figure and shows the
                // final score. handleInput waits until inputGate, set 500 ms ahead when play
                // ended, before it accepts a key.
                this.backdrop.paint(GameLoop.graphics);
                this.overSprite.paint(GameLoop.graphics);
                this.overSprite.nextFrame();
                GameLoop.graphics.setColor(255, 255, 255);
                GameLoop.graphics.drawArc(80, 48, 152, 40, 0, 360);
                GameLoop.graphics.drawArc(152, 96, 32, 8, 0, 360);
                GameLoop.graphics.drawArc(184, 104, 16, 8, 0, 360);
                GameLoop.graphics.setColor(0, 0, 128);
                GameLoop.graphics.fillArc(96 - 8, 48 + 16, 8, 8, 0, 360);
                GameLoop.graphics.fillArc(192 + 24, 48 + 16, 8, 8, 0, 360);
                this.drawCenteredLabel(48 + 14, GameLoop.gameOverLabels);
                this.drawLabel(96 + 8, 72 + 96, GameLoop.scoreLabels, false);
                // Anchor 20 is TOP|LEFT, so the score starts at x 200 on the same row as its
                // caption.
                GameLoop.graphics.drawString(GameLoop.score + "", 200, 168, 20);
                this.drawTitleText(GameLoop.pressAnyKeyLabels[this.language], 192, false);
                this.drawTitleText(GameLoop.toContinueLabels[this.language], 192 + 16, false);
                break;
            case 7:
                // Continue: reloads the saved record, whose level loadProgress returns as the
                // saved level plus one, then builds that level the same way state 3 does.
                this.loadProgress();
                buildCollisionLayer();
                buildClimbLayer();
                spawnSprites();
                if (this.levelSession == null) {
                    this.levelSession = new Level(GameLoop.currentLevel, this);
                }
                this.transitionType = Math.abs(GameLoop.rightFireworks.nextSeed() % 3);
                GameLoop.gameState = 22;
                break;
            case 8:
                this.playMusic();
                // High scores: reloads the table only when highScoreNames has been cleared. Rows
                // are drawn 20 px apart from y 104, names at x 96 and scores at x 192, and slots
                // with negative scores are skipped.
                GameLoop.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                GameLoop.graphics.setFont(GameLoop.smallFont);
                GameLoop.graphics.setColor(0);
                this.backdrop.paint(GameLoop.graphics);
                if (this.highScoreNames == null) {
                    this.highScoreNames = this.loadHighScores(this.highScores);
                }
                for (int i = 0; i < 5; ++i) {
                    if (this.highScores[i] >= 0) {
                        // Anchor 0 is treated as TOP|LEFT.
                        GameLoop.graphics.drawString(this.highScoreNames[i], 96, 104 + i * 20, 0);
                        GameLoop.graphics.drawString(this.highScores[i] + "", 192, 104 + i * 20, 0);
                    }
                }
                this.drawCenteredLabel(56, GameLoop.highScoreLabels);
                this.drawLabel(2, 240 - this.lineHeight, GameLoop.backLabels, false);
                break;
            case 9:
                // Title: the sign slides down 8 px per tick while its y is below -60. From -153
                // that takes 12 ticks and ends at -57; only then are the prompt lines drawn.
                GameLoop.graphics.drawImage(GameLoop.logoImages[1], 0, 0, 0);
                GameLoop.graphics.drawImage(GameLoop.titleImage, 50, 140, 0);
                if (this.woodSprite.getY() < -60) {
                    this.woodSprite.setPosition(160 - this.woodSprite.getWidth() / 2, this.woodSprite.getY() + 8);
                    this.woodSprite.paint(GameLoop.graphics);
                } else {
                    this.woodSprite.paint(GameLoop.graphics);
                    this.drawTitleText(GameLoop.pressAnyKeyLabels[this.language], 10, true);
                    this.drawTitleText(GameLoop.toContinueLabels[this.language], 10 + 20, true);
                }
                break;
            case 10:
                // Name entry. While canvas.editing is true the form is drawn. Once it is false,
                // the score goes into the table and editing is set back. Progress is then reset to
                // level 0 and saved, which loads as level 1, so CONTINUE reports no saved game.
                // The high scores follow.
                if (!GameLoop.canvas.editing) {
                    this.insertHighScore();
                    GameLoop.canvas.editing = true;
                    this.highScoreNames = null;
                    this.playMusic();
                    GameLoop.currentLevel = 0;
                    GameLoop.lives = 4;
                    GameLoop.score = 0;
                    this.saveProgress(false);
                    GameLoop.gameState = 8;
                    break;
                }
                this.backdrop.paint(GameLoop.graphics);
                this.drawCenteredLabel(56, GameLoop.goodJobLabels);
                GameLoop.graphics.setColor(0);
                GameLoop.graphics.drawRect(96, 104, 120, 24);
                GameLoop.graphics.drawRect(96 + 2, 104 + 2, 116, 20);
                this.drawLabel(96 + 8, 56 + 24, GameLoop.playerNameLabels, false);
                // Level 13 shows the champion caption in place of the level number.
                if (GameLoop.currentLevel == 13) {
                    this.drawCenteredLabel(56 + 96, GameLoop.championLabels);
                } else {
                    this.drawLabel(96 + 8, 72 + 72, GameLoop.levelLabels, false);
                    // Anchor 24 is TOP|RIGHT, so the level number ends at x 208.
                    GameLoop.graphics.drawString(GameLoop.currentLevel + "", 208, 168, 24);
                    // English draws COMPLETED on its own line; the other languages draw it on the
                    // level caption's line.
                    if (this.language == 2) {
                        this.drawLabel(96 + 8, 72 + 96, GameLoop.completedLabels, false);
                    } else {
                        this.drawLabel(96 + 40, 72 + 72, GameLoop.completedLabels, false);
                    }
                }
                this.drawLabel(96 + 8, 112 + 96, GameLoop.scoreLabels, false);
                GameLoop.graphics.drawString("   " + GameLoop.score, 168, 208, 20);
                // Name characters are drawn 9 px apart from x 112. The underscore marks the cursor
                // cell at x 115 + cursor * 8.
                for (int i = 0; i < GameLoop.canvas.text.length; ++i) {
                    GameLoop.graphics.drawChar(GameLoop.canvas.text[i], 96 + 16 + i * 9, 104 + 2, 20);
                }
                final String[] dashes = {"_", "_", "_"};
                this.drawLabel(96 + 19 + (GameLoop.canvas.cursor << 3), 104 + 5, dashes, false);
                // Auto-advance: once the current cell holds a non-blank character and
                // canvas.lastKeyTime is in the past, the cursor moves one cell, never beyond
                // maxLength - 1, and the repeat count restarts.
                if (GameLoop.canvas.cursor < TextCanvas.maxLength - 1 && GameLoop.canvas.text[GameLoop.canvas.cursor] != ' ' && GameLoop.canvas.lastKeyTime < System.currentTimeMillis()) {
                    ++GameLoop.canvas.cursor;
                    GameLoop.canvas.repeatCount = 0;
                }
                // SAVE appears only after the cursor has moved past the first cell. CLEAR is
                // always shown at the bottom left.
                if (GameLoop.canvas.cursor > 0) {
                    this.drawLabel(320 - GameLoop.saveLabels[this.language].length() * this.charWidth, 240 - this.lineHeight, GameLoop.saveLabels, false);
                }
                this.drawLabel(1, 240 - this.lineHeight, GameLoop.clearLabels, false);
                break;
            case 11:
                // Sound screen. A direction arrives either as a queued pendingKey (-3 lowers and
                // -4 raises the volume) or as a held key. Each accepted step changes the volume by
                // 10 and applies it at once through playMusic.
                this.playMusic();
                this.backdrop.paint(GameLoop.graphics);
                this.arrows[0].paint(GameLoop.graphics);
                this.arrows[1].paint(GameLoop.graphics);
                this.arrows[4].paint(GameLoop.graphics);
                // pendingKey is read only while actionPending is set, and the flag is cleared so
                // each queued action changes the volume once.
                if (GameLoop.canvas.actionPending) {
                    GameLoop.canvas.actionPending = false;
                    switch (GameLoop.canvas.pendingKey) {
                        case -3:
                            // volume - 10 > -10 allows a step down only from 10 or more, so the
                            // minimum is 0. The matching test below allows a step up only from 90
                            // or less, so the maximum is 100.
                            if (GameLoop.volume - 10 > -10) {
                                GameLoop.graphics.setColor(255, 255, 255);
                                this.arrows[2].paint(GameLoop.graphics);
                                GameLoop.volume -= 10;
                                this.playMusic();
                            }
                            break;
                        case -4:
                            if (GameLoop.volume + 10 < 101) {
                                this.arrows[3].paint(GameLoop.graphics);
                                GameLoop.volume += 10;
                                this.playMusic();
                                break;
                            }
                            break;
                    }
                } else {
                    // The held-key switch compares keys for equality, so it matches only when LEFT
                    // or RIGHT is the only key held.
                    switch (keys) {
                        case GameCanvas.LEFT_PRESSED:
                            if (GameLoop.volume - 10 > -10) {
                                GameLoop.graphics.setColor(255, 255, 255);
                                this.arrows[2].paint(GameLoop.graphics);
                                GameLoop.volume -= 10;
                                this.playMusic();
                            }
                            break;
                        case GameCanvas.RIGHT_PRESSED:
                            if (GameLoop.volume + 10 < 101) {
                                this.arrows[3].paint(GameLoop.graphics);
                                GameLoop.volume += 10;
                                this.playMusic();
                                break;
                            }
                            break;
                    }
                }
                // Draws one prize icon per 10 volume, 12 px apart from x 100. At volume 70, seven
                // icons are drawn from x 100 to x 172.
                final int dots = GameLoop.volume / 10;
                if (dots > 0) {
                    for (int j = 1; j <= dots; ++j) {
                        this.prizeIcon.setPosition(88 + j * 12, 128);
                        this.prizeIcon.paint(GameLoop.graphics);
                    }
                }
                this.drawCenteredLabel(56, GameLoop.soundLabels);
                GameLoop.graphics.setColor(0);
                GameLoop.graphics.drawRect(96, 96 + 27, 128 + 2, 24);
                GameLoop.graphics.drawRect(98, 96 + 29, 124 + 2, 20);
                GameLoop.graphics.drawString(GameLoop.volume + "", 96 + 32 + 32, 72 + 96, 24);
                this.drawLabel(2, 240 - this.lineHeight, GameLoop.backLabels, false);
                break;
            case 12:
                // Help: the page scrolls up one pixel per tick, wrapping from below -480 back to
                // 0, until a key arrives after inputGate. From then on, up and down move it 2 px
                // per tick, which keeps scrollOffset between 2 and -482.
                this.backdrop.paint(GameLoop.graphics);
                GameLoop.graphics.setColor(0);
                this.arrows[0].paint(GameLoop.graphics);
                this.arrows[1].paint(GameLoop.graphics);
                if (this.scrolling) {
                    --this.scrollOffset;
                    if (this.scrollOffset < -480) {
                        this.scrollOffset = 0;
                    }
                } else if (!this.scrolling) {
                    if (GameLoop.canvas.actionPending) {
                        GameLoop.canvas.actionPending = false;
                        switch (GameLoop.canvas.pendingKey) {
                            case -3:
                                if (this.scrollOffset <= 0) {
                                    this.arrows[2].paint(GameLoop.graphics);
                                    this.scrollOffset += 2;
                                }
                                break;
                            case -4:
                                if (this.scrollOffset >= -480) {
                                    this.arrows[3].paint(GameLoop.graphics);
                                    this.scrollOffset -= 2;
                                    break;
                                }
                                break;
                        }
                    } else {
                        // Up and down are separate bit tests, so both can apply in the same tick.
                        if ((keys & GameCanvas.UP_PRESSED) != 0 && this.scrollOffset <= 0) {
                            this.arrows[2].paint(GameLoop.graphics);
                            this.scrollOffset += 2;
                        }
                        if ((keys & GameCanvas.DOWN_PRESSED) != 0 && this.scrollOffset >= -480) {
                            this.arrows[3].paint(GameLoop.graphics);
                            this.scrollOffset -= 2;
                        }
                    }
                }
                // Every line adds scrollOffset to its y, so changing the offset moves the whole
                // page together.
                this.drawCenteredLabel(56 + this.scrollOffset, GameLoop.instructionLabels);
                if (this.language == 0) {
                    GameLoop.graphics.setFont(this.smallTextFont);
                    GameLoop.graphics.drawString("\u5e6b\u52a9\u9019\u96bb\u9811\u76ae\u5f4c\u7334\u5728", this.textX, 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u4e0d\u540c\u7684\u95dc\u5361\u88e1,\u5403\u5230\u6700", this.textX, 80 + 16 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u65b0\u9bae\u7684\u6c34\u679c.\u5403\u5230\u9999\u8549", this.textX, 80 + 32 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5c31\u53ef\u5f97\u5230\u984d\u5916\u7684\u9ede\u6578.", this.textX, 80 + 48 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5047\u5982\u4f60\u5728\u540c\u4e00\u95dc\u5361\u5167", this.textX, 80 + 64 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5df2\u7d93\u6536\u96c6\u5230\u6240\u6709\u7684\u8292", this.textX, 80 + 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u679c\u4f60\u53ef\u63d0\u524d\u5230\u4e0b\u4e00\u95dc.", this.textX, 80 + 96 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u4e0d\u540c\u95dc\u5361\u6709\u4e0d\u540c\u7684\u6575\u4eba", this.textX, 80 + 112 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5982\u8718\u86db,\u871c\u8702,\u7375\u72ac..\u7b49.", this.textX, 80 + 128 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u7576\u5230\u4e0b\u4e00\u95dc\u6642\u9700\u99f1\u99dd\u6216", this.textX, 80 + 144 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u9e1a\u9d61\u5e36\u4f60\u5230\u4e0b\u4e00\u95dc,\u722c\u4e0a", this.textX, 80 + 160 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u99f1\u99dd\u6216\u9e1a\u9d61\u8981\u6309\u5411\u4e0a\u9375", this.textX, 80 + 176 + this.scrollOffset, 17);
                    this.drawCenteredLabel(352 + this.scrollOffset, GameLoop.howToPlayLabels);
                    GameLoop.graphics.setFont(this.smallTextFont);
                    GameLoop.graphics.drawString("\u6309\u93756/\u5411\u53f3\u79fb\u9375/\u5411\u53f3\u8df3,", this.textX, 384 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u93754/\u5411\u5de6\u79fb\u9375/\u5411\u5de6\u8df3", this.textX, 400 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u93752/\u5411\u4e0a\u722c,\u6293\u85e4\u8513", this.textX, 416 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u93758/\u5411\u4e0b\u722c", this.textX, 432 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u5de6\u53f3\u8edf\u9375\u53ef\u66ab\u505c\u904a\u6232", this.textX, 448 + this.scrollOffset, 17);
                    // The three icons are placed beside their point values here and painted after
                    // the branch. The English layout moves them 40 px right and 80 px down to
                    // clear its longer text.
                    this.prizeIcon.setPosition(40 + 15, 272 + this.scrollOffset);
                    this.bananaSprite.setPosition(80 + 20, 304 + this.scrollOffset);
                    this.bonusPrizeIcon.setPosition(144 + 16, 272 + this.scrollOffset);
                    GameLoop.graphics.drawString("10", 40 + 24, 288 + this.scrollOffset, 24);
                    GameLoop.graphics.drawString("20", 128 + 40, 288 + this.scrollOffset, 24);
                    GameLoop.graphics.drawString("50", 80 + 32, 320 + this.scrollOffset, 24);
                } else if (this.language == 1) {
                    GameLoop.graphics.setFont(this.smallTextFont);
                    GameLoop.graphics.drawString("\u5e2e\u52a9\u8fd9\u53ea\u987d\u76ae\u5f25\u7334\u5728", this.textX, 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u4e0d\u540c\u7684\u5173\u5361\u91cc,\u5403\u5230\u6700", this.textX, 80 + 16 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u65b0\u9c9c\u7684\u6c34\u679c.\u5403\u5230\u9999\u8549", this.textX, 80 + 32 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5c31\u53ef\u5f97\u5230\u989d\u5916\u7684\u70b9\u6570.", this.textX, 80 + 48 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5047\u5982\u4f60\u5728\u540c\u4e00\u5173\u5361\u5185", this.textX, 80 + 64 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5df2\u7ecf\u6536\u96c6\u5230\u6240\u6709\u7684\u8292\u679c,", this.textX, 80 + 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u4f60\u53ef\u63d0\u524d\u5230\u4e0b\u4e00\u5173.", this.textX, 80 + 96 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u4e0d\u540c\u5173\u5361\u6709\u4e0d\u540c\u7684\u654c\u4eba,", this.textX, 80 + 112 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5982\u8718\u86db,\u871c\u8702,\u730e\u72ac..\u7b49.", this.textX, 80 + 128 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u5f53\u5230\u4e0b\u4e00\u5173\u65f6\u9700\u9a86\u9a7c\u6216", this.textX, 80 + 144 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u9e66\u9e49\u5e26\u4f60\u5230\u4e0b\u4e00\u5173,\u722c", this.textX, 80 + 160 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u4e0a\u9a86\u9a7c\u6216\u9e66\u9e49\u8981\u6309\u5411\u4e0a\u952e", this.textX, 80 + 176 + this.scrollOffset, 17);
                    this.drawCenteredLabel(352 + this.scrollOffset, GameLoop.howToPlayLabels);
                    GameLoop.graphics.setFont(this.smallTextFont);
                    GameLoop.graphics.drawString("\u6309\u952e6/\u5411\u53f3\u79fb\u952e/\u5411\u53f3\u8df3", this.textX, 384 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u952e4/\u5411\u5de6\u79fb\u952e/\u5411\u5de6\u8df3", this.textX, 400 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u952e2/\u5411\u4e0a\u722c,\u6293\u85e4\u8513", this.textX, 416 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u952e8/\u5411\u4e0b\u722c", this.textX, 432 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6309\u5de6\u53f3\u8f6f\u952e\u53ef\u6682\u505c\u6e38\u620f", this.textX, 448 + this.scrollOffset, 17);
                    this.prizeIcon.setPosition(40 + 15, 272 + this.scrollOffset);
                    this.bananaSprite.setPosition(80 + 20, 304 + this.scrollOffset);
                    this.bonusPrizeIcon.setPosition(144 + 16, 272 + this.scrollOffset);
                    GameLoop.graphics.drawString("10", 40 + 24, 288 + this.scrollOffset, 24);
                    GameLoop.graphics.drawString("20", 128 + 40, 288 + this.scrollOffset, 24);
                    GameLoop.graphics.drawString("50", 80 + 32, 320 + this.scrollOffset, 24);
                } else {
                    GameLoop.graphics.setFont(this.smallTextFont);
                    GameLoop.graphics.drawString("Help the Crazy Monkey", this.textX, 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("feed on mangoes and", this.textX, 80 + 16 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("apples while escaping", this.textX, 80 + 32 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("the zoo.Grabbing bananas", this.textX, 80 + 48 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("will fetch you bonus points.", this.textX, 80 + 64 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("You can advance to the", this.textX, 80 + 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("next level,if all the", this.textX, 80 + 96 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("mangoes in a level have", this.textX, 80 + 112 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("been collected. Different", this.textX, 80 + 128 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("levels have different", this.textX, 80 + 144 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("enemies like Arrows,", this.textX, 80 + 160 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Snakes, Bees, Hounds", this.textX, 80 + 176 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Guard. To climb on", this.textX, 80 + 192 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("camel/bird the player", this.textX, 80 + 208 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("has to press JoyStick Up", this.textX, 80 + 224 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("while standing/hanging", this.textX, 80 + 240 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("next to the camel/bird.", this.textX, 80 + 256 + this.scrollOffset, 17);
                    this.drawCenteredLabel(432 + this.scrollOffset, GameLoop.howToPlayLabels);
                    GameLoop.graphics.setFont(this.smallTextFont);
                    GameLoop.graphics.drawString("KEY 6/JOYSTICK Right", this.textX, 464 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Move/Jump Right ", this.textX, 480 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("KEY 4/JOYSTICK Left", this.textX, 512 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Move/Jump Left ", this.textX, 528 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("KEY 2/JOYSTICK Up", this.textX, 560 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Climb,JumpUp,Catch", this.textX, 576 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Tree,Vines,Poles. ", this.textX, 592 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("KEY 8/JOYSTICK Down", this.textX, 624 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Climb Down", this.textX, 640 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Right Soft Key", this.textX, 672 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Pause Game", this.textX, 688 + this.scrollOffset, 17);
                    this.prizeIcon.setPosition(40 + 55, 272 + 80 + this.scrollOffset);
                    this.bananaSprite.setPosition(80 + 60, 304 + 80 + this.scrollOffset);
                    this.bonusPrizeIcon.setPosition(144 + 56, 272 + 80 + this.scrollOffset);
                    GameLoop.graphics.drawString("10", 40 + 24 + 40, 288 + 80 + this.scrollOffset, 24);
                    GameLoop.graphics.drawString("20", 128 + 40 + 40, 288 + 80 + this.scrollOffset, 24);
                    GameLoop.graphics.drawString("50", 80 + 32 + 40, 320 + 80 + this.scrollOffset, 24);
                }
                this.prizeIcon.paint(GameLoop.graphics);
                this.bananaSprite.paint(GameLoop.graphics);
                this.bonusPrizeIcon.paint(GameLoop.graphics);
                // Any held key after inputGate ends auto-scrolling for the rest of this visit.
                if (keys != 0 && GameLoop.inputGate < System.currentTimeMillis()) {
                    this.scrolling = false;
                }
                this.drawLabel(2, 240 - this.lineHeight, GameLoop.backLabels, false);
                // Flushes only the back-label region and the text area, then repaints the backdrop
                // into the buffer. The full flush at the end of run skips states 12 and 18, so
                // these partial flushes are what reach the display.
                GameLoop.canvas.flushGraphics(1, 224, 40, 20);
                GameLoop.canvas.flushGraphics(0, 40, 300, 185);
                this.backdrop.paint(GameLoop.graphics);
                break;
            case 13:
                // Game complete: shows the animated monkey, the completion captions and the final
                // score. handleInput then leads to name entry.
                this.playMusic();
                this.backdrop.paint(GameLoop.graphics);
                this.monkeySprite.paint(GameLoop.graphics);
                this.monkeySprite.nextFrame();
                this.drawCenteredLabel(56, new String[]{"\u904a\u6232", "\u6e38\u620f", "GAME"});
                this.drawCenteredLabel(80, GameLoop.completedLabels);
                this.drawLabel(104, 72 + 88, GameLoop.scoreLabels, false);
                GameLoop.graphics.drawString(GameLoop.score + "", 168, 160, 0);
                this.drawTitleText(GameLoop.pressAnyKeyLabels[this.language], 192, false);
                this.drawTitleText(GameLoop.toContinueLabels[this.language], 192 + 16, false);
                this.updateLeaves(0);
                break;
            case 14:
                this.backdrop.paint(GameLoop.graphics);
                // Level complete. The celebration sprite is created once per visit with one of
                // four player frame sequences chosen by abs(nextSeed() % 4); handleInput sets it
                // back to null, so the next visit chooses again.
                if (this.idleSprite == null) {
                    this.idleSprite = new Sprite(this.playerImage, 40, 40);
                    switch (Math.abs(GameLoop.rightFireworks.nextSeed() % 4)) {
                        case 0:
                            this.idleSprite.setFrameSequence(Player2.f7);
                            break;
                        case 1:
                            this.idleSprite.setFrameSequence(Player2.r2);
                            break;
                        case 2:
                            this.idleSprite.setFrameSequence(Player2.f8);
                            break;
                        case 3:
                            this.idleSprite.setFrameSequence(Player2.r3);
                            break;
                        default:
                            this.idleSprite.setFrameSequence(Player2.r3);
                            break;
                    }
                    this.idleSprite.setRefPixelPosition(140, 132);
                }
                this.idleSprite.paint(GameLoop.graphics);
                // The sprite advances a frame only on ticks where nextSeed() % 3 is 0, which slows
                // its animation.
                if (GameLoop.rightFireworks.nextSeed() % 3 == 0) {
                    this.idleSprite.nextFrame();
                }
                this.drawCenteredLabel(56, GameLoop.congratsLabels);
                // English stacks the level and completed captions at x 120; the other languages
                // draw them at x 96 in the opposite order.
                if (this.language == 2) {
                    this.drawLabel(128 - 8, 64 + 24, GameLoop.levelLabels, false);
                    this.drawLabel(128 - 8, 96 + 16, GameLoop.completedLabels, false);
                } else {
                    this.drawLabel(96, 72 + 48, GameLoop.completedLabels, false);
                    this.drawLabel(96, 72 + 24, GameLoop.levelLabels, false);
                }
                GameLoop.graphics.drawString(GameLoop.currentLevel + "", 216, 112, 24);
                this.drawLabel(128 - 8, 72 + 104, GameLoop.scoreLabels, false);
                GameLoop.graphics.drawString("     " + GameLoop.score, 168, 176, 0);
                this.drawTitleText(GameLoop.pressAnyKeyLabels[this.language], 192, false);
                this.drawTitleText(GameLoop.toContinueLabels[this.language], 192 + 16, false);
                this.updateLeaves(0);
                break;
            case 15:
                // Exit prompt opened from the main menu. handleInput maps -6 to exit (state 5) and
                // -7 back to the menu. YES is drawn at the left edge and NO right-aligned.
                this.backdrop.paint(GameLoop.graphics);
                if (this.language == 0) {
                    GameLoop.graphics.drawString("\u8981\u96e2\u958b\u73fe\u5728\u9032\u884c\u7684\u904a\u6232", 96 + 48, 80 + 48 - 16, 17);
                    GameLoop.graphics.drawString("\u78ba\u8a8d\u55ce ?", 96 + 48, 80 + 64, 17);
                } else if (this.language == 1) {
                    GameLoop.graphics.drawString("\u8981\u79bb\u5f00\u73b0\u5728\u8fdb\u884c\u7684\u6e38\u620f", 96 + 48, 80 + 48 - 16, 17);
                    GameLoop.graphics.drawString("\u786e\u8ba4\u5417 ?", 96 + 48, 80 + 64, 17);
                } else {
                    GameLoop.graphics.drawString("Quit The Current Game", 96 + 64, 80 + 48 - 16, 17);
                    GameLoop.graphics.drawString("Are You Sure?", 96 + 64, 80 + 64, 17);
                }
                // NO is right-aligned by estimating its width as length * charWidth; YES is
                // left-aligned at x 1.
                this.drawLabel(320 - GameLoop.noLabels[this.language].length() * this.charWidth, 240 - this.lineHeight, GameLoop.noLabels, false);
                this.drawLabel(1, 240 - this.lineHeight, GameLoop.yesLabels, false);
                this.overSprite.paint(GameLoop.graphics);
                this.overSprite.nextFrame();
                break;
            case 16:
                // Quit-game prompt opened from the pause menu. -6 abandons the Level for the main
                // menu; -7 returns to the pause menu.
                this.backdrop.paint(GameLoop.graphics);
                if (this.language == 0) {
                    GameLoop.graphics.drawString("\u8981\u96e2\u958b\u73fe\u5728\u9032\u884c\u7684\u904a\u6232 ?", 96 + 48, 80 + 48, 17);
                } else if (this.language == 1) {
                    GameLoop.graphics.drawString("\u8981\u79bb\u5f00\u73b0\u5728\u8fdb\u884c\u7684\u6e38\u620f ?", 96 + 48, 80 + 48, 17);
                } else {
                    GameLoop.graphics.drawString("Quit The Current Game?", 96 + 64, 80 + 48, 17);
                }
                this.drawLabel(320 - GameLoop.noLabels[this.language].length() * this.charWidth, 240 - this.lineHeight, GameLoop.noLabels, false);
                this.drawLabel(1, 226, GameLoop.yesLabels, false);
                this.overSprite.paint(GameLoop.graphics);
                this.overSprite.nextFrame();
                break;
            case 17:
                // Splash: for the first 39 ticks the logo is drawn centred (anchor 3 =
                // HCENTER|VCENTER), with 16 strips 20 px apart drawn over it. After that only the
                // strips are drawn. Once the counter passes 70, the title follows.
                ++this.splashTimer;
                if (this.splashTimer < 40) {
                    GameLoop.graphics.drawImage(GameLoop.logoImages[0], 160, 120, 3);
                    for (int i = 0; i < 16; ++i) {
                        GameLoop.graphics.drawImage(GameLoop.logoImages[2], 160, i * 20, 17);
                    }
                } else {
                    for (int i = 0; i < 16; ++i) {
                        GameLoop.graphics.drawImage(GameLoop.logoImages[2], 160, i * 20, 17);
                    }
                }
                if (this.splashTimer > 70) {
                    GameLoop.gameState = 9;
                    break;
                }
                break;
            case 18:
                this.playMusic();
                // Credits: scrolls like the help page but wraps at -240, and manual scrolling
                // keeps scrollOffset between 2 and -242.
                this.backdrop.paint(GameLoop.graphics);
                GameLoop.graphics.setColor(0);
                this.arrows[0].paint(GameLoop.graphics);
                this.arrows[1].paint(GameLoop.graphics);
                if (this.scrolling) {
                    --this.scrollOffset;
                    if (this.scrollOffset < -240) {
                        this.scrollOffset = 0;
                    }
                } else if (!this.scrolling) {
                    if (GameLoop.canvas.actionPending) {
                        GameLoop.canvas.actionPending = false;
                        switch (GameLoop.canvas.pendingKey) {
                            case -3:
                                if (this.scrollOffset <= 0) {
                                    this.arrows[2].paint(GameLoop.graphics);
                                    this.scrollOffset += 2;
                                }
                                break;
                            case -4:
                                if (this.scrollOffset >= -240) {
                                    this.arrows[3].paint(GameLoop.graphics);
                                    this.scrollOffset -= 2;
                                    break;
                                }
                                break;
                        }
                    } else {
                        if ((keys & GameCanvas.UP_PRESSED) != 0 && this.scrollOffset <= 0) {
                            this.arrows[2].paint(GameLoop.graphics);
                            this.scrollOffset += 2;
                        }
                        if ((keys & GameCanvas.DOWN_PRESSED) != 0 && this.scrollOffset >= -240) {
                            this.arrows[3].paint(GameLoop.graphics);
                            this.scrollOffset -= 2;
                        }
                    }
                }
                this.drawCenteredLabel(64 + this.scrollOffset, GameLoop.zooEscapeLabels);
                if (this.language == 0) {
                    GameLoop.graphics.drawString("1.0 \u00a9 2011", this.textX, 64 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u7248\u6b0a\u6240\u6709", this.textX, 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u904a\u6232\u958b\u767c\u548c\u767c\u884c", this.textX, 96 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("SampleStudio", this.textX, 112 + this.scrollOffset, 17);
                } else if (this.language == 1) {
                    GameLoop.graphics.drawString("1.0.0\u00a92009", this.textX, 64 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u7248\u6743\u6240\u6709", this.textX, 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("\u6e38\u620f\u5f00\u53d1\u548c\u53d1\u884c", this.textX, 96 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("SampleStudio", this.textX, 112 + this.scrollOffset, 17);
                } else {
                    GameLoop.graphics.setFont(this.smallTextFont);
                    GameLoop.graphics.drawString("1.0 \u00a9 2012", this.textX, 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("All Rights Reserved", this.textX, 80 + 16 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Published By", this.textX, 80 + 32 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Sample Studio", this.textX, 80 + 64 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Developed By", this.textX, 80 + 80 + this.scrollOffset, 17);
                    GameLoop.graphics.drawString("Sample Studio", this.textX, 80 + 96 + this.scrollOffset, 17);
                }
                // The credits block starts at y 200 and runs to y 480 in page coordinates, all
                // shifted by scrollOffset.
                this.drawCenteredLabel(200 + this.scrollOffset, GameLoop.creditsLabels);
                GameLoop.graphics.setFont(this.smallTextFont);
                GameLoop.graphics.drawString("GAME DESIGN", this.textX, 240 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("Jordan Blake", this.textX, 256 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("PROGRAMMERS", this.textX, 288 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("Taylor Reed", this.textX, 320 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("Jordan Blake", this.textX, 336 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("GRAPHICS", this.textX, 368 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("Casey Lane", this.textX, 384 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("QUALITY ASSURANCE", this.textX, 416 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("Morgan Hale", this.textX, 432 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("Thanks For Playing", this.textX, 464 + this.scrollOffset, 17);
                GameLoop.graphics.drawString("Zoo Escape", this.textX, 480 + this.scrollOffset, 17);
                if (keys != 0 && GameLoop.inputGate < System.currentTimeMillis()) {
                    this.scrolling = false;
                }
                this.drawLabel(2, 240 - this.lineHeight, GameLoop.backLabels, false);
                GameLoop.canvas.flushGraphics(1, 224, 40, 20);
                GameLoop.canvas.flushGraphics(0, 40, 300, 185);
                this.backdrop.paint(GameLoop.graphics);
                break;
            case 19:
                // Delete-save prompt, reached from NEW GAME when a saved level between 2 and 14
                // exists. -6 discards the save and starts a new game; -7 continues the saved game.
                this.backdrop.paint(GameLoop.graphics);
                this.overSprite.paint(GameLoop.graphics);
                this.overSprite.nextFrame();
                GameLoop.graphics.setColor(0);
                if (this.language == 0) {
                    GameLoop.graphics.drawString("\u522a\u9664\u5132\u5b58\u8a18\u9304 ?", 96 + 24, 80 + 40, 17);
                } else if (this.language == 1) {
                    GameLoop.graphics.drawString("\u5220\u9664\u50a8\u5b58\u8bb0\u5f55 ?", 96 + 24, 80 + 40, 17);
                } else {
                    GameLoop.graphics.drawString("Delete The Saved Data?", 96 + 64, 80 + 40, 17);
                }
                this.drawLabel(320 - GameLoop.noLabels[this.language].length() * this.charWidth, 226, GameLoop.noLabels, false);
                this.drawLabel(1, 226, GameLoop.yesLabels, false);
                break;
            case 20:
                // Shown when CONTINUE finds no usable save; -6 returns to the main menu.
                this.backdrop.paint(GameLoop.graphics);
                if (this.language == 0) {
                    GameLoop.graphics.drawString("\u6c92\u6709\u7d00\u9304\u53ef\u5132\u5b58", 96 + 24, 80 + 40, 17);
                } else if (this.language == 1) {
                    GameLoop.graphics.drawString("\u6ca1\u6709\u7eaa\u5f55\u53ef\u50a8\u5b58", 96 + 24, 80 + 40, 17);
                } else {
                    GameLoop.graphics.drawString("No Game Saved", 96 + 64, 80 + 40, 17);
                }
                this.drawLabel(2, 240 - this.lineHeight, GameLoop.backLabels, false);
                break;
            case 21:
                // Banner over the level: draws the level background and HUD. With no lives left
                // and the player at y 176 or lower, it plays the game-over clip, frees the Level
                // and opens game over with a 500 ms input gate.
                GameLoop.graphics.drawImage(this.levelSession.background, 0, 0, 0);
                this.drawHud();
                if (GameLoop.lives <= 0 && GameLoop.player.getY() >= 176) {
                    this.playSong(1);
                    this.levelSession = null;
                    System.gc();
                    this.overSprite.setRefPixelPosition(72 + 72, 48 + 64);
                    final int[] os = {0, 1, 2, 2, 1, 0};
                    this.overSprite.setFrameSequence(os);
                    GameLoop.inputGate = System.currentTimeMillis() + 500;
                    GameLoop.gameState = 6;
                    break;
                }
                // Otherwise the sign slides in while its y is below -30. From -153 that takes 16
                // ticks and ends at -25; after that the prompts are drawn.
                if (this.woodSprite.getY() < -30) {
                    this.woodSprite.setPosition(160 - this.woodSprite.getWidth() / 2, this.woodSprite.getY() + 8);
                    this.woodSprite.paint(GameLoop.graphics);
                    break;
                }
                this.woodSprite.paint(GameLoop.graphics);
                this.drawTitleText(GameLoop.pressAnyKeyLabels[this.language], 40, true);
                this.drawTitleText(GameLoop.toContinueLabels[this.language], 60, true);
                break;
            case 22:
                // reveal the new level with a growing clip rectangle
                switch (this.transitionType) {
                    case 0:
                        // Each tick widens the clip by 8 and redraws the background and HUD inside
                        // it. At 328 the size resets for the next reveal and play (state 2)
                        // begins.
                        if (this.transitionSize < 328) {
                            GameLoop.graphics.setClip(0, 0, this.transitionSize, this.transitionSize);
                            GameLoop.graphics.drawImage(this.levelSession.background, 0, 0, 0);
                            this.drawHud();
                            this.transitionSize += 8;
                            break;
                        }
                        this.transitionSize = 0;
                        GameLoop.gameState = 2;
                        break;
                    case 1:
                        if (this.transitionSize < 328) {
                            GameLoop.graphics.setClip(0, 0, this.transitionSize, 240);
                            GameLoop.graphics.drawImage(this.levelSession.background, 0, 0, 0);
                            this.drawHud();
                            this.transitionSize += 8;
                            break;
                        }
                        this.transitionSize = 0;
                        GameLoop.gameState = 2;
                        break;
                    case 2:
                        if (this.transitionSize < 328) {
                            GameLoop.graphics.setClip(0, 0, 320, this.transitionSize);
                            GameLoop.graphics.drawImage(this.levelSession.background, 0, 0, 0);
                            this.drawHud();
                            this.transitionSize += 8;
                            break;
                        }
                        this.transitionSize = 0;
                        GameLoop.gameState = 2;
                        break;
                }
                break;
        }
        // States 12 and 18 have already flushed their own regions, so the full flush is skipped
        // for them.
        if (GameLoop.gameState != 12 && GameLoop.gameState != 18) {
            GameLoop.canvas.flushGraphics();
        }
    }

    /**
     * Moves the language selection to value and applies it at once. menuIndex is 0 on entry, so
     * value is the target index: run passes language to redraw it unchanged, and handleInput
     * passes language minus or plus one. Targets out of range wrap around: up from 0 gives -1,
     * which becomes 2, and down from 2 gives 3, which becomes 0. menuIndex is zeroed again on
     * exit.
     */
    private void selectLanguage(final int value) {
        this.menuIndex += value;
        if (this.menuIndex == -1) {
            this.menuIndex = this.languageNamesTraditional.length - 1;
        } else if (this.menuIndex == this.languageNamesTraditional.length) {
            this.menuIndex = 0;
        }
        GameLoop.graphics.setFont(this.mainFont);
        for (int i = 0; i < this.languageNamesTraditional.length; ++i) {
            if (this.language == 0) {
                // Rows are 32 px apart from y 90, centred on x 160.
                GameLoop.graphics.drawString(this.languageNamesTraditional[i].toString(), 160, 72 + 18 + (i << 3 << 2), 17);
            } else if (this.language == 1) {
                GameLoop.graphics.drawString(this.languageNamesSimplified[i].toString(), 160, 72 + 18 + (i << 3 << 2), 17);
            } else {
                GameLoop.graphics.drawString(this.languageNamesEnglish[i].toString(), 160, 72 + 18 + (i << 3 << 2), 17);
            }
        }
        // The cursor eases toward x 56 and the target row each tick, closing a quarter of the gap
        // plus one pixel (a third when moving down), so that step never overshoots. Because 4 is
        // subtracted before setPosition, the next tick reads a smaller x, and the cursor settles
        // where the pull equals 4, at an x between 41 and 44.
        int cursorX = this.cursor.getX();
        if (cursorX < 56) {
            cursorX += (56 - cursorX) / 4 + 1;
        } else if (cursorX > 56) {
            cursorX -= (cursorX - 56) / 4 + 1;
        }
        int cursorY = this.cursor.getY();
        // Target y 64 + 32 * index puts the cursor beside the row whose text starts at 90 + 32 *
        // index.
        final int cursorTargetY = 64 + (this.menuIndex << 3 << 2);
        if (cursorY < cursorTargetY) {
            cursorY += (cursorTargetY - cursorY) / 3 + 1;
        } else if (cursorY > cursorTargetY) {
            cursorY -= (cursorY - cursorTargetY) / 4 + 1;
        }
        this.cursor.setPosition(cursorX - 4, cursorY);
        if (GameLoop.rightFireworks.nextSeed() % 3 == 0) {
            this.cursor.nextFrame();
        }
        this.cursor.paint(GameLoop.graphics);
        // Every label lookup indexes by language, so the new choice shows on the next drawn frame.
        if (this.language != this.menuIndex) {
            this.language = this.menuIndex;
            System.gc();
        }
        this.menuIndex = 0;
    }

    /**
     * Draws the pause menu each tick with action 0. handleInput calls it with -1 or 1 to move and
     * -5 to select. Selecting resumes play, opens the sound screen with the arrows placed around
     * the volume bar, or opens the quit-game prompt. menuIndex is kept after a selection, which
     * the sound screen relies on to return here.
     */
    private void updatePauseMenu(int action) {
        this.backdrop.paint(GameLoop.graphics);
        if (action == -5) {
            action = 0;
            switch (this.menuIndex) {
                case 0:
                    GameLoop.gameState = 2;
                    break;
                case 1:
                    GameLoop.inputGate = System.currentTimeMillis() + 500;
                    this.playMusic();
                    // Arrows 1 and 3 are mirrored so the pair point opposite ways. Arrows 0 and 2
                    // share x 91, and 1 and 3 share x 216, so a highlighted arrow is painted
                    // exactly over its idle one.
                    this.arrows[1].setTransform(Sprite.TRANS_MIRROR);
                    this.arrows[3].setTransform(Sprite.TRANS_MIRROR);
                    this.arrows[0].setPosition(91, 168);
                    this.arrows[1].setPosition(216, 168);
                    this.arrows[2].setPosition(91, 168);
                    this.arrows[3].setPosition(216, 168);
                    this.arrows[4].setPosition(184, 168);
                    GameLoop.gameState = 11;
                    break;
                case 2:
                    // overSprite plays a short back-and-forth sequence on the quit prompt, centred
                    // near the bottom of the screen.
                    final int[] os = {3, 4, 4, 3};
                    this.overSprite.setFrameSequence(os);
                    this.overSprite.setPosition(160 - 24, 240 - 64);
                    GameLoop.gameState = 16;
                    break;
            }
        }
        // Wraps the three rows: -1 becomes 2 and 3 becomes 0.
        this.menuIndex += action;
        if (this.menuIndex == -1) {
            this.menuIndex = this.pauseMenuTraditional.length - 1;
        } else if (this.menuIndex == this.pauseMenuTraditional.length) {
            this.menuIndex = 0;
        }
        GameLoop.graphics.setFont(this.mainFont);
        for (int i = 0; i < this.pauseMenuTraditional.length; ++i) {
            if (this.language == 0) {
                GameLoop.graphics.drawString(this.pauseMenuTraditional[i].toString(), 160, 72 + 18 + (i << 3 << 2), 17);
            } else if (this.language == 1) {
                GameLoop.graphics.drawString(this.pauseMenuSimplified[i].toString(), 160, 72 + 18 + (i << 3 << 2), 17);
            } else {
                // English rows go through drawMenuText; the other two languages are drawn in
                // whatever colour is current.
                this.drawMenuText(this.pauseMenuEnglish[i].toString(), 160, 72 + 18 + (i << 3 << 2));
            }
        }
        int cursorX = this.cursor.getX();
        if (cursorX < 56) {
            cursorX += (56 - cursorX) / 4 + 1;
        } else if (cursorX > 56) {
            cursorX -= (cursorX - 56) / 4 + 1;
        }
        int cursorY = this.cursor.getY();
        // Target y 62 + 32 * index, against rows drawn from y 90.
        final int cursorTargetY = 56 + 6 + (this.menuIndex << 3 << 2);
        if (cursorY < cursorTargetY) {
            cursorY += (cursorTargetY - cursorY) / 3 + 1;
        } else if (cursorY > cursorTargetY) {
            cursorY -= (cursorY - cursorTargetY) / 4 + 1;
        }
        // Adding 5 after the pull means the next tick reads a larger x, so the cursor settles
        // where the pull equals 5, at an x between 72 and 75 rather than at 56.
        this.cursor.setPosition(cursorX + 5, cursorY);
        if (GameLoop.rightFireworks.nextSeed() % 3 == 0) {
            this.cursor.nextFrame();
        }
        this.cursor.paint(GameLoop.graphics);
    }

    /**
     * Draws the seven-row main menu 24 px apart and handles selection the same way as the pause
     * menu. Row 0 starts a new game, but asks first (state 19) when a saved level between 2 and 14
     * exists. Row 1 continues a save or reports that there is none. Rows 2 to 6 open high scores,
     * sound, help, credits and the exit prompt; rows 2 to 5 also set a 500 ms input gate.
     */
    private void updateMainMenu(int action) {
        this.backdrop.paint(GameLoop.graphics);
        if (action == -5) {
            action = 0;
            switch (this.menuIndex) {
                case 0:
                    // NEW GAME acts only after inputGate has passed; the other rows act at once.
                    if (GameLoop.inputGate < System.currentTimeMillis()) {
                        loadProgress();
                        // loadProgress returns the saved level plus one. A reset save (level 0)
                        // loads as 1 and goes straight to state 3, while a save written after
                        // finishing level 3 loads as 4 and triggers the prompt.
                        if (GameLoop.currentLevel > 1 && GameLoop.currentLevel < 15) {
                            final int[] os1 = {3, 4, 4, 3};
                            this.overSprite.setFrameSequence(os1);
                            this.overSprite.setPosition(96 + 24, 160);
                            GameLoop.gameState = 19;
                        } else {
                            stopMusic();
                            GameLoop.gameState = 3;
                        }
                        break;
                    }
                    break;
                case 1:
                    loadProgress();
                    if (GameLoop.currentLevel > 1 && GameLoop.currentLevel < 15) {
                        stopMusic();
                        GameLoop.gameState = 7;
                    } else {
                        stopMusic();
                        GameLoop.gameState = 20;
                    }
                    break;
                case 2:
                    GameLoop.inputGate = System.currentTimeMillis() + 500;
                    this.playMusic();
                    GameLoop.gameState = 8;
                    break;
                case 3:
                    GameLoop.inputGate = System.currentTimeMillis() + 500;
                    this.playMusic();
                    this.arrows[1].setTransform(Sprite.TRANS_MIRROR);
                    this.arrows[3].setTransform(Sprite.TRANS_MIRROR);
                    this.arrows[0].setPosition(91, 168);
                    this.arrows[1].setPosition(216, 168);
                    this.arrows[2].setPosition(91, 168);
                    this.arrows[3].setPosition(216, 168);
                    this.arrows[4].setPosition(160 + 24, 168);
                    GameLoop.gameState = 11;
                    break;
                case 4:
                    GameLoop.inputGate = System.currentTimeMillis() + 500;
                    this.playMusic();
                    // Rotations of 90 and 270 degrees turn the arrows vertical for the scrolling
                    // pages, with 0 and 2 at x 40 and 1 and 3 at x 264.
                    this.arrows[0].setTransform(Sprite.TRANS_ROT90);
                    this.arrows[1].setTransform(Sprite.TRANS_ROT270);
                    this.arrows[2].setTransform(Sprite.TRANS_ROT90);
                    this.arrows[3].setTransform(Sprite.TRANS_ROT270);
                    this.arrows[0].setPosition(40, 160);
                    this.arrows[1].setPosition(264, 160);
                    this.arrows[2].setPosition(40, 160);
                    this.arrows[3].setPosition(264, 160);
                    this.bananaSprite.setVisible(true);
                    GameLoop.gameState = 12;
                    break;
                case 5:
                    GameLoop.inputGate = System.currentTimeMillis() + 500;
                    this.playMusic();
                    this.arrows[0].setTransform(Sprite.TRANS_ROT90);
                    this.arrows[1].setTransform(Sprite.TRANS_ROT270);
                    this.arrows[2].setTransform(Sprite.TRANS_ROT90);
                    this.arrows[3].setTransform(Sprite.TRANS_ROT270);
                    this.arrows[0].setPosition(40, 160);
                    this.arrows[1].setPosition(264, 160);
                    this.arrows[2].setPosition(40, 160);
                    this.arrows[3].setPosition(264, 160);
                    GameLoop.gameState = 18;
                    break;
                case 6:
                    final int[] os2 = {3, 4, 4, 3};
                    this.overSprite.setFrameSequence(os2);
                    this.overSprite.setPosition(160 - 24, 240 - 64);
                    GameLoop.gameState = 15;
                    break;
            }
            // Reset after any selection, so the next screen and a later return start at row 0.
            // This is why menuIndex is 0, not 1, when the sound screen is opened from here.
            this.menuIndex = 0;
        }
        GameLoop.graphics.setFont(this.mainFont);
        this.menuIndex += action;
        if (this.menuIndex == -1) {
            this.menuIndex = this.mainMenuTraditional.length - 1;
        } else if (this.menuIndex == this.mainMenuTraditional.length) {
            this.menuIndex = 0;
        }
        for (int i = 0; i < this.mainMenuTraditional.length; ++i) {
            if (this.language == 0) {
                this.drawMenuText(this.mainMenuTraditional[i].toString(), 160, 64 + 1 + (i << 3) * 3);
            } else if (this.language == 1) {
                this.drawMenuText(this.mainMenuSimplified[i].toString(), 160, 64 + 1 + (i << 3) * 3);
            } else {
                this.drawMenuText(this.mainMenuEnglish[i].toString(), 160, 64 + 1 + (i << 3) * 3);
            }
        }
        int cursorX = this.cursor.getX();
        if (cursorX < 56) {
            cursorX += (56 - cursorX) / 4 + 1;
        } else if (cursorX > 56) {
            cursorX -= (cursorX - 56) / 4 + 1;
        }
        int cursorY = this.cursor.getY();
        // Target y 44 + 24 * index, against rows drawn from y 65.
        final int cursorTargetY = -4 + 48 + (this.menuIndex << 3) * 3;
        if (cursorY < cursorTargetY) {
            cursorY += (cursorTargetY - cursorY) / 3 + 1;
        } else if (cursorY > cursorTargetY) {
            cursorY -= (cursorY - cursorTargetY) / 4 + 1;
        }
        this.cursor.setPosition(cursorX + 5, cursorY);
        if (GameLoop.rightFireworks.nextSeed() % 3 == 0) {
            this.cursor.nextFrame();
        }
        this.cursor.paint(GameLoop.graphics);
    }

    /**
     * Draws the current language's caption centred on x 160 with its top at y, in the caption font
     * and a fixed colour. It then resets the colour to black so later plain text is unaffected.
     */
    private void drawCenteredLabel(final int y, final String[] labels) {
        GameLoop.graphics.setColor(8472077);
        GameLoop.graphics.setFont(this.captionFont);
        GameLoop.graphics.drawString(labels[this.language], 160, y, 17);
        GameLoop.graphics.setColor(0);
    }

    /**
     * Draws the current language's entry of labels in mainFont. With centered true it uses anchor
     * 17 (centred on x) in 0xFFFF00; otherwise it uses anchor 20 (left edge at x) in 0xFF2400. The
     * colour is left set for the caller's next draws.
     */
    private void drawLabel(final int x, final int y, final String[] labels, final boolean centered) {
        if (centered) {
            GameLoop.graphics.setColor(16728064);
            GameLoop.graphics.setFont(this.mainFont);
            GameLoop.graphics.setColor(16776960);
            GameLoop.graphics.drawString(labels[this.language], x, y, 17);
        } else {
            GameLoop.graphics.setColor(16776960);
            GameLoop.graphics.setFont(this.mainFont);
            GameLoop.graphics.setColor(16720896);
            GameLoop.graphics.drawString(labels[this.language], x, y, 20);
        }
    }

    /**
     * Draws a menu row at top y in mainFont with colour 0xFF2400. The x argument is not used;
     * every row is centred on x 160.
     */
    private void drawMenuText(final String str, final int x, final int y) {
        GameLoop.graphics.setColor(16720896);
        GameLoop.graphics.setFont(this.mainFont);
        GameLoop.graphics.setColor(16720896);
        GameLoop.graphics.drawString(str, 160, y, 17);
    }

    /**
     * Creates the 80x30 climb layer of 4x8 px cells on first call, clears every cell, then fills
     * one-column vertical runs for the current level. Levels share layouts in the groups {1,9,12},
     * {2,6,11}, {3,7,13}, {4,8,14} and {5,10}; any other level leaves the layer empty. Columns are
     * shifted right by levelOffset cells.
     */
    private static void buildClimbLayer() {
        if (GameLoop.climbLayer == null) {
            try {
                final Image tileSet = Image.createImage("/f1.png");
                GameLoop.climbLayer = new TiledLayer(80, 30, tileSet, 4, 8);
            } catch (Exception e) {
            }
        }
        // Clearing every cell first means no run from the previous level survives into the new
        // layout.
        GameLoop.climbLayer.fillCells(0, 0, 80, 30, 0);
        switch (GameLoop.currentLevel) {
            case 1:
            case 9:
            case 12:
                // fillCells(column, row, 1, n, tile) fills n cells downward from that row. Here,
                // with the default offset, the first run covers rows 21 to 23 at column 25.
                GameLoop.climbLayer.fillCells(15 + GameLoop.levelOffset, 21, 1, 3, 450);
                GameLoop.climbLayer.fillCells(21 + GameLoop.levelOffset, 12, 1, 5, 450);
                break;
            case 2:
            case 6:
            case 11:
                GameLoop.climbLayer.fillCells(17 + GameLoop.levelOffset, 6, 1, 18, 0x1);
                GameLoop.climbLayer.fillCells(56 + GameLoop.levelOffset, 6, 1, 22, 0x1);
                GameLoop.climbLayer.fillCells(27 + GameLoop.levelOffset, 16, 1, 8, 0x1);
                GameLoop.climbLayer.fillCells(36 + GameLoop.levelOffset, 16, 1, 8, 0x1);
                break;
            case 3:
            case 7:
            case 13:
                GameLoop.climbLayer.fillCells(12 + GameLoop.levelOffset, 5, 1, 18, 0x1);
                GameLoop.climbLayer.fillCells(25 + GameLoop.levelOffset, 10, 1, 8, 0x1);
                GameLoop.climbLayer.fillCells(40 + GameLoop.levelOffset, 15, 1, 6, 0x1);
                GameLoop.climbLayer.fillCells(65 + GameLoop.levelOffset, 9, 1, 16, 0x1);
                break;
            case 4:
            case 8:
            case 14:
                GameLoop.climbLayer.fillCells(15 + GameLoop.levelOffset, 6, 1, 8, 0x1);
                GameLoop.climbLayer.fillCells(25 + GameLoop.levelOffset, 14, 1, 8, 0x1);
                GameLoop.climbLayer.fillCells(36 + GameLoop.levelOffset, 9, 1, 4, 0x1);
                GameLoop.climbLayer.fillCells(52 + GameLoop.levelOffset, 4, 1, 6, 0x1);
                GameLoop.climbLayer.fillCells(64 + GameLoop.levelOffset, 9, 1, 18, 0x1);
                break;
            case 5:
            case 10:
                GameLoop.climbLayer.fillCells(15 + GameLoop.levelOffset, 10, 1, 8, 0x1);
                GameLoop.climbLayer.fillCells(30 + GameLoop.levelOffset, 12, 1, 6, 0x1);
                GameLoop.climbLayer.fillCells(15 + GameLoop.levelOffset, 22, 1, 6, 0x1);
                GameLoop.climbLayer.fillCells(49 + GameLoop.levelOffset, 14, 1, 7, 0x1);
                GameLoop.climbLayer.fillCells(64 + GameLoop.levelOffset, 7, 1, 20, 0x1);
                break;
        }
        System.out.println("created climbing layer");
    }

    /**
     * Same scheme as the climb layer, on a 40x40 layer of 8x8 px cells: the layer is cleared, then
     * horizontal platforms are laid for the current level's group. Every layout starts with a
     * floor two rows high across 29 columns at row 28, that is y 224 to 239 in layer coordinates.
     */
    private static void buildCollisionLayer() {
        if (GameLoop.collisionLayer == null) {
            try {
                final Image tileSet = Image.createImage("/f3.png");
                GameLoop.collisionLayer = new TiledLayer(40, 40, tileSet, 8, 8);
            } catch (Exception e) {
                System.out.println("cannot create collision layer");
            }
        }
        GameLoop.collisionLayer.fillCells(0, 0, 40, 40, 0);
        switch (GameLoop.currentLevel) {
            case 1:
            case 9:
            case 12:
                // With levelOffset 10, this floor spans columns 10 to 38, which is x 80 to 311
                // within the layer.
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 28, 29, 2, 734);
                GameLoop.collisionLayer.fillCells(2 + GameLoop.levelOffset, 22, 8, 1, 734);
                GameLoop.collisionLayer.fillCells(4 + GameLoop.levelOffset, 12, 25, 1, 734);
                break;
            case 2:
            case 6:
            case 11:
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 28, 29, 2, 0x1);
                GameLoop.collisionLayer.fillCells(3 + GameLoop.levelOffset, 7, 8, 1, 0x1);
                GameLoop.collisionLayer.fillCells(23 + GameLoop.levelOffset, 7, 6, 1, 0x1);
                GameLoop.collisionLayer.fillCells(7 + GameLoop.levelOffset, 17, 8, 1, 0x1);
                GameLoop.collisionLayer.fillCells(25 + GameLoop.levelOffset, 23, 4, 1, 0x1);

                break;
            case 3:
            case 7:
            case 13:
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 28, 29, 2, 0x1);
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 6, 5, 1, 0x1);
                GameLoop.collisionLayer.fillCells(2 + GameLoop.levelOffset, 21, 8, 1, 0x1);
                GameLoop.collisionLayer.fillCells(5 + GameLoop.levelOffset, 10, 3, 1, 0x1);
                GameLoop.collisionLayer.fillCells(13 + GameLoop.levelOffset, 15, 5, 1, 0x1);
                GameLoop.collisionLayer.fillCells(21 + GameLoop.levelOffset, 10, 8, 1, 0x1);

                break;
            case 4:
            case 8:
            case 14:
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 28, 29, 2, 0x1);
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 6, 5, 1, 0x1);
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 16, 5, 1, 0x1);
                GameLoop.collisionLayer.fillCells(7 + GameLoop.levelOffset, 13, 4, 1, 0x1);
                GameLoop.collisionLayer.fillCells(13 + GameLoop.levelOffset, 10, 4, 1, 0x1);
                GameLoop.collisionLayer.fillCells(19 + GameLoop.levelOffset, 2, 4, 1, 0x1);
                GameLoop.collisionLayer.fillCells(24 + GameLoop.levelOffset, 9, 6, 1, 0x1);

                break;
            case 5:
            case 10:
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 28, 29, 2, 0x1);
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 11, 7, 3, 0x1);
                GameLoop.collisionLayer.fillCells(8 + GameLoop.levelOffset, 7, 6, 1, 0x1);
                GameLoop.collisionLayer.fillCells(0 + GameLoop.levelOffset, 22, 8, 1, 0x1);
                GameLoop.collisionLayer.fillCells(18 + GameLoop.levelOffset, 14, 4, 1, 0x1);
                GameLoop.collisionLayer.fillCells(24 + GameLoop.levelOffset, 7, 6, 1, 0x1);
                break;
        }
        System.out.println("created collision layer");
    }

    /**
     * Allocates fresh prize and bonus arrays for the current level from a newly loaded copy of the
     * fruit sheet, sets the counts and places each collectible. Most x values are 8 * (column +
     * levelOffset), matching the collision cell size, so with the default offset column 4 lands at
     * x 112. A level outside the five groups leaves the previous arrays and counts in place. Any
     * exception is logged and ends placement at that point.
     */
    private static void spawnSprites() {
        try {
            final Image fruitImage = Image.createImage("/xplod.png");
            switch (GameLoop.currentLevel) {
                case 1:
                case 9:
                case 12:
                    GameLoop.bonusPrizeCount = 2;
                    GameLoop.bonusPrizes = new Collectible[2];
                    // Every collectible draws through the shared graphics and cycles its frame
                    // sequence. Prize counts per layout are 10, 10, 14, 12 and 18; bonus counts
                    // are 2, except 1 for levels 4, 8 and 14.
                    for (int i = 0; i < GameLoop.bonusPrizeCount; ++i) {
                        (GameLoop.bonusPrizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.bonusPrizeFrames);
                    }
                    GameLoop.bonusPrizes[0].setPosition(8 * (2 + GameLoop.levelOffset), 110 + 2);
                    GameLoop.bonusPrizes[1].setPosition(8 * (27 + GameLoop.levelOffset), 110 + 2);
                    GameLoop.prizeCount = 10;
                    GameLoop.prizes = new Collectible[10];
                    for (int i = 0; i < GameLoop.prizeCount; ++i) {
                        (GameLoop.prizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.prizeFrames);
                    }
                    GameLoop.prizes[0].setPosition(8 * (4 + GameLoop.levelOffset), 96);
                    GameLoop.prizes[1].setPosition(8 * (7 + GameLoop.levelOffset), 216);
                    GameLoop.prizes[2].setPosition(8 * (6 + GameLoop.levelOffset), 128);
                    GameLoop.prizes[3].setPosition(8 * (10 + GameLoop.levelOffset), 64);
                    GameLoop.prizes[4].setPosition(8 * (12 + GameLoop.levelOffset), 64);
                    GameLoop.prizes[5].setPosition(8 * (13 + GameLoop.levelOffset), 48);
                    GameLoop.prizes[6].setPosition(8 * (14 + GameLoop.levelOffset), 48);
                    GameLoop.prizes[7].setPosition(8 * (17 + GameLoop.levelOffset), 48);
                    GameLoop.prizes[8].setPosition(8 * (18 + GameLoop.levelOffset), 40);
                    GameLoop.prizes[9].setPosition(8 * (19 + GameLoop.levelOffset), 64);
                    break;
                case 2:
                case 6:
                case 11:
                    GameLoop.bonusPrizeCount = 2;
                    GameLoop.bonusPrizes = new Collectible[2];
                    for (int i = 0; i < GameLoop.bonusPrizeCount; ++i) {
                        (GameLoop.bonusPrizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.bonusPrizeFrames);
                    }
                    GameLoop.bonusPrizes[0].setPosition(8 * (1 + GameLoop.levelOffset), 110 + 2);
                    GameLoop.bonusPrizes[1].setPosition(200, 48);
                    GameLoop.prizeCount = 10;
                    GameLoop.prizes = new Collectible[10];
                    for (int i = 0; i < GameLoop.prizeCount; ++i) {
                        (GameLoop.prizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.prizeFrames);
                    }
                    GameLoop.prizes[0].setPosition(8 * (2 + GameLoop.levelOffset), 96);
                    GameLoop.prizes[1].setPosition(8 * (7 + GameLoop.levelOffset), 80);
                    GameLoop.prizes[2].setPosition(8 * (7 + GameLoop.levelOffset), 128);
                    GameLoop.prizes[3].setPosition(8 * (7 + GameLoop.levelOffset), 176);
                    GameLoop.prizes[4].setPosition(8 * (12 + GameLoop.levelOffset), 128);
                    GameLoop.prizes[5].setPosition(8 * (17 + GameLoop.levelOffset), 104);
                    GameLoop.prizes[6].setPosition(8 * (22 + GameLoop.levelOffset), 112);
                    GameLoop.prizes[7].setPosition(8 * (22 + GameLoop.levelOffset), 144);
                    GameLoop.prizes[8].setPosition(8 * (22 + GameLoop.levelOffset), 184);
                    GameLoop.prizes[9].setPosition(8 * (22 + GameLoop.levelOffset), 64);
                    break;
                case 3:
                case 7:
                case 13:
                    GameLoop.bonusPrizeCount = 2;
                    GameLoop.bonusPrizes = new Collectible[2];
                    for (int i = 0; i < GameLoop.bonusPrizeCount; ++i) {
                        (GameLoop.bonusPrizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.bonusPrizeFrames);
                    }
                    GameLoop.bonusPrizes[0].setPosition(8 * (8 + GameLoop.levelOffset), 64 - 8);
                    GameLoop.bonusPrizes[1].setPosition(8 * (27 + GameLoop.levelOffset), 128);
                    GameLoop.prizeCount = 14;
                    GameLoop.prizes = new Collectible[14];
                    for (int i = 0; i < GameLoop.prizeCount; ++i) {
                        (GameLoop.prizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.prizeFrames);
                    }
                    GameLoop.prizes[0].setPosition(8 * (6 + GameLoop.levelOffset), 32);
                    GameLoop.prizes[1].setPosition(8 * (5 + GameLoop.levelOffset), 112);
                    GameLoop.prizes[2].setPosition(8 * (8 + GameLoop.levelOffset), 200);
                    GameLoop.prizes[3].setPosition(8 * (10 + GameLoop.levelOffset), 80 - 8);
                    GameLoop.prizes[4].setPosition(8 * (15 + GameLoop.levelOffset), 80 - 16);
                    GameLoop.prizes[5].setPosition(8 * (16 + GameLoop.levelOffset), 32);
                    GameLoop.prizes[6].setPosition(8 * (15 + GameLoop.levelOffset), 112);
                    GameLoop.prizes[7].setPosition(8 * (15 + GameLoop.levelOffset), 208);
                    GameLoop.prizes[8].setPosition(8 * (19 + GameLoop.levelOffset), 104);
                    GameLoop.prizes[9].setPosition(8 * (22 + GameLoop.levelOffset), 32);
                    GameLoop.prizes[10].setPosition(8 * (18 + GameLoop.levelOffset), 144);
                    GameLoop.prizes[11].setPosition(8 * (26 + GameLoop.levelOffset), 128);
                    GameLoop.prizes[12].setPosition(8 * (26 + GameLoop.levelOffset), 32);
                    GameLoop.prizes[13].setPosition(8 * (26 + GameLoop.levelOffset), 80);
                    break;
                case 4:
                case 8:
                case 14:
                    // This layout has a single bonus prize, placed at y 248.
                    GameLoop.bonusPrizeCount = 1;
                    GameLoop.bonusPrizes = new Collectible[1];
                    for (int i = 0; i < GameLoop.bonusPrizeCount; ++i) {
                        (GameLoop.bonusPrizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.bonusPrizeFrames);
                    }
                    GameLoop.bonusPrizes[0].setPosition(8 * (11 + GameLoop.levelOffset), 248);
                    GameLoop.prizeCount = 12;
                    GameLoop.prizes = new Collectible[12];
                    for (int i = 0; i < GameLoop.prizeCount; ++i) {
                        (GameLoop.prizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.prizeFrames);
                    }
                    GameLoop.prizes[0].setPosition(8 * (7 + GameLoop.levelOffset), 16);
                    GameLoop.prizes[1].setPosition(8 * (27 + GameLoop.levelOffset), 8);
                    GameLoop.prizes[2].setPosition(8 * (7 + GameLoop.levelOffset), 48);
                    GameLoop.prizes[3].setPosition(8 * (16 + GameLoop.levelOffset), 64);
                    GameLoop.prizes[4].setPosition(8 * (27 + GameLoop.levelOffset), 64);
                    GameLoop.prizes[5].setPosition(8 * (7 + GameLoop.levelOffset), 80);
                    GameLoop.prizes[6].setPosition(8 * (18 + GameLoop.levelOffset), 120);
                    GameLoop.prizes[7].setPosition(8 * (15 + GameLoop.levelOffset), 80);
                    GameLoop.prizes[8].setPosition(8 * (27 + GameLoop.levelOffset), 176);
                    GameLoop.prizes[9].setPosition(8 * (1 + GameLoop.levelOffset), 64);
                    GameLoop.prizes[10].setPosition(8 * (1 + GameLoop.levelOffset), 184);
                    GameLoop.prizes[11].setPosition(8 * (1 + GameLoop.levelOffset), 64);
                    break;
                case 5:
                case 10:
                    GameLoop.bonusPrizeCount = 2;
                    GameLoop.bonusPrizes = new Collectible[2];
                    for (int i = 0; i < GameLoop.bonusPrizeCount; ++i) {
                        (GameLoop.bonusPrizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.bonusPrizeFrames);
                    }
                    GameLoop.bonusPrizes[0].setPosition(96 + 8, 8 + 8);
                    GameLoop.bonusPrizes[1].setPosition(144 + 16, 56);
                    GameLoop.prizeCount = 18;
                    GameLoop.prizes = new Collectible[18];
                    for (int i = 0; i < GameLoop.prizeCount; ++i) {
                        (GameLoop.prizes[i] = new Collectible(fruitImage, 16, 16, GameLoop.graphics)).setFrameSequence(GameLoop.prizeFrames);
                    }
                    GameLoop.prizes[0].setPosition(8 * (10 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[1].setPosition(8 * (11 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[2].setPosition(8 * (12 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[3].setPosition(8 * (13 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[4].setPosition(8 * (14 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[5].setPosition(8 * (15 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[6].setPosition(8 * (16 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[7].setPosition(8 * (17 + GameLoop.levelOffset), 200 - 8);
                    GameLoop.prizes[8].setPosition(8 * (18 + GameLoop.levelOffset), 56);
                    GameLoop.prizes[9].setPosition(8 * (10 + GameLoop.levelOffset), 56 - 8);
                    GameLoop.prizes[10].setPosition(8 * (2 + GameLoop.levelOffset), 64);
                    GameLoop.prizes[11].setPosition(8 * (2 + GameLoop.levelOffset), 144);
                    GameLoop.prizes[12].setPosition(8 * (2 + GameLoop.levelOffset), 216);
                    GameLoop.prizes[13].setPosition(8 * (15 + GameLoop.levelOffset), 40 - 8);
                    GameLoop.prizes[14].setPosition(8 * (19 + GameLoop.levelOffset), 80);
                    GameLoop.prizes[15].setPosition(8 * (26 + GameLoop.levelOffset), 56);
                    GameLoop.prizes[16].setPosition(8 * (26 + GameLoop.levelOffset), 112);
                    GameLoop.prizes[17].setPosition(8 * (26 + GameLoop.levelOffset), 208);
                    break;
            }
        } catch (Exception e2) {
            System.out.println("exception in creating prizes");
        }
        System.out.println("created prizes");
    }

    /**
     * Fetches the menu player's VolumeControl and sets its level from volume, doubling values of
     * 10 or less: 0 stays 0, and both 10 and 20 play at level 20. Any failure, including a missing
     * player, is only logged.
     */
    private void applyVolume() {
        try {
            GameLoop.volumeControl = (VolumeControl) this.musicPlayer.getControl("VolumeControl");
            if (GameLoop.volume <= 10) {
                GameLoop.volumeControl.setLevel(GameLoop.volume << 1);
            } else {
                GameLoop.volumeControl.setLevel(GameLoop.volume);
            }
        } catch (Exception e) {
            System.out.println("here is the fault");
        }
    }

    /**
     * Makes sure the looping menu song exists and reapplies the volume. A new player is built when
     * there is none or the old one is CLOSED or UNREALIZED, which is the state stopMusic leaves it
     * in. A player in any other state is kept, so calling this every tick only refreshes the
     * volume.
     */
    private void playMusic() {
        if (this.musicPlayer == null) {
            try {
                (this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/mgsong9.mid"), "audio/midi")).realize();
                this.musicPlayer.prefetch();
                // A loop count of -1 repeats without end; it is set before start so the first play
                // already loops.
                this.musicPlayer.setLoopCount(-1);
                this.applyVolume();
                this.musicPlayer.start();
            } catch (Exception e) {
                System.out.println("main song file not found" + e.getMessage());
            }
        } else if (this.musicPlayer.getState() == Player.CLOSED || this.musicPlayer.getState() == Player.UNREALIZED) {
            // player was closed or never realized, build a new one
            try {
                (this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/mgsong9.mid"), "audio/midi")).realize();
                this.musicPlayer.prefetch();
                this.musicPlayer.setLoopCount(-1);
                this.applyVolume();
                this.musicPlayer.start();
            } catch (Exception e) {
                System.out.println("main song file not found" + e.getMessage());
            }
        }
        this.applyVolume();
    }

    /**
     * Stops and closes the menu player only while it is started. The closed state makes the next
     * playMusic build a new player that begins the song from the start.
     */
    private void stopMusic() {
        if (this.musicPlayer.getState() == Player.STARTED) {
            try {
                this.musicPlayer.stop();
                this.musicPlayer.close();
            } catch (Exception e) {
                System.out.println("Cant stop the media " + e.getMessage());
            }
        }
    }

    /**
     * Creates and realizes a player for each slot of midiPlayers from the matching songFiles
     * entry, using the MIDI type for names ending in mid. A failure on one slot is logged and the
     * loop moves on to the next. Only the first clip is set to loop.
     */
    private void loadSongs() {
        final String extension = "mid";
        this.loadIndex = 0;
        while (this.loadIndex < this.midiPlayers.length) {
            try {
                final InputStream is = this.getClass().getResourceAsStream(this.songFiles[this.loadIndex]);
                if (this.songFiles[this.loadIndex].endsWith(extension)) {
                    this.midiPlayers[this.loadIndex] = Manager.createPlayer(is, "audio/midi");
                } else {
                    this.midiPlayers[this.loadIndex] = Manager.createPlayer(is, "audio/X-wav");
                }
                this.midiPlayers[this.loadIndex].realize();
            } catch (Exception me) {
                System.out.println(" " + me.getMessage());
            }
            ++this.loadIndex;
        }
        this.midiPlayers[0].setLoopCount(-1);
    }

    /**
     * Sets the clip's volume with the same doubling rule as applyVolume, starts it unless it is
     * already playing, and records it as currentSong for stopSong. A start failure is swallowed
     * and currentSong keeps its old value.
     */
    public final void playSong(final int index) {
        GameLoop.volumeControl = (VolumeControl) this.midiPlayers[index].getControl("VolumeControl");
        if (GameLoop.volume <= 10) {
            GameLoop.volumeControl.setLevel(GameLoop.volume << 1);
        } else {
            GameLoop.volumeControl.setLevel(GameLoop.volume);
        }
        try {
            if (this.midiPlayers[index].getState() != Player.STARTED) {
                this.midiPlayers[index].start();
            }
            this.currentSong = index;
        } catch (Exception e) {
        }
    }

    /**
     * Stops the last clip started by playSong if it is still playing. With currentSong still -1,
     * the array access throws and the catch absorbs it.
     */
    public final void stopSong() {
        try {
            if (this.midiPlayers[this.currentSong].getState() == Player.STARTED) {
                this.midiPlayers[this.currentSong].stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Freezes the loop: run returns early while paused is set. Nothing in this class calls this
     * method. During play it stops the current clip and switches to the pause menu, so the game
     * comes back into that menu; on any other screen it stops the menu song. A second call before
     * resume does nothing.
     */
    public final void pause() {
        if (!this.paused) {
            this.paused = true;
            if (GameLoop.gameState == 2) {
                this.stopSong();
                GameLoop.gameState = 1;
            } else {
                this.stopMusic();
            }
        }
    }

    /**
     * Only clears the flag, so the next tick draws again. It does not restart any audio.
     */
    public final void resume() {
        this.paused = false;
    }

    /**
     * Writes scoreBuffer as record 1 of ZooEscapeDB, adding the record on the first save. With
     * settingsOnly false, the level, lives and score are encoded into the buffer first. With true,
     * the buffer is written as it stands, except that byte 10 takes the volume when the sound
     * screen (state 11) is current. Errors are only logged.
     */
    private void saveProgress(final boolean settingsOnly) {

        if (settingsOnly) {
            if (GameLoop.gameState == 11) {
                this.scoreBuffer[10] = (byte) GameLoop.volume;
            }
        } else {
            // level as two digits, lives, then the score as seven decimal digits
            this.scoreBuffer[1] = (byte) (GameLoop.currentLevel % 10);
            this.scoreBuffer[0] = (byte) (GameLoop.currentLevel / 10);
            this.scoreBuffer[2] = (byte) GameLoop.lives;
            this.scoreBuffer[9] = (byte) (GameLoop.score % 10);
            this.scoreBuffer[8] = (byte) (GameLoop.score / 10 % 10);
            this.scoreBuffer[7] = (byte) (GameLoop.score / 100 % 10);
            this.scoreBuffer[6] = (byte) (GameLoop.score / 1000 % 10);
            this.scoreBuffer[5] = (byte) (GameLoop.score / 10000 % 10);
            this.scoreBuffer[4] = (byte) (GameLoop.score / 100000 % 10);
            this.scoreBuffer[3] = (byte) (GameLoop.score / 1000000 % 10);
        }

        try {
            this.recordStore = RecordStore.openRecordStore("ZooEscapeDB", true);
            if (this.recordStore.getNumRecords() > 0) {
                // Record IDs start at 1, so setRecord(1) overwrites the single progress record.
                this.recordStore.setRecord(1, this.scoreBuffer, 0, 12);

            } else {
                this.recordStore.addRecord(this.scoreBuffer, 0, 12);
            }
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("cant write into rs : " + e);
        }

    }

    /**
     * Reads record 1 into scoreBuffer and decodes it into the static level, score, lives and
     * volume. The stored level comes back plus one, so a save written after finishing level 5
     * resumes at level 6. If the read fails, as on a store with no record yet, the defaults are 4
     * lives, level 0, score 0 and volume 20.
     */
    private void loadProgress() {

        try {
            this.recordStore = RecordStore.openRecordStore("ZooEscapeDB", true);
            // getRecord returns a new array that replaces scoreBuffer; saveProgress later writes
            // that array back.
            this.scoreBuffer = this.recordStore.getRecord(1);
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("cant open recordStore" + e);
            try {
                // The store may still be open when getRecord has failed, so it is closed here; an
                // error from closing is ignored.
                this.recordStore.closeRecordStore();
            } catch (Exception closeError) {
            }
            GameLoop.lives = 4;
            GameLoop.currentLevel = 0;
            GameLoop.score = 0;
            GameLoop.volume = 20;
            // The default volume also goes into the buffer, so a later settings-only save keeps
            // it.
            this.scoreBuffer[10] = 20;
            return;
        }

        if (this.startAfresh) {
            this.startAfresh = false;
            GameLoop.currentLevel = 0;
            GameLoop.score = 0;
            GameLoop.lives = 4;
            // A fresh start keeps only the stored volume; the level, score and lives are reset.
            GameLoop.volume = this.scoreBuffer[10];
        } else {
            // Level tens and units plus one; the score is rebuilt from its seven digits, units at
            // byte 9 and millions at byte 3.
            GameLoop.currentLevel = this.scoreBuffer[0] * 10 + this.scoreBuffer[1] + 1;
            GameLoop.score = this.scoreBuffer[9] + this.scoreBuffer[8] * 10 + this.scoreBuffer[7] * 100 + this.scoreBuffer[6] * 1000 + this.scoreBuffer[5] * 10000 + this.scoreBuffer[4] * 100000 + this.scoreBuffer[3] * 1000000;
            GameLoop.lives = this.scoreBuffer[2];
            GameLoop.volume = this.scoreBuffer[10];
        }
    }

    /**
     * Reads records 1 to 5 of scoresDB. Names go into a new array and scores into the caller's
     * array in place. The first 6 bytes of a record are the name and bytes 6 to 13 are the score
     * digits, most significant first, so digits 0,0,0,0,1,2,5,0 give 1250. If a read fails, later
     * names stay null and later scores keep their old values, and the error is logged.
     */
    private String[] loadHighScores(final int[] newHighScores) {
        final String[] newHighScoreNames = new String[5];
        try {
            this.recordStore = RecordStore.openRecordStore("scoresDB", true);
            final byte[] buf = this.recordStore.getRecord(1);
            newHighScoreNames[0] = new String(buf, 0, 6);
            newHighScores[0] = buf[13] + buf[12] * 10 + buf[11] * 100 + buf[10] * 1000 + buf[9] * 10000 + buf[8] * 100000 + buf[7] * 1000000 + buf[6] * 10000000;
            final byte[] buf2 = this.recordStore.getRecord(2);
            newHighScoreNames[1] = new String(buf2, 0, 6);
            newHighScores[1] = buf2[13] + buf2[12] * 10 + buf2[11] * 100 + buf2[10] * 1000 + buf2[9] * 10000 + buf2[8] * 100000 + buf2[7] * 1000000 + buf2[6] * 10000000;
            final byte[] buf3 = this.recordStore.getRecord(3);
            newHighScoreNames[2] = new String(buf3, 0, 6);
            newHighScores[2] = buf3[13] + buf3[12] * 10 + buf3[11] * 100 + buf3[10] * 1000 + buf3[9] * 10000 + buf3[8] * 100000 + buf3[7] * 1000000 + buf3[6] * 10000000;
            final byte[] buf4 = this.recordStore.getRecord(4);
            newHighScoreNames[3] = new String(buf4, 0, 6);
            newHighScores[3] = buf4[13] + buf4[12] * 10 + buf4[11] * 100 + buf4[10] * 1000 + buf4[9] * 10000 + buf4[8] * 100000 + buf4[7] * 1000000 + buf4[6] * 10000000;
            final byte[] buf5 = this.recordStore.getRecord(5);
            newHighScoreNames[4] = new String(buf5, 0, 6);
            newHighScores[4] = buf5[13] + buf5[12] * 10 + buf5[11] * 100 + buf5[10] * 1000 + buf5[9] * 10000 + buf5[8] * 100000 + buf5[7] * 1000000 + buf5[6] * 10000000;
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("cant open scores recordStore " + e);
        }
        return newHighScoreNames;
    }

    /**
     * Places the current score in the five-entry table in scoresDB and rewrites only the records
     * that change. A score of zero or less is never stored, and a score that beats no entry leaves
     * the table as it is.
     */
    private void insertHighScore() {
        if (GameLoop.score <= 0) {
            return;
        }
        int flag = -1;
        final int[] score = new int[5];
        final byte[][] names = new byte[14][5];
        try {
            this.recordStore = RecordStore.openRecordStore("scoresDB", true);
            names[0] = this.recordStore.getRecord(1);
            // Each record's eight score digits are decoded the same way as in loadHighScores.
            score[0] = names[0][13] + names[0][12] * 10 + names[0][11] * 100 + names[0][10] * 1000 + names[0][9] * 10000 + names[0][8] * 100000 + names[0][7] * 1000000 + names[0][6] * 10000000;
            names[1] = this.recordStore.getRecord(2);
            score[1] = names[1][13] + names[1][12] * 10 + names[1][11] * 100 + names[1][10] * 1000 + names[1][9] * 10000 + names[1][8] * 100000 + names[1][7] * 1000000 + names[1][6] * 10000000;
            names[2] = this.recordStore.getRecord(3);
            score[2] = names[2][13] + names[2][12] * 10 + names[2][11] * 100 + names[2][10] * 1000 + names[2][9] * 10000 + names[2][8] * 100000 + names[2][7] * 1000000 + names[2][6] * 10000000;
            names[3] = this.recordStore.getRecord(4);
            score[3] = names[3][13] + names[3][12] * 10 + names[3][11] * 100 + names[3][10] * 1000 + names[3][9] * 10000 + names[3][8] * 100000 + names[3][7] * 1000000 + names[3][6] * 10000000;
            names[4] = this.recordStore.getRecord(5);
            score[4] = names[4][13] + names[4][12] * 10 + names[4][11] * 100 + names[4][10] * 1000 + names[4][9] * 10000 + names[4][8] * 100000 + names[4][7] * 1000000 + names[4][6] * 10000000;
            // Scanning from the bottom up, flag ends as the smallest index whose score is below
            // the new one. With scores 900, 500, 300, -1, -1 and a new score of 400, flag becomes
            // 2.
            for (int i = 5; --i >= 0;) {
                if (GameLoop.score > score[i]) {
                    flag = i;
                }
            }
            if (flag != -1) {
                // shift the lower entries down one place
                int i = 4;
                // Moves entries down one place from the bottom up, so each is copied before it is
                // overwritten; the fifth entry falls off. For flag 2 this copies 3 into 4, 2 into
                // 3 and 1 into 2, and entry 2 is then overwritten with the new name and score.
                // Stopping at i == 0 keeps i - 1 from going negative when flag is 0.
                while (i > flag - 1) {
                    System.arraycopy(names[i - 1], 0, names[i], 0, 14);
                    if (--i == 0) {
                        break;
                    }
                }
                // The name is the first six characters of the canvas text, each cast to one byte.
                names[flag][0] = (byte) GameLoop.canvas.text[0];
                names[flag][1] = (byte) GameLoop.canvas.text[1];
                names[flag][2] = (byte) GameLoop.canvas.text[2];
                names[flag][3] = (byte) GameLoop.canvas.text[3];
                names[flag][4] = (byte) GameLoop.canvas.text[4];
                names[flag][5] = (byte) GameLoop.canvas.text[5];
                names[flag][13] = (byte) (GameLoop.score % 10);
                names[flag][12] = (byte) (GameLoop.score / 10 % 10);
                names[flag][11] = (byte) (GameLoop.score / 100 % 10);
                names[flag][10] = (byte) (GameLoop.score / 1000 % 10);
                names[flag][9] = (byte) (GameLoop.score / 10000 % 10);
                names[flag][8] = (byte) (GameLoop.score / 100000 % 10);
                names[flag][7] = (byte) (GameLoop.score / 1000000 % 10);
                names[flag][6] = (byte) (GameLoop.score / 10000000 % 10);
                // Only records from the new entry's position down have changed, so only those are
                // written; each record ID is its position plus one.
                for (int j = flag; j < 5; ++j) {
                    this.recordStore.setRecord(j + 1, names[j], 0, 14);
                }
            }
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("cant open scores recordStore for updation" + e);
        }
    }

    /**
     * Acts on canvas.pendingKey for the current state. run calls it only while canvas.pressed is
     * set, and pressed is cleared at the end so each press is handled once. Menus map -1/KEY_NUM2
     * and -2/KEY_NUM8 to moving the selection and -5/KEY_NUM5 to selecting. Most other screens
     * react to -6 or -7, or to any code from -7 to KEY_NUM9 once inputGate has passed.
     */
    private void handleInput() {
        switch (GameLoop.gameState) {
            case 0:
                if (GameLoop.canvas.pendingKey == -1 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM2) {
                    this.updateMainMenu(-1);
                } else if (GameLoop.canvas.pendingKey == -2 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM8) {
                    this.updateMainMenu(1);
                } else if (GameLoop.canvas.pendingKey == -5 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM5) {
                    this.updateMainMenu(-5);
                }
                break;
            case 1:
                if (GameLoop.canvas.pendingKey == -1 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM2) {
                    this.updatePauseMenu(-1);
                } else if (GameLoop.canvas.pendingKey == -2 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM8) {
                    this.updatePauseMenu(1);
                } else if (GameLoop.canvas.pendingKey == -5 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM5) {
                    this.updatePauseMenu(-5);
                }
                break;
            case 2:
                // During play only -6 and -7 act here: they stop the clip, zero pendingKey and
                // open the pause menu.
                if (GameLoop.canvas.pendingKey == -6 || GameLoop.canvas.pendingKey == -7) {
                    this.stopSong();
                    GameLoop.canvas.pendingKey = 0;
                    GameLoop.gameState = 1;
                }
                break;
            case 3:
            case 4:
                break;
            case 5:
                break;
            case 6:
                if (GameLoop.canvas.pendingKey >= -7 && GameLoop.canvas.pendingKey <= Canvas.KEY_NUM9 && GameLoop.inputGate < System.currentTimeMillis()) {
                    // A new table entry needs a score above the fifth stored score and of at least
                    // 140. Otherwise progress is reset and saved and the main menu returns; a
                    // score of 130, for example, never qualifies, even with empty slots.
                    if (GameLoop.score > this.highScores[4] && GameLoop.score >= 35 * 4) {
                        this.stopSong();
                        GameLoop.canvas.editing = true;
                        GameLoop.gameState = 10;
                    } else {
                        GameLoop.currentLevel = 0;
                        GameLoop.lives = 4;
                        GameLoop.score = 0;
                        this.saveProgress(false);
                        this.stopSong();
                        this.playMusic();
                        this.menuIndex = 0;
                        GameLoop.gameState = 0;
                    }
                    // Both paths put the sign back above the screen for its next slide-in.
                    this.resetBanner();
                    break;
                }
                break;
            case 7:
                break;
            case 8:
                // Leaving the high-score screen clears the names, so the next visit reloads the
                // table.
                if (GameLoop.canvas.pendingKey == -6) {
                    this.highScoreNames = null;
                    System.gc();
                    this.playMusic();
                    this.menuIndex = 0;
                    GameLoop.gameState = 0;
                    break;
                }
                break;
            case 9:
                // Title to language screen: gives the cursor its six-frame sequence and a
                // reference pixel at (15, 15), and sets a fresh 500 ms gate.
                if (GameLoop.canvas.pendingKey >= -7 && GameLoop.canvas.pendingKey <= Canvas.KEY_NUM9 && GameLoop.inputGate < System.currentTimeMillis()) {
                    this.resetBanner();
                    GameLoop.inputGate = System.currentTimeMillis() + 500;
                    final int[] ds = {17, 18, 19, 20, 21, 22};
                    this.cursor.defineReferencePixel(15, 15);
                    this.cursor.setFrameSequence(ds);
                    this.playMusic();
                    this.menuIndex = 0;
                    GameLoop.gameState = 25;
                    break;
                }
                break;
            case 10:
                break;
            case 11:
                // Leaving the sound screen saves while gameState is still 11, which saveProgress
                // needs before it stores the volume in byte 10. The mirror transforms set when the
                // screen opened are then removed.
                if (GameLoop.canvas.pendingKey == -6) {
                    System.gc();
                    this.saveProgress(true);
                    this.playMusic();
                    this.arrows[1].setTransform(Sprite.TRANS_NONE);
                    this.arrows[3].setTransform(Sprite.TRANS_NONE);
                    // menuIndex is still 1 only when the screen was opened from the pause menu.
                    // That case returns to the pause menu with the menu song stopped; any other
                    // value returns to the main menu.
                    if (this.menuIndex == 1) {
                        this.stopMusic();
                        this.menuIndex = 0;
                        GameLoop.gameState = 1;
                    } else {
                        this.menuIndex = 0;
                        GameLoop.gameState = 0;
                    }
                    break;
                }
                break;
            case 12:
                // Leaving help restores auto-scroll from the top and clears the rotations set when
                // the screen opened.
                if (GameLoop.canvas.pendingKey == -6) {
                    this.scrollOffset = 0;
                    this.scrolling = true;
                    System.gc();
                    this.playMusic();
                    this.arrows[0].setTransform(Sprite.TRANS_NONE);
                    this.arrows[1].setTransform(Sprite.TRANS_NONE);
                    this.arrows[2].setTransform(Sprite.TRANS_NONE);
                    this.arrows[3].setTransform(Sprite.TRANS_NONE);
                    this.menuIndex = 0;
                    GameLoop.gameState = 0;
                    break;
                }
                break;
            case 13:
                // End of game: startAfresh makes the next loadProgress discard the saved level.
                // Name entry follows without the score threshold that applies after game over.
                if (GameLoop.canvas.pendingKey >= -7 && GameLoop.canvas.pendingKey <= Canvas.KEY_NUM9 && GameLoop.inputGate < System.currentTimeMillis()) {
                    GameLoop.canvas.editing = true;
                    this.playMusic();
                    this.resetBanner();
                    this.startAfresh = true;
                    this.saveProgress(false);
                    GameLoop.gameState = 10;
                    break;
                }
                break;
            case 14:
                // After a completed level, progress is saved with the level just finished; state 4
                // then advances to the next level.
                if (GameLoop.canvas.pendingKey >= -7 && GameLoop.canvas.pendingKey <= Canvas.KEY_NUM9 && GameLoop.inputGate < System.currentTimeMillis()) {
                    this.idleSprite = null;
                    System.gc();
                    this.resetBanner();
                    this.saveProgress(false);
                    GameLoop.gameState = 4;
                    break;
                }
                break;
            case 15:
                if (GameLoop.canvas.pendingKey == -7) {
                    this.playMusic();
                    this.menuIndex = 0;
                    GameLoop.gameState = 0;
                    break;
                }
                if (GameLoop.canvas.pendingKey == -6) {
                    GameLoop.gameState = 5;
                    break;
                }
                break;
            case 16:
                if (GameLoop.canvas.pendingKey == -7) {
                    GameLoop.canvas.pendingKey = 0;
                    GameLoop.gameState = 1;
                    break;
                }
                // The quit takes effect only while a Level exists; that Level is freed and the
                // main menu returns.
                if (GameLoop.canvas.pendingKey == -6) {
                    GameLoop.canvas.pendingKey = 0;
                    if (this.levelSession != null) {
                        this.playMusic();
                        this.menuIndex = 0;
                        GameLoop.gameState = 0;
                        this.levelSession = null;
                        System.gc();
                        break;
                    }
                    break;
                }
                break;
            case 17:
                break;
            case 18:
                if (GameLoop.canvas.pendingKey == -6) {
                    this.scrollOffset = 0;
                    this.scrolling = true;
                    System.gc();
                    this.playMusic();
                    this.arrows[0].setTransform(Sprite.TRANS_NONE);
                    this.arrows[1].setTransform(Sprite.TRANS_NONE);
                    this.arrows[2].setTransform(Sprite.TRANS_NONE);
                    this.arrows[3].setTransform(Sprite.TRANS_NONE);
                    this.menuIndex = 0;
                    GameLoop.gameState = 0;
                    break;
                }
                break;
            case 19:
                // -7 keeps the save and continues it through state 7. -6 resets progress to level
                // 0, saves it and starts a new game.
                if (GameLoop.canvas.pendingKey == -7) {
                    this.stopMusic();
                    GameLoop.gameState = 7;
                    break;
                }
                if (GameLoop.canvas.pendingKey == -6) {
                    GameLoop.currentLevel = 0;
                    GameLoop.score = 0;
                    GameLoop.lives = 4;
                    this.saveProgress(false);
                    this.stopMusic();
                    GameLoop.gameState = 3;
                    break;
                }
                break;
            case 20:
                if (GameLoop.canvas.pendingKey == -6) {
                    this.playMusic();
                    this.menuIndex = 0;
                    GameLoop.gameState = 0;
                    break;
                }
                break;
            case 21:
                // Any code from -5 to KEY_NUM9 resumes play with the player's idle frame sequence;
                // this screen does not check inputGate.
                if (GameLoop.canvas.pendingKey >= -5 && GameLoop.canvas.pendingKey <= Canvas.KEY_NUM9) {
                    GameLoop.player.setFrameSequence(Player2.idl);
                    GameLoop.gameState = 2;
                    break;
                }
                break;
            case 22:
                break;
            case 23:
                break;
            case 24:
                break;
            case 25:
                // Up and down pass target indexes to selectLanguage, which wraps them across the
                // three languages. -6 saves the settings and returns to the main menu.
                if (GameLoop.canvas.pendingKey == -1 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM2) {
                    this.selectLanguage(this.language - 1);
                } else if (GameLoop.canvas.pendingKey == -2 || GameLoop.canvas.pendingKey == Canvas.KEY_NUM8) {
                    this.selectLanguage(this.language + 1);
                }
                if (GameLoop.canvas.pendingKey == -6) {
                    System.gc();
                    this.saveProgress(true);
                    this.menuIndex = 0;
                    GameLoop.gameState = 0;
                    break;
                }
                break;
        }
        GameLoop.canvas.pressed = false;
    }

    /**
     * Draws the HUD panel image, one life icon for each life beyond the current one, and the score
     * and level. Icons sit at x 24 * t - 22, so 4 lives show icons at x 2, 26 and 50 and 1 life
     * shows none. Caption positions differ between English and the other languages; the values are
     * always drawn centred on x 40 at y 45 and 115.
     */
    public final void drawHud() {
        GameLoop.graphics.drawImage(this.backgroundImage, 0, 0, 0);
        for (int t = 1; t < GameLoop.lives; ++t) {
            this.lifeIcon.setPosition(8 + t * 24 - 30, 176);
            this.lifeIcon.paint(GameLoop.graphics);
        }
        GameLoop.graphics.setFont(this.captionFont);
        if (this.language == 2) {
            this.drawLabel(40, 25, GameLoop.scoreLabels, true);
            this.drawLabel(40, 95, GameLoop.levelLabels, true);
        } else {
            this.drawLabel(40, 200, GameLoop.scoreLabels, true);
            this.drawLabel(40, 120, GameLoop.levelLabels, true);
        }
        // The score and level values are drawn in 0xFFFF00 with mainFont.
        GameLoop.graphics.setColor(16776960);
        GameLoop.graphics.setFont(this.mainFont);
        GameLoop.graphics.drawString(GameLoop.score + "", 40, 45, 17);
        GameLoop.graphics.drawString(GameLoop.currentLevel + "", 40, 115, 17);
    }

    /**
     * Moves and draws the four falling leaves. Leaves 0 and 1 fall 2 px per tick and leaves 2 and
     * 3 fall 3 px. Each drifts sideways by nextRandom(3), changing direction in bands 30 to 33 px
     * high, which gives a swaying path.
     */
    public final void updateLeaves(final int pad) {
        for (int i = 0; i < 4; ++i) {
            if (this.leaveSprites[i].getY() < 33) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() + GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 66) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() - GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 99) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() + GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 132) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() - GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 165) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() + GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 198) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() - GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 230) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() + GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 260) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() - GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 290) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() + GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else if (this.leaveSprites[i].getY() < 320) {
                this.leaveSprites[i].setPosition(this.leaveSprites[i].getX() - GameLoop.rightFireworks.nextRandom(3), this.leaveSprites[i].getY() + i / 2 + 2);
            } else {
                // Past y 320 a leaf restarts at a random x above the top edge, the same way the
                // constructor placed it.
                this.leaveSprites[i].setPosition(GameLoop.rightFireworks.nextRandom(290), -GameLoop.rightFireworks.nextRandom(100));
            }
            // A leaf is animated and drawn only while its y is above 240 - pad; every caller in
            // this class passes 0, which means the visible screen.
            if (this.leaveSprites[i].getY() < 240 - pad) {
                this.leaveSprites[i].nextFrame();
                this.leaveSprites[i].paint(GameLoop.graphics);
            }
        }
    }

    /**
     * Puts the sign back at its start position above the screen for its next slide-in and restarts
     * fadeCount. It is called whenever the screens that show the sign are left.
     */
    public final void resetBanner() {
        this.fadeCount = 0;
        this.woodSprite.setPosition(160 - this.woodSprite.getWidth() / 2, -153);
    }

    /**
     * Draws one prompt line centred on x 160 with its top at y, in the caption font. onSign
     * chooses red (0xFF0000) for text on the sign; otherwise it uses the caption colour of
     * drawCenteredLabel. Each call also counts fadeCount up to 10.
     */
    public final void drawTitleText(final String text, final int y, final boolean onSign) {
        GameLoop.graphics.setFont(this.captionFont);
        if (onSign) {
            GameLoop.graphics.setColor(16711680);
            GameLoop.graphics.drawString(text, 160, y, 17);
        } else {
            GameLoop.graphics.setColor(8472077);
            GameLoop.graphics.drawString(text, 160, y, 17);
        }
        if (this.fadeCount < 10) {
            ++this.fadeCount;
        }
    }

    static {
        // Defaults set before any instance exists: English (language 2) is the starting language,
        // and levelOffset 10 shifts every layout and collectible ten columns right.
        initialized = false;
        GameLoop.currentLevel = 0;
        GameLoop.score = 0;
        GameLoop.smallFont = null;
        GameLoop.largeFont = null;
        GameLoop.inputGate = 0L;
        GameLoop.language = 2;
        GameLoop.levelOffset = 10;
        GameLoop.startFlag = 0;
    }
}
