/*
 * JUnit tests of the menu scene. Each test opens a fresh menu through Host and first presses key
 * code 53. They check that background enemies scroll left and the spawn schedule wraps, that the
 * reset-data confirm panel works by keys and touch, and that Exit saves the profile and destroys
 * the MIDlet. stored reads the saved profile back into a new GameSave.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabenor.Race;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class MenuTest {

    private GameContext game;
    private MenuScene menu;

    private void openMenu() throws Exception {
        game = Host.context();
        menu = Host.show(game, new MenuScene(game));
        game.keyPressed(53);
    }

    private boolean confirmVisible() throws Exception {
        return ((Boolean) Host.get(menu, "confirmVisible")).booleanValue();
    }

    private GameSave stored() {
        GameSave saved = new GameSave();
        // Loading into a new GameSave reads what was last saved under that record name, not the
        // live Race.profile.
        game.loadProfile(saved, "KETORACEPROFILE");
        return saved;
    }

    /** Menu background: the enemies of the spawn table come and scroll, and the schedule starts over when it ends. */
    @Test
    public void backgroundScrollsAndTheScheduleStartsOver() throws Exception {
        openMenu();
        EnemySpawner enemies = (EnemySpawner) Host.get(menu, "enemies");
        // 200 frames of 40 ms give the spawn table time to bring a gray enemy on screen; the loop
        // keeps the last visible one.
        Host.frames(menu, 200);
        Sprite gray = null;
        for (int i = 0; i < enemies.grayEnemy.primary.count; i++) {
            if (enemies.grayEnemy.primary.actors[i].isVisible()) {
                gray = enemies.grayEnemy.primary.actors[i];
            }
        }
        int x = gray.getX();
        Host.frames(menu, 1);
        // One more frame must move that enemy left, showing the background scrolls.
        assertTrue(gray.getX() < x);

        int last = 0;
        boolean over = false;
        for (int i = 0; i < 1500 && !over; i++) {
            Host.frames(menu, 1);
            int index = ((Integer) Host.get(enemies, "spawnIndex")).intValue();
            // The schedule has wrapped when spawnIndex drops below its previous value; up to 1500
            // frames are allowed for that.
            over = index < last;
            last = index;
        }
        assertTrue(over);
    }

    /** Reset saved data: '*' opens the confirm panel; yes clears the profile and saves it, no only closes it; touch too. */
    @Test
    public void resetSavedDataByKeysAndTouch() throws Exception {
        openMenu();
        Race.profile.points = 500;
        Race.profile.healthLevel = 2;
        game.keyPressed(42);
        assertTrue(confirmVisible());
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        // The panel opens with no selected, so FIRE at once closes it and points stay 500.
        assertFalse("no is chosen first", confirmVisible());
        assertEquals(500, Race.profile.points);

        game.keyPressed(-6);
        game.keyPressed(game.getKeyCode(Canvas.LEFT));
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        // After LEFT moves to yes, FIRE clears points, and a stored healthLevel of 0 shows the
        // cleared profile was saved.
        assertEquals(0, Race.profile.points);
        assertEquals(0, stored().healthLevel);
        assertTrue(confirmVisible());
        // After yes, the panel stays open with confirmChoice -1 until key code 53 closes it.
        assertEquals(-1, Host.get(menu, "confirmChoice"));
        game.keyPressed(53);
        assertFalse(confirmVisible());

        Race.profile.points = 700;
        // Saving 700 first means a stored 0 afterwards can only come from the touch path.
        Race.profile.save();
        // The touch at (20, 220) opens the panel, and the one at (135, 198) chooses yes.
        menu.pointerPressed(20, 220);
        assertTrue(confirmVisible());
        menu.pointerPressed(135, 198);
        assertEquals(0, stored().points);
    }

    /** Exit: the menu's Exit saves the profile and ends the MIDlet. */
    @Test
    public void exitSavesTheProfileAndEndsTheMidlet() throws Exception {
        openMenu();
        Race.profile.initDefaults();
        Race.profile.points = 4321;
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertEquals(4321, stored().points);
        // Reads the Race MIDlet's destroyed field by reflection to confirm Exit ended it.
        assertTrue(((Boolean) Host.get(Host.race(), "destroyed")).booleanValue());
    }
}
