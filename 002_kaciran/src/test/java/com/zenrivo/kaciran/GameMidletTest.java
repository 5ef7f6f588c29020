package com.zenrivo.kaciran;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameMidletTest extends ProgramJobs {
    public GameMidletTest() {
        super("http://promo1.example", "gameScreen", "continueCommand");
    }

    /** Each start is a new run of the program, as on a phone, so the ad flow begins unset. */
    GameMidlet start() {
        return startFresh();
    }

    static GameMidlet startFresh() {
        VservManager.startMainApp = false;
        GameMidlet.isStartInstanceRunning = false;
        return Host.start();
    }

    @Test
    public void startAdHandsOnToTheSplashThenTheTimerShowsTheMenu() {
        GameMidlet midlet = start();
        assertNotNull(Host.get(midlet, "gameScreen"));
        assertTrue(Host.current(midlet) instanceof SplashCanvas);
        Host.await("the menu", () -> Host.current(midlet) instanceof MenuScreen);
    }
}
