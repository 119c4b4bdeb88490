/*
 * Abstract base for screens. It holds the GameContext, a list of actors, a one-shot transition
 * flag and a finished flag. Subclasses supply loading, entry and exit, per-frame update and paint,
 * input handling and reset. switchTo hands control to another scene through the context at most
 * once per instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    public GameContext game;

    private boolean transitioned;

    private boolean finished;

    private Vector actors;

    /**
     * Konstruktor.
     */
    public Scene(GameContext _game) {
        game = _game;
        actors = new Vector();
    }

    /**
     * Inisialisasi screen
     */
    public abstract void load() throws IOException;

    public abstract void enter();

    public abstract void exit();

    /**
     * Update progress game.
     */
    public abstract void update(long ms);

    public abstract void paint(Graphics g);

    public abstract void keyPressed(int action, int keyCode);

    public abstract void pointerPressed(int x, int y);

    public abstract void pointerReleased(int x, int y);

    /**
     * Reset game.
     */
    public abstract void reset();

    /**
     * Casts each element to AnimatedSprite, so any other type in actors throws ClassCastException.
     */
    public final void pauseActors() {
        final int length = actors.size();
        for (int i = 0; i < length; i++) {
            ((AnimatedSprite) actors.elementAt(i)).pause();
        }
    }

    /**
     * Apakah screen ini telah mentrasformasikan ke Screen lain?
     */
    public final boolean isTransitioned() {
        return transitioned;
    }

    /**
     * Apakah screen ini sudah ditandai selesai?
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Transisi ke screen lain, hanya sekali.
     */
    public synchronized final void switchTo(Scene screen) {
        if (transitioned) {
            return;
        }

        // changeScene runs before the flag is set, so if it throws, the flag stays false and a
        // later call can retry. synchronized keeps two threads from both passing the check.
        game.changeScene(screen);
        this.transitioned = true;
    }

    /**
     * Tandai screen ini selesai.
     */
    public final void finish() {
        // Independent of transitioned. Nothing in this class clears either flag.
        this.finished = true;
    }
}
