/*
 * Plain stand-in for the ad SDK's VservManager, which is not to be had. It shows no ad: at the
 * start it hands on to the game, at the end it ends the MIDlet.
 */
package com.zenrivo.kaciran;

import java.util.Hashtable;

public class VservManager {

    /**
     * Set once the start ad is done, so that GameMidlet.startApp goes straight to the game.
     */
    public static boolean startMainApp = false;

    private final GameMidlet midlet;

    public VservManager(GameMidlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
