/*
 * Launches GameMidlet through MicroEmulator's headless main and gives tests reflective access to
 * private fields and protected methods. start polls until a new GameMidlet is current and shows a
 * first screen. get and set look a field up from the object's class upward, and call reaches
 * methods whose parameters are all ints. The static block turns on AWT headless mode and keeps the
 * text of every host message in messages, for tests to search. await is the one timing tool: it
 * polls a condition every 20 ms for up to 6 seconds.
 */
package com.zenrivo.kaciran;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the part's GameMidlet in MicroEmulator's headless host, as the program runs, and reaches
 * into what the tests look at.
 */
final class Host {
    /** What the host was asked to show, platformRequest's addresses among them. */
    static final List<String> messages = new Vector<String>();

    static {
        // Set in the static block so it is in place before start calls Headless.main and any AWT
        // class reads it.
        System.setProperty("java.awt.headless", "true");
        // Only the text is kept, whatever the level, so tests clear the list before the action
        // they check.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
    }

    private Host() {
    }

    static GameMidlet start() {
        // Taken before launch so the wait below can tell the newly started MIDlet from one a
        // previous test left current.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--device", "org/microemu/device/default/fullcanvas.xml", GameMidlet.class.getName()});
        await("the MIDlet started", () -> MIDletBridge.getCurrentMIDlet() != before
                && MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
        GameMidlet midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        // The MIDlet can become current before startApp has set a screen, so this waits for one.
        await("the first screen", () -> current(midlet) != null);
        return midlet;
    }

    /** The game canvas after its first two paints, on the title screen, then New Game. */
    static KizKaciranCanvas newGame(GameMidlet midlet, String gameField) {
        KizKaciranCanvas game = get(midlet, gameField);
        game.paint(screen());
        game.paint(screen());
        // The command goes straight to commandAction with the game canvas as its displayable, as a
        // soft key would send it.
        midlet.commandAction(command(midlet, "newGameCommand"), game);
        return game;
    }

    static Displayable current(MIDlet midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases the key of a game action, as the host does. */
    static void key(Canvas canvas, int gameAction) {
        // The code comes from the canvas's own mapping, so tests need not know the device's key
        // codes.
        int code = canvas.getKeyCode(gameAction);
        // Both handlers are protected on Canvas, so they are reached by reflection with the code
        // as their one int argument.
        call(canvas, Canvas.class, "keyPressed", code);
        call(canvas, Canvas.class, "keyReleased", code);
    }

    static void await(String what, BooleanSupplier condition) {
        // The condition is checked before any sleep, so one that is already true returns at once;
        // otherwise it is checked every 20 ms until 6000 ms have passed.
        long end = System.currentTimeMillis() + 6000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Graphics screen() {
        // An off-screen image the size of the device screen; paint calls draw into it and nothing
        // is shown.
        return Image.createImage(176, 220).getGraphics();
    }

    static boolean has(Displayable displayable, Command command) {
        // getCommands is called by reflection with no arguments, and the Vector it returns is
        // searched with equals.
        return ((Vector<?>) call(displayable, Displayable.class, "getCommands")).contains(command);
    }

    static Command command(GameMidlet midlet, String name) {
        return (Command) get(midlet, name);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        try {
            return (T) field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object object, String name, Object value) {
        try {
            // A value of the wrong type makes Field.set throw IllegalArgumentException, which is
            // not turned into an AssertionError.
            field(object.getClass(), name).set(object, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        // Walks from the object's own class up to Object, so private fields of a superclass are
        // found; the most derived declaration of a name wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static Object call(Object target, Class<?> type, String name, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            // Every parameter type is taken as int, so only methods whose parameters are all ints
            // can be reached, such as keyPressed(int) or getCommands().
            java.util.Arrays.fill(types, int.class);
            Method method = type.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
