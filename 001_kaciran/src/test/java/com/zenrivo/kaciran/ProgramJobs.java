/*
 * Holds the JUnit tests both programs share; each subclass passes its site address and the names
 * of GameMidlet's fields for the game canvas and the resume command, which differ between the
 * programs. startAtMenu and newGame launch the MIDlet and set midlet, which the other helpers and
 * command lookups then read. The menu is driven with UP, DOWN and FIRE through Host.key, and the
 * game through commandAction with commands taken from GameMidlet's fields. A subclass may override
 * start to reset state before each launch.
 */
package com.zenrivo.kaciran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs both programs have, each program's GameMidlet run by the host. A part's test class
 * names what its GameMidlet calls them.
 */
public abstract class ProgramJobs {
    /**
     * Set by startAtMenu and newGame; startFromMenu and the command lookups read it, so one of
     * those must run first.
     */
    GameMidlet midlet;

    /** The address More Games sends. */
    private final String siteUrl;

    /** GameMidlet's fields holding the game canvas and the command that ends a pause. */
    private final String gameField;
    private final String continueField;

    ProgramJobs(String siteUrl, String gameField, String continueField) {
        this.siteUrl = siteUrl;
        this.gameField = gameField;
        this.continueField = continueField;
    }

    GameMidlet start() {
        return Host.start();
    }

    Canvas startAtMenu() {
        midlet = start();
        Canvas splash = (Canvas) Host.current(midlet);
        Host.key(splash, Canvas.FIRE);
        // Waits for any change of screen rather than for a menu class, since the two programs'
        // menus are of different classes.
        Host.await("the menu", () -> Host.current(midlet) != splash);
        return (Canvas) Host.current(midlet);
    }

    /** Picks Start on the menu and waits for the game screen. */
    KizKaciranCanvas startFromMenu(Canvas menu) {
        Host.key(menu, Canvas.FIRE);
        // Read before the wait, since this field holds the canvas the MIDlet is to show.
        KizKaciranCanvas game = Host.get(midlet, gameField);
        Host.await("the game screen", () -> Host.current(midlet) == game);
        return game;
    }

    KizKaciranCanvas newGame() {
        midlet = start();
        return Host.newGame(midlet, gameField);
    }

    @Test
    public void menuUpWrapsToLastAndDownToFirst() {
        Canvas menu = startAtMenu();
        Host.key(menu, Canvas.UP);
        // Three items: UP from the first wraps to index 2, and DOWN from there wraps back to 0.
        assertEquals(2, (int) Host.get(menu, "selectedIndex"));
        Host.key(menu, Canvas.DOWN);
        assertEquals(0, (int) Host.get(menu, "selectedIndex"));
    }

    @Test
    public void menuStartShowsTheGameAndStartsItsLoopOnce() throws Exception {
        Canvas menu = startAtMenu();
        KizKaciranCanvas game = startFromMenu(menu);
        GameLoop loop = Host.get(midlet, "gameThread");
        assertTrue(loop.isAlive());

        // A second FIRE on the menu must not start a second loop: the field keeps the same thread.
        Host.key(menu, Canvas.FIRE);
        assertSame(loop, Host.get(midlet, "gameThread"));

        // A pause, as for a call, and the resume keep the game on the screen.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(game, Host.current(midlet));
    }

    @Test
    public void menuMoreGamesSendsTheAddressToTheHost() {
        Canvas menu = startAtMenu();
        // Cleared so that only messages from the menu action count.
        Host.messages.clear();
        Host.key(menu, Canvas.DOWN);
        Host.key(menu, Canvas.FIRE);
        // The Vector's toString joins every text, so the address is found in any message.
        Host.await("the address", () -> Host.messages.toString().contains(siteUrl));
    }

    @Test
    public void menuExitDestroysTheGameThenEndsTheMidlet() {
        Canvas menu = startAtMenu();
        Host.key(menu, Canvas.UP);
        Host.key(menu, Canvas.FIRE);
        // Exit clears the game field at once, before the MIDlet has ended.
        assertNull(Host.get(midlet, gameField));
        Host.await("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void newGameHasFiveLivesTwoBombsAndStopInPlaceOfNewGame() {
        KizKaciranCanvas game = newGame();
        assertEquals(5, (int) Host.get(game, "lives"));
        assertEquals(0, (int) Host.get(game, "score"));
        assertEquals(1, game.level);
        assertEquals(2, (int) Host.get(game, "ballCount"));
        assertTrue(Host.has(game, Host.command(midlet, "pauseCommand")));
        assertFalse(Host.has(game, Host.command(midlet, "newGameCommand")));
    }

    @Test
    public void stopHoldsTheGameAndContinueRunsItAgain() {
        KizKaciranCanvas game = newGame();
        Command stop = Host.command(midlet, "pauseCommand");
        Command go = Host.command(midlet, continueField);
        midlet.commandAction(stop, game);
        // Bomb positions as one string, compared across a frame.
        String bombs = bombs(game);
        game.stepFrame();
        // While paused, a frame leaves every bomb where it was.
        assertEquals(bombs, bombs(game));
        assertTrue(Host.has(game, go));
        assertFalse(Host.has(game, stop));

        midlet.commandAction(go, game);
        game.stepFrame();
        // Running again, one frame moves at least one bomb.
        assertFalse(bombs.equals(bombs(game)));
        assertTrue(Host.has(game, stop));
        assertFalse(Host.has(game, go));
    }

    @Test
    public void gameExitGoesToTheMenuAndMoreGamesSendsTheSite() {
        Canvas menu = startAtMenu();
        KizKaciranCanvas game = startFromMenu(menu);
        Host.messages.clear();
        midlet.commandAction(Host.command(midlet, "moreGamesCommand"), game);
        Host.await("the address", () -> Host.messages.toString().contains(siteUrl));

        midlet.commandAction(Host.command(midlet, "exitCommand"), game);
        // Exit from the game goes back to the same menu canvas that started it.
        Host.await("the menu", () -> Host.current(midlet) == menu);
    }

    private static String bombs(KizKaciranCanvas game) {
        // x then y, so a move on either axis gives a different string.
        return java.util.Arrays.toString((int[]) Host.get(game, "ballX"))
                + java.util.Arrays.toString((int[]) Host.get(game, "ballY"));
    }
}
