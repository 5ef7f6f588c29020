/*
 * Draws a three-entry full-screen menu over a background image, with a red highlight that UP and
 * DOWN move, wrapping at both ends. FIRE acts on the highlighted entry: the first calls the
 * midlet's StartTheGame, the second opens a fixed web page through platformRequest, and the third
 * calls destroyApp and then shows the closing ad through a new VservManager. The constructor picks
 * layout values from the screen width, and paint reads them on each repaint. keyPressed repaints
 * after every key except the exit entry, which returns early.
 */
package com.zenrivo.kaciran;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MenuScreen extends Canvas {

    /**
     * Stays null if the resource cannot be loaded.
     */
    private Image backgroundImage;
    private String[] menuItems;
    /**
     * Index into menuItems; UP and DOWN keep it between 0 and menuItems.length - 1, so 0 to 2
     * here.
     */
    private int selectedIndex;
    private GameMidlet midlet;
    private final Font font;
    /**
     * Scratch values that paint overwrites for each item; textX stays 7 on both screen sizes.
     */
    private String currentItem;
    private int textX;
    private int textY;
    /**
     * Together with itemSpacing this places item i at y = (i + 1) * itemSpacing + itemOffset.
     */
    private int itemOffset;
    private int itemSpacing;
    // <editor-fold defaultstate="collapsed" desc=" Start Hidden Ads ">
    public static String siteUrl = "http://promo1.example";
    /**
     * Rebuilt on each exit press to hold the string settings passed to VservManager.
     */
    static Hashtable configHashTable;
    // </editor-fold>  

    public MenuScreen(GameMidlet midlet) {
        selectedIndex = 0;
        menuItems = new String[3];
        // Set before the width test below, so that getWidth reports the full-screen canvas size.
        setFullScreenMode(true);
        this.midlet = midlet;
        try {
            backgroundImage = Image.createImage("/menubg.png");
        } catch (IOException ioe) {
        }
        menuItems[0] = "Start Game";
        menuItems[1] = "More Games";
        menuItems[2] = "Exit";
        // Narrow screens get the small font and tighter rows, with items at y 23, 41 and 59. Wider
        // ones get the medium font, with items at y 40, 65 and 90.
        if (getWidth() < 240) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            textX = 7;
            itemOffset = 5;
            itemSpacing = 18;
        } else {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            textX = 7;
            itemOffset = 15;
            itemSpacing = 25;
        }
    }

    protected final void paint(Graphics g) {
        // Anchor 0 is treated as TOP | LEFT, so the image's corner sits at the canvas origin.
        g.drawImage(backgroundImage, 0, 0, 0);
        g.setColor(0xffffff);
        g.setFont(font);
        for (int i = 0; i < menuItems.length; i++) {
            // Only the selected row is drawn red; the color is reset to white for every other row.
            if (i == selectedIndex) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0xffffff);
            }
            currentItem = menuItems[i];
            // Example on a narrow screen: for i = 2, (2 + 1) * 18 + 5 = 59.
            textY = (i + 1) * itemSpacing + itemOffset;
            g.drawString(currentItem, textX, textY, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void keyPressed(int keyCode) {
        // Any key with no UP, DOWN or FIRE game action only causes a repaint.
        switch (getGameAction(keyCode)) {
            case UP:
                selectedIndex--;
                // UP from the first item wraps to the last, so 0 becomes 2.
                if (selectedIndex < 0) {
                    selectedIndex = menuItems.length - 1;
                }
                break;
            case DOWN:
                selectedIndex++;
                // DOWN from the last item wraps back to 0.
                if (selectedIndex > menuItems.length - 1) {
                    selectedIndex = 0;
                }
                break;
            case FIRE:
                switch (selectedIndex) {
                    case 0:
                        // StartTheGame creates the game loop once, shows the game canvas and
                        // starts the loop only if it is not already running.
                        midlet.StartTheGame();
                        break;
                    case 8:
                        try {
                            midlet.platformRequest(siteUrl);
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    case 4:
                        try {
                            midlet.platformRequest("http://promo3.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    case 3:
                        try {
                            midlet.platformRequest("http://promo2.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    case 5:
                        try {
                            midlet.platformRequest("http://promo4.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    case 1:
                        try {
                            // Opens the web page; if the platform cannot handle the request, the
                            // exception is ignored and the menu stays as it was.
                            midlet.platformRequest("http://promo1.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    case 6:
                        try {
                            midlet.platformRequest("http://promo5.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    case 7:
                        try {
                            midlet.platformRequest("http://promo6.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    case 2:
                        try {
                            // destroyApp drops the midlet's game canvas and loop and requests
                            // garbage collection. A failure is only printed, and the ad steps
                            // below still run.
                            midlet.destroyApp(true);
                        } catch (MIDletStateChangeException ex) {
                            ex.printStackTrace();
                        }
                        // << MenuScreen end Hidden ads >>
                        configHashTable = new Hashtable();
                        configHashTable.put("staticAdOnlyOnFailure", "false");
                        configHashTable.put("zoneId", "YOUR_ZONE_ID");
                        configHashTable.put("viewMandatory", "true");
                        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                        configHashTable.put("staticAdPosition", "0");
                        // These settings repeat the startup table except for the end-of-app
                        // template. Every value, including the booleans and the "|"-separated
                        // screen sizes, is stored as a string.
                        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                        configHashTable.put("showAds", "true");
                        VservManager manager = new VservManager(midlet, configHashTable);
                        // The return below skips the repaint that other keys get, so the menu is
                        // not redrawn after exit is chosen.
                        manager.showAtEnd();
                        //<<!-- MenuScreen end Hidden ads -->>
                        return;
                    case 9: {
                        try {
                            midlet.destroyApp(true);
                        } catch (MIDletStateChangeException ex) {
                            ex.printStackTrace();
                        }
                        configHashTable = new Hashtable();
                        configHashTable.put("staticAdOnlyOnFailure", "false");
                        configHashTable.put("zoneId", "YOUR_ZONE_ID");
                        configHashTable.put("viewMandatory", "true");
                        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                        configHashTable.put("staticAdPosition", "0");
                        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                        configHashTable.put("showAds", "true");
                        manager = new VservManager(midlet, configHashTable);
                        manager.showAtEnd();
                        return;
                    }
                }
                break;
        }
        // Reached after UP, DOWN, a FIRE that did not exit, and any key with another game action,
        // so the highlight is redrawn at its new index.
        repaint();
    }
}
