package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A collision listener that handles the player picking up an item.
 *
 * @see LevelTrack
 */
public final class ItemPickupListener implements CollisionListener {
    private final KetoVehicle player;
    private GameScene world;

    /**
     * Constructs an ItemPickupListener object. Note that the player object is passed to this
     * object by reference.
     *
     * @param world The game scene that this collision listener is tied to.
     * @param player A sprite object that corresponds to the player.
     */
    public ItemPickupListener(GameScene world, KetoVehicle player) {
        // The listener keeps the player it was given and does not look the player up from world.
        this.player = player;
        this.world = world;
    }

    /**
     * Not used by this listener.
     *
     * @param powerUp A sprite.
     */
    public final void onCollide(Sprite powerUp, int type) {
    }

    /**
     * Called when the player collides with the item. Hides the item, puts the player into the
     * shield state, plays the item sound and updates the game scene.
     *
     * @param powerUp The item sprite.
     *
     * @see LevelTrack
     */
    public final void onActorCollide(AnimatedSprite powerUp, int type) {
        // Every pickup, whatever its type, hides the item, puts the player into the shield state
        // and plays get_item before the scene shows its banner and tip.
        powerUp.setVisible(false);
        player.setShieldState();
        world.game.playSound("get_item");
        world.showModeBanner(1);
        world.showShieldTip();
    }
};
