package unnamed;

final class ProgressListener implements ProgressCallback {
    private final GameScene game;

    ProgressListener(Level level, GameScene game) {
        this.game = game;
    }

    /** Forwards the value to the score popup. */
    public final void onScore(int amount) {
        int count = amount;
        game.scorePopup.showSeabird(count);
    }
}
