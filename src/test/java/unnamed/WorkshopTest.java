/*
 * Drives the workshop reached from a round's result panel, by keys and by touch, and checks the
 * profile's points and upgrade levels and what the record store holds. Helper methods press a key
 * by game action, read shopSelection and read the typed lines of the shop dialog's sixth bubble.
 * Two further tests cover the bubble font's space width and reading a saved profile back in a new
 * context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabenor.Race;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WorkshopTest extends RoundFixture {

    /**
     * keyPressed takes key codes, so the game action is mapped to the device code first.
     */
    private void key(int action) {
        game.keyPressed(game.getKeyCode(action));
    }

    private int selection() throws Exception {
        return ((Integer) Host.get(round, "shopSelection")).intValue();
    }

    private String[] congratulations() throws Exception {
        Object dialog = Host.get(round, "shopMenu");
        // Index 5 is the bubble that types the congratulation after a purchase.
        return ((TextScroller[]) Host.get(dialog, "bubbles"))[5].lines;
    }

    /** Workshop: from the result, Shop; yes buys an upgrade with enough points, too few says so; Play restarts stronger. */
    @Test
    public void buyAnUpgradeThenPlay() throws Exception {
        startRound();
        endRound();
        // Set after endRound, so the shop sees exactly 100 whatever score the round has added.
        Race.profile.points = 100;
        key(Canvas.LEFT);
        key(Canvas.FIRE);
        assertTrue(shown("shopShown"));

        // The first DOWN selects row 0, the health upgrade; FIRE asks the cost, LEFT moves to yes,
        // and FIRE buys it for 80, taking 100 down to 20.
        key(Canvas.DOWN);
        assertEquals(0, selection());
        key(Canvas.FIRE);
        assertTrue(shown("shopChoiceOpen"));
        key(Canvas.LEFT);
        key(Canvas.FIRE);
        assertEquals(20, Race.profile.points);
        assertEquals(1, Race.profile.healthLevel);
        assertFalse(shown("shopChoiceOpen"));
        // Right after the purchase the bubble's first line is still null; after 40 frames of
        // typing it reads "Congratulations!".
        assertNull("the grandpa's bubble types its text", congratulations()[0]);
        Host.frames(round, 40);
        assertEquals("Congratulations!", congratulations()[0]);

        // Row 1 is the magnet; with only 20 points, the two FIREs leave magnetLevel and points
        // unchanged.
        key(Canvas.DOWN);
        assertEquals(1, selection());
        key(Canvas.FIRE);
        key(Canvas.FIRE);
        assertEquals("too few points", 0, Race.profile.magnetLevel);
        assertEquals(20, Race.profile.points);

        // RIGHT moves to selection 3, Play; the next round starts with life 20 at healthLevel 1.
        key(Canvas.RIGHT);
        assertEquals(3, selection());
        key(Canvas.FIRE);
        Host.frames(round, 1);
        assertFalse(shown("shopShown"));
        assertEquals(20, round.healthBar.life);

        GameSave saved = new GameSave();
        game.loadProfile(saved, "KETORACEPROFILE");
        assertEquals(20, saved.points);
        assertEquals(1, saved.healthLevel);
    }

    /** The grandpa's bubbles space words by the space width their font is given. */
    @Test
    public void bubbleFontSpacesWordsByItsSpaceWidth() throws Exception {
        Host.race();
        BitmapFont font = new BitmapFont("/font/raavi11White");
        font.setSpaceWidth(7);
        // drawString returns 7 for a lone space, the width set just before.
        assertEquals(7, font.drawString(Image.createImage(8, 8).getGraphics(), " ", 0, 0, Graphics.TOP | Graphics.LEFT));
    }

    /** Workshop by touch: a touch selects a row, a second opens the cost question, a touch on yes buys; a full level stays. */
    @Test
    public void buyByTouchAndMaxLevel() throws Exception {
        startRound();
        endRound();
        Race.profile.points = 5000;
        // The touch at (140, 215) on the result panel opens the shop; (50, 130) selects row 1, and
        // a second touch there opens the cost question.
        round.pointerReleased(140, 215);
        assertTrue(shown("shopShown"));
        round.pointerReleased(50, 130);
        assertEquals(1, selection());
        round.pointerReleased(50, 130);
        assertTrue(shown("shopChoiceOpen"));
        // The touch at (228, 98) is yes: magnet level 1 costs 4000 of the 5000 points.
        round.pointerReleased(228, 98);
        assertEquals(1, Race.profile.magnetLevel);
        assertEquals(1000, Race.profile.points);

        // At healthLevel 5, two touches on the row at y 60 open no cost question, and the level
        // stays at 5.
        Race.profile.healthLevel = 5;
        round.pointerReleased(50, 60);
        round.pointerReleased(50, 60);
        assertFalse(shown("shopChoiceOpen"));
        assertEquals(5, Race.profile.healthLevel);
        Host.frames(round, 2);
    }

    /** Saved profile: what was saved is read back on the next start; with no record store the defaults stand. */
    @Test
    public void profileIsReadBackOnTheNextStart() throws Exception {
        GameContext game = Host.context();
        GameSave profile = new GameSave();
        // The store name KETORACEPROFILE-TEST keeps this test apart from KETORACEPROFILE, which
        // the other tests write.
        game.loadProfile(profile, "KETORACEPROFILE-TEST");
        assertEquals(0, profile.points);
        assertFalse(profile.plantTipSeen);

        profile.points = 1234;
        profile.magnetLevel = 2;
        profile.plantTipSeen = true;
        // After two saves in a row, a new context reads back the second value, 1500, together with
        // magnetLevel and plantTipSeen, while keepLeftTipSeen stays false.
        profile.save();
        profile.points = 1500;
        profile.save();
        GameSave next = new GameSave();
        Host.context().loadProfile(next, "KETORACEPROFILE-TEST");
        assertEquals(1500, next.points);
        assertEquals(2, next.magnetLevel);
        assertTrue(next.plantTipSeen);
        assertFalse(next.keepLeftTipSeen);
    }
}
