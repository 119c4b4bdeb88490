/*
 * Drives whole rounds of the game through RoundFixture. Each test starts a round past its
 * countdown, places sprites next to the vehicle with meet, and presses keys or touches through the
 * game context and the scene. It then runs frames and reads the scene's state, mostly private
 * fields through Host.get. Points are checked in the round's pending total before they reach the
 * score, and health through the health bar. Several tests call startRound again partway, so a
 * later case begins from a fresh round with the profile's defaults and full health.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drabenor.Race;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RoundTest extends RoundFixture {

    /** Play a round: the countdown runs 3-2-1-GO, then the level scrolls; FIRE jumps, twice at most in the air. */
    @Test
    public void countdownThenTheVehicleRunsAndJumpsTwiceAtMost() throws Exception {
        startRound();
        // startRound stops once countdown is -1 or after 200 frames, so this confirms the
        // countdown really finished rather than ran out of tries.
        assertEquals(-1, Host.get(round, "countdown"));
        // Summing elapsed and spawnIndex only checks that the level moved on in some way across 20
        // frames.
        int elapsed = level.elapsed + level.spawnIndex;
        Host.frames(round, 20);
        assertTrue(level.elapsed + level.spawnIndex != elapsed);

        int y = round.dolphin.rig.getY();
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        Host.frames(round, 3);
        assertTrue(round.dolphin.rig.getY() < y);
        // The first jump goes through the device mapping of FIRE; the second uses key code 53,
        // MIDP's KEY_NUM5, pressed while still in the air three frames later.
        game.keyPressed(53);
        Host.frames(round, 1);
        // -11 is the velocity read one frame after the second jump; the third press is checked at
        // once, with no frame between.
        assertEquals(-11, Host.get(round.dolphin, "velocity"));
        game.keyPressed(53);
        assertEquals("a third jump is refused", -11, Host.get(round.dolphin, "velocity"));
    }

    /** Encounters: blue, red, gray and the boss score from above (red only while shielded) or hurt. */
    @Test
    public void encountersScoreFromAboveOrHurt() throws Exception {
        startRound();
        // Offsets are from the vehicle's corner, and screen y grows downward, so a positive dy
        // puts the enemy below the vehicle, where meeting it is a stomp: blue scores 20.
        meet(level.blueEnemies, level.blueHandled, 0, 20);
        assertEquals(20, pending());
        assertEquals(1, round.blueKills);
        // Gray adds 10, taking the pending total from 20 to 30.
        meet(level.grayEnemies, level.grayHandled, 4, 30);
        assertEquals(30, pending());
        assertEquals(1, round.grayKills);
        // The boss adds 100 (30 to 130), and life is still 15, so the three stomps cost no health.
        meet(level.bossEnemies, level.bossHandled, 16, 30);
        assertEquals(130, pending());
        assertEquals(1, round.bossKills);
        assertTrue("the boss falls as a dead boss", level.bossEnemies.secondary.sprites[4].isVisible());
        assertEquals(15, round.healthBar.life);

        // At dx 68 the blue enemy is met from the side instead: life drops from 15 to 5 and no
        // kill is counted.
        meet(level.blueEnemies, level.blueHandled, 68, 20);
        assertEquals(5, round.healthBar.life);
        assertEquals(1, round.blueKills);

        startRound();
        // Unshielded, a red enemy hurts even from above: life goes from 15 to 2 and no kill is
        // counted.
        meet(level.redEnemies, level.redHandled, 16, 20);
        assertEquals(2, round.healthBar.life);
        assertEquals(0, round.redKills);
        level.redEnemies.reset();
        // With the shield set, the same encounter on the reset track scores 100 instead of
        // hurting.
        round.dolphin.setShieldState();
        meet(level.redEnemies, level.redHandled, 16, 20);
        assertEquals(100, pending());
        assertEquals(1, round.redKills);

        startRound();
        // A negative dy puts the enemy above the vehicle: the gray costs 5, from 15 to 10.
        meet(level.grayEnemies, level.grayHandled, 4, -10);
        assertEquals(10, round.healthBar.life);
        Host.frames(round, 25);
        // Met from above after 25 frames, the boss takes the remaining 10, leaving 0, and neither
        // encounter counts as a kill.
        meet(level.bossEnemies, level.bossHandled, 16, -10);
        assertEquals(0, round.healthBar.life);
        assertEquals(0, round.grayKills + round.bossKills);
    }

    /** Shells give 5 and are pulled in by the magnet, salmon heals 10, a checkpoint gives 100, heals and changes the sky. */
    @Test
    public void shellsSalmonAndCheckpoint() throws Exception {
        startRound();
        meet(level.shells, null, 20, 30);
        assertEquals(5, pending());

        // With magnetLevel 1, a shell spawned 30 above the vehicle has moved down toward it after
        // a single frame.
        Race.profile.magnetLevel = 1;
        Rig rig = round.dolphin.rig;
        Sprite shell = level.shells.primary.sprites[level.shells.spawn(rig.getX() + 45, rig.getY() - 30)];
        int y = shell.getY();
        Host.frames(round, 1);
        assertTrue("the magnet pulls the shell in", shell.getY() > y);

        // Damage 12 leaves 3 of 15; the salmon then heals 10, to 13.
        round.healthBar.damage(12);
        Host.frames(round, 25);
        meet(level.salmon, null, 0, 20);
        assertEquals(13, round.healthBar.life);

        Object sky = Host.get(round, "sky");
        assertEquals(null, Host.get(sky, "frameImage"));
        // The checkpoint is spawned at the vehicle's horizontal centre; one frame later it counts
        // once, adds 100 pending, brings life back to 15 and gives the sky a frame image where it
        // had none.
        level.checkpoint.spawn(rig.getX() + rig.getWidth() / 2, 120);
        int before = pending();
        Host.frames(round, 1);
        assertEquals(1, Host.get(round, "checkpoints"));
        assertEquals(before + 100, pending());
        assertEquals(15, round.healthBar.life);
        assertNotNull(Host.get(sky, "frameImage"));
    }

    /** The random item spins the slot machine for a x1-x3 multiplier that lasts a while; the multiplier upgrade grows points. */
    @Test
    public void randomItemAndMultiplierUpgrade() throws Exception {
        startRound();
        // The random item starts multiplierTimer, the spin; 80 frames later that timer has stopped
        // and bonusTimer runs with a multiplier of 1 to 3, and after 260 more frames the bonus has
        // ended and the multiplier is 1 again.
        meet(level.randomItems, null, 20, 30);
        Timer spin = (Timer) Host.get(round, "multiplierTimer");
        Timer bonus = (Timer) Host.get(round, "bonusTimer");
        assertTrue(spin.isRunning());
        Host.frames(round, 80);
        assertFalse(spin.isRunning());
        assertTrue(bonus.isRunning());
        assertTrue(round.multiplier >= 1 && round.multiplier <= 3);
        Host.frames(round, 260);
        assertFalse(bonus.isRunning());
        assertEquals(1, round.multiplier);

        startRound();
        // Set after startRound, because startRound restores the defaults: with multiplierLevel 2
        // and no bonus, addPoints(5) puts 20 into the pending total.
        Race.profile.multiplierLevel = 2;
        round.addPoints(5);
        assertEquals(20, pending());
    }

    /** A first-time tip shows once, pauses the round, is dismissed by FIRE and is remembered. */
    @Test
    public void tipShowsOnceAndIsRemembered() throws Exception {
        startRound();
        // Clearing the flag after the round has started makes the jump tip, popupType 0, come up
        // within 50 frames.
        Race.profile.jumpTipSeen = false;
        for (int i = 0; i < 50 && !shown("popupShown"); i++) {
            Host.frames(round, 1);
        }
        assertTrue(shown("popupShown"));
        assertEquals(0, Host.get(round, "popupType"));
        // While the tip shows, level.elapsed does not move across 25 frames.
        int elapsed = level.elapsed;
        Host.frames(round, 25);
        assertEquals(elapsed, level.elapsed);
        // Key 53 dismisses the tip and stores the flag: a fresh GameSave loaded from
        // KETORACEPROFILE has it set, and 100 more frames bring no second tip.
        game.keyPressed(53);
        assertFalse(shown("popupShown"));
        assertTrue(Race.profile.jumpTipSeen);
        GameSave saved = new GameSave();
        game.loadProfile(saved, "KETORACEPROFILE");
        assertTrue(saved.jumpTipSeen);
        Host.frames(round, 100);
        assertFalse(shown("popupShown"));
    }

    /** Power-ups: kabul shields, the starfish flies on turbo while the fuel lasts, cili heals over time. */
    @Test
    public void powerUps() throws Exception {
        startRound();
        Race.profile.shieldTipSeen = false;
        // Clearing shieldTipSeen lets the kabul pickup show its tip, popupType 4, next to the mode
        // banner.
        meet(level.powerUpKabul, null, 20, 20);
        assertTrue(round.dolphin.isShielded());
        assertTrue(shown("modeBannerShowing"));
        assertTrue(shown("popupShown"));
        assertEquals(4, Host.get(round, "popupType"));

        startRound();
        // The starfish doubles the level's speedScale and adds 100 pending points.
        meet(level.starfish, null, 20, 20);
        assertTrue(round.dolphin.boosting);
        assertEquals(2, level.speedScale);
        assertEquals(100, pending());
        Host.frames(round, 40);
        int y = round.dolphin.rig.getY();
        // UP is recorded in the GameCanvas key states through the emulator, held for one frame,
        // and in that frame the flight climbs.
        MIDletBridge.getGameCanvasKeyAccess(game).recordKeyPressed(game, Canvas.UP);
        Host.frames(round, 1);
        assertTrue(round.dolphin.rig.getY() < y);
        MIDletBridge.getGameCanvasKeyAccess(game).recordKeyReleased(game, Canvas.UP);
        round.pointerReleased(250, 100);
        round.pointerReleased(250, 100);
        int x = round.dolphin.rig.getX();
        Host.frames(round, 5);
        assertTrue("a touch steers the flight", round.dolphin.rig.getX() > x);
        // After a touch at y 239, 40 frames of flight leave y at 150 or more.
        round.pointerReleased(100, 239);
        Host.frames(round, 40);
        assertTrue("the flight stays at the bottom edge", round.dolphin.rig.getY() >= 150);
        // After 320 more frames the boost is over and speedScale is back to 1.
        Host.frames(round, 320);
        assertFalse(round.dolphin.boosting);
        assertEquals(1, level.speedScale);

        startRound();
        // Damage 10 leaves 5; once cili starts healing, life is above 5 within 80 frames.
        round.healthBar.damage(10);
        meet(level.powerUpCili, null, 20, 20);
        assertTrue(round.dolphin.isHealing());
        Host.frames(round, 80);
        assertTrue(round.healthBar.life > 5);
    }

    /** Pause menu: '1', '*', a soft key or the corner opens it; resume, restart, sound and home work by keys and touch. */
    @Test
    public void pauseMenuByKeysAndTouch() throws Exception {
        startRound();
        int[] openers = {49, 42, -6, -7};
        // Each opener is checked on its own: the menu must freeze level.elapsed for 5 frames, and
        // key 53 must close it before the next opener is tried.
        for (int i = 0; i < openers.length; i++) {
            game.keyPressed(openers[i]);
            assertTrue(shown("pauseShown"));
            int elapsed = level.elapsed;
            Host.frames(round, 5);
            assertEquals(elapsed, level.elapsed);
            game.keyPressed(53);
            assertFalse(shown("pauseShown"));
        }

        // A touch at (300, 220) opens the pause; two RIGHTs and FIRE switch the sound to mode 1,
        // and a touch at (185, 117) sets it back to 0.
        round.pointerReleased(300, 220);
        assertTrue(shown("pauseShown"));
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertEquals(1, game.soundMode);
        round.pointerReleased(185, 117);
        assertEquals(0, game.soundMode);

        // After damage 5, a touch at (139, 117) restarts: one frame later life is back to 15 and
        // the countdown is at 3 again.
        round.healthBar.damage(5);
        round.pointerReleased(139, 117);
        assertFalse(shown("pauseShown"));
        Host.frames(round, 1);
        assertEquals(15, round.healthBar.life);
        assertEquals(3, Host.get(round, "countdown"));

        // Key 49 reopens the pause so that the touch at (231, 117) can go home, which shows a
        // LoadingScreen.
        game.keyPressed(49);
        round.pointerReleased(231, 117);
        assertTrue(Host.current(game) instanceof LoadingScreen);
    }

    /** Pause on interruption: hiding the game in a round and showing it again brings up the pause menu. */
    @Test
    public void hiddenRoundComesBackPaused() throws Exception {
        startRound();
        // setScene makes the round the current scene before hideNotify and showNotify.
        game.setScene(round);
        game.hideNotify();
        game.showNotify();
        assertTrue(shown("pauseShown"));
    }

    /** Game over: at no health the vehicle is ejected, "lose" plays, then the result counts the score up and saves it. */
    @Test
    public void gameOverShowsTheResultAndSavesThePoints() throws Exception {
        startRound();
        // Blue 20 plus gray 10 leave 30 pending, so the final score is at least 30.
        meet(level.blueEnemies, level.blueHandled, 0, 20);
        meet(level.grayEnemies, level.grayHandled, 4, 30);
        // 70 points plus a score of at least 30 make at least 100, so the shop notice checked
        // below has enough points for the 80-point upgrade.
        Race.profile.points = 70;
        round.healthBar.damage(100);
        // 20 frames after the damage the vehicle is ejected and a "lose" player exists; endRound
        // then runs frames until the result panel shows.
        Host.frames(round, 20);
        assertTrue(round.dolphin.ejected);
        assertTrue("a lost round plays \"lose\"", ((Hashtable) Host.get(game, "players")).containsKey("lose"));
        endRound();
        assertTrue(shown("resultShown"));
        int score = ((Integer) Host.get(round, "score")).intValue();
        assertTrue(score >= 30);
        assertEquals(70 + score, Race.profile.points);
        GameSave saved = new GameSave();
        game.loadProfile(saved, "KETORACEPROFILE");
        assertEquals(70 + score, saved.points);
        assertTrue("80 points buy the first health upgrade", ((Sprite) Host.get(round, "shopNotice")).isVisible());
        // displayedScore counts up to the score within 5 frames.
        Host.frames(round, 5);
        assertEquals(score, Host.get(round, "displayedScore"));

        // FIRE on the result panel restarts the round: on the next frame the countdown is at 3 and
        // the kill counts are back to 0.
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertFalse(shown("resultShown"));
        Host.frames(round, 1);
        assertEquals(3, Host.get(round, "countdown"));
        assertEquals(0, round.grayKills + round.blueKills);
    }
}
