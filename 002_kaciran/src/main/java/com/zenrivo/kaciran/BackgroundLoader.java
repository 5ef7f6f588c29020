/*
 * Runs as a thread body that holds the game canvas in its level-complete state for two seconds. It
 * then unfreezes the canvas and loads the background picture chosen by level % 8, scaled to the
 * clip area.
 */
package com.zenrivo.kaciran;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class BackgroundLoader implements Runnable {

    private final KizKaciranCanvas gameScreen;

    BackgroundLoader(KizKaciranCanvas screen) {
        gameScreen = screen;
    }

    public final void run() {
        try {
            gameScreen.levelComplete = true;
            Thread.sleep(2000L);
            gameScreen.levelComplete = false;
            gameScreen.frozen = false;
            try {
                gameScreen.backgroundImage = Image.createImage("/images/" + gameScreen.level % 8 + ".jpg");
            } catch (IOException ioe) {
            }
            // If loading failed, the previous background is scaled again instead.
            gameScreen.backgroundImage = KizKaciranCanvas.scaleImage(gameScreen.backgroundImage, KizKaciranCanvas.clipWidth, KizKaciranCanvas.clipHeight);
        } catch (InterruptedException ie) {
        }
    }
}
