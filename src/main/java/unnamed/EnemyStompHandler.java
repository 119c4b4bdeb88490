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

    @Override public void onCollide(Sprite sprite, int damage) {}

    @Override public void onActorCollide(AnimatedSprite enemy, int index) {
        int px = player.rig.getLeft();
        int py = player.rig.getTop();
        int pw = player.rig.getWidth();
        if (flags.handled[index]) return;
        if (player.isInvulnerable() || (py < enemy.getY() && px + pw / 2 + 10 >= enemy.getX())) {
            if (!player.flying) {
                game.game.media.vibrate(100);
                player.bounce();
            }
            enemy.setVisible(false);
            game.scorePopup.spawnStompPopup(enemy.getX() + enemy.getWidth() / 2, enemy.getY() + enemy.getHeight() / 2);
            effects.spawn(enemy.getX(), enemy.getY());
            game.addPoints(10 * game.multiplier);
            game.stompCount++;
            flags.handled[index] = true;
        } else if (player.hurtCooldown <= 0) {
            player.hurt();
            player.hurtCooldown = 20;
            game.healthBar.decrease(5);
            flags.handled[index] = true;
        }
    }
}
