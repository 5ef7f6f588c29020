package com.zenrivo.kaciran;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is the splash canvas for the game. Start timer thread which calls the 
 * midlet when the timer has expired. 
 */
public final class SplashCanvas 
    extends Canvas 
      implements Runnable {

  /** this is our root Midlet */
  private final GameMidlet midlet; 
  
  /** splash image, scaled down to the screen width if it is wider */
  private Image splashImage;
  
  /** true = splash screen is hidden */
  private volatile boolean done = false;

  /**
   * Constructs a splash canvas.
   * 
   * @param midlet MIDlet reference
   */
  public SplashCanvas(GameMidlet midlet) {
    this.midlet = midlet;
    
    setFullScreenMode(true);
    
    try {
    	splashImage = Image.createImage("/splash.jpg");
    	int width = splashImage.getWidth();
    	int height = splashImage.getHeight();
    	int canvasWidth;
    	int canvasHeight;
    	
    	// An image wider than the screen is fitted to the screen width with its aspect kept. For
    	// example, 320x240 on a 240-wide screen becomes 240x180.
    	if (width > getWidth()) {
    		canvasWidth = getWidth();
    		canvasHeight = canvasWidth*height / width;
    	} else {
    		canvasWidth = width;
    		canvasHeight = height;
    	}
    	
    	// Scaling is skipped when the image already fits.
    	if(canvasHeight != height || canvasWidth != width) {
    		splashImage = scaleImage(splashImage, canvasWidth, canvasHeight);
    	}
    	//start the timer thread
        Thread thread = new Thread(this);
        thread.start();
    	
    	
    } catch (IOException e) {	
    }
    
    Thread t = new Thread(this);
    t.start();
  } 


  public final void run() {
    synchronized(this) {
      try {
        // wait releases the canvas lock, so a key press can hide the splash before the 3 s are up.
        this.wait(3000);
      }
      catch(InterruptedException e) {}
      hideSplash(); 
    }
  } 


  public final void paint(Graphics g) { //ekrand gosterilen mesajlar...
	  int canvasWidth = getWidth();
	  int canvasHeight = getHeight();
	  
	  g.setColor(0x000000);
	  g.fillRect(0, 0, canvasWidth, canvasHeight);
	  g.drawImage(
		  splashImage, 
          0, 0,
          Graphics.TOP | Graphics.LEFT);
  } 


  /**
   * key press hides the splash screen
   * @param keyCode the key pressed
   */
  public final synchronized void keyPressed(int keyCode) {
    hideSplash();
  } 
  ///////////////////////////////////////////////

  /**
   * hideSplash is a shared method between the key press and the timer
   */
  private void hideSplash() {
    // The done flag lets the menu handoff happen once, whichever comes first: the key or the
    // timer.
    if (!done) {
      done = true;
      midlet.splashScreenDone();
    }
  } 
  
  /**
   * Nearest-neighbour scaling: each output pixel copies the source pixel at the proportional
   * position. Output x 120 of 240 reads source x 160 of 320.
   */
  private static Image scaleImage(Image src, int w, int h) {
      int[] inPix = new int[src.getWidth() * src.getHeight()];
      int[] outPix = new int[w * h];
      src.getRGB(inPix, 0, src.getWidth(), 0, 0, src.getWidth(),
              src.getHeight());
      int x = 0;
      for (int i = 0; i < h; i++) {
          for (int j = 0; j < w; j++) {
              x = (i * src.getHeight() / h) * src.getWidth()
                      + j * src.getWidth() / w;
              outPix[i * w + j] = inPix[x];
          }
      }
      // The alpha flag keeps the source pixels' transparency.
      return Image.createRGBImage(outPix, w, h, true);
  }
}
