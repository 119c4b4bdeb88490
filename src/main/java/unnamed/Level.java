/*
 * Runs one scrolling level. The constructor builds eleven sprite tracks, gives ten of them
 * collision handlers, and shares per-slot "handled" flag arrays with the four enemy tracks. Each
 * frame, update advances a distance counter, steps every track, pulls visible shells toward the
 * vehicle, and detects the checkpoint passing the vehicle's centre. It then consumes spawn-script
 * rows whose delays are paid out of that counter, moving from the first script to a second one
 * that repeats once the first is used up. reset puts the script, counters, flags and tracks back
 * to their starting state.
 */
package unnamed;

import com.drabenor.Race;

import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

public final class Level {
    public final LevelTrack blueEnemies;
    public final LevelTrack redEnemies;
    public final LevelTrack grayEnemies;
    public final LevelTrack bossEnemies;
    public final LevelTrack shells;
    public final LevelTrack starfish;
    public final LevelTrack powerUpKabul;
    public final LevelTrack powerUpCili;
    public final LevelTrack randomItems;
    public final LevelTrack salmon;
    public final LevelTrack checkpoint;
    /**
     * Index of the next row to read in spawnScript; it goes back to 0 when the script is swapped
     * or reset.
     */
    public int spawnIndex;
    /**
     * Distance accumulated since the last spawn, in the same units as column 0 of the script rows;
     * what is left after a spawn shifts that spawn's x.
     */
    public int elapsed;

    /**
     * Multiplier for both the distance gain and the track step; with the default of 1, elapsed
     * grows by 2 per update and the base step is 4.
     */
    public int speedScale = 1;
    /**
     * Each row is read as {delay, second spawn argument, kind}.
     */
    private int[][] spawnScript = ParameterTable.table;
    /**
     * One flag per slot of each enemy track's primary sheet; update clears a slot's flag each time
     * something spawns into it.
     */
    public final boolean[] blueHandled;
    public final boolean[] redHandled;
    public final boolean[] grayHandled;
    public final boolean[] bossHandled;
    /**
     * Slot index returned by the latest enemy spawn, used right away to clear that slot's handled
     * flag.
     */
    private int tempIndex;

    private final GameScene game;
    private final Rig vehicleRig;
    /**
     * Makes the checkpoint reward fire once per spawned checkpoint; case 5 of the spawn loop
     * clears it again.
     */
    private boolean checkpointReached;

    /**
     * Any IOException from building the sprite sheets propagates out, so no Level exists if an
     * image fails to load.
     */
    public Level(GameScene game, KetoVehicle vehicle, WaveLayers waves) throws IOException {
        this.vehicleRig = vehicle.rig;
        this.game = game;
        // Only the four enemy tracks get a second sheet, whose sprites are handed to their
        // collision handlers below; the other tracks take just one sheet.
        this.blueEnemies   = new LevelTrack(new SpriteSheet("/game/enemy-blue.png", 4),        new SpriteSheet("/game/enemy-blue-dead.png", 4),       10000, 130, vehicleRig);
        this.redEnemies    = new LevelTrack(new SpriteSheet("/game/enemy-red.png", 3),         new SpriteSheet("/game/enemy-red-dead.png", 3),        10000, 150, vehicleRig);
        this.grayEnemies   = new LevelTrack(new SpriteSheet("/game/enemy-gray.png", 57, 35, 83L, 12),     new SpriteSheet("/game/enemy-gray-dead.png", 12),       6000, 100, vehicleRig);
        this.bossEnemies   = new LevelTrack(new SpriteSheet("/game/enemy-gray-boss.png", 72, 34, 200L, 5),
                new SpriteSheet("/game/enemy-gray-boss-dead.png", 5),  15000,  80, vehicleRig);
        this.shells        = new LevelTrack(new SpriteSheet("/game/shell.png", 50),            1000,     50, vehicleRig);
        this.powerUpKabul    = new LevelTrack(new SpriteSheet("/game/pu-kabul.png", 40, 38, 250L, 1),      10000,  70, vehicleRig);
        this.powerUpCili     = new LevelTrack(new SpriteSheet("/game/pu-cili.png", 40, 38, 250L, 1),       12000,  50, vehicleRig);
        this.starfish   = new LevelTrack(new SpriteSheet("/game/starfish.png", 40, 38, 250L, 1),    23000,  40, vehicleRig);
        this.randomItems   = new LevelTrack(new SpriteSheet("/game/random.png", 2), 20000, 60, vehicleRig);
        this.salmon  = new LevelTrack(new SpriteSheet("/game/salmon-fish.png", 35, 52, 150L, 2),     10000,  60, vehicleRig);
        this.checkpoint   = new LevelTrack(new SpriteSheet("/game/checkpoint.png", 1),         60000, 120, vehicleRig);

        // Hook up collision listeners
        this.blueEnemies.setHandler(new CollisionHandler(game, vehicle, blueEnemies.secondary, this));
        this.redEnemies.setHandler(new SpriteHitHandler(game, vehicle, redEnemies.secondary, this));
        this.grayEnemies.setHandler(new EnemyStompHandler(game, vehicle, grayEnemies.secondary, this));
        this.bossEnemies.setHandler(new BounceHitHandler(game, vehicle, bossEnemies.secondary, this));
        this.shells.setHandler(new EnemyKillListener(game));
        this.powerUpKabul.setHandler(new ItemPickupListener(game, vehicle));
        this.powerUpCili.setHandler(new CiliListener(game, vehicle));
        this.starfish.setHandler(new ItemPickupHandler(game, vehicle, waves, this));
        this.randomItems.setHandler(new PowerUpListener(game));
        this.salmon.setHandler(new ItemPickup(game));

        // Initialize handled flags and attach to tracks
        this.blueHandled = new boolean[blueEnemies.primary.count];
        this.redHandled = new boolean[redEnemies.primary.count];
        this.grayHandled = new boolean[grayEnemies.primary.count];
        this.bossHandled = new boolean[bossEnemies.primary.count];
        // The tracks hold these same arrays, which is why reset clears them in place rather than
        // replacing them.
        blueEnemies.setHandled(blueHandled);
        redEnemies.setHandled(redHandled);
        grayEnemies.setHandled(grayHandled);
        bossEnemies.setHandled(bossHandled);
        redEnemies.setListener(new LevelEventForwarder(this, game));
        bossEnemies.setListener(new ProgressListener(this, game));

        // Clear all timers
        this.blueEnemies.clearTimer();
        this.redEnemies.clearTimer();
        this.grayEnemies.clearTimer();
        this.bossEnemies.clearTimer();
        this.shells.clearTimer();
        this.powerUpKabul.clearTimer();
        this.powerUpCili.clearTimer();
        this.salmon.clearTimer();
        this.checkpoint.clearTimer();
        this.starfish.clearTimer();
        this.randomItems.clearTimer();
    }

    // Advance physics and spawn encounters according to spawnScript
    public final void update(long now) {
        // The spawn budget grows by half the base step; for example, speedScale 2 gives +4 to
        // elapsed and a base step of 8.
        elapsed += speedScale << 1;
        int step = speedScale << 2;

        // Step each track
        this.grayEnemies.step(now, step);
        // The tracks move at different rates: boss and red at four times the base step, blue at
        // twice, all others at the base step; with speedScale 1 that is 16, 16, 8 and 4.
        this.bossEnemies.step(now, step << 2);
        this.blueEnemies.step(now, step << 1);
        this.redEnemies.step(now, step << 2);
        this.shells.step(now, step);
        this.randomItems.step(now, step);
        this.starfish.step(now, step);
        this.powerUpKabul.step(now, step);
        this.powerUpCili.step(now, step);
        this.salmon.step(now, step);
        this.checkpoint.step(now, step);

        // While the shared paused flag is set, the magnet and checkpoint check are skipped, but
        // the tracks are still stepped and the spawn script still runs.
        if (!LevelTrack.paused) {
            // Pull nearby shells toward the vehicle's center
            int centerX = vehicleRig.getX() + vehicleRig.getWidth() / 2;
            int centerY = vehicleRig.getY() + vehicleRig.getHeight() / 2;
            BoundedSprite[] shellSprites = shells.primary.sprites;

            // Reads a fixed 50 entries, so the shell sprite array must hold at least 50.
            for (int i = 0; i < 50; i++) {
                Sprite s = shellSprites[i];
                if (s.isVisible()) {
                    int dx = centerX - (s.getX() + s.getWidth() / 2);
                    int dy = centerY - (s.getY() + s.getHeight() / 2);
                    int distSq = dx * dx + dy * dy;
                    // Higher magnet levels widen the squared radius and move a smaller fraction
                    // per frame; any other value pulls nothing. At level 1, a shell with dx 40 and
                    // dy 20 has distSq 2000 < 3000 and moves by 10 and 5.
                    switch (Race.profile.magnetLevel) {
                        case 1:
                            if (distSq < 3000) {
                                s.setPosition(s.getX() + dx / 4, s.getY() + dy / 4);
                            }
                            break;
                        case 2:
                            if (distSq < 6000) {
                                s.setPosition(s.getX() + dx / 6, s.getY() + dy / 8);
                            }
                            break;
                        case 3:
                            if (distSq < 12000) {
                                s.setPosition(s.getX() + dx / 8, s.getY() + dy / 12);
                            }
                            break;
                    }
                }
            }

            // Check checkpoint crossing
            Sprite chk = checkpoint.primary.sprites[0];
            // Fires when the checkpoint's left edge reaches the vehicle's horizontal centre.
            if (chk.isVisible() && !checkpointReached && chk.getX() <= centerX) {
                checkpointReached = true;
                game.scorePopup.showHundred(
                        vehicleRig.getX() + vehicleRig.getWidth() / 2,
                        vehicleRig.getY() + vehicleRig.getHeight() / 2);
                game.healthBar.heal(10);
                game.dolphin.playHealEffect();
                game.reachCheckpoint();
            }
        }

        // Spawn encounters from the script table
        while (spawnIndex < spawnScript.length &&
                spawnScript[spawnIndex][0] < elapsed) {
            // Subtracts the row's delay and keeps the remainder, which pushes the spawn to the
            // right of x 320. For example, elapsed 7 and a delay of 5 leave 2, so the object
            // spawns at x 322.
            elapsed -= spawnScript[spawnIndex][0];
            // Rows with an unrecognised kind are consumed without spawning anything.
            switch (spawnScript[spawnIndex][2]) {
                case 0:
                    shells.spawn(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 1:
                    starfish.spawn(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 2:
                    tempIndex = blueEnemies.spawn(320 + elapsed, spawnScript[spawnIndex][1]);
                    blueHandled[tempIndex] = false;
                    break;
                case 3:
                    // Red, boss and random items start 300 further to the right. The popup is
                    // placed at the spawn value plus half the track size, and the boss popup is 10
                    // lower than that.
                    tempIndex = redEnemies.spawn(320 + elapsed + 300, spawnScript[spawnIndex][1]);
                    game.scorePopup.showBuntal(spawnScript[spawnIndex][1] + (redEnemies.getSize() >> 1));
                    redHandled[tempIndex] = false;
                    break;
                case 4:
                    tempIndex = grayEnemies.spawn(320 + elapsed, spawnScript[spawnIndex][1]);
                    grayHandled[tempIndex] = false;
                    break;
                case 5:
                    checkpoint.spawn(320 + elapsed, spawnScript[spawnIndex][1]);
                    LevelTrack.headSprite.setFrame(1);
                    checkpointReached = false;
                    break;
                case 6:
                    powerUpKabul.spawn(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 7:
                    powerUpCili.spawn(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 8:
                    tempIndex = bossEnemies.spawn(320 + elapsed + 300, spawnScript[spawnIndex][1]);
                    game.scorePopup.showSeabird(spawnScript[spawnIndex][1] + (bossEnemies.getSize() >> 1) + 10);
                    bossHandled[tempIndex] = false;
                    break;
                case 9:
                    randomItems.spawn(320 + elapsed + 300, spawnScript[spawnIndex][1]);
                    break;
                case 10:
                    // Salmon is the only kind whose row value is shifted, by 27, before spawning.
                    salmon.spawn(320 + elapsed, spawnScript[spawnIndex][1] - 27);
                    break;
            }
            spawnIndex++;
            // On reaching the end of either script, the loop script is assigned again from index
            // 0, so it repeats for as long as update is called.
            if (spawnIndex == spawnScript.length) {
                // Switch to loop script and rewind
                spawnScript = SpawnTable.entries;
                spawnIndex = 0;
                // Takes 200 off the budget, delaying the first looped row by 100 updates at
                // speedScale 1.
                elapsed -= 200;
            }
        }
    }

    // Restore all state to start of level
    public final void reset() {
        spawnScript = ParameterTable.table;
        spawnIndex = 0;
        speedScale = 1;
        elapsed = 0;

        // Clear handled flags
        for (int i = 0; i < blueHandled.length; i++) blueHandled[i] = false;
        for (int i = 0; i < redHandled.length; i++) redHandled[i] = false;
        for (int i = 0; i < grayHandled.length; i++) grayHandled[i] = false;
        for (int i = 0; i < bossHandled.length; i++) bossHandled[i] = false;

        // Reset all tracks
        blueEnemies.reset();
        redEnemies.reset();
        grayEnemies.reset();
        bossEnemies.reset();
        shells.reset();
        starfish.reset();
        powerUpKabul.reset();
        powerUpCili.reset();
        randomItems.reset();
        salmon.reset();
        checkpoint.reset();
    }
}
