package unnamed;

final class LevelEventForwarder implements ProgressCallback {

   private final GameScene game;

   LevelEventForwarder(Level level, GameScene game) {
      this.game = game;
   }

   public final void onScore(int value) {
      this.game.scorePopup.showBuntal(value);
   }
}
