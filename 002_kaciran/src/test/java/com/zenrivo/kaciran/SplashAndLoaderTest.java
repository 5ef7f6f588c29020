/*
 * Checks on fresh runs of this program that the splash image is scaled to the screen width with
 * its shape kept, and that BackgroundLoader keeps the old background and leaves levelComplete
 * false when no image exists for the level.
 */
package com.zenrivo.kaciran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SplashAndLoaderTest {
    @Test
    public void theSplashImageIsFittedToTheScreenWidth() {
        GameMidlet midlet = GameMidletTest.startFresh();
        Image image = Host.get(Host.current(midlet), "splashImage");
        // The 240 x 180 splash on the 176 wide screen.
        assertEquals(176, image.getWidth());
        // The height is scaled by the same ratio as the width: 180 * 176 / 240 = 132.
        assertEquals(132, image.getHeight());
    }

    @Test
    public void theLoaderKeepsTheOldBackgroundWhenTheNextImageIsMissing() {
        KizKaciranCanvas game = Host.newGame(GameMidletTest.startFresh(), "gameScreen");
        Image old = game.backgroundImage;
        // There is no /images/-1.jpg.
        game.level = -1;
        // Run directly on the test thread, so the result can be checked without waiting.
        new BackgroundLoader(game).run();
        assertSame(old, game.backgroundImage);
        assertFalse(game.levelComplete);
    }
}
