package com.zenrivo.kaciran;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet that first runs the start-of-app ad flow through VservManager and only then enters the
 * game via startMainApp. It also handles the game screen's commands.
 */
public class GameMidlet extends MIDlet implements CommandListener {

    // <editor-fold defaultstate="collapsed" desc=" Variabel Resources ">
    private Command exitCommand;
    private Command pauseCommand;
    private Command continueCommand;
    private Command newGameCommand;
    private Command moreGamesCommand;
    // </editor-fold>  
    
    private KizKaciranCanvas gameScreen;
    private GameLoop gameThread;
    private MenuScreen menuScreen;
    private boolean mainAppStarted;
    // <editor-fold defaultstate="collapsed" desc=" Start Hidden Ads ">
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning = false;
    // </editor-fold>  

    public void constructorMainApp() {
        // Exit, New Game and More Games are attached here. Stop and Continue are swapped in later
        // by setMyPauseCommand, setMyGoCommand and commandAction.
        exitCommand = new Command("Exit", Command.EXIT, 1);
        pauseCommand = new Command("Stop", Command.SCREEN, 2);
        continueCommand = new Command("Continue", Command.SCREEN, 3);
        newGameCommand = new Command("New Game", Command.SCREEN, 4);
        moreGamesCommand = new Command("More Games", Command.SCREEN, 5);
        gameScreen = new KizKaciranCanvas(this);
        gameScreen.addCommand(exitCommand);
        gameScreen.addCommand(newGameCommand);
        gameScreen.addCommand(moreGamesCommand);
        gameScreen.setCommandListener(this);
    }

    protected void startApp() {
        // << Entry point Hidden ads >>
        if (VservManager.startMainApp == true) {
            startMainApp();
            return;
        }
        // <<!-- Entry point Hidden ads -->>
        if (isStartInstanceRunning == true) {
            return;
        }
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");

        // Enter your ZONE ID here.
        configHashTable.put("zoneId", "YOUR_ZONE_ID");

        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");   
        configHashTable.put("showAds", "true");
        /* Now Initialize the VservManager class and pass to it the ConfigurationHashTable (configHashTable).
         * 'this' refers to the reference of your MIDlet instance.*/  
        // Every setting goes into the table as a string, including the booleans and the
        // "|"-separated list of screen sizes.
        VservManager manager = new VservManager(this, configHashTable);
        manager.showAtStart();

    }

    public void pauseApp() {

        // << Login Hidden ads >>
        if (VservManager.startMainApp == true) {
            pauseMainApp();
            return;
        }
        // <<<!-- Login Hidden ads -->>>

    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        gameThread = null;
        gameScreen = null;
        System.gc();

    }
    
    // <editor-fold defaultstate="collapsed" desc=" Ads Entry Main ">
    public void startMainApp() {
        // << startApp Hidden ads >>
        // startApp comes here again on a resume after pauseApp; the Display keeps the screen the
        // user was on, so the splash is shown once.
        if (mainAppStarted) {
            return;
        }
        mainAppStarted = true;

        SplashCanvas splashScreen = new SplashCanvas(this);
        Display.getDisplay(this).setCurrent(splashScreen);

        // <<<!-- startApp Hidden ads -->>> 
    }

    public void pauseMainApp() {
        // << Login Hidden ads >>

        return;

        // <<<!-- Login Hidden ads -->>>
    }
    // </editor-fold>  

    public void splashScreenDone() {
        menuScreen = new MenuScreen(this);
        Display.getDisplay(this).setCurrent(menuScreen);
    }

    public void setMyPauseCommand() {
        // Stop replaces New Game while a round runs, and setMyNewGameCommand reverses that.
        gameScreen.removeCommand(newGameCommand);
        gameScreen.addCommand(pauseCommand);
    }

    public void setMyGoCommand() {
        gameScreen.removeCommand(pauseCommand);
        gameScreen.addCommand(continueCommand);
    }

    public void setMyNewGameCommand() {
        gameScreen.removeCommand(pauseCommand);
        gameScreen.addCommand(newGameCommand);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            // Exit returns to the menu rather than ending the MIDlet. The app is left from the
            // menu's Exit item.
            Display.getDisplay(this).setCurrent(menuScreen);
        } else if (command == continueCommand) {
            gameScreen.paused = false;
            gameScreen.removeCommand(continueCommand);
            gameScreen.addCommand(pauseCommand);
        } else if (command == pauseCommand) {
            gameScreen.paused = true;
            gameScreen.removeCommand(pauseCommand);
            gameScreen.addCommand(continueCommand);
        } else if (command == moreGamesCommand) {
            try {
                // If the device cannot open the page, the command is ignored.
                platformRequest(MenuScreen.siteUrl);
            } catch (ConnectionNotFoundException ex) {
                return;
            }

        } else if (command == newGameCommand) {
            gameScreen.startGame();
        }
    }

    public void StartTheGame() {

        // The thread is created once and reused for later games.
        if (gameThread == null) {
            gameThread = new GameLoop(gameScreen);
        }
        gameScreen.display.setCurrent(gameScreen);
        gameScreen.repaint();
        // A Java thread can be started only once, so the running flag guards start(). Later calls
        // only show and repaint the screen.
        if (!gameThread.running) {
            gameThread.running = true;
            gameThread.start();
        }
    }
}
