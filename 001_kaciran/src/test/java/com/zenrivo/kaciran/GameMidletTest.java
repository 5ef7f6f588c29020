/*
 * Runs the shared ProgramJobs tests against this program's GameMidlet, giving its site address and
 * its game and resume field names, and checks that a key on the splash shows the menu while the
 * splash's later timer run leaves it in place.
 */
package com.zenrivo.kaciran;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class GameMidletTest extends ProgramJobs {
    public GameMidletTest() {
        super("http://home.example", "gameCanvas", "resumeCommand");
    }

    @Test
    public void splashGivesWayToTheMenuOnAKeyAndOnlyOnce() {
        GameMidlet midlet = start();
        SplashCanvas splash = (SplashCanvas) Host.current(midlet);
        Host.key(splash, Canvas.FIRE);
        Host.await("the menu", () -> Host.current(midlet) instanceof MenuCanvas);
        Displayable menu = Host.current(midlet);

        // The splash's timer runs out after the key: no second menu is made.
        splash.run();
        assertSame(menu, Host.get(midlet, "menuCanvas"));
    }
}
