package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A collision listener that handles a sprite hitting an enemy.
 *
 * @see CollisionListener
 */
public final class EnemyKillListener implements CollisionListener {
    private final GameScene game;

    /**
     * Constructs a EnemyKillListener object.
     *
     * @param game The game scene that the enemy kill listener is tied to.
     */
    public EnemyKillListener(GameScene game) {
        this.game = game;
    }

    /**
     * Not used by this listener.
     *
     * @param actor An animated sprite.
     */
    public final void onActorCollide(AnimatedSprite actor, int type) { }

    /**
     * Called when a sprite collides with an enemy. Hides the sprite, triggers the effects at its
     * position and adds five times the score multiplier to the score.
     *
     * @param sprite A sprite that collides with the enemy.
     */
    public final void onCollide(Sprite sprite, int type) {
        sprite.setVisible(false);
        // The points popup is centred on the sprite, and the shell popup is placed at its top-left
        // corner.
        game.scorePopup.showFivePoints(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
        game.scorePopup.showShell(sprite.getX(), sprite.getY());
        // Five points per kill, scaled by the current multiplier: multiplier 3 adds 15.
        game.addPoints(5 * game.multiplier);
        game.dolphin.state = 3;
    }
};
