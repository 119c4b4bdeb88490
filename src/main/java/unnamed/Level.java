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
    public int spawnIndex;
    public int elapsed;

    public int speedScale = 1;
    private int[][] spawnScript = ParameterTable.table;
    public final boolean[] blueAlive;
    public final boolean[] redAlive;
    public final boolean[] grayAlive;
    public final boolean[] bossAlive;
    private int tempIndex;

    private final GameScene game;
    private final Rig viewport;
    private boolean checkpointReached;

    public Level(GameScene game, KetoVehicle vehicle, WaveLayers waves) throws IOException {
        this.viewport = vehicle.rig;
        this.game = game;
        this.blueEnemies   = new LevelTrack(new SpriteSheet("/game/enemy-blue.png", 4),        new SpriteSheet("/game/enemy-blue-dead.png", 4),       10000, 130, viewport);
        this.redEnemies    = new LevelTrack(new SpriteSheet("/game/enemy-red.png", 3),         new SpriteSheet("/game/enemy-red-dead.png", 3),        10000, 150, viewport);
        this.grayEnemies   = new LevelTrack(new SpriteSheet("/game/enemy-gray.png", 57, 35, 83L, 12),     new SpriteSheet("/game/enemy-gray-dead.png", 12),       6000, 100, viewport);
        this.bossEnemies   = new LevelTrack(new SpriteSheet("/game/enemy-gray-boss.png", 72, 34, 200L, 5),
                new SpriteSheet("/game/enemy-gray-boss-dead.png", 5),  15000,  80, viewport);
        this.shells        = new LevelTrack(new SpriteSheet("/game/shell.png", 50),            1000,     50, viewport);
        this.powerUpKabul    = new LevelTrack(new SpriteSheet("/game/pu-kabul.png", 40, 38, 250L, 1),      10000,  70, viewport);
        this.powerUpCili     = new LevelTrack(new SpriteSheet("/game/pu-cili.png", 40, 38, 250L, 1),       12000,  50, viewport);
        this.starfish   = new LevelTrack(new SpriteSheet("/game/starfish.png", 40, 38, 250L, 1),    23000,  40, viewport);
        this.randomItems   = new LevelTrack(new SpriteSheet("/game/random.png", 2), 20000, 60, viewport);
        this.salmon  = new LevelTrack(new SpriteSheet("/game/salmon-fish.png", 35, 52, 150L, 2),     10000,  60, viewport);
        this.checkpoint   = new LevelTrack(new SpriteSheet("/game/checkpoint.png", 1),         60000, 120, viewport);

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

        // Initialize alive flags and attach to tracks
        this.blueAlive = new boolean[blueEnemies.primary.count];
        this.redAlive = new boolean[redEnemies.primary.count];
        this.grayAlive = new boolean[grayEnemies.primary.count];
        this.bossAlive = new boolean[bossEnemies.primary.count];
        blueEnemies.setHidden(blueAlive);
        redEnemies.setHidden(redAlive);
        grayEnemies.setHidden(grayAlive);
        bossEnemies.setHidden(bossAlive);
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
        elapsed += speedScale << 1;
        int step = speedScale << 2;

        // Step each track
        this.grayEnemies.step(now, step);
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

        if (!LevelTrack.paused) {
            // Pull nearby shells toward the viewport center
            int centerX = viewport.getX() + viewport.getWidth() / 2;
            int centerY = viewport.getY() + viewport.getHeight() / 2;
            BoundedSprite[] projectiles = shells.primary.sprites;

            for (int i = 0; i < 50; i++) {
                Sprite s = projectiles[i];
                if (s.isVisible()) {
                    int dx = centerX - (s.getX() + s.getWidth() / 2);
                    int dy = centerY - (s.getY() + s.getHeight() / 2);
                    int distSq = dx * dx + dy * dy;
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
            if (chk.isVisible() && !checkpointReached && chk.getX() <= centerX) {
                checkpointReached = true;
                game.scorePopup.showHundred(
                        viewport.getX() + viewport.getWidth() / 2,
                        viewport.getY() + viewport.getHeight() / 2);
                game.healthBar.heal(10);
                game.dolphin.playHealEffect();
                game.reachCheckpoint();
            }
        }

        // Spawn encounters from the script table
        while (spawnIndex < spawnScript.length &&
                spawnScript[spawnIndex][0] < elapsed) {
            elapsed -= spawnScript[spawnIndex][0];
            switch (spawnScript[spawnIndex][2]) {
                case 0:
                    shells.findIndex(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 1:
                    starfish.findIndex(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 2:
                    tempIndex = blueEnemies.findIndex(320 + elapsed, spawnScript[spawnIndex][1]);
                    blueAlive[tempIndex] = false;
                    break;
                case 3:
                    tempIndex = redEnemies.findIndex(320 + elapsed + 300, spawnScript[spawnIndex][1]);
                    game.scorePopup.showBuntal(spawnScript[spawnIndex][1] + (redEnemies.getCount() >> 1));
                    redAlive[tempIndex] = false;
                    break;
                case 4:
                    tempIndex = grayEnemies.findIndex(320 + elapsed, spawnScript[spawnIndex][1]);
                    grayAlive[tempIndex] = false;
                    break;
                case 5:
                    checkpoint.findIndex(320 + elapsed, spawnScript[spawnIndex][1]);
                    LevelTrack.headSprite.setFrame(1);
                    checkpointReached = false;
                    break;
                case 6:
                    powerUpKabul.findIndex(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 7:
                    powerUpCili.findIndex(320 + elapsed, spawnScript[spawnIndex][1]);
                    break;
                case 8:
                    tempIndex = bossEnemies.findIndex(320 + elapsed + 300, spawnScript[spawnIndex][1]);
                    game.scorePopup.showSeabird(spawnScript[spawnIndex][1] + (bossEnemies.getCount() >> 1) + 10);
                    bossAlive[tempIndex] = false;
                    break;
                case 9:
                    randomItems.findIndex(320 + elapsed + 300, spawnScript[spawnIndex][1]);
                    break;
                case 10:
                    salmon.findIndex(320 + elapsed, spawnScript[spawnIndex][1] - 27);
                    break;
            }
            spawnIndex++;
            if (spawnIndex == spawnScript.length) {
                // Switch to loop script and rewind
                spawnScript = SpawnTable.entries;
                spawnIndex = 0;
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

        // Clear alive flags
        for (int i = 0; i < blueAlive.length; i++) blueAlive[i] = false;
        for (int i = 0; i < redAlive.length; i++) redAlive[i] = false;
        for (int i = 0; i < grayAlive.length; i++) grayAlive[i] = false;
        for (int i = 0; i < bossAlive.length; i++) bossAlive[i] = false;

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
