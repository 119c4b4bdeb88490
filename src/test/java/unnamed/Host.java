package unnamed;

import com.drabenor.Race;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Race MIDlet once in MicroEmulator's headless host (record stores in memory),
 * and drives scenes frame by frame the way GameContext's loop does, on a clock of its own.
 */
final class Host {
    private static final int FRAME = 40;
    private static Race race;
    private static Display display;
    private static GameContext live;
    /**
     * Advances by FRAME, 40 per frame, independent of wall time.
     */
    private static long now = 1000000L;
    private static Graphics screen;
    /** The classes of the scenes the running MIDlet has shown, in order. */
    static final Vector shown = new Vector();

    static synchronized Race race() throws Exception {
        if (race == null) {
            Headless.main(new String[] {"--appclassloader", "system", "com.drabenor.Race"});
            // Waits up to 200 x 50 ms, 10 s, for the headless host to start Race.
            for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof Race); i++) {
                Thread.sleep(50);
            }
            race = (Race) MIDletBridge.getCurrentMIDlet();
            screen = Image.createImage(320, 240).getGraphics();
            display = Display.getDisplay(race);
            live = (GameContext) display.getCurrent();
            // Polls every 5 ms and records each scene class when it changes, so tests can check
            // the order of scenes.
            Thread watch = new Thread() {
                public void run() {
                    try {
                        while (true) {
                            Object scene = current(live);
                            if (scene != null && (shown.isEmpty() || shown.lastElement() != scene.getClass())) {
                                shown.addElement(scene.getClass());
                            }
                            Thread.sleep(5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A daemon thread does not keep the JVM alive after the tests.
            watch.setDaemon(true);
            watch.start();
            // the start runs on its own until the sound question, whatever test comes first
            for (int i = 0; i < 400 && !shown.contains(SoundOptionsScreen.class); i++) {
                Thread.sleep(50);
            }
        }
        return race;
    }

    /**
     * A game canvas of the running MIDlet, with the sounds Race registered and sound on, whose
     * loop is not started: the tests run its frames.
     */
    static GameContext context() throws Exception {
        // start is never called on this canvas, so no loop thread runs and only Host.frames
        // advances it.
        GameContext game = new GameContext(race(), false, false);
        game.display = display;
        // A new canvas has no sounds, so the ones Race registered on the live canvas are copied.
        Hashtable sounds = (Hashtable) get(live, "sounds");
        for (Enumeration names = sounds.keys(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            game.addSound(name, (String) sounds.get(name));
        }
        game.soundMode = 0;
        return game;
    }

    /** Loads a scene through the engine: the loading scene shows until it is loaded. */
    static <T extends Scene> T show(GameContext game, T scene) throws Exception {
        LoadingScreen loading = new LoadingScreen(game);
        loading.load();
        game.setLoadingScene(loading);
        game.changeScene(scene);
        // Polls loadNextScene up to 400 x 10 ms, 4 s. The scene is returned even if it never
        // showed.
        for (int i = 0; i < 400 && current(game) != scene; i++) {
            Thread.sleep(10);
            game.loadNextScene();
        }
        return scene;
    }

    static Scene current(GameContext game) throws Exception {
        return (Scene) get(game, "scene");
    }

    /** One frame of the game loop: update with the clock, then paint. */
    static void frames(Scene scene, int count) {
        for (int i = 0; i < count; i++) {
            now += FRAME;
            scene.update(now);
            scene.paint(screen);
        }
    }

    static Object get(Object target, String name) throws Exception {
        Field field = find(target.getClass(), name);
        return field.get(target);
    }

    private static Field find(Class type, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the search walks up to the
        // superclass that declares the field.
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Needed because the fields read here are private.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
