/*
 * Scrolls one image horizontally by drawing several copies side by side. Each time the timer
 * fires, the offset moves left by speed. After one tile width the offset wraps back to 0, so the
 * copies keep covering the same span. accelerate and decelerate change speed directly, and render
 * draws nothing while the background is not visible.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A versatile rendering utility class that provides a convenient method to create a fancy
 * scrolling on screen background.
 *
 */
public final class ScrollingBackground {

    private final Image image;
    private int offsetX;
    private final Timer timer;
    private int speed;
    private int tileCount;
    private int posY;
    private final int tileWidth;
    private boolean visible;

    public ScrollingBackground(String imgPath, int updateFreq, int scrollSpeed, int tiles, int width) throws IOException {
        image = Image.createImage(imgPath);
        // Fixed values are used here: speed 1, timer interval 60, and two tiles 1050 pixels wide.
        speed = 1;
        timer = new Timer(60);
        tileCount = 2;
        tileWidth = 1050;
        reset();
    }

    public ScrollingBackground(String imgPath, int updateFreq,
            int speed, int tiles) throws IOException {
        image = Image.createImage(imgPath);
        this.speed = speed;
        timer = new Timer(updateFreq);
        tileCount = 3;
        tileWidth = image.getWidth();
        reset();
    }

    public final void setPosY(int posY) {
        this.posY = posY;
    }

    public final void update(long deltaTime) {
        if (timer.tick(deltaTime)) {
            offsetX -= speed;
            // Example with tileWidth 100 and speed 3: the offset goes -99, then -102, which wraps
            // to 0. A speed that does not divide the width gives a small jump at the wrap.
            if (offsetX <= -tileWidth) {
                offsetX = 0;
            }
        }
    }

    public final void accelerate(int acc) {
        speed += acc;
    }

    public final void decelerate(int acc) {
        speed -= acc;
    }

    public final void pause() {
        timer.clearLastTime();
    }

    public final void render(Graphics g) {
        if (visible) {
            for (int i = 0; i < tileCount; i++) {
                g.drawImage(image, offsetX + i * tileWidth, posY,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    public final void reset() {
        visible = true;
        offsetX = 0;
    }
}
