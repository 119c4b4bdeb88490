package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A collision listener that handles the player picking up the cili (plant) power up: the
 * vehicle heals over time.
 *
 * @see LevelTrack
 */
public final class CiliListener implements CollisionListener {
    private final GameScene world;
    private final KetoVehicle player;

    public CiliListener(GameScene world, KetoVehicle player) {
        this.world = world;
        this.player = player;
    }

    /** Not used by this listener. */
    public final void onCollide(Sprite sprite, int type) {
    }

    /** Hides the plant, starts the heal state, plays the item sound and shows its banner and tip. */
    public final void onActorCollide(AnimatedSprite powerUp, int type) {
        // Hiding the plant stops it being drawn and frees its slot, so SpriteSheet.spawn can reuse
        // it for a later pickup.
        powerUp.setVisible(false);
        player.setHealState();
        world.game.playSound("get_item");
        world.showModeBanner(2);
        world.showPlantTip();
    }
}
