package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A collision listener that handles the player touching a power up.
 *
 * @see LevelTrack
 */
public final class PowerUpListener implements CollisionListener {
    private final GameScene world;

    /**
     * Constructs a PowerUpListener object.
     *
     * @param world The game scene that this collision listener is tied to.
     */
    public PowerUpListener(GameScene world) {
        this.world = world;
    }

    /**
     * Not used by this listener.
     *
     * @param enemy An animated sprite.
     */
    public final void onActorCollide(AnimatedSprite enemy, int type) { }

    /**
     * Called when the player collides with a power up. This method makes the power up disappear
     * after collision, resets the timers and plays the item sound.
     *
     * @param powerUp The power up sprite.
     *
     * @see LevelTrack
     */
    public final void onCollide(Sprite powerUp, int type) {
        // The type argument is ignored. Every power up hides itself, starts the slot machine and
        // plays get_item.
        powerUp.setVisible(false);
        world.startSlotMachine();
        world.game.playSound("get_item");
    }
};
