/*
 * Passes each spawn's vertical position on to the scene's score popup; the level argument is not
 * stored.
 */
package unnamed;

final class LevelEventForwarder implements ProgressCallback {

   private final GameScene game;

   LevelEventForwarder(Level level, GameScene game) {
      this.game = game;
   }

   public final void onSpawn(int y) {
      this.game.scorePopup.showBuntal(y);
   }
}
