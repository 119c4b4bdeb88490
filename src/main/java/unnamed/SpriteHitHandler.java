/*
 * Handles a plain sprite touching the player. When the player is shielded, the sprite is always
 * destroyed for 100 times the multiplier, whatever its redHandled flag says. Otherwise it deals 13
 * damage, once per slot and only when the hurt timer has run out. Every call with no shield and a
 * set flag, or a running timer, does nothing.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteHitHandler implements CollisionListener {

   private final GameScene game;
   private final KetoVehicle player;
   private final SpriteSheet effects;
   private final Level state;

   public SpriteHitHandler(GameScene game, KetoVehicle player, SpriteSheet effects, Level state) {
      this.game = game;
      this.player = player;
      this.effects = effects;
      this.state = state;
   }

   public final void onActorCollide(AnimatedSprite enemy, int index) {
   }

   public final void onCollide(Sprite sprite, int index) {
      if (this.player.isShielded()) {
         sprite.setVisible(false);
         this.game.scorePopup.showHundred(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
         this.effects.spawn(sprite.getX(), sprite.getY());
         this.game.addPoints(100 * this.game.multiplier);
         this.game.redKills++;
         this.game.game.display.vibrate(100);
      } else if (!this.state.redHandled[index] && this.player.hurtTimer <= 0) {
         this.player.resetShake();
         this.player.hurtTimer = 20;
         this.state.redHandled[index] = true;
         this.game.healthBar.damage(13);
      }
   }
}
