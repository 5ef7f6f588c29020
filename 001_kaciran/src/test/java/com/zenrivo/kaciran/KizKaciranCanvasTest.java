/*
 * Each test starts GameMidlet in the host, begins a new game and drives the canvas one stepFrame
 * at a time with held keys, reading and writing its private fields by name through Host. Setup
 * makes the bombs move only up and down and parks both at x = 158, away from the paths the tests
 * draw. The cursor starts on the floor at x = 88 and moves three pixels a frame, which is how the
 * helpers turn frame counts into distances. locatePoint is called by reflection and answers i, o,
 * v or e for inside, outside, vertex or edge.
 */
package com.zenrivo.kaciran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The game's rules, on the canvas the Turkish GameMidlet makes, frame by frame. */
public class KizKaciranCanvasTest {
    private GameMidlet midlet;
    private KizKaciranCanvas game;
    /**
     * The y of the playfield's bottom edge, read once after New Game; the cursor starts there and
     * returns there after an explosion.
     */
    private int floorY;

    @Before
    public void newGame() {
        midlet = Host.start();
        game = Host.newGame(midlet, "gameCanvas");
        floorY = Host.get(game, "floorY");
        // The bombs take no random steps: each random number is 1, and a step of 1 - 1 = 0.
        Host.set(game, "random", new Random() {
            public int nextInt() {
                return 1;
            }
        });
        // Both go up and down at x = 158, clear of every path these tests draw.
        placeBomb(0, 158, 20);
        placeBomb(1, 158, 80);
    }

    @Test
    public void aCutOffTheBottomEdgeTakesTheSmallerPartShowsItAndScoresItsShare() {
        // The whole area before any cut; the share below is counted against it.
        int start = get("polygonArea");
        cutBottomLeft(30);

        // cutBottomLeft(30) rises 30 from x = 88 and then goes left to x = 0, cutting off the 88 x
        // 30 corner: 10 above the floor lies in the cut part, 40 above is still inside.
        assertEquals('o', locate(10, floorY - 10));
        assertEquals('i', locate(10, floorY - 40));
        // The share is in thousandths of the start area; the score is a tenth of it times a factor
        // that grows by one every 200.
        int share = 88 * 30 * 1000 / start;
        assertEquals((1 + share / 200) * (share / 10), get("score"));
        // The cut-off part shows the background.
        assertEquals(pixel(game.backgroundImage, 10, floorY - 10), pixel(painted(), 10, floorY - 10));
    }

    @Test
    public void aBombLeftOutsideIsCapturedForALifeAndAHundredAndTheLastEndsTheLevel() {
        cutBottomLeft(30);
        int score = get("score");
        // Inside the cut-off corner, so the bomb lies outside the polygon.
        placeBomb(0, 30, floorY - 22);
        game.stepFrame();
        assertEquals(1, get("ballCount"));
        assertEquals(6, get("lives"));
        assertEquals(score + 100, get("score"));

        // Bomb 0 is now the only bomb left.
        placeBomb(0, 30, floorY - 22);
        game.stepFrame();
        assertEquals(2, game.level);
        assertEquals(3, get("ballCount"));

        // Level 30 keeps to the 30 bombs that the arrays hold.
        game.level = 29;
        Host.set(game, "ballCount", 0);
        game.stepFrame();
        assertEquals(30, game.level);
        assertEquals(30, get("ballCount"));
    }

    @Test
    public void cuttingOverEightyPercentWinsTheLevelAndLoadsTheNextImage() {
        // From x = 88: left 30 to 58, up to the top, right 42 to 100, down, right 30 to 130 and up
        // again.
        hold(Canvas.LEFT, 10);
        holdUntil(Canvas.UP, () -> get("cursorY") == 0);
        hold(Canvas.RIGHT, 14);
        holdUntil(Canvas.DOWN, () -> get("cursorY") == floorY);
        hold(Canvas.RIGHT, 10);
        holdUntil(Canvas.UP, () -> get("cursorY") == 0);
        // 45 of 175 columns are left: 74 % cut, not yet the level.
        assertEquals(1, game.level);
        int score = get("score");
        Image shown = game.backgroundImage;

        // Right 21 to x = 151 and then down closes a 21-column strip: 21 * 1000 / 175 = 120
        // thousandths, so (1 + 120 / 200) * (120 / 10) = 12, and 24 of 175 columns are left, over
        // 80 percent cut.
        hold(Canvas.RIGHT, 7);
        holdUntil(Canvas.DOWN, () -> game.level == 2);
        assertEquals(3, get("ballCount"));
        // The cut of 21 columns is worth 12, and the level 100.
        assertEquals(score + 12 + 100, get("score"));
        assertTrue(game.levelComplete);
        // While levelComplete is set, the old image is still painted.
        assertEquals(pixel(shown, 10, 10), pixel(painted(), 10, 10));

        // The image loads apart from the frames, so this waits until a 176 wide image is in and
        // levelComplete is clear.
        Host.await("the next image at the playfield's size", () -> !game.levelComplete
                && game.backgroundImage != shown && game.backgroundImage.getWidth() == 176);
        assertEquals(220, game.backgroundImage.getHeight());
        assertEquals(pixel(image("/images/2.jpg"), 10, 10), pixel(game.backgroundImage, 10, 10));
    }

    @Test
    public void aBombOnThePathOrTheBomberOnItsOwnPathExplodesAndCostsALife() {
        hold(Canvas.UP, 10);
        // 14 pixels left of the upward path at x = 88, within its 30-pixel height.
        placeBomb(0, 88 - 14, floorY - 22);
        game.stepFrame();
        assertTrue(exploding());
        // Keys do nothing while it plays.
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        assertEquals(0, get("direction"));
        explode();
        // The cursor goes back to its starting point, and lives drop from 5 to 4.
        assertEquals(88, get("cursorX"));
        assertEquals(floorY, get("cursorY"));
        assertEquals(4, get("lives"));

        placeBomb(0, 158, 20);
        Host.set(game, "lives", 1);
        // The path goes up 30, right 15, down 15 and then left until it meets its own first
        // segment at x = 88.
        loop();
        explode();
        assertTrue(Host.<Boolean>get(game, "gameOver"));
        assertTrue(Host.has(game, Host.command(midlet, "newGameCommand")));
        assertFalse(Host.has(game, Host.command(midlet, "pauseCommand")));
    }

    @Test
    public void aCutUnderOnePercentIsWorthNothing() {
        hold(Canvas.LEFT, 25);
        // After 25 frames left the cursor is at x = 13, so the cut-off part is 13 x 6 = 78.
        cutBottomLeft(6);
        assertEquals(6, get("polyCount"));
        assertEquals(0, get("score"));
    }

    @Test
    public void offTheOutlineATurnMarksAVertexTheHeldDirectionDoesNotAndReverseIsRefused() {
        // Five frames up take the cursor off the bottom edge, so the turn that follows is off the
        // outline.
        hold(Canvas.UP, 5);
        game.keyPressed(game.getKeyCode(Canvas.LEFT));
        assertEquals(2, get("pathLength"));
        game.keyPressed(game.getKeyCode(Canvas.LEFT));
        assertEquals(2, get("pathLength"));

        // RIGHT would reverse along the path, so direction keeps the value LEFT set and no point
        // is added.
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        assertEquals(2, get("direction"));
        assertEquals(2, get("pathLength"));
    }

    @Test
    public void locatePointTellsInsideOutsideVertexAndEdge() {
        int[] x = {0, 100, 100, 0};
        int[] y = {0, 0, 100, 100};
        assertEquals('i', locate(50, 50, x, y));
        assertEquals('o', locate(150, 50, x, y));
        // Corners answer v and points on a side answer e, whether on the left side or the top.
        assertEquals('v', locate(100, 100, x, y));
        assertEquals('e', locate(0, 50, x, y));
        assertEquals('e', locate(50, 0, x, y));
    }

    /** From the bottom edge: up, then left until the path closes on the left edge. */
    private void cutBottomLeft(int rise) {
        // At three pixels a frame, rise / 3 frames give the rise, so rise should be a multiple of
        // 3.
        hold(Canvas.UP, rise / 3);
        holdUntil(Canvas.LEFT, () -> get("cursorX") == 0);
    }

    /** Up, right, down, then left into the path's first segment. */
    private void loop() {
        hold(Canvas.UP, 10);
        hold(Canvas.RIGHT, 5);
        hold(Canvas.DOWN, 5);
        holdUntil(Canvas.LEFT, this::exploding);
    }

    private boolean exploding() {
        return Host.<Boolean>get(game, "exploding");
    }

    /** Paints until the explosion has played. */
    private void explode() {
        Host.await("the explosion", () -> {
            // Each poll paints one frame before reading exploding, as the explosion here is played
            // by painting.
            game.paint(Host.screen());
            return !exploding();
        });
    }

    private void hold(int action, int frames) {
        holdUntil(action, new BooleanSupplier() {
            int left = frames;

            public boolean getAsBoolean() {
                // With frames = 10 this is false while left runs from 10 down to 1 and true at 0,
                // so exactly 10 frames are stepped.
                return left-- == 0;
            }
        });
    }

    private void holdUntil(int action, BooleanSupplier done) {
        game.keyPressed(game.getKeyCode(action));
        // The condition is checked before each frame, so one already true steps no frame, though
        // the key is still pressed and released.
        for (int frame = 0; !done.getAsBoolean(); frame++) {
            assertTrue("no end in 300 frames", frame < 300);
            game.stepFrame();
        }
        game.keyReleased(game.getKeyCode(action));
    }

    /** A bomb that only moves up and down. */
    private void placeBomb(int index, int x, int y) {
        ((int[]) Host.get(game, "ballX"))[index] = x;
        ((int[]) Host.get(game, "ballY"))[index] = y;
        ((int[]) Host.get(game, "ballMode"))[index] = 1;
        ((int[]) Host.get(game, "ballPeriodX"))[index] = 100000;
    }

    private int get(String name) {
        return Host.<Integer>get(game, name);
    }

    private char locate(int px, int py) {
        return locate(px, py, Host.get(game, "polyX"), Host.get(game, "polyY"), get("polyCount"));
    }

    private static char locate(int px, int py, int[] x, int[] y) {
        return locate(px, py, x, y, x.length);
    }

    private static char locate(int px, int py, int[] x, int[] y, int count) {
        try {
            Method method = KizKaciranCanvas.class.getDeclaredMethod("locatePoint",
                    int.class, int.class, int[].class, int[].class, int.class);
            method.setAccessible(true);
            // locatePoint is static, so it is invoked with a null target and its boxed char is
            // returned.
            return (Character) method.invoke(null, px, py, x, y, count);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What one paint of the game puts on the screen. */
    private Image painted() {
        // A fresh image of the screen's size, so the painted pixels can be read back.
        Image screen = Image.createImage(176, 220);
        game.paint(screen.getGraphics());
        return screen;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // Reads the one pixel as a packed ARGB int.
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private static Image image(String name) {
        try {
            return Image.createImage(name);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
