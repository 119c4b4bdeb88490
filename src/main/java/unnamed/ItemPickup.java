package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Listener for the salmon track. Only actor collisions have an effect; plain sprite collisions are
 * ignored.
 */
public final class ItemPickup implements CollisionListener {
    private final GameScene game;

    public ItemPickup(GameScene game) {
        this.game = game;
    }

    /** Does nothing for plain sprites. */
    public final void onCollide(Sprite sprite, int index) {
    }

    /** Hides the collected item and applies its effects. */
    public final void onActorCollide(AnimatedSprite powerUp, int index) {
        powerUp.setVisible(false);

        // Heal health bar by 10
        game.healthBar.heal(10);
        // Along with the heal, this queues a dolphin repair and sets the shield timer to 3.
        game.dolphin.queueRepair();
        game.dolphin.shieldTimer = 3;
        // Play the item-get sound
        game.game.playSound("get_item");
    }
}
