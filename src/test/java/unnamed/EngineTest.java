/*
 * JUnit tests that drive the engine through Host. Each test builds a fresh GameContext whose loop
 * is not running, shows scenes through the loading screen and steps frames by hand. They cover the
 * sound choice leading to the menu, the loading screen holding until the next scene has loaded,
 * each listed scene loading and running 30 frames, and menu music obeying soundMode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.Test;

public class EngineTest {

    /** Runs the loading scene until it has handed over to the next scene. */
    private static Scene afterLoading(GameContext game) throws Exception {
        Scene loading = Host.current(game);
        // Polls up to 2000 times, one frame and 2 ms each, giving the loading screen frames in
        // which to hand over; it stops as soon as the current scene changes.
        for (int i = 0; i < 2000 && Host.current(game) == loading; i++) {
            Host.frames(loading, 1);
            Thread.sleep(2);
        }
        return Host.current(game);
    }

    /** Sound choice: RIGHT then FIRE turns sound off, a touch on a button chooses it; both go on to the menu. */
    @Test
    public void soundChoiceByKeysOrTouchGoesToTheMenu() throws Exception {
        GameContext game = Host.context();
        Host.show(game, new SoundOptionsScreen(game));
        // RIGHT then FIRE picks the off choice, so soundMode becomes 1 and the screen switches
        // through the loading screen.
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertEquals(1, game.soundMode);
        assertTrue(Host.current(game) instanceof LoadingScreen);
        assertTrue(afterLoading(game) instanceof MenuScene);

        game = Host.context();
        game.soundMode = 1;
        // Starting with soundMode 1 proves the touch at (138, 116) is what sets it back to 0.
        Host.show(game, new SoundOptionsScreen(game)).pointerReleased(138, 116);
        assertEquals(0, game.soundMode);
        assertTrue(afterLoading(game) instanceof MenuScene);
    }

    /** Scene changes: the loading scene shows until the next scene has loaded, then the next scene shows. */
    @Test
    public void sceneChangeShowsLoadingUntilLoaded() throws Exception {
        GameContext game = Host.context();
        final Object gate = new Object();
        final boolean[] open = {false};
        // This scene's load blocks on gate until open[0] is set, so the test decides when loading
        // finishes.
        Scene next = new Scene(game) {
            public void load() {
                synchronized (gate) {
                    while (!open[0]) {
                        try {
                            gate.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }

            public void enter() { }
            public void exit() { }
            public void update(long ms) { }
            public void paint(Graphics g) { }
            public void keyPressed(int action, int keyCode) { }
            public void pointerPressed(int x, int y) { }
            public void pointerReleased(int x, int y) { }
            public void reset() { }
        };
        MenuScene menu = Host.show(game, new MenuScene(game));
        menu.switchTo(next);
        Scene loading = Host.current(game);
        assertTrue(loading instanceof LoadingScreen);
        // Asking to go on while the loader is still blocked must leave the loading screen current,
        // because loaded is still false.
        game.loadNextScene();
        assertSame(loading, Host.current(game));
        // Releasing the gate lets load return, after which the loading screen can hand over to
        // next.
        synchronized (gate) {
            open[0] = true;
            gate.notifyAll();
        }
        assertSame(next, afterLoading(game));
        // menu is no longer current, and its second switchTo must not replace next.
        menu.switchTo(new GameScene(game));
        assertSame("a scene switches only once", next, Host.current(game));
    }

    /** Every scene the engine loads loads its resources, updates and paints. */
    @Test
    public void everySceneLoadsAndPaints() throws Exception {
        GameContext game = Host.context();
        Scene[] scenes = {new IntroScreen(game), new LoadingScreen(game), new SoundOptionsScreen(game),
                new MenuScene(game), new GameScene(game)};
        for (int i = 0; i < scenes.length; i++) {
            Host.show(game, scenes[i]);
            assertSame(scenes[i], Host.current(game));
            // Each frame moves the Host clock 40 ms, so 30 frames cover 1200 ms.
            Host.frames(scenes[i], 30);
        }
    }

    /** Sound: the menu plays "cover" with sound on; with sound off nothing plays. */
    @Test
    public void menuMusicPlaysOnlyWithSoundOn() throws Exception {
        GameContext game = Host.context();
        // The private players table is read by reflection to see which players the engine has
        // created.
        Hashtable players = (Hashtable) Host.get(game, "players");
        game.soundMode = 1;
        new MenuScene(game).load();
        // With sound off, playSound returns before getPlayer, so no player is ever created for
        // cover.
        assertFalse(players.containsKey("cover"));

        game.soundMode = 0;
        new MenuScene(game).load();
        assertEquals(Player.STARTED, ((Player) players.get("cover")).getState());
        game.soundMode = 1;
        game.applySoundMode();
        // applySoundMode with sound off calls stopSound, and stopping a started MMAPI Player
        // returns it to PREFETCHED.
        assertEquals(Player.PREFETCHED, ((Player) players.get("cover")).getState());
    }
}
