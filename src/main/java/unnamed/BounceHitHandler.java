/*
 * Handles an animated enemy touching the player. If the player is unshielded and below or well
 * behind the enemy, the player takes 15 damage. Otherwise the enemy is destroyed for points. The
 * bossHandled flag for the enemy's slot stops a second response, and only a damage or kill sets
 * it.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class BounceHitHandler implements CollisionListener {

   private final GameScene game;
   private final KetoVehicle player;
   private final SpriteSheet effects;
   private final Level state;

   public BounceHitHandler(GameScene game, KetoVehicle player, SpriteSheet effects, Level state) {
      this.game = game;
      this.player = player;
      this.effects = effects;
      this.state = state;
   }

   public final void onCollide(Sprite sprite, int index) {
   }

   public final void onActorCollide(AnimatedSprite enemy, int index) {
      int x = this.player.rig.getX();
      int y = this.player.rig.getY();
      int width = this.player.rig.getWidth();
      if (!this.state.bossHandled[index]) {
         // Screen y grows downward, so the player is hurt when its top is at or below the enemy's
         // top, or when its centre plus 10 is left of the enemy. Example: x 100, width 40 gives
         // 130, which hurts against an enemy at x 131.
         if (!this.player.isShielded() && (y >= enemy.getY() || x + width / 2 + 10 < enemy.getX())) {
            // While the hurt timer runs, the flag stays false, so a later frame can still hurt the
            // player or land a kill.
            if (this.player.hurtTimer <= 0) {
               this.player.resetShake();
               this.player.hurtTimer = 20;
               this.game.healthBar.damage(15);
               this.state.bossHandled[index] = true;
            }
         } else {
            if (!this.player.boosting) {
               this.player.bounce();
            }

            enemy.setVisible(false);
            this.game.scorePopup.showHundred(enemy.getX() + enemy.getWidth() / 2, enemy.getY() + enemy.getHeight() / 2);
            this.effects.spawn(enemy.getX(), enemy.getY());
            // Points scale with the scene's multiplier: 100 at multiplier 1, 300 at multiplier 3.
            this.game.addPoints(100 * this.game.multiplier);
            this.game.bossKills++;
            this.game.game.display.vibrate(100);
            this.state.bossHandled[index] = true;
         }
      }

   }
}
