package unnamed;

/**
 * Listener on the boss track. It passes each spawn y on to the seabird popup.
 */
final class ProgressListener implements ProgressCallback {
    private final GameScene game;

    ProgressListener(Level level, GameScene game) {
        this.game = game;
    }

    /** Forwards the y to the score popup. */
    public final void onSpawn(int y) {
        game.scorePopup.showSeabird(y);
    }
}
