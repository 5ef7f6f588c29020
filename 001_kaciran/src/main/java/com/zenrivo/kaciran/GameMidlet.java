/*
 * Drives the app's screens: startApp shows a SplashCanvas, and the splash hands control back
 * through splashScreenDone to build and show the MenuCanvas. StartTheGame then switches to the
 * single KizKaciranCanvas and starts its GameLoop thread once. The game canvas carries soft
 * commands whose set changes with the play state. The setMy* methods and commandAction swap new
 * game, pause and resume, and pause or resume flip the canvas's paused flag. Exit from the game
 * returns to the menu rather than ending the MIDlet.
 */
package com.zenrivo.kaciran;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet implements CommandListener {
    /**
     * Created on the first StartTheGame and kept afterwards, so later starts reuse the same thread
     * object.
     */
    private GameLoop gameThread;
    private KizKaciranCanvas gameCanvas;
    private MenuCanvas menuCanvas;

    private Command exitCommand = new Command("Çıkış", Command.EXIT, 1);
    private Command pauseCommand = new Command("Durdur", Command.SCREEN, 2);
    private Command resumeCommand = new Command("Devam", Command.SCREEN, 3);
    private Command newGameCommand = new Command("Yeni Oyun", Command.SCREEN, 4);
    private Command moreGamesCommand = new Command("Daha Fazlası", Command.SCREEN, 5);

    public GameMidlet() {
        // Built once here, so the canvas and its command set outlive trips to the menu; pause and
        // resume are added later by the setMy* methods.
        gameCanvas = new KizKaciranCanvas(this);

        gameCanvas.addCommand(exitCommand);
        gameCanvas.addCommand(newGameCommand);
        gameCanvas.addCommand(moreGamesCommand);
        gameCanvas.setCommandListener(this);
    }

    public void startApp() {
        // A resume after pauseApp keeps the screen the Display holds; the splash is for the start.
        if (Display.getDisplay(this).getCurrent() != null) {
            return;
        }
        SplashCanvas splashScreen = new SplashCanvas(this);
        Display.getDisplay(this).setCurrent(splashScreen);
    }


    public void StartTheGame(){
        if (gameThread == null) {
            gameThread = new GameLoop(gameCanvas);
        }

        // Uses the Display held by the canvas itself to bring the game to the front before asking
        // for a repaint.
        gameCanvas.display.setCurrent(gameCanvas);
        gameCanvas.repaint();

        // The running flag keeps start() from being called twice on the same thread when the
        // player leaves for the menu and picks start again.
        if (!gameThread.running) {
            gameThread.running = true;
            gameThread.start();
        }
    }

    public void splashScreenDone(){
        menuCanvas = new MenuCanvas(this);
        Display.getDisplay(this).setCurrent(menuCanvas);
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        gameThread = null;
        gameCanvas = null;
        System.gc();
    }

    public void pauseApp() {
        // do nothing
    }

    public void setMyPauseCommand(){
        gameCanvas.removeCommand(newGameCommand);
        gameCanvas.addCommand(pauseCommand);
    }

    public void setMyGoCommand(){
        gameCanvas.removeCommand(pauseCommand);
        gameCanvas.addCommand(resumeCommand);
    }

    public void setMyNewGameCommand(){
        gameCanvas.removeCommand(pauseCommand);
        gameCanvas.addCommand(newGameCommand);
    }

    public void commandAction(Command c, Displayable s) {
        // Exit only switches back to the menu built in splashScreenDone; nothing here stops the
        // game thread.
        if (c == exitCommand) {
            // Return back to Main Menu
            Display.getDisplay(this).setCurrent(menuCanvas);
        } else if (c == resumeCommand) {
            // Pause and resume each flip the canvas's paused flag and swap the two commands, so
            // only one of them is offered at a time.
            gameCanvas.paused = false;
            gameCanvas.removeCommand(resumeCommand);
            gameCanvas.addCommand(pauseCommand);
        } else if (c == pauseCommand) {
            gameCanvas.paused = true;
            gameCanvas.removeCommand(pauseCommand);
            gameCanvas.addCommand(resumeCommand);
        } else if (c == moreGamesCommand) {
            try {
                // If the device cannot open the request, the exception is swallowed and the
                // command does nothing.
                platformRequest(MenuCanvas.SITE_URL);
            } catch (ConnectionNotFoundException ex) { }

        } else if (c == newGameCommand) {
            gameCanvas.startGame();
        }
    }
}
