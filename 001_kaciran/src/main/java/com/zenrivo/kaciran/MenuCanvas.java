/*
 * Shows a full-screen list of three entries over a background image and turns key presses into
 * actions on the midlet. The constructor picks the layout values once from the screen width, and
 * paint reads them to place each entry and mark the selected one in red. keyPressed moves the
 * selection with wrap-around on up and down. On fire it starts the game, opens the site through
 * platformRequest, or destroys the MIDlet, and it repaints after every key.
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
     * Index of the highlighted entry; keyPressed keeps it between 0 and menuItems.length - 1 by
     * wrapping.
     */
    private int selectedIndex;
    private GameMidlet midlet;
    private Image backgroundImage;
    private String[] menuItems;

    private final Font font;
    private String currentItem;
    private int textX;
    private int textY;
    private int firstItemOffset;
    private int lineSpacing;

    /* Site address used for more games */
    public static String SITE_URL = "http://home.example";

    public MenuCanvas(GameMidlet midlet) {
        selectedIndex = 0;
        menuItems = new String[3];

        setFullScreenMode(true);
        this.midlet = midlet;

        try {
            backgroundImage = Image.createImage("/menubg.png");
        } catch (IOException e) {
        }

        menuItems[0] = "Oyunu Başlat";
        menuItems[1] = "Daha Fazla";
        menuItems[2] = "Çıkış";

        // Screen width smaller than 240
        if (this.getWidth() < 240) {
            this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.textX = 7;
            this.firstItemOffset = 5;
            this.lineSpacing = 18;
        } else { // Screen width 240 and more
            this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            this.textX = 7;
            this.firstItemOffset = 15;
            this.lineSpacing = 25;
        }
    }

    protected final void paint(Graphics g) {
        // MIDP treats a zero anchor as top-left, so the image is drawn from the canvas corner.
        g.drawImage(this.backgroundImage, 0, 0, 0);
        g.setColor(0xFFFFFF);
        g.setFont(this.font);

        for (int i = 0; i < this.menuItems.length; ++i) {
            // The colour is chosen for each entry, so only the entry at selectedIndex is drawn
            // red.
            if (i == this.selectedIndex) {
                g.setColor(0xFF0000);
            } else {
                g.setColor(0xFFFFFF);
            }

			/*
             * x stays at textX for every item. y starts at
			 * lineSpacing + firstItemOffset for the first item (i = 0)
			 * and grows by lineSpacing for each following item.
			 */
            this.currentItem = menuItems[i];
            this.textY = (i + 1) * this.lineSpacing + this.firstItemOffset;

            // Draw Menu Item String
            g.drawString(this.currentItem, this.textX, this.textY, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void keyPressed(int keycode) {
        // getGameAction maps the device-specific key code to a game action, so the menu follows
        // whichever keys the device assigns to up, down and fire.
        switch (getGameAction(keycode)) {
            case UP:
                --selectedIndex;
                // Wrap-around: pressing up on entry 0 selects entry 2, the last one.
                if (selectedIndex < 0) {
                    // Move to Max Index
                    selectedIndex = menuItems.length - 1;
                }
                break;
            case DOWN:
                ++selectedIndex;
                // Pressing down on the last entry goes back to entry 0.
                if (selectedIndex > menuItems.length - 1) {
                    // Move to Min Index
                    selectedIndex = 0;
                }
                break;
            case FIRE:
                switch (selectedIndex) {
                    case 0: // Start the Game
                        // The menu stays built, so the game's exit command can show it again.
                        midlet.StartTheGame();
                        break;
                    case 1: // More Games
                        try {
                            // Opens a fixed address; a ConnectionNotFoundException is ignored, so
                            // the key does nothing on devices that refuse the request.
                            midlet.platformRequest("http://home.example");
                        } catch (ConnectionNotFoundException ex) { }
                        break;
                    case 2: // Quit
                        try {
                            // destroyApp is called directly because after notifyDestroyed the
                            // platform does not call destroyApp itself; a failure is only printed
                            // and the exit goes on.
                            midlet.destroyApp(true);
                        } catch (MIDletStateChangeException ex) {
                            ex.printStackTrace();
                        }
                        midlet.notifyDestroyed();
                        break;
                    case 3:
                        try {
                            midlet.platformRequest("http://music.example");
                        } catch (ConnectionNotFoundException ex) { }
                        break;
                    case 4:
                        try {
                            midlet.platformRequest("http://mature.example");
                        } catch (ConnectionNotFoundException ex) { }
                        break;
                    case 5:
                        try {
                            midlet.platformRequest("http://portal-a.example");
                        } catch (ConnectionNotFoundException ex) { }
                        break;
                    case 6:
                        try {
                            midlet.platformRequest("http://portal-b.example");
                        } catch (ConnectionNotFoundException ex) { }
                        break;
                    case 7:
                        try {
                            midlet.platformRequest("http://portal-c.example");
                        } catch (ConnectionNotFoundException ex) { }
                        break;
                    case 8:
                        try {
                            midlet.platformRequest(SITE_URL);
                        } catch (ConnectionNotFoundException ex) { }
                        break;
                    case 9: // Quit
                        try {
                            midlet.destroyApp(true);
                        } catch (MIDletStateChangeException ex) {
                            ex.printStackTrace();
                        }
                        midlet.notifyDestroyed();
                        break;
                }
                break;
        }
        // Repaints after every key, handled or not, so the highlight follows the new
        // selectedIndex.
        repaint();
    }
}
