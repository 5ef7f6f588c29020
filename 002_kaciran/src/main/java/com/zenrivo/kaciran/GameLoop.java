/*
 * Runs an endless loop on its own thread that calls stepFrame on the canvas and sleeps so each
 * pass takes at least 25 ms.
 */
package com.zenrivo.kaciran;

/**
 * Runs the game loop thread, updating the game screen about every 25 ms.
 */
public final class GameLoop 
    extends Thread {
  boolean running;
  private long lastFrameTime;
  private KizKaciranCanvas gameScreen;

  GameLoop(KizKaciranCanvas  gameScreen) {
    this.gameScreen = gameScreen;
  }


  public final void run() {
   lastFrameTime = System.currentTimeMillis();
    while(true) {
      gameScreen.stepFrame();
      long timeTaken = System.currentTimeMillis() - lastFrameTime;
      // A 10 ms frame sleeps 15 ms, while a frame taking 25 ms or more goes straight on.
      if (timeTaken < 25) {
        try {
          Thread.sleep(25 - timeTaken);
        }
        catch(InterruptedException ie) { }
      }
      lastFrameTime = System.currentTimeMillis();
    }
  } // run
}
