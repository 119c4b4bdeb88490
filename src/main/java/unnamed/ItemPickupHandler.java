/*
 * Turns an item pickup into boost mode: it hides the item, adds 100 times the multiplier (200 at
 * multiplier 2), starts the cloud layers and flying, doubles the level's speed scale, plays a
 * sound and shows banner 0.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

/** Handles player colliding with items: start boost mode. */
public final class ItemPickupHandler implements CollisionListener {
    private final GameScene game;
    private final KetoVehicle player;
    private final WaveLayers cloud;
    private final Level flags;

    public ItemPickupHandler(GameScene game, KetoVehicle player, WaveLayers cloud, Level flags) {
        this.game = game;
        this.player = player;
        this.cloud = cloud;
        this.flags = flags;
    }

    /**
     * Plain sprite collisions are ignored; only actor collisions trigger a pickup.
     */
    @Override public void onCollide(Sprite sprite, int index) {}

    @Override public void onActorCollide(AnimatedSprite item, int index) {
        item.setVisible(false);
        game.scorePopup.showHundred(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
        game.addPoints(100 * game.multiplier);
        cloud.begin();
        flags.speedScale = 2;
        player.startBoost();
        game.startFlying();
        game.game.playSound("get_item");
        game.showModeBanner(0);
    }
}
