/*
 * A Runnable that calls a scene's load and reports the outcome to the GameContext through
 * setLoaded on success or setFailed on any Exception. Errors are not caught.
 */
package unnamed;

final class ScreenLoader implements Runnable {
    public void run() {
        String className = screen.getClass().getName();
        // Keeps the simple name: "unnamed.GameScene" becomes "GameScene".
        className = className.substring(className.lastIndexOf('.') + 1);
        try {
            screen.load();
            Log.info(className);

            GameContext.setLoaded(game, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.error("Gagal inisialisasi " + className);
            Log.warn("Gagal inisialisasi " + className);
            GameContext.setFailed(game, true);
        }
    }

    private final Scene screen;

    private final GameContext game;

    ScreenLoader(GameContext game, Scene screen) {
        this.game = game;
        this.screen = screen;
    }
}
