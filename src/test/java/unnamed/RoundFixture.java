package unnamed;

import static org.junit.Assert.assertEquals;

import com.drabenor.Race;

import javax.microedition.lcdui.game.Sprite;

/** A round of the game for the tests: loaded through the engine and driven frame by frame. */
abstract class RoundFixture {

    GameContext game;
    GameScene round;
    Level level;

    /** A round loaded as the engine loads it, with every tip already seen, run past its countdown. */
    void startRound() throws Exception {
        // Every tip is marked seen because a shown tip pauses the round, and the frame-driven
        // tests would stall behind it.
        Race.profile.initDefaults();
        Race.profile.jumpTipSeen = Race.profile.avoidTipSeen = Race.profile.upgradeTipSeen = true;
        Race.profile.controlTipSeen = Race.profile.shieldTipSeen = Race.profile.plantTipSeen = true;
        Race.profile.keepLeftTipSeen = true;
        game = Host.context();
        round = Host.show(game, new GameScene(game));
        level = (Level) Host.get(round, "enemies");
        Host.frames(round, 1);
        // The first frame starts the countdown at 3.
        assertEquals(3, Host.get(round, "countdown"));
        // Bounded at 200 frames so a countdown that never reaches -1, meaning over, fails the test
        // instead of hanging it.
        for (int i = 0; i < 200 && ((Integer) Host.get(round, "countdown")).intValue() != -1; i++) {
            Host.frames(round, 1);
        }
    }

    int pending() throws Exception {
        return ((Integer) Host.get(round, "pendingPoints")).intValue();
    }

    /** Puts a sprite of the track at (dx, dy) from the vehicle, plus the track's scroll, and runs a frame. */
    Sprite meet(LevelTrack track, boolean[] handled, int dx, int dy) throws Exception {
        Rig rig = round.dolphin.rig;
        int index = track.spawn(rig.getX() + dx, rig.getY() + dy);
        // Clears the handled flag of the slot just spawned into, which an earlier encounter may
        // have set.
        if (handled != null) {
            handled[index] = false;
        }
        // Animated tracks keep their sprites in actors, the others in sprites.
        Sprite sprite = track.primary.animated ? (Sprite) track.primary.actors[index] : track.primary.sprites[index];
        Host.frames(round, 1);
        return sprite;
    }

    boolean shown(String panel) throws Exception {
        return ((Boolean) Host.get(round, panel)).booleanValue();
    }

    /** Runs the round to its end: no health left, the vehicle is ejected, then the result panel shows. */
    void endRound() throws Exception {
        // 100 damage empties any health bar these tests build; the 400-frame bound covers ejection
        // and the result panel.
        round.healthBar.damage(100);
        for (int i = 0; i < 400 && !shown("resultShown"); i++) {
            Host.frames(round, 1);
        }
    }
}
