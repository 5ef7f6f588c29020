/*
 * Runs a single-screen area-capture game on a MIDP Canvas. A sprite walks the outline of the
 * playfield and draws a line when it leaves it; when the line reaches the outline again, the field
 * is split in two and the part with the larger computed area is kept. The outline lives in
 * polyX/polyY and the line in pathX/pathY, and each cut-off part becomes rectangles of the
 * background picture that paint copies onto the black field. Key events set one movement flag, and
 * stepFrame requests a repaint and calls updateGame three times to move the balls and sprite,
 * detect closures and detect collisions. The first paint call allocates every array and measures
 * the screen, so it must come before startGame, which calls startLevel to reset the outline and
 * place the balls.
 */
package com.zenrivo.kaciran;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps all game, input and drawing state in fields of one instance; clipWidth, clipHeight, clipX,
 * clipY, floorY, ballW and ballH are static and are written by the first paint call.
 */
public final class KizKaciranCanvas extends Canvas {
	Display display;
	private GameMidlet midlet;
	private Random random;
	/**
	 * Counts drawn game frames; paint uses animTick % 6 to pick one of three bomb images, and
	 * startGame and startLevel reset it to 0.
	 */
	private int animTick;

	// Set when the same direction key is pressed again
	private boolean keepRight = false;
	/**
	 * Each keep flag is set and cleared inside one keyPressed call; while set, it stops that call
	 * from storing the cursor as a new path corner, so pressing the key of the current direction
	 * adds no duplicate point.
	 */
	private boolean keepLeft = false;
	private boolean keepUp = false;
	private boolean keepDown = false;

	// Status bar position
	private int scoreX;

	// Screen state variables
	private boolean initialized;
	private Font font;

	/**
	 * clipWidth and clipHeight are the clip size seen by the first paint call, and every other
	 * method uses them as the screen size.
	 */
	static int clipHeight;
	static int clipWidth;
	private static int clipY;
	private static int clipX;

	// Cursor variables
	private int cursorX;
	private int cursorY;
	/**
	 * Facing of the sprite: 0 up, 1 down, 2 left, 3 right, as set by keyPressed; paint uses it to
	 * place the sprite and keyPressed uses it to refuse an instant reversal while off the outline.
	 */
	private int direction;
	/**
	 * Area of the full playfield rectangle, computed by startLevel; every score award and the
	 * 800-thousandths completion test divide by it, so it must be nonzero before the first
	 * closure.
	 */
	private int polygonArea;

	/**
	 * Y of the playfield's bottom edge; the rows below it hold the status bar, whose text is drawn
	 * at floorY + 3.
	 */
	private static int floorY;
	private int score;
	private int lives;
	private boolean movingUp;
	private boolean movingDown;
	private boolean movingLeft;
	private boolean movingRight;

	/**
	 * While true, stepFrame still repaints but skips updateGame.
	 */
	boolean frozen;
	/**
	 * True when the platform reports no double buffering; paint then draws into offscreenImage and
	 * copies it to the screen with one drawImage.
	 */
	private boolean needsOffscreen;
	private Image offscreenImage;
	public boolean paused;
	private boolean playing;
	private boolean gameOver;
	/**
	 * While true, paint shows only the full background picture instead of the playfield, and
	 * startLevel starts a BackgroundLoader thread when it finds this set.
	 */
	public boolean levelComplete;
	private boolean imagesLoaded;

	// Line
	private int[] pathX;
	private int[] pathY;
	/**
	 * While the sprite moves, pathX[0]/pathY[0] hold the anchor, indices 1 to pathLength - 1 the
	 * committed corners and index pathLength the live cursor position, so pathLength + 1 points
	 * are in use and paint draws pathLength segments. The closing step in updateGame appends the
	 * cursor and increments, after which pathLength counts the points. The arrays hold 150
	 * entries.
	 */
	private int pathLength;

	// Ball images
	private Image ball0Image;
	private Image ball1Image;
	/**
	 * Scratch values for printing the score digit by digit in paint.
	 */
	private int scoreRemainder;
	private int scoreDigits;

	// Enclose
	private boolean[] cellFlags;
	/**
	 * The playfield outline: polyCount vertices in order, with an edge from each vertex to the
	 * next and from the last back to the first. startGame and startLevel set it to the four
	 * corners of the field; updateGame replaces it with splitA or splitB after each closure.
	 */
	private int[] polyX;
	private int[] polyY;
	private int polyCount;
	/**
	 * splitA and splitB receive the two outlines formed when the path closes: A walks the old
	 * outline backwards from the hit edge, B walks it forwards or holds the path alone. After the
	 * choice, splitB holds the discarded part, which feeds the reveal rectangles.
	 */
	private int[] splitAX;
	private int[] splitAY;
	private int[] splitBX;
	private int[] splitBY;
	private int splitACount;
	private int splitBCount;

	// Revealed background regions
	private int[] fillX;
	/**
	 * Background rectangles to reveal, in screen pixels, one per index below fillCount; paint
	 * copies each from backgroundImage to the same place, and startGame and startLevel empty the
	 * list by setting fillCount to 0.
	 */
	private int[] fillY;
	private int[] fillWidth;
	private int[] fillHeight;
	private int fillCount;

	// Last point where the cursor was on the boundary
	private int anchorX;
	/**
	 * The anchor is where a new line starts and where the sprite returns after an explosion; it
	 * follows the sprite while it walks along the outline and is set to the closing point after a
	 * capture.
	 */
	private int anchorY;
	/**
	 * True while the sprite stands on the outline; while true, balls touching path points do not
	 * explode and polygon construction is skipped.
	 */
	private boolean onBoundary;

	// Ball data
	private int[] ballX;
	/**
	 * Per-ball state for indices below ballCount, capacity 30. Dir values are 0 for +1 and 1 for
	 * -1 on their axis; ballMode 0 moves x every update and y every ballPeriodY + 1 updates, mode
	 * 1 the reverse; ballStep counts toward that period; ballTimer counts down to the next random
	 * one-pixel jitter.
	 */
	private int[] ballY;
	private int[] ballDirX;
	private int[] ballDirY;
	private int[] ballPeriodX;
	private int[] ballPeriodY;
	private int[] ballMode;
	private int[] ballStep;
	private int[] ballTimer;
	private int ballCount;
	/**
	 * Updates left before random jitter may resume: set to 20 on an edge bounce, 8 on a jitter
	 * bounce and at spawn, decremented on every update and reset to 0 once below -500 so it cannot
	 * fall without limit.
	 */
	private int[] ballCooldown;
	int level;

	/**
	 * X of the score digits: the width of five digits plus five pixels in from the right edge,
	 * matching the space reserved by scoreX.
	 */
	private int digitsX;

	/**
	 * Lets the status bar draw one digit by indexing with its value.
	 */
	private String[] digitStrings;

	/**
	 * Ball size in pixels, set on the first paint from the smaller screen side; startLevel also
	 * uses it to keep spawned balls away from the walls.
	 */
	private static int ballW;
	private static int ballH;
	/**
	 * Results of locatePoint for the four inset corners of the ball being checked in updateGame.
	 */
	private char topLeftSide;
	private char topRightSide;
	private char bottomLeftSide;
	private char bottomRightSide;
	Image backgroundImage;
	private Image splashImage;
	private Image bomb1Image;
	private Image bomb2Image;
	private Image bomb3Image;
	private Sprite bomber;
	private Image bomberSheet;
	/**
	 * While set, keyPressed and keyReleased return at once and paint advances the explosion frames
	 * instead of placing the sprite.
	 */
	private boolean exploding; // Patlama animasyonu oynatiliyor mu
	/**
	 * Time of the last sprite frame change, shared by the explosion timing in paint and the
	 * walking animation in updateGame, so between them they advance at most one frame per 80 ms.
	 */
	private long lastFrameTime = System.currentTimeMillis();

	/**
	 * Initializes the main canvas for the game
	 */
	public KizKaciranCanvas(GameMidlet midlet) {// Sets the midlet for the
		// controlling class
		display = Display.getDisplay(midlet);
		this.midlet = midlet;

		// Sets the initialized variable
		initialized = false;
		playing = false;
		needsOffscreen = true;

		// An IOException leaves every image after the failing load null.
		try {
			// The background is scaled to the canvas size so that fill rectangles measured in
			// screen pixels select the matching part of the picture in paint's drawRegion.
			backgroundImage = Image.createImage("/images/1.jpg");
			// create scale image
			backgroundImage = scaleImage(backgroundImage, getWidth(),
					getHeight());

			// Three bomb images that paint cycles through to animate every ball.
			bomb1Image = Image.createImage("/images/183.png");
			bomb2Image = Image.createImage("/images/183_2.png");
			bomb3Image = Image.createImage("/images/183_3.png");

			// Loads the sprite sheet of the bomber
			bomberSheet = Image.createImage("/images/bomberB.png");

			// Splash screen resmi yukle
			splashImage = Image.createImage("/images/splash.jpg");
			splashImage = scaleImage(splashImage, getWidth(), getHeight());
		} catch (IOException e) {
		}

		// Builds the bomber sprite
		bomber = new Sprite(bomberSheet, 16, 16);
	}

	/**
	 * Draws one frame chosen by the state flags. The first call only prepares fields and shows a
	 * loading message, and the second call loads the ball images. Later calls draw the title,
	 * pause, game or level-complete screen, and more than one of these can be drawn into the same
	 * buffer, in that order.
	 */
	public final void paint(Graphics g) {
		Graphics screenGraphics = null;
		// All arrays are created here and not in the constructor, so startGame must not be called
		// before the first paint or it writes into null arrays.
		if (!initialized) {
			// Checks if the phone is double buffered
			if (!isDoubleBuffered()) {
				// Sets the offscreen flag
				needsOffscreen = true;
			} else {
				needsOffscreen = false;
			}
			// Loads the default font
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			// Sets the game state
			playing = false;
			paused = false;
			gameOver = false;
			// Sets the game variables
			polygonArea = 0;
			pathX = new int[150];
			pathY = new int[150];
			polyX = new int[250];
			polyY = new int[250];
			splitAX = new int[250];
			splitBX = new int[250];
			splitAY = new int[250];
			splitBY = new int[250];
			fillX = new int[300];
			fillY = new int[300];
			fillWidth = new int[300];
			fillHeight = new int[300];
			animTick = 0;
			ballX = new int[30];
			ballY = new int[30];
			ballDirX = new int[30];
			ballDirY = new int[30];
			ballPeriodX = new int[30];
			ballPeriodY = new int[30];
			ballMode = new int[30];
			ballStep = new int[30];
			ballTimer = new int[30];
			ballCooldown = new int[30];

			// Builds the String array
			digitStrings = new String[10];
			digitStrings[0] = "0";
			digitStrings[1] = "1";
			digitStrings[2] = "2";
			digitStrings[3] = "3";
			digitStrings[4] = "4";
			digitStrings[5] = "5";
			digitStrings[6] = "6";
			digitStrings[7] = "7";
			digitStrings[8] = "8";
			digitStrings[9] = "9";

			// Builds the TRUE array of references
			cellFlags = new boolean[100];
			for (int cell = 0; cell < 100; cell++) {
				cellFlags[cell] = true;
			}

			// Sets the clip points relative to the display
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			int minSize;
			// minSize is the smaller side of the screen and sets the ball size.
			if (clipWidth <= clipHeight) {
				minSize = clipWidth;
			} else {
				minSize = clipHeight;
			}
			// Space is reserved for the label and five digits, plus five pixels from the right
			// edge.
			scoreX = clipWidth
					- font.stringWidth("Puan 55555") - 5;
			digitsX = clipWidth - font.stringWidth("55555") - 5;
			// Ball size is 2 * (1 + minSize / 28); for minSize 240 that is 2 * (1 + 8) = 18 pixels
			// square.
			ballW = 1 + minSize / 28;
			ballW <<= 1;
			ballH = 1 + minSize / 28;
			ballH <<= 1;
			// Creates the offscreen image if necessary
			if (needsOffscreen) {
				offscreenImage = Image
						.createImage(clipWidth, clipHeight);
			}
			// The status bar gets the font height plus 6 pixels at the bottom; with clipHeight 320
			// and a 13-pixel font, floorY is 301.
			floorY = clipHeight - font.getHeight() - 6;
			// Creates the random object used for the balls
			random = new Random(System.currentTimeMillis());
			// Sets the current state flag
			playing = false;
			gameOver = false;
			imagesLoaded = false;

			g.setColor(255, 255, 255);
			g
					.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
							Font.STYLE_PLAIN, Font.SIZE_SMALL));
			font = Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.fillRect(0, 0, clipWidth, clipHeight);
			g.setColor(0, 0, 0);
			g.drawString("Loading Images", clipWidth / 2
					- font.stringWidth("Loading Images") / 2, clipHeight / 2,
					clipX | clipY);
			// Returning here leaves the loading text on screen until the next repaint, which loads
			// the ball images.
			initialized = true;
			return;
		} else {
			// Ball images are loaded once, on the second paint; a failure is printed and
			// imagesLoaded is still set, so the load is not retried.
			if (!imagesLoaded) {
				try {
					ball0Image = Image.createImage("/images/ball0.png");
					ball0Image = scaleImage(ball0Image, ballW, ballH);
					ball1Image = Image.createImage("/images/ball1.png");
					ball1Image = scaleImage(ball1Image, ballW, ballH);

				} catch (Exception e) {
					System.out.println("Error loading images: " + e);
				}
				imagesLoaded = true;
			}
			// Sets the current active graphic
			if (needsOffscreen) {
				// Without platform double buffering, all drawing below goes to offscreenImage, and
				// screenGraphics keeps the real target for the final copy.
				screenGraphics = g;
				g = offscreenImage.getGraphics();
			}
			// Sets the default sizes for the actual screen
			g.setFont(font);
			// Draws the title screen
			if (!playing && !gameOver && !paused && imagesLoaded) {
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				font = Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL);
				g.setColor(0xffffff);
				g.fillRect(0, 0, clipWidth, clipHeight);
				g.setColor(0x000000);
				g.drawString("Kız Kaçıran", clipWidth / 2
						- font.stringWidth("Kız Kaçıran") / 2, font
						.getHeight(), clipX | clipY);
				g.drawString("Kaçırılan kızları kurtarmak için", clipWidth / 2
						- font
								.stringWidth("Kaçırılan kızları kurtarmak için")
						/ 2, clipHeight - (clipHeight / 5), clipX | clipY);
				g.drawString("Yeni Oyun'a basın.", clipWidth / 2
						- font.stringWidth("Yeni Oyun'a basın.") / 2,
						(clipHeight - (clipHeight / 5)) + 20, clipX | clipY);

			}
			// Draws the pause screen
			if (paused) {
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				font = Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_PLAIN, Font.SIZE_SMALL);
				g.setColor(0xffffff);
				g.fillRect(0, 0, clipWidth, clipHeight);
				g.setColor(0x000000);
				g.drawString("Kız Kaçıran", clipWidth / 2
						- font.stringWidth("Kız Kaçıran") / 2, font
						.getHeight(), clipX | clipY);
				g.drawString("Devam etmek için", clipWidth / 2
						- font.stringWidth("Devam etmek için") / 2, clipHeight
						- (clipHeight / 5), clipX | clipY);
				g.drawString("Devam'a basın.", clipWidth / 2
						- font.stringWidth("Devam'a basın.") / 2, (clipHeight - (clipHeight / 5)) + 20, clipX | clipY);
			}

			// Draws the running game
			if ((playing || gameOver) && !paused && !levelComplete) {
				// gameOver also selects this branch, so the field stays drawn after the game ends;
				// it is hidden while paused or while levelComplete is set.
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				font = Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_SMALL);
				g.setColor(0);
				// The playfield is cleared to black each frame; captured parts show only through
				// the fill rectangles drawn below.
				g.fillRect(0, 0, clipWidth, clipHeight);
				g.setColor(255, 100, 50);
				// Segment i joins point i to point i + 1, so the live cursor end at index
				// pathLength is included.
				for (int segment = 0; segment < pathLength; segment++) {
					g.drawLine(pathX[segment], pathY[segment],
							pathX[segment + 1], pathY[segment + 1]);
				}
				g.setColor(50, 100, 255);
				// The blue frame is always the full field rectangle, not the current outline.
				g.drawLine(0, 0, clipWidth - 1, 0);
				g.drawLine(0, 0, 0, floorY);
				g.drawLine(clipWidth - 1, 0, clipWidth - 1,
						floorY);
				g.drawLine(0, floorY, clipWidth - 1,
						floorY);
				// Draws the revealed background regions
				g.setColor(50, 100, 255);
				for (int fill = 0; fill < fillCount; fill++) {
					// Each rectangle is copied from the same coordinates of the background, so
					// revealed parts line up with the picture.
					g.drawRegion(backgroundImage, fillX[fill],
					 fillY[fill], 
					 fillWidth[fill], fillHeight[fill],
					 Sprite.TRANS_NONE, fillX[fill],
					 fillY[fill],
					 Graphics.TOP | Graphics.LEFT);
				}
				// Draws the balls
				g.setColor(255, 0, 70);
				for (int bomb = 0; bomb < ballCount; bomb++) {
					// animTick % 6 gives 0 to 5: values 0 to 2 show the first image, 3 and 4 the
					// second, and 5 the third.
					if ((animTick % 6) <= 2){

						g.drawImage(bomb1Image, ballX[bomb], ballY[bomb], 0);
					}
					else if ((animTick % 6) <= 4)
						g.drawImage(bomb2Image, ballX[bomb], ballY[bomb], 0);
					else
						g.drawImage(bomb3Image, ballX[bomb], ballY[bomb], 0);
				}
				animTick++;
				// Prevents the score from growing large enough to cover up
				// other
				// data.
				if (score > 999999) {
					// The caps keep the status bar within two digits for lives and six for the
					// score.
					score = 999999;
				}
				if (lives > 99) {
					lives = 99;
				}
				// Draws the status bar
				g.setColor(255, 255, 255);
				g.drawString("Can ", 0, floorY + 3, 0);
				// Lives of 10 or more are split into tens and ones; for 37, lives / 10 is 3 and 37
				// - 30 is 7, which is drawn one character width further right.
				if (lives < 10) {
					g.drawString(digitStrings[lives], font
							.stringWidth("Can "), floorY + 3, 0);
				} else {
					g.drawString(digitStrings[lives / 10], font
							.stringWidth("Can "), floorY + 3, 0);
					g.drawString(digitStrings[lives - (lives / 10) * 10], font
							.stringWidth("Can 5"), floorY + 3, 0);
				}
				// Draws the rest of the status bar
				scoreRemainder = score;
				int divisor = 10;
				scoreDigits = 0;
				// Finds the digit count: the loop stops at the first power of ten above the score
				// by setting digit past its limit. For 4530, 4530 - 10000 is the first negative
				// result, at digit 4, so scoreDigits is 4; a score of 0 gives 1.
				for (int digit = 1; digit < 8; digit++) {
					if ((scoreRemainder - divisor) < 0) {
						scoreDigits = digit;
						digit = 9;
					}
					divisor *= 10;
				}
				int place;
				int digitValue;
				// Draws every digit but the last, most significant first: for 4530 the units are
				// 1000, 100 and 10, giving 4, 5 and 3 at places 1 to 3 while scoreRemainder drops
				// to 530, 30 and 0. The loop leaves place at scoreDigits for the last digit.
				for (place = 1; place < scoreDigits; place++) {
					int unit = 1;
					for (int shift = 0; shift < (scoreDigits - place); shift++) {
						unit *= 10;
					}
					digitValue = scoreRemainder / unit;
					g.drawString(digitStrings[digitValue], digitsX + (place * font
							.stringWidth("5")), floorY + 3, 0);
					scoreRemainder -= (digitValue * unit);
					if (scoreRemainder >= unit) {
						while (scoreRemainder >= unit) {
							scoreRemainder -= unit;
						}
					}
				}
				g.drawString("Puan", scoreX, floorY + 3, 0);
				if (scoreRemainder >= 10) {
					while (scoreRemainder >= 10) {
						scoreRemainder -= 10;
					}
				}
				// The ones digit is left in scoreRemainder and drawn at place scoreDigits; for a
				// score of 0, place is 1 and the single 0 is drawn there.
				g.drawString(digitStrings[scoreRemainder], digitsX + (place * font
						.stringWidth("5")), (floorY + 3), 0);
				// Draws the movable cursors
				g.setColor(255, 100, 100);

				// During an explosion the sprite stays where it was last placed, and its frames
				// advance every 80 ms.
				if (exploding) {
					// Her 80 ms da bir frame ilerle
					if (System.currentTimeMillis() - lastFrameTime > 80) {
						lastFrameTime = System.currentTimeMillis();
						bomber.nextFrame();

						// Animasyon basa donunce oyunu sifirla
						if (bomber.getFrame() == 0) {
							// getFrame returns the index within the frame sequence, so 0 means the
							// nine-frame explosion sequence has wrapped and the explosion is over.
							onBombFinished();
						}
					}

					// Patlama animasyonunu çiz
					bomber.paint(g);
				} else {
					// Eğer patlama yoksa normal yönlere göre çizim yap
					if (direction == 0) {
						// Facing up or down centres the 16-pixel sprite on cursorX with its top at
						// cursorY; facing left or right puts its left edge at cursorX and centres
						// it on cursorY.
						bomber.setPosition(cursorX - bomber.getWidth() / 2,
								cursorY);
						bomber.paint(g);
					}
					if (direction == 1) {
						bomber.setPosition(cursorX - bomber.getWidth() / 2,
								cursorY);
						bomber.paint(g);
					}
					if (direction == 3) {
						bomber.setPosition(cursorX, cursorY - bomber.getHeight()
								/ 2);
						bomber.paint(g);
					}
					if (direction == 2) {
						bomber.setPosition(cursorX, cursorY - bomber.getHeight()
								/ 2);
						bomber.paint(g);
					}
				}

			}// Draws the "level completed" screen
			// The level-complete screen is the whole background picture; the game branch above is
			// skipped while this flag is set.
			if (levelComplete) {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, clipWidth, clipHeight);
				g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			// Checks if it was using the offscreen image
			if (needsOffscreen) {
				// The buffer is copied in one call, so the screen receives the finished frame at
				// once.
				screenGraphics.drawImage(offscreenImage, 0, 0, clipX | clipY);
				return;
			}
		}
	}

	// Updates the game's frame
	final void stepFrame() {
		// Runs all the update scripts
		repaint();
		// Runs the game
		if (playing && !paused && !gameOver && !frozen) {
			// Three updates per call mean the balls and the sprite move up to three pixels per
			// frame; repaint only requests a paint and does not draw here.
			updateGame();
			updateGame();
			updateGame();
		}
	}

	/**
	 * Updates the position of the cursor, by checking key presses
	 * <P>
	 * During the "marking state", records the polygon's (final) shape
	 * <p>
	 * Also checks for collisions; records the area of enclosed space;
	 */
	private final void updateGame() {
		// One call moves the balls and the sprite by one pixel, then handles closure and
		// collisions. area1 and area2 start at 0 and are summed at most once per call, because a
		// closure ends the edge loops.
		int found = 0;
		int m;
		int m2;
		int idx;
		int yMax = 0;
		int yMin;
		int xMax;
		int xMin;
		int pathIndex = 0;
		int n;
		int area1 = 0;
		int area2 = 0;
		// Movements of the enemies (Balls)

		for (m = ballCount - 1; m >= 0; m--) {

			// Edge bounce: each outline edge, from vertex n to the next vertex, is turned into its
			// bounding box.
			for (n = 0; n < polyCount; n++) {
				if ((idx = n + 1) >= polyCount) {
					idx = 0;
				}
				if (polyX[n] <= polyX[idx]) {
					xMin = polyX[n];
					xMax = polyX[idx];
				} else {
					xMin = polyX[idx];
					xMax = polyX[n];
				}
				if (polyY[n] <= polyY[idx]) {
					yMin = polyY[n];
					yMax = polyY[idx];
				} else {
					yMin = polyY[idx];
					yMax = polyY[n];
				}
				// The box is shortened by one pixel at each end along the edge, so the corner
				// point shared with the neighbouring edge does not count for both.
				if (xMin == xMax) {
					yMin++;
					yMax--;
				}
				if (yMin == yMax) {
					xMin++;
					xMax--;
				}

				// Tests overlap of the ball box, from ballX to ballX + ballW and from ballY to
				// ballY + ballH, with the edge box.
				if (ballX[m] + ballW >= xMin && ballX[m] <= xMax
						&& ballY[m] + ballH >= yMin && ballY[m] <= yMax) {
					// A hit pauses random jitter for 20 updates and reverses the axis across the
					// edge with a 2-pixel nudge: a ball moving down (ballDirY 0) onto a horizontal
					// edge turns to dir 1 and moves up 2.
					ballCooldown[m] = 20;
					if (yMin == yMax) {
						if (ballDirY[m] == 0) {
							ballDirY[m] = 1;
							ballY[m] -= 2;
						} else {
							ballDirY[m] = 0;
							ballY[m] += 2;
						}
					}
					if (xMin == xMax) {
						if (ballDirX[m] == 0) {
							ballDirX[m] = 1;
							ballX[m] -= 2;
						} else {
							ballDirX[m] = 0;
							ballX[m] += 2;
						}
					}
				}
			}

			// Once the cooldown is over, ballTimer counts down; at zero it is reset to 0..11 and
			// the ball jitters by -1, 0 or +1 on one random axis, then the same edge bounce test
			// runs with a shorter 8-update pause.
			if (ballCooldown[m] <= 0) {
				ballTimer[m]--;
				if (ballTimer[m] <= 0) {
					ballTimer[m] = randomInt(12);

					if (randomInt(2) == 0) {
						ballX[m] += randomInt(3) - 1;
					} else {
						ballY[m] += randomInt(3) - 1;
					}
					for (n = 0; n < polyCount; n++) {
						if ((idx = n + 1) >= polyCount) {
							idx = 0;
						}
						if (polyX[n] <= polyX[idx]) {
							xMin = polyX[n];
							xMax = polyX[idx];
						} else {
							xMin = polyX[idx];
							xMax = polyX[n];
						}
						if (polyY[n] <= polyY[idx]) {
							yMin = polyY[n];
							yMax = polyY[idx];
						} else {
							yMin = polyY[idx];
							yMax = polyY[n];
						}
						if (xMin == xMax) {
							yMin++;
							yMax--;
						}
						if (yMin == yMax) {
							xMin++;
							xMax--;
						}

						if (ballX[m] + ballW >= xMin && ballX[m] <= xMax
								&& ballY[m] + ballH >= yMin && ballY[m] <= yMax) {
							ballCooldown[m] = 8;
							if (yMin == yMax) {
								if (ballDirY[m] == 0) {
									ballDirY[m] = 1;
									ballY[m] -= 2;
								} else {
									ballDirY[m] = 0;
									ballY[m] += 2;
								}
							}
							if (xMin == xMax) {
								if (ballDirX[m] == 0) {
									ballDirX[m] = 1;
									ballX[m] -= 2;
								} else {
									ballDirX[m] = 0;
									ballX[m] += 2;
								}
							}
						}
					}

				}

			}
			ballCooldown[m]--;
			if (ballCooldown[m] < -500) {
				ballCooldown[m] = 0;
			}
		}

		for (m = 0; m < ballCount; m++) {

			// Each corner is tested 2 pixels inward from the ball box.
			topLeftSide = locatePoint(ballX[m] + 2, ballY[m] + 2, polyX,
					polyY, polyCount);
			topRightSide = locatePoint(ballX[m] + ballW - 2, ballY[m] + 2,
					polyX, polyY, polyCount);
			bottomLeftSide = locatePoint(ballX[m] + 2, ballY[m] + ballH - 2,
					polyX, polyY, polyCount);
			bottomRightSide = locatePoint(ballX[m] + ballW - 2, ballY[m]
					+ ballH - 2, polyX, polyY, polyCount);

			// A ball with any inset corner that locatePoint reports as outside or on an edge is
			// removed, awarding one life and 100 points.
			if ((topLeftSide != 'i' && topLeftSide != 'v')
					|| (topRightSide != 'i' && topRightSide != 'v')
					|| (bottomLeftSide != 'i' && bottomLeftSide != 'v')
					|| (bottomRightSide != 'i' && bottomRightSide != 'v')) {
				// Later balls move down one slot in every per-ball array, keeping indices 0 to
				// ballCount - 1 filled.
				for (int n2 = m; n2 < ballCount - 1; n2++) {

					ballX[n2] = ballX[n2 + 1];
					ballY[n2] = ballY[n2 + 1];
					ballDirX[n2] = ballDirX[n2 + 1];
					ballDirY[n2] = ballDirY[n2 + 1];
					ballPeriodX[n2] = ballPeriodX[n2 + 1];
					ballPeriodY[n2] = ballPeriodY[n2 + 1];
					ballMode[n2] = ballMode[n2 + 1];
					ballStep[n2] = ballStep[n2 + 1];
					ballTimer[n2] = ballTimer[n2 + 1];
					ballCooldown[n2] = ballCooldown[n2 + 1];
				}

				ballCount--;
				lives++;
				score += 100;
			}

		}

		for (m = ballCount - 1; m >= 0; m--) {
			// Mode 0 moves x one pixel every update and y once every ballPeriodY + 1 updates: with
			// period 3, ballStep goes 1, 2, 3, 4 and the fourth update moves y and resets the
			// counter. Mode 1 swaps the axes.
			if (ballMode[m] == 0) {

				if (ballDirX[m] == 0) {
					ballX[m]++;
				} else {
					ballX[m]--;
				}
				ballStep[m]++;
				if (ballStep[m] > ballPeriodY[m]) {
					ballStep[m] = 0;
					if (ballDirY[m] == 0) {
						ballY[m]++;
					} else {
						ballY[m]--;
					}
				}
			} else {

				ballStep[m]++;
				if (ballStep[m] > ballPeriodX[m]) {
					ballStep[m] = 0;
					if (ballDirX[m] == 0) {
						ballX[m]++;
					} else {
						ballX[m]--;
					}
				}
				if (ballDirY[m] == 0) {
					ballY[m]++;
				} else {
					ballY[m]--;
				}

			}

		}

		// Only one direction can be active at a time
		if (movingUp) {
			// Each true flag clears the other three, so when several are set, up wins, then down,
			// then left, then right.
			movingDown = false;
			movingRight = false;
			movingLeft = false;
		}
		if (movingDown) {
			movingUp = false;
			movingRight = false;
			movingLeft = false;
		}
		if (movingLeft) {
			movingDown = false;
			movingRight = false;
			movingUp = false;
		}
		if (movingRight) {
			movingDown = false;
			movingUp = false;
			movingLeft = false;
		}

		// Upward movement checker
		if (movingUp) {
			// The sprite may step onto a point that lies on some outline edge or strictly inside;
			// 'v' and 'e' results of locatePoint are accepted only through this edge test.
			int hit = 0;

			for (idx = 0; idx < polyCount; idx++) {
				if ((m2 = idx + 1) >= polyCount) {

					m2 = 0;
				}
				if (pointOnSegment(cursorX, cursorY - 1, polyX[idx],
						polyY[idx], polyX[m2], polyY[m2])) {

					hit = 1;
				}
			}

			// Checks if the point is INSIDE or ON the boundary
			if (locatePoint(cursorX, cursorY - 1, polyX, polyY,
					polyCount) == 'i'
					|| hit == 1) {
				// After a step, index 0 is refreshed from the anchor and the live end at
				// pathLength is overwritten with the cursor; pathLength becomes at least 1, so the
				// path always has a start and an end.
				cursorY--;
				pathX[0] = anchorX;
				pathY[0] = anchorY;
				if (pathLength <= 0) {
					pathLength++;
				}
				pathX[pathLength] = cursorX;
				pathY[pathLength] = cursorY;
				// With only one segment, the start takes the cursor's x so the first segment stays
				// vertical: anchor (40,301) and cursor (41,299) give a start of (41,301).
				if ((pathLength == 1)
						&& (pathX[pathLength] != pathX[0])) {
					pathX[0] = pathX[pathLength];
				}

				// Leaving the outline is detected here: onBoundary turns false once the new
				// position lies on no outline edge.
				if (onBoundary) {
					onBoundary = false;
					for (idx = 0; idx < polyCount; idx++) {
						m = idx;
						m2 = idx + 1;
						if (m2 >= polyCount) {
							m2 = 0;
						}
						if (pointOnSegment(cursorX, cursorY,
								polyX[m], polyY[m], polyX[m2],
								polyY[m2])) {
							onBoundary = true;
						}
					}
				}
			}
			// The walking animation advances at most one frame per 80 ms, and only while a
			// direction flag is set, even when the step was blocked.
			if (System.currentTimeMillis() - lastFrameTime > 80) {

				// Bir sonraki frame
				bomber.nextFrame();

				lastFrameTime = System.currentTimeMillis();
			}

		}

		// Downward movement checker
		if (movingDown) {
			int hit = 0;

			for (idx = 0; idx < polyCount; idx++) {
				if ((m2 = idx + 1) >= polyCount) {

					m2 = 0;
				}
				if (pointOnSegment(cursorX, cursorY + 1, polyX[idx],
						polyY[idx], polyX[m2], polyY[m2])) {

					hit = 1;
				}
			}

			// Checks if the point is INSIDE or ON the boundary
			if (locatePoint(cursorX, cursorY + 1, polyX, polyY,
					polyCount) == 'i'
					|| hit == 1) {
				cursorY++;
				pathX[0] = anchorX;
				pathY[0] = anchorY;
				if (pathLength <= 0) {
					pathLength++;
				}
				pathX[pathLength] = cursorX;
				pathY[pathLength] = cursorY;
				if ((pathLength == 1)
						&& (pathX[pathLength] != pathX[0])) {
					pathX[0] = pathX[pathLength];
				}
				// Re-checks whether the cursor is still on the boundary

				if (onBoundary) {
					onBoundary = false;
					for (idx = 0; idx < polyCount; idx++) {
						m = idx;
						m2 = idx + 1;
						if (m2 >= polyCount) {
							m2 = 0;
						}
						if (pointOnSegment(cursorX, cursorY,
								polyX[m], polyY[m], polyX[m2],
								polyY[m2])) {
							onBoundary = true;
						}
					}
				}
			}
			if (System.currentTimeMillis() - lastFrameTime > 80) {

				// Bir sonraki frame
				bomber.nextFrame();

				lastFrameTime = System.currentTimeMillis();
			}

		}

		// Leftward movement checker
		if (movingLeft) {
			int hit = 0;
			for (idx = 0; idx < polyCount; idx++) {
				if ((m2 = idx + 1) >= polyCount) {
					m2 = 0;
				}
				if (pointOnSegment(cursorX - 1, cursorY, polyX[idx],
						polyY[idx], polyX[m2], polyY[m2])) {
					hit = 1;
				}
			}

			if (locatePoint(cursorX - 1, cursorY, polyX, polyY,
					polyCount) == 'i'
					|| hit == 1) {
				cursorX--;
				pathX[0] = anchorX;
				pathY[0] = anchorY;
				if (pathLength <= 0) {
					pathLength++;
				}
				pathX[pathLength] = cursorX;
				pathY[pathLength] = cursorY;
				// Horizontal moves align the start's y instead, keeping the first segment
				// horizontal.
				if ((pathLength == 1)
						&& (pathY[pathLength] != pathY[0])) {
					pathY[0] = pathY[pathLength];
				}

				if (onBoundary) {
					onBoundary = false;
					for (idx = 0; idx < polyCount; idx++) {
						m = idx;
						m2 = idx + 1;
						if (m2 >= polyCount) {
							m2 = 0;
						}
						if (pointOnSegment(cursorX, cursorY,
								polyX[m], polyY[m], polyX[m2],
								polyY[m2])) {
							onBoundary = true;
						}
					}
				}
			}
			if (System.currentTimeMillis() - lastFrameTime > 80) {

				// Bir sonraki frame
				bomber.nextFrame();

				lastFrameTime = System.currentTimeMillis();
			}

		}

		// Rightward movement checker
		if (movingRight) {
			int hit = 0;
			for (idx = 0; idx < polyCount; idx++) {
				if ((m2 = idx + 1) >= polyCount) {
					m2 = 0;

				}
				if (pointOnSegment(cursorX + 1, cursorY, polyX[idx],
						polyY[idx], polyX[m2], polyY[m2])) {
					hit = 1;
				}
			}

			// Checks if the point is INSIDE or ON the boundary
			if (locatePoint(cursorX + 1, cursorY, polyX, polyY,
					polyCount) == 'i'
					|| hit == 1) {

				cursorX++;
				pathX[0] = anchorX;
				pathY[0] = anchorY;
				if (pathLength <= 0) {
					pathLength++;
				}

				pathX[pathLength] = cursorX;
				pathY[pathLength] = cursorY;
				if ((pathLength == 1)
						&& (pathY[pathLength] != pathY[0])) {
					pathY[0] = pathY[pathLength];
				}

				if (onBoundary) {
					onBoundary = false;
					for (idx = 0; idx < polyCount; idx++) {
						m = idx;
						m2 = idx + 1;
						if (m2 >= polyCount) {
							m2 = 0;
						}
						if (pointOnSegment(cursorX, cursorY,
								polyX[m], polyY[m], polyX[m2],
								polyY[m2])) {
							onBoundary = true;
						}
					}
				}
			}
			if (System.currentTimeMillis() - lastFrameTime > 80) {

				// Bir sonraki frame
				bomber.nextFrame();

				lastFrameTime = System.currentTimeMillis();
			}

		}
		// Checks if the cursor is on the boundary
		if (onBoundary
				&& (movingRight || movingUp || movingDown || movingLeft)) {
			// While the sprite walks along the outline, the anchor follows it, so a line started
			// later begins at the last outline point.
			for (idx = 0; idx < polyCount; idx++) {
				m = idx;
				m2 = idx + 1;
				if (m2 >= polyCount) {
					m2 = 0;
				}
				if (pointOnSegment(cursorX, cursorY, polyX[m],
						polyY[m], polyX[m2], polyY[m2])) {

					found = 1;
				}
			}

			if (found == 1) {
				anchorX = cursorX;
				anchorY = cursorY;
			}
		}
		// Polygon construction
		if (!onBoundary) {
			// Closure: off the outline, the sprite touching any outline edge ends the line and
			// splits the outline in two.
			for (int edge = 0; edge < polyCount; edge++) {

				int nextEdge = edge + 1;

				if (nextEdge == polyCount) {
					nextEdge = 0;
				}
				// Obtains a valid starting point
				if (pointOnSegment(cursorX, cursorY, polyX[edge],
						polyY[edge], polyX[nextEdge], polyY[nextEdge])) {

					// The cursor is appended as the last path point; from here pathLength counts
					// points and pathX[pathLength - 1] is the end.
					splitACount = 0;
					splitBCount = 0;

					pathX[pathLength] = cursorX;

					pathY[pathLength] = cursorY;
					pathLength++;

					// Builds the polygon
					for (edge = 0; edge < polyCount; edge++) {

						if ((nextEdge = edge + 1) == polyCount) {
							nextEdge = 0;
						}
						// Only an edge holding the start or the end of the path is used to start
						// the walks.
						if (!pointOnSegment(pathX[0], pathY[0],
								polyX[edge], polyY[edge], polyX[nextEdge],
								polyY[nextEdge])
								&& !pointOnSegment(
										pathX[pathLength - 1],
										pathY[pathLength - 1],
										polyX[edge], polyY[edge],
										polyX[nextEdge], polyY[nextEdge])) {
							continue;
						}
						// Walk A goes backwards through the vertices, first checking the edge from
						// walkPrev to walk, which is the edge before the hit edge.
						int walk = edge;
						int walkPrev = edge - 1;
						if (walkPrev < 0) {
							walkPrev = polyCount - 1;
						}
						// markX and markY hold a placeholder pair unless an endpoint also lies on
						// that first walked edge; pointOnEdgePair then keeps the walk from
						// stopping on it at once.
						int markX = 11795;
						int markY = 11795;
						if (pointOnSegment(pathX[0], pathY[0],
								polyX[walk], polyY[walk], polyX[walkPrev],
								polyY[walkPrev])) {

							markX = pathX[0];
							markY = pathY[0];
						}
						if (pointOnSegment(pathX[pathLength - 1],
								pathY[pathLength - 1], polyX[walk],
								polyY[walk], polyX[walkPrev], polyY[walkPrev])) {

							markX = pathX[pathLength - 1];
							markY = pathY[pathLength - 1];
						}
						// 'A' traversal algorithm
						while ((!pointOnSegment(pathX[0], pathY[0],
								polyX[walk], polyY[walk], polyX[walkPrev],
								polyY[walkPrev])
								&& !pointOnSegment(pathX[pathLength - 1],
										pathY[pathLength - 1], polyX[walk],
										polyY[walk], polyX[walkPrev],
										polyY[walkPrev]))
								|| pointOnEdgePair(markX, markY,
										polyX[walk], polyY[walk],
										polyX[walkPrev], polyY[walkPrev],
										polyX[edge], polyY[edge],
										polyX[nextEdge], polyY[nextEdge])) {
							// The mark is replaced after the first step, so it only affects the
							// first test of the loop.
							markX = 11795;
							markY = 11879;

							// Each passed vertex becomes part of outline A.
							splitAX[splitACount] = polyX[walk];

							splitAY[splitACount] = polyY[walk];
							splitACount++;
							if (--walk < 0) {
								walk = polyCount - 1;
							}
							if ((walkPrev = walk - 1) < 0) {
								walkPrev = polyCount - 1;
							}
						}
						// Adds the point to the list
						splitAX[splitACount] = polyX[walk];
						splitAY[splitACount] = polyY[walk];
						splitACount++;
						// When both endpoints lie on the stopping edge, the path is added from the
						// end nearer to polyX[walk] by Manhattan distance: vertex (0,0), start
						// (5,0) and end (20,0) give 5 <= 20, so the path is added start first.
						if (pointOnSegment(pathX[0], pathY[0],
								polyX[walk], polyY[walk], polyX[walkPrev],
								polyY[walkPrev])
								&& pointOnSegment(
										pathX[pathLength - 1],
										pathY[pathLength - 1],
										polyX[walk], polyY[walk],
										polyX[walkPrev], polyY[walkPrev])) {
							// x + x * -2 equals -x, so these four values are absolute differences.
							xMin = polyX[walk] - pathX[0];
							if (xMin < 0) {

								xMin += xMin * -2;
							}
							yMin = polyY[walk] - pathY[0];
							if (yMin < 0) {
								yMin += yMin * -2;
							}
							xMax = polyX[walk] - pathX[pathLength - 1];
							if (xMax < 0) {
								xMax += xMax * -2;
							}
							yMax = polyY[walk] - pathY[pathLength - 1];
							if (yMax < 0) {
								yMax += yMax * -2;
							}
							if ((xMin + yMin) <= (xMax + yMax)) {
								for (pathIndex = 0; pathIndex < pathLength; pathIndex++) {

									splitAX[splitACount] = pathX[pathIndex];
									splitAY[splitACount] = pathY[pathIndex];
									splitACount++;
								}
							} else {
								for (pathIndex = pathLength - 1; pathIndex >= 0; pathIndex--) {

									splitAX[splitACount] = pathX[pathIndex];
									splitAY[splitACount] = pathY[pathIndex];
									splitACount++;
								}
							}

						} else {
							// puts the points in order
							if (pointOnSegment(pathX[0], pathY[0],
									polyX[walk], polyY[walk],
									polyX[walkPrev], polyY[walkPrev])) {
								// Otherwise the path is added start first when the start is on
								// this edge, or end first when the end is.
								for (pathIndex = 0; pathIndex < pathLength; pathIndex++) {
									splitAX[splitACount] = pathX[pathIndex];
									splitAY[splitACount] = pathY[pathIndex];
									splitACount++;
								}
							}
							if (pointOnSegment(
									pathX[pathLength - 1],
									pathY[pathLength - 1],
									polyX[walk], polyY[walk], polyX[walkPrev],
									polyY[walkPrev])) {

								for (pathIndex = pathLength - 1; pathIndex >= 0; pathIndex--) {
									splitAX[splitACount] = pathX[pathIndex];
									splitAY[splitACount] = pathY[pathIndex];
									splitACount++;
								}
							}
						}

						// found is set when one outline edge holds both endpoints.
						found = 0;
						for (idx = 0; idx < polyCount; idx++) {
							if ((m2 = idx + 1) >= polyCount) {
								m2 = 0;
							}
							if (pointOnSegment(pathX[0],
									pathY[0], polyX[idx], polyY[idx],
									polyX[m2], polyY[m2])
									&& pointOnSegment(
											pathX[pathLength - 1],
											pathY[pathLength - 1],
											polyX[idx], polyY[idx],
											polyX[m2], polyY[m2])) {
								found = 1;
							}
						}
						// In that case the line and that edge enclose a pocket, and outline B is
						// the path points alone, closed from the last point back to the first.
						if (found == 1) {
							for (idx = 0; idx < pathLength; idx++) {
								splitBX[idx] = pathX[idx];
								splitBY[idx] = pathY[idx];
							}
							splitBCount = pathLength;
						} else {
							// Otherwise walk B starts at the vertex after the hit edge and goes
							// forwards with the same stop rules as walk A.
							walk = edge + 1;
							if (walk >= polyCount) {
								walk = 0;
							}
							int walkNext = walk + 1;
							if (walkNext >= polyCount) {
								walkNext = 0;
							}
							markX = 11795;
							markY = 11795;

							if (pointOnSegment(pathX[0], pathY[0],
									polyX[walk], polyY[walk], polyX[walkNext],
									polyY[walkNext])) {
								markX = pathX[0];
								markY = pathY[0];
							}
							if (pointOnSegment(
									pathX[pathLength - 1],
									pathY[pathLength - 1],
									polyX[walk], polyY[walk], polyX[walkNext],
									polyY[walkNext])) {
								markX = pathX[pathLength - 1];
								markY = pathY[pathLength - 1];
							}
							// 'B' traversal algorithm
							while ((!pointOnSegment(pathX[0], pathY[0],
									polyX[walk], polyY[walk],
									polyX[walkNext], polyY[walkNext])
									&& !pointOnSegment(pathX[pathLength - 1],
											pathY[pathLength - 1],
											polyX[walk], polyY[walk],
											polyX[walkNext], polyY[walkNext]))
									|| pointOnEdgePair(markX, markY,
											polyX[walk], polyY[walk],
											polyX[walkNext], polyY[walkNext],
											polyX[edge], polyY[edge],
											polyX[nextEdge], polyY[nextEdge])) {
								markX = 11878;
								markY = 11876;
								splitBX[splitBCount] = polyX[walk];
								splitBY[splitBCount] = polyY[walk];
								splitBCount++;
								walk++;
								if (walk >= polyCount) {
									walk = 0;
								}
								if ((walkNext = walk + 1) >= polyCount) {
									walkNext = 0;
								}
							}

							splitBX[splitBCount] = polyX[walk];
							splitBY[splitBCount] = polyY[walk];
							splitBCount++;
							if (pointOnSegment(pathX[0], pathY[0],
									polyX[walk], polyY[walk], polyX[walkNext],
									polyY[walkNext])
									&& pointOnSegment(
											pathX[pathLength - 1],
											pathY[pathLength - 1],
											polyX[walk], polyY[walk],
											polyX[walkNext], polyY[walkNext])) {
								xMin = polyX[walk] - pathX[0];

								if (xMin < 0) {

									xMin += xMin * -2;
								}
								yMin = polyY[walk] - pathY[0];
								if (yMin < 0) {
									yMin += yMin * -2;
								}
								xMax = polyX[walk]
										- pathX[pathLength - 1];
								if (xMax < 0) {
									xMax += xMax * -2;
								}
								yMax = polyY[walk]
										- pathY[pathLength - 1];
								if (yMax < 0) {
									yMax += yMax * -2;
								}
								if ((xMin + yMin) <= (xMax + yMax)) {
									for (pathIndex = 0; pathIndex < pathLength; pathIndex++) {
										splitBX[splitBCount] = pathX[pathIndex];
										splitBY[splitBCount] = pathY[pathIndex];
										splitBCount++;
									}
								} else {
									for (pathIndex = pathLength - 1; pathIndex >= 0; pathIndex--) {
										splitBX[splitBCount] = pathX[pathIndex];
										splitBY[splitBCount] = pathY[pathIndex];
										splitBCount++;
									}
								}
							} else {
								if (pointOnSegment(pathX[0], pathY[0],
										polyX[walk], polyY[walk],
										polyX[walkNext], polyY[walkNext])) {
									for (pathIndex = 0; pathIndex < pathLength; pathIndex++) {
										splitBX[splitBCount] = pathX[pathIndex];
										splitBY[splitBCount] = pathY[pathIndex];
										splitBCount++;
									}
								}
								if (pointOnSegment(
										pathX[pathLength - 1],
										pathY[pathLength - 1],
										polyX[walk], polyY[walk],
										polyX[walkNext], polyY[walkNext])) {

									for (pathIndex = pathLength - 1; pathIndex >= 0; pathIndex--) {
										splitBX[splitBCount] = pathX[pathIndex];
										splitBY[splitBCount] = pathY[pathIndex];
										splitBCount++;
									}
								}
							}
						}
						// Shoelace area: the sum of x[i] * (y[next] - y[prev]) over the vertices,
						// halved and made positive. The rectangle (0,0),(10,0),(10,5),(0,5) gives
						// 10*5 + 10*5 = 100, so the area is 50.
						for (idx = 0; idx < splitACount; idx++) {
							m2 = idx + 1;
							if (m2 >= splitACount) {
								m2 = 0;
							}

							m = idx - 1;
							if (m < 0) {
								m = splitACount - 1;
							}
							area1 += (splitAX[idx] * (splitAY[m2] - splitAY[m]));
						}

						area1 /= 2;
						if (area1 < 0) {
							area1 = -area1;
						}
						// Records area of other portion
						for (idx = 0; idx < splitBCount; idx++) {
							m2 = idx + 1;
							if (m2 >= splitBCount) {
								m2 = 0;
							}
							m = idx - 1;

							if (m < 0) {
								m = splitBCount - 1;
							}
							area2 += (splitBX[idx] * (splitBY[m2] - splitBY[m]));
						}

						area2 /= 2;
						if (area2 < 0) {
							area2 = -area2;
						}
						// The larger part stays as the new outline and the smaller one is scored.
						if (area1 >= area2) {

							for (idx = 0; idx < splitACount; idx++) {

								polyX[idx] = splitAX[idx];
								polyY[idx] = splitAY[idx];
							}

							polyCount = splitACount;
							// The score uses the cut-off share in thousandths: with polygonArea
							// 10000 and area2 2500 the share is 250, so (1 + 250 / 200) * (250 /
							// 10) = 2 * 25 = 50 points.
							score += (1 + (area2 * 1000) / polygonArea / 200)
									* ((area2 * 1000) / polygonArea / 10);
							// The level ends once the removed area, counted against the full
							// field, exceeds 800 thousandths: polygonArea 10000 and a kept area of
							// 1900 give 8100000 / 10000 = 810.
							if (((polygonArea * 1000) - (area1 * 1000))
									/ polygonArea > 800) {
								level++;
								levelComplete = true;
								startLevel();
							}
						} else {

							for (idx = 0; idx < splitBCount; idx++) {
								polyX[idx] = splitBX[idx];
								polyY[idx] = splitBY[idx];
							}
							polyCount = splitBCount;
							// A is copied into B so that splitB holds the discarded part in both
							// branches.
							for (idx = 0; idx < splitACount; idx++) {
								splitBX[idx] = splitAX[idx];
								splitBY[idx] = splitAY[idx];
							}
							splitBCount = splitACount;
							score += (1 + (area1 * 1000) / polygonArea / 200)
									* ((area1 * 1000) / polygonArea / 10);
							if (((polygonArea * 1000) - (area2 * 1000))
									/ polygonArea > 800) {
								level++;
								levelComplete = true;
								startLevel();
							}
						}
						// After a capture the sprite stands on the new outline at the closing
						// point, with an empty path.
						pathLength = 0;
						onBoundary = true;
						anchorX = cursorX;
						anchorY = cursorY;
						// Both loops use edge as their counter, so 10000 ends them after this one
						// closure.
						edge = 10000;

						// Reveals background rectangles along the edges of the
						// cut-off part
						for (int side = 0; side < splitBCount; side++) {
							// For each edge of the discarded part, a line starting on the edge is
							// swept one pixel at a time into the part until it meets another
							// edge's box, and the swept area is stored as a background rectangle.
							int sideNext = side + 1;
							if (sideNext >= splitBCount) {
								sideNext = 0;
							}
							int fromX = splitBX[side];
							int fromY = splitBY[side];
							int toX = splitBX[sideNext];
							int toY = splitBY[sideNext];
							int blocked = 0;
							int growRight = 0;
							int growUp = 0;
							int growLeft = 0;
							int growDown = 0;
							int skip = 0;
							int rectMinX;
							int rectMaxX;
							if (fromX <= toX) {
								rectMinX = fromX;
								rectMaxX = toX;
							} else {
								rectMinX = toX;
								rectMaxX = fromX;
							}
							int rectMinY;
							int rectMaxY;
							if (fromY <= toY) {
								rectMinY = fromY;
								rectMaxY = toY;
							} else {
								rectMinY = toY;
								rectMaxY = fromY;
							}
							int edgeMinX = rectMinX;
							int edgeMaxX = rectMaxX;
							int edgeMinY = rectMinY;
							int edgeMaxY = rectMaxY;
							// A vertical edge is skipped when it is at most one pixel long or when
							// any other vertex lies one column to either side; horizontal edges
							// below use the same rule with rows.
							if (edgeMinX == edgeMaxX) {
								// Vertical edge
								if (edgeMaxY - edgeMinY <= 1) {
									skip = 1;
								}
								for (int other = 0; other < splitBCount; other++) {
									if (other != side && splitBX[other] == edgeMinX + 1) {
										skip = 1;
									}
									if (other != side && splitBX[other] == edgeMinX - 1) {
										skip = 1;
									}
								}
								// The sweep goes right when locatePoint reports the pixel just
								// right of the edge's midpoint as inside the discarded part, and
								// left otherwise.
								int probe = edgeMinX + 1;
								if (locatePoint(probe, edgeMinY + (edgeMaxY - edgeMinY) / 2,
										splitBX, splitBY, splitBCount) != 'i') {
									probe = edgeMinX - 1;
								}
								if (probe > edgeMinX) {
									growRight = 1;
								}
								if (probe < edgeMinX) {
									growLeft = 1;
								}
							} else {
								// Horizontal edge
								if (edgeMaxX - edgeMinX <= 1) {
									skip = 1;
								}
								for (int other = 0; other < splitBCount; other++) {
									if (other != side && splitBY[other] == edgeMinY + 1) {
										skip = 1;
									}
									if (other != side && splitBY[other] == edgeMinY - 1) {
										skip = 1;
									}
								}
								int probe = edgeMinY + 1;
								if (locatePoint(edgeMinX + (edgeMaxX - edgeMinX) / 2, probe,
										splitBX, splitBY, splitBCount) != 'i') {
									probe = edgeMinY - 1;
								}
								if (probe > edgeMinY) {
									growDown = 1;
								}
								if (probe < edgeMinY) {
									growUp = 1;
								}
							}
							// The swept line is shortened by one pixel at each end, so its end
							// points do not sit on the two neighbouring edges at the start of the
							// sweep.
							if (growUp == 1 || growDown == 1) {
								rectMinX++;
								rectMaxX--;
							}
							if (growRight == 1 || growLeft == 1) {
								rectMinY++;
								rectMaxY--;
							}
							// Pushes the edge inwards until it touches another edge
							while (blocked == 0 && skip == 0) {
								// Each pass tests the line's box against every other edge's box
								// and, if none overlaps, moves the line one pixel in the chosen
								// direction.
								for (int other = 0; other < splitBCount; other++) {
									int otherNext = other + 1;
									if (otherNext >= splitBCount) {
										otherNext = 0;
									}
									int otherMinX;
									int otherMaxX;
									if (splitBX[other] <= splitBX[otherNext]) {
										otherMinX = splitBX[other];
										otherMaxX = splitBX[otherNext];
									} else {
										otherMinX = splitBX[otherNext];
										otherMaxX = splitBX[other];
									}
									int otherMinY;
									int otherMaxY;
									if (splitBY[other] <= splitBY[otherNext]) {
										otherMinY = splitBY[other];
										otherMaxY = splitBY[otherNext];
									} else {
										otherMinY = splitBY[otherNext];
										otherMaxY = splitBY[other];
									}
									// Overlap is tested both ways: an end of the other edge inside
									// the line's ranges, or an end of the line inside the other
									// edge's ranges.
									if (other != side
											&& (otherMinX >= rectMinX && otherMinX <= rectMaxX
													|| otherMaxX >= rectMinX && otherMaxX <= rectMaxX)
											&& (otherMinY >= rectMinY && otherMinY <= rectMaxY
													|| otherMaxY >= rectMinY && otherMaxY <= rectMaxY)) {
										blocked = 1;
									}
									if (other != side
											&& (rectMinX >= otherMinX && rectMinX <= otherMaxX
													|| rectMaxX >= otherMinX && rectMaxX <= otherMaxX)
											&& (rectMinY >= otherMinY && rectMinY <= otherMaxY
													|| rectMaxY >= otherMinY && rectMaxY <= otherMaxY)) {
										blocked = 1;
									}
								}
								if (blocked == 0) {
									if (growUp == 1) {
										rectMinY--;
										rectMaxY--;
									}
									if (growDown == 1) {
										rectMinY++;
										rectMaxY++;
									}
									if (growRight == 1) {
										rectMinX++;
										rectMaxX++;
									}
									if (growLeft == 1) {
										rectMinX--;
										rectMaxX--;
									}
								}
							}
							// The stored rectangle runs from the edge to where the line stopped;
							// for left and up sweeps it starts at the stopping position and ends
							// at the edge.
							if (skip == 0) {
								if (growRight == 1 || growDown == 1) {
									fillX[fillCount] = edgeMinX;
									fillY[fillCount] = edgeMinY;
									fillWidth[fillCount] = rectMaxX - edgeMinX;
									fillHeight[fillCount] = rectMaxY - edgeMinY + 1;
								}
								if (growLeft == 1) {
									fillX[fillCount] = rectMaxX;
									fillY[fillCount] = edgeMinY;
									fillWidth[fillCount] = edgeMinX - rectMaxX;
									fillHeight[fillCount] = rectMaxY - edgeMinY + 1;
								}
								if (growUp == 1) {
									fillX[fillCount] = edgeMinX;
									fillY[fillCount] = rectMaxY;
									fillWidth[fillCount] = rectMaxX - edgeMinX + 1;
									fillHeight[fillCount] = edgeMinY - rectMaxY;
								}
								if (growDown == 1) {
									fillX[fillCount] = edgeMinX;
									fillY[fillCount] = edgeMinY;
									fillWidth[fillCount] = rectMaxX - edgeMinX + 1;
									fillHeight[fillCount] = rectMaxY - edgeMinY;
								}
								// Skips rectangles that were already recorded
								for (int other = 0; other < fillCount; other++) {
									// An identical rectangle already in the list is not stored
									// again.
									if (fillX[other] == fillX[fillCount]
											&& fillY[other] == fillY[fillCount]
											&& fillWidth[other] == fillWidth[fillCount]
											&& fillHeight[other] == fillHeight[fillCount]) {
										skip = 1;
									}
								}
								if (skip == 0) {
									fillCount++;
								}
							}
						}
					}
				}
			}
		}

		// Checks if a ball touches the path
		for (m = 0; m < ballCount; m++) {
			// A ball explodes the line when a corner of its box lies on a path segment, including
			// the live last segment.
			for (idx = 0; idx < pathLength; idx++) {

				// All four corners of the ball
				if (pointOnSegment(ballX[m], ballY[m], pathX[idx],
						pathY[idx], pathX[idx + 1], pathY[idx + 1])
						|| pointOnSegment(ballX[m] + ballW, ballY[m],
								pathX[idx], pathY[idx], pathX[idx + 1],
								pathY[idx + 1])
						|| pointOnSegment(ballX[m], ballY[m]
								+ ballH, pathX[idx], pathY[idx],
								pathX[idx + 1], pathY[idx + 1])
						|| pointOnSegment(ballX[m] + ballW, ballY[m]
								+ ballH, pathX[idx], pathY[idx],
								pathX[idx + 1], pathY[idx + 1])) {
					// There is no explosion while the sprite is on the outline; idx and m are
					// pushed past their limits to end both loops after the first hit.
					if (!onBoundary) {

						startExplosion();
						idx = 10000;
						m = ballCount;
					}
				}

			}
		}

		// Checks if the bomber is on the path:
		for (idx = 0; idx < pathLength - 1; idx++) {

			// Uses collision detection algorithm:
			if (pointOnSegment(cursorX, cursorY, pathX[idx],
					pathY[idx], pathX[idx + 1], pathY[idx + 1])) {
				// The loop stops one segment short because the last segment ends at the cursor and
				// would always contain it, so only older segments count as the sprite crossing its
				// own line.
				startExplosion();
			}
		}

		// Checks if the level is over:
		if (ballCount <= 0) {
			// With all balls removed the level is won, and startLevel resets the field for the
			// next one.
			level++;
			levelComplete = true;
			startLevel();
		}
	}

	/**
	 * (markX, markY) is the mark, (walkX, walkY)-(walkOtherX, walkOtherY) the edge being walked, and
	 * (edgeX, edgeY)-(edgeNextX, edgeNextY) the edge the walk started from. Returns true when the
	 * walked edge's first end is on the start edge and the mark equals that end. It also returns true
	 * when the walked edge's second end is on the start edge and the mark equals (edgeX, edgeY).
	 */
	private static boolean pointOnEdgePair(int markX, int markY, int walkX,
			int walkY, int walkOtherX, int walkOtherY, int edgeX, int edgeY,
			int edgeNextX, int edgeNextY) {

		boolean state = false;
		boolean isFirst = false;
		boolean isSecond = false;

		if (walkX == edgeX && walkY == edgeY) {
			state = true;
			isFirst = true;
		}
		if (walkX == edgeNextX && walkY == edgeNextY) {
			state = true;
			isFirst = true;

		}
		if (walkOtherX == edgeX && walkOtherY == edgeY) {
			state = true;
			isSecond = true;
		}
		if (walkOtherX == edgeNextX && walkOtherY == edgeNextY) {
			state = true;
			isSecond = true;
		}

		// The four tests above only record shared vertices; the result is then decided by
		// comparing the mark.
		if (state) {
			state = false;
			if (isFirst == true) {
				if (markX == walkX && markY == walkY) {
					state = true;
				}
			}
			if (isSecond == true) {
				if (markX == edgeX && markY == edgeY) {
					state = true;
				}
			}
		}
		return state;
	}

	/**
	 * Called from paint when the explosion sequence wraps: the sprite returns to the anchor with
	 * an empty path and no movement, and loses a life. The explosion frame sequence stays set
	 * until the next direction key picks a walking sequence.
	 */
	private void onBombFinished() {
		exploding = false;
		cursorX = anchorX;
		cursorY = anchorY;
		// The loop includes index pathLength because the live cursor end is stored there.
		for (int k = 0; k <= pathLength; k++) {
			pathX[k] = 0;
			pathY[k] = 0;
		}
		pathLength = 0;
		movingRight = false;
		movingLeft = false;
		movingUp = false;
		movingDown = false;
		onBoundary = true;
		lives--;
		// At zero lives, gameOver stops updates in stepFrame and blocks key presses, while paint
		// keeps drawing the final field.
		if (lives <= 0) {
			gameOver = true;
			midlet.setMyNewGameCommand();

		}

	}

	/**
	 * Starts the explosion: sets the nine explosion frames, clears the line and stops movement.
	 * Balls keep moving through updateGame, and paint ends the explosion through onBombFinished.
	 */
	private final void startExplosion() {
		bomber.setFrameSequence(new int[] {12, 13, 14, 15, 16, 17, 18, 19, 20});
		for (int k = 0; k <= pathLength; k++) {
			pathX[k] = 0;
			pathY[k] = 0;
		}
		pathLength = 0;
		movingRight = false;
		movingLeft = false;
		movingUp = false;
		movingDown = false;
		exploding = true;
	}

	// Stops the movement as soon as the key is released
	public final void keyReleased(int keyCode) {
		// Keys are ignored during an explosion, so the movement flags cleared by startExplosion
		// stay off.
		if (exploding) {
			return;
		}
		// Each direction matches three codes, and releasing it clears only its own flag.
		if (keyCode == -4 || keyCode == Canvas.RIGHT
				|| keyCode == Canvas.KEY_NUM6) {
			movingRight = false;
		}
		if (keyCode == -3 || keyCode == Canvas.LEFT
				|| keyCode == Canvas.KEY_NUM4) {
			movingLeft = false;
		}
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2
				|| keyCode == Canvas.UP) {
			movingUp = false;
		}
		if (keyCode == -2 || keyCode == Canvas.KEY_NUM8
				|| keyCode == Canvas.DOWN) {
			movingDown = false;
		}
	}

	// Checks key presses
	public final void keyPressed(int keyCode) {
		if (exploding) {
			return;
		}
		// Presses are ignored while paused or after game over.
		if (!gameOver && !paused) {
			// Key presses
			if (keyCode == -4 || keyCode == Canvas.RIGHT
					|| keyCode == Canvas.KEY_NUM6) {

				// Off the outline the opposite key is ignored, so the sprite cannot turn back onto
				// its own line; on the outline any direction is allowed.
				if (direction != 2 || onBoundary) {
					movingRight = false;
					movingLeft = false;
					movingUp = false;
					movingDown = false;
					// Pressing the current direction again sets keepRight, which stops a duplicate
					// corner from being stored below.
					if (direction == 3) {

						keepRight = true;
					}

					// Frames 9 to 11 of the 16-pixel sheet animate walking right.
					bomber.setFrameSequence(new int[] {9, 10, 11});

					direction = 3;
					movingRight = true;
					// onBoundary can only stay true or turn false here: it stays true when the
					// cursor lies on an outline edge.
					if (onBoundary) {
						onBoundary = false;
						for (int idx = 0; idx < polyCount; idx++) {
							int m = idx;
							int m2 = idx + 1;
							if (m2 >= polyCount) {
								m2 = 0;
							}
							if (pointOnSegment(cursorX, cursorY,
									polyX[m], polyY[m], polyX[m2],
									polyY[m2])) {
								onBoundary = true;
							}
						}
					}
					// Off the outline, the turn point is committed as a path corner, and the next
					// step writes the live end one index further on.
					if (!onBoundary) {
						if (!keepRight) {
							pathX[pathLength] = cursorX;
							pathY[pathLength] = cursorY;
							pathLength++;
						}
					}
				}
			}
			if (keyCode == -3 || keyCode == Canvas.LEFT
					|| keyCode == Canvas.KEY_NUM4) {
				// Left mirrors right: it is refused after moving right off the outline, and it
				// uses frames 6 to 8 and direction 2.
				if (direction != 3 || onBoundary) {
					movingRight = false;
					movingLeft = false;
					movingUp = false;
					movingDown = false;
					if (direction == 2) {
						keepLeft = true;
					}

					bomber.setFrameSequence(new int[] {6, 7, 8});

					direction = 2;

					movingLeft = true;
					if (onBoundary) {
						onBoundary = false;
						for (int idx = 0; idx < polyCount; idx++) {
							int m = idx;
							int m2 = idx + 1;
							if (m2 >= polyCount) {
								m2 = 0;
							}
							if (pointOnSegment(cursorX, cursorY,
									polyX[m], polyY[m], polyX[m2],
									polyY[m2])) {
								onBoundary = true;
							}
						}
					}
					if (!onBoundary) {
						if (!keepLeft) {
							pathX[pathLength] = cursorX;
							pathY[pathLength] = cursorY;
							pathLength++;
						}
					}
				}
			}

			if (keyCode == -1 || keyCode == Canvas.KEY_NUM2
					|| keyCode == Canvas.UP) {
				// Up is refused after moving down off the outline, and it uses frames 0 to 2 and
				// direction 0.
				if (direction != 1 || onBoundary) {
					movingRight = false;
					movingLeft = false;
					movingUp = false;
					movingDown = false;
					if (direction == 0) {
						keepUp = true;
					}

					bomber.setFrameSequence(new int[] {0, 1, 2});

					direction = 0;
					movingUp = true;

					if (onBoundary) {
						onBoundary = false;
						for (int idx = 0; idx < polyCount; idx++) {
							int m = idx;
							int m2 = idx + 1;
							if (m2 >= polyCount) {
								m2 = 0;
							}
							if (pointOnSegment(cursorX, cursorY,
									polyX[m], polyY[m], polyX[m2],
									polyY[m2])) {
								onBoundary = true;
							}
						}
					}
					if (!onBoundary) {
						if (!keepUp) {
							pathX[pathLength] = cursorX;
							pathY[pathLength] = cursorY;
							pathLength++;
						}
					}
				}
			}

			if (keyCode == -2 || keyCode == Canvas.KEY_NUM8
					|| keyCode == Canvas.DOWN) {
				// Down is refused after moving up off the outline, and it uses frames 3 to 5 and
				// direction 1.
				if (direction != 0 || onBoundary) {
					movingRight = false;
					movingLeft = false;
					movingUp = false;
					movingDown = false;
					if (direction == 1) {
						keepDown = true;
					}

					bomber.setFrameSequence(new int[] {3, 4, 5});

					direction = 1;
					movingDown = true;
					if (onBoundary) {
						onBoundary = false;
						for (int idx = 0; idx < polyCount; idx++) {
							int m = idx;
							int m2 = idx + 1;
							if (m2 >= polyCount) {
								m2 = 0;
							}
							if (pointOnSegment(cursorX, cursorY,
									polyX[m], polyY[m], polyX[m2],
									polyY[m2])) {
								onBoundary = true;
							}
						}
					}
					if (!onBoundary) {
						if (!keepDown) {
							pathX[pathLength] = cursorX;
							pathY[pathLength] = cursorY;
							pathLength++;
						}

					}
				}
			}
			// The keep flags last only for this call.
			keepUp = false;
			keepDown = false;
			keepRight = false;
			keepLeft = false;
		}
	}

	// Checks whether the point lies within the bounding box of the segment
	private static boolean pointOnSegment(int px, int py, int xi, int yi,
			int xi2, int yi2) {
		// The four branches only order the two ends; the point counts when it lies in the box,
		// ends included. For horizontal or vertical segments this equals lying on the segment:
		// (5,3) is on (0,3)-(10,3), while (5,4) is not.
		boolean st = false;

		if (xi <= xi2 && yi <= yi2) {
			if (px >= xi && px <= xi2 && py >= yi && py <= yi2) {
				st = true;
			}
		}
		if (xi <= xi2 && yi > yi2) {
			if (px >= xi && px <= xi2 && py >= yi2 && py <= yi) {
				st = true;
			}
		}
		if (xi > xi2 && yi <= yi2) {
			if (px >= xi2 && px <= xi && py >= yi && py <= yi2) {
				st = true;
			}
		}
		if (xi > xi2 && yi > yi2) {
			if (px >= xi2 && px <= xi && py >= yi2 && py <= yi) {
				st = true;
			}
		}
		return st;
	}

	/**
	 * Starts a new game with five lives, score 0 and level 1. It relies on the arrays created by
	 * the first paint; startLevel then resets the field and places two balls.
	 */
	public final void startGame() {

		animTick = 0;
		this.playing = true;
		this.levelComplete = false;
		this.gameOver = false;
		this.paused = false;

		midlet.setMyPauseCommand();

		this.direction = 0;
		cursorX = clipWidth / 2;

		cursorY = floorY;

		anchorX = cursorX;
		anchorY = cursorY;
		polyCount = 4;
		this.polyX[0] = 0;
		this.polyY[0] = 0;
		this.polyX[1] = clipWidth - 1;
		this.polyY[1] = 0;
		this.polyX[2] = clipWidth - 1;
		this.polyY[2] = floorY;
		this.polyX[3] = 0;
		this.polyY[3] = floorY;
		this.movingUp = false;
		this.movingDown = false;
		this.movingLeft = false;
		this.movingRight = false;
		pathLength = 0;
		this.fillCount = 0;
		for (int i = 0; i < 150; i++) {
			pathX[i] = 0;
			pathY[i] = 0;
		}
		lives = 5;
		score = 0;
		onBoundary = true;

		level = 1;
		startLevel();
	}

	/**
	 * Resets the outline to the full playfield rectangle, and polygonArea becomes its area, the
	 * base for scoring and the 80% rule. It then places level + 1 balls, at most the 30 that the
	 * ball arrays hold.
	 */
	private final void startLevel() {
		animTick = 0;

		// Reaching any level above 1 awards 100 points; startGame's call at level 1 gets none.
		if (level > 1) {
			score += 100;
		}
		this.direction = 0;
		cursorX = clipWidth / 2;

		cursorY = floorY;

		anchorX = cursorX;
		anchorY = cursorY;
		polyCount = 4;
		this.polyX[0] = 0;
		this.polyY[0] = 0;
		this.polyX[1] = clipWidth - 1;
		this.polyY[1] = 0;
		this.polyX[2] = clipWidth - 1;
		this.polyY[2] = floorY;
		this.polyX[3] = 0;
		this.polyY[3] = floorY;
		polygonArea = 0;

		for (int i1 = 0; i1 < polyCount; i1++) {
			int m = i1 + 1;
			if (m >= polyCount) {
				m = 0;
			}
			int n = i1 - 1;
			if (n < 0) {
				n = polyCount - 1;
			}
			// For clipWidth 240 and floorY 301, the rectangle's sum is 239*301 + 239*301 = 143878,
			// which is halved to 71939.
			polygonArea += polyX[i1] * (polyY[m] - polyY[n]);
		}

		polygonArea /= 2;
		if (polygonArea < 0) {
			polygonArea = -polygonArea;
		}
		this.movingUp = false;
		this.movingDown = false;
		this.movingLeft = false;
		this.movingRight = false;
		pathLength = 0;
		this.fillCount = 0;
		for (int i = 0; i < 150; i++) {
			pathX[i] = 0;
			pathY[i] = 0;
		}
		onBoundary = true;
		splitACount = 0;
		splitBCount = 0;
		ballCount = Math.min(level + 1, ballX.length);
		for (int ball = 0; ball < ballCount; ball++) {
			// The spawn range keeps balls off the walls: with clipWidth 240 and ballW 18,
			// randomInt(194) gives 0..193, plus 23 places x in 23..216, so the ball's right side
			// is at most 234.
			ballX[ball] = randomInt(clipWidth - (ballW << 1) - 10) + ballW + 5;
			ballY[ball] = randomInt(floorY - (ballH << 1) - 10) + ballH + 5;
			ballDirX[ball] = randomInt(2);
			ballDirY[ball] = randomInt(2);
			ballPeriodX[ball] = randomInt(5) + 1;
			ballPeriodY[ball] = randomInt(5) + 1;
			ballMode[ball] = randomInt(2);
			ballStep[ball] = 0;
			ballCooldown[ball] = 8;
			ballTimer[ball] = randomInt(12);
		}

		System.out.println(levelComplete + " " + playing + " " + frozen);

		// Only a start after a completed level launches the BackgroundLoader thread; startGame
		// clears levelComplete first, so a new game starts none.
		if (levelComplete) {
			Thread thread = new Thread(new BackgroundLoader(this));
			thread.start();
		}
	}

	// Returns 'v' for a vertex, 'i' inside, 'o' outside and 'e' on an edge
	private static char locatePoint(int px, int py, int[] x,
			int[] y, int polyCount) {
		// m runs one step ahead of v to index the edge's other end, wrapping to 0 after the last
		// vertex.
		int m = 0;
		int counter = 0;
		int counter2 = 0;

		// m is the index of the next vertex
		for (int v = 0; v < polyCount; v++) {

			if (++m == polyCount) {
				m = 0;
			}
			if ((x[v] == px) && (y[v] == py)) {
				return 'v';
			}
			// crossAbove marks an edge with exactly one end having y > py, and crossBelow one with
			// exactly one end having y < py; a horizontal edge sets neither.
			boolean vAbove = (y[v] > py);
			boolean nextAbove = (y[m] > py);
			boolean vBelow = (y[v] < py);
			boolean nextBelow = (y[m] < py);
			boolean crossAbove = vAbove != nextAbove;
			boolean crossBelow = vBelow != nextBelow;
			if (crossAbove || crossBelow) {

				int x2 = x[v];
				int y2 = y[v];
				int x3 = x[m];
				int y3 = y[m];
				// Fixed point with 8 fraction bits: x4 is the x where the edge crosses row py,
				// times 256. Example: edge (10,0)-(20,20) with py 10 gives fraction = (-10 << 8) /
				// -20 = 128 and x4 = 1280 + 2560 = 3840, which is x 15. The divisor is never zero
				// because crossAbove or crossBelow means the two ends lie on different sides of py.
				int fraction = ((x2 - x3) << 8) / (y2 - y3);
				int x4 = (py * fraction) - (y2 * fraction);
				x4 += x2 << 8;
				if ((crossAbove) && (x4 > (px << 8))) {
					counter++;
				}
				if ((crossBelow) && (x4 < (px << 8))) {
					counter2++;
				}
			}
		}
		// counter counts crossings right of px and counter2 crossings left of it. Inside the
		// outline both parities match, and differing parities mean the point lies on the outline.
		// For the square (0,0),(10,0),(10,10),(0,10), point (5,5) gets 1 and 1, so 'i', while
		// point (10,5) gets 0 and 1, so 'e'. counter - (counter / 2) * 2 is counter mod 2.
		if ((counter - ((counter / 2) << 1)) != (counter2 - ((counter2 / 2) << 1))) {
			return 'e';
		}
		if ((counter - ((counter / 2) << 1)) == 1) {
			return 'i';
		} else {
			return 'o';
		}
	}

	// Returns a random value
	private final int randomInt(int value) {
		int result;
		// nextInt() % value lies between -(value - 1) and value - 1, and adding value to negative
		// results gives 0..value - 1: -7 % 5 is -2, which gives 3. value must be positive, because
		// % 0 throws ArithmeticException.
		result = random.nextInt() % value;
		if (result < 0) {
			result += value;
		}
		return result;
	}

	// Scales the image by copying one pixel at a time
	public static Image scaleImage(Image src, int w, int h) {

		if (src == null) {
			return Image.createImage(h, w);
		}

		// Nearest-neighbour scaling: each destination pixel gets its own 1x1 clip, and the whole
		// source is drawn shifted so that source pixel (j * sizew / w, i * sizeh / h) lands on it.
		int sizeh = src.getHeight();
		int sizew = src.getWidth();

		// An image already at the target size is returned as is, not copied.
		if (sizew == w && sizeh == h) {
			return src;
		}
		Image tempdest = Image.createImage(w, h);
		Graphics tmpg = tempdest.getGraphics();

		// Example: sizew 100, w 200 and j 51 give source column 25, so dx is 51 - 25 = 26 and
		// source column 25 lands at x 51.
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				tmpg.setClip(j, i, 1, 1);
				int dx = j - ((j * sizew) / w), dy = i
						- ((i * sizeh) / h);
				tmpg.drawImage(src, dx, dy, 0);
			}
		}

		System.gc();
		return tempdest;
	}



}
