package com.zenrivo.kaciran;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Holds the loading flag for two seconds, then loads and scales a random background.
 */
final class BackgroundLoader implements Runnable {

    private final GameScreen gameScreen;

    BackgroundLoader(GameScreen screen) {
        gameScreen = screen;
    }

    public final void run() {
        try {
            gameScreen.loading = true;
            Thread.sleep(2000L);
            gameScreen.loading = false;
            gameScreen.busy = false;
            try {
                // % 8 picks /images/0.jpg to 7.jpg for a non-negative index. On failure the old
                // background is kept.
                gameScreen.background = Image.createImage((new StringBuffer()).append("/images/").append(GameScreen.randomBackgroundIndex(gameScreen) % 8).append(".jpg").toString());
            } catch (IOException ioe) {
            }
            gameScreen.background = GameScreen.scaleBackground(gameScreen.background, GameScreen.scaleWidth, GameScreen.scaleHeight);
            return;
        } catch (InterruptedException ie) {
            return;
        }
    }
}
