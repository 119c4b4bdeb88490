/*
 * Splash scene that loads the logo and paints it centred on a white 320 by 240 screen. It moves on
 * to the sound options screen when its 2500 ms timer ticks, or at once on any key or pointer
 * press.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash pembuka: logo game sebentar, lalu pilihan suara. Tombol apa saja atau sentuhan
 * langsung melanjutkan.
 */
public final class IntroScreen extends Scene {
    private Image logo;
    private final Timer timer = new Timer(2500);

    public IntroScreen(GameContext game) {
        super(game);
    }

    public final void load() throws IOException {
        logo = Image.createImage("/game/logo.png");
    }

    public final void enter() {
    }

    public final void exit() {
    }

    public final void update(long ms) {
        if (timer.tick(ms)) {
            next();
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 320, 240);
        g.drawImage(logo, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void keyPressed(int action, int keyCode) {
        next();
    }

    public final void pointerPressed(int x, int y) {
        next();
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void reset() {
    }

    /**
     * The timer, key and pointer paths all end here; the engine test shows a second switchTo from
     * a scene that has already switched leaves the current scene unchanged.
     */
    private void next() {
        switchTo(new SoundOptionsScreen(game));
    }
}
