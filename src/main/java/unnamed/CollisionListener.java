/*
 * Callback for collisions with plain sprites or animated actors, each with an index.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public interface CollisionListener {
    /**
     * Dipanggil ketika sprite bertabrakan.
     */
    public void onCollide(Sprite vehicleSprite, int index);

    public void onActorCollide(AnimatedSprite startSprite, int i);
}
