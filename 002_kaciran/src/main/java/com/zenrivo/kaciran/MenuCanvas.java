/*
 * Draws a full-screen three-item menu over a background image and moves a highlight with the up
 * and down keys, wrapping at both ends. Fire acts on the highlighted item: the first starts the
 * game through the midlet, the second asks the platform to open a web address, and the third
 * destroys the app and notifies the platform. Font and layout sizes are chosen once in the
 * constructor from the screen width, and paint reads them along with the selected index.
 */
package com.zenrivo.kaciran;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MenuCanvas extends Canvas {
	/**
	 * Kept between 0 and menuItems.length - 1 by the wrapping in keyPressed, and read by paint to
	 * pick the red item.
	 */
	private int selectedIndex = 0;  // currently selected menu item
	private Image backgroundImage;
	private GameMidlet midlet;
	private String[] menuItems = new String[3];
	private final Font font;
	private String currentItem;
	private int textX;
	private int textY;
	private int firstItemOffset;
	private int itemSpacing;
	public static String homeUrl = "http://site1.example";

	
	
	public MenuCanvas(GameMidlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		
		try {
			// If loading fails, the exception is dropped and backgroundImage stays null.
			backgroundImage = Image.createImage("/menubg.png");
		} catch (IOException ioe) {}
		
		
			menuItems[0] = "Start Game";
			menuItems[1] = "More Games";
			menuItems[2] = "Exit";
			
		// Screens narrower than 240 pixels get the small font and tighter spacing, and the x
		// offset is 7 either way.
		if (this.getWidth() < 240) {
			font = Font.getFont(
				      Font.FACE_PROPORTIONAL, 
				      Font.STYLE_PLAIN, 
				      Font.SIZE_SMALL);
			textX = 7;
			firstItemOffset = 5;
			itemSpacing = 18;
		
		} else {
			font = Font.getFont(
			      Font.FACE_PROPORTIONAL, 
			      Font.STYLE_PLAIN, 
			      Font.SIZE_MEDIUM);
			textX = 7;
			firstItemOffset = 15;
			itemSpacing = 25;
		}
	}

	
  /**
   * Paints the menu items over the background image.
   */
  protected final void paint(Graphics graphics) {

	  graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	  graphics.setColor(0xffffff);
	  
	  graphics.setFont(font);

	  for (int i=0; i< menuItems.length; ++i) {
		  if(i == selectedIndex) {
			  graphics.setColor(0xff0000);
		  }
		  else {
			  graphics.setColor(0xffffff);
		  }
		  
		  currentItem = menuItems[i];

		  // Item i sits at firstItemOffset + itemSpacing*(i+1), so on a small screen the items
		  // land at y = 23, 41 and 59.
		  textY = firstItemOffset + itemSpacing*(i+1);
		  graphics.drawString(
		          currentItem,
		          textX,
		          textY,
		          Graphics.TOP | Graphics.LEFT);
	  }
  } 
  ////////////////////////////////////////////////

	/**
	  * Called when a key is pressed.
	 */
	protected final void keyPressed(int keyCode) {
	      // The key code is turned into a game action, so any key the device maps to up, down or
	      // fire works.
	      switch (getGameAction(keyCode)) {
	      
	      case Canvas.UP:
	    	  selectedIndex--;
	    	  // Moving up from the first item wraps to the last, index 2.
	    	  if (selectedIndex < 0) {
	    		  selectedIndex = menuItems.length - 1;
	    	  }
	          break;
	      case Canvas.DOWN:
	    	  selectedIndex++;
	    	  if (selectedIndex > menuItems.length - 1) {
	    		  selectedIndex = 0;
	    	  }
	          break;
	      case Canvas.FIRE:
	    	  switch (selectedIndex) {
	    	  case 0:
		    	  midlet.StartTheGame();
		    	  break;
	    	  case 8:
	    		  try {
	    				midlet.platformRequest(homeUrl);
	    			} catch (ConnectionNotFoundException e) {
	    			}
	    		  break;
	    	  // The second item hands the address to the platform, and a
	    	  // ConnectionNotFoundException is ignored.
	    	  case 1: 
	    		  try {
	    				midlet.platformRequest("http://site1.example");
	    			} catch (ConnectionNotFoundException e) {
	    			}
	    		  break;
	    	  case 2: 
	    		  // destroyApp runs first, and then notifyDestroyed tells the platform the MIDlet
	    		  // has entered the destroyed state.
	    		  try {midlet.destroyApp(true);} catch(MIDletStateChangeException e) {e.printStackTrace();}
		          midlet.notifyDestroyed();
		    	  break;
	    	  case 3: 
	    		  try {
	    				midlet.platformRequest("http://site2.example");
	    			} catch (ConnectionNotFoundException e) {
	    			}
	    		  break;
	    	  case 4: 
	    		  try {
	    				midlet.platformRequest("http://site3.example");
	    			} catch (ConnectionNotFoundException e) {
	    			}
	    		  break;
	    	  case 5: 
	    		  try {
	    				midlet.platformRequest("http://site4.example");
	    			} catch (ConnectionNotFoundException e) {
	    			}
	    		  break;
	    	  case 6: 
	    		  try {
	    				midlet.platformRequest("http://site5.example");
	    			} catch (ConnectionNotFoundException e) {
	    			}
	    		  break;
	    	  case 7: 
	    		  try {
	    				midlet.platformRequest("http://site6.example");
	    			} catch (ConnectionNotFoundException e) {
	    			}
	    		  break;
	    	  case 9: 
	    		  try {midlet.destroyApp(true);} catch(MIDletStateChangeException e) {e.printStackTrace();}
		          midlet.notifyDestroyed();
		    	  break;
	    	  }
	    	  break;
	      }
	      
	      // Repaints after every key, even one that changes nothing, so the highlight always
	      // follows selectedIndex.
	      repaint();	      
	      
	  } 
	  ////////////////////////////////////////////////

	
	
}
