/*
 * Decides whether an overlap with an enemy is a stomp, which hides the enemy and scores, or a hit
 * that damages the player. The Level's grayHandled array, indexed by the collision index, marks
 * enemies already resolved so later overlaps with them are skipped.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

/** Handles player colliding with enemies: stomp or hurt. */
public final class EnemyStompHandler implements CollisionListener {
    private final GameScene game;
    private final KetoVehicle player;
    private final SpriteSheet effects;
    private final Level flags;

    public EnemyStompHandler(GameScene game, KetoVehicle player, SpriteSheet effects, Level flags) {
        this.game = game;
        this.player = player;
        this.effects = effects;
        this.flags = flags;
    }

    @Override public void onCollide(Sprite sprite, int index) {}

    @Override public void onActorCollide(AnimatedSprite enemy, int index) {
        int px = player.rig.getX();
        int py = player.rig.getY();
        int pw = player.rig.getWidth();
        if (flags.grayHandled[index]) return;
        // Stomp if shielded, or if the player's top is above the enemy's and the player's middle
        // plus 10 reaches the enemy's left edge: x 50 and width 20 give 50 + 10 + 10 = 70, so an
        // enemy at x 70 or less counts.
        if (player.isShielded() || (py < enemy.getY() && px + pw / 2 + 10 >= enemy.getX())) {
            if (!player.boosting) {
                game.game.display.vibrate(100);
                player.bounce();
            }
            enemy.setVisible(false);
            game.scorePopup.showTen(enemy.getX() + enemy.getWidth() / 2, enemy.getY() + enemy.getHeight() / 2);
            effects.spawn(enemy.getX(), enemy.getY());
            game.addPoints(10 * game.multiplier);
            game.grayKills++;
            flags.grayHandled[index] = true;
        } else if (player.hurtTimer <= 0) {
            player.resetShake();
            player.hurtTimer = 20;
            game.healthBar.damage(5);
            flags.grayHandled[index] = true;
        }
    }
}
