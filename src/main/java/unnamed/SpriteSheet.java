/*
 * Holds a fixed number of sprites cut from one image, either plain bounded sprites or animated
 * ones, as chosen by the constructor. get picks from whichever array was filled; the other stays
 * null. spawn reuses a hidden sprite, and move scrolls the visible ones and hides those past the
 * left edge or below y 240. update and pause act only on an animated sheet, and update advances
 * only visible actors. Both constructors end in reset, so every sprite starts hidden.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Kumpulan sprite dari satu gambar. Sprite diam ada di sprites, sprite beranimasi di actors.
 */
public final class SpriteSheet {
    public ObjectPool pool;
    public CollisionListener listener;
    public final boolean animated;
    public final int count;
    /** Tinggi satu sprite. */
    public final int size;
    public BoundedSprite[] sprites;
    public AnimatedSprite[] actors;

    public SpriteSheet(String path, int count) throws IOException {
        Image image = Image.createImage(path);
        this.count = count;
        sprites = new BoundedSprite[count];
        for (int i = 0; i < count; i++) {
            sprites[i] = new BoundedSprite(image);
        }
        animated = false;
        size = image.getHeight();
        reset();
    }

    public SpriteSheet(String path, int frameWidth, int frameHeight, long interval, int count) throws IOException {
        Image image = Image.createImage(path);
        this.count = count;
        actors = new AnimatedSprite[count];
        for (int i = 0; i < count; i++) {
            actors[i] = new AnimatedSprite(image, frameWidth, frameHeight, interval);
        }
        animated = true;
        size = frameHeight;
        reset();
    }

    private Sprite get(int i) {
        return animated ? actors[i] : sprites[i];
    }

    /** Munculkan sprite yang tersembunyi di (x, y); bila semua tampil, sprite pertama dipakai lagi. */
    public final int spawn(int x, int y) {
        // The search runs from the last slot down and stops at slot 0 without checking it. With
        // count 3 and slots 1 and 2 visible, slot 0 is used whether it is hidden or not.
        int i = count - 1;
        while (i > 0 && get(i).isVisible()) {
            i--;
        }
        get(i).setPosition(x, y);
        get(i).setVisible(true);
        // Returns the slot used, for example 2 for the first spawn on a fresh sheet of three.
        return i;
    }

    public final void update(long time) {
        if (animated) {
            for (int i = 0; i < count; i++) {
                if (actors[i].isVisible()) {
                    actors[i].advance(time);
                }
            }
        }
    }

    /** Geser semua sprite yang tampil; yang keluar layar disembunyikan. */
    public final void move(int dx, int dy) {
        for (int i = 0; i < count; i++) {
            Sprite s = get(i);
            if (s.isVisible()) {
                s.move(dx, dy);
                // A sprite hides only once it is fully past the left edge: with width 16 it hides
                // at x -17 but stays at x -16. Downward, only y above 240 hides it; sprites above
                // the top are kept.
                if (s.getX() + s.getWidth() < 0 || s.getY() > 240) {
                    s.setVisible(false);
                }
            }
        }
    }

    public final void pause() {
        if (animated) {
            for (int i = 0; i < count; i++) {
                actors[i].pause();
            }
        }
    }

    public final void paint(Graphics g) {
        // Every slot is painted here; MIDP's Sprite.paint does nothing for a sprite that is not
        // visible.
        for (int i = 0; i < count; i++) {
            get(i).paint(g);
        }
    }

    public final void reset() {
        for (int i = 0; i < count; i++) {
            get(i).setVisible(false);
        }
    }
}
