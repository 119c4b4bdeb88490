/*
 * Groups sprites into one vehicle placed at (x, y), each slot with its own offset from that point.
 * setPosition moves every filled part by its offset, and setMirrored reapplies the transform and
 * position to each filled part. update and pause reach only parts that are AnimatedSprite, while
 * paint and collides use only parts that are set, visible and enabled. width and height are fixed
 * at construction and give the box that overlaps tests.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bagian-bagian kendaraan yang digambar sebagai satu kesatuan. Sebuah bagian digambar bila
 * visible dan enabled.
 */
public final class Rig {
    private final Sprite[] parts;
    /**
     * The four-argument setPart sets these offsets; the two-argument form keeps whatever offset
     * the slot already holds.
     */
    private final int[] offsetX, offsetY;
    private final boolean[] visible, enabled;
    private final int width, height;
    private int x, y;
    private boolean mirrored;

    public Rig(int count, int width, int height) {
        parts = new Sprite[count];
        offsetX = new int[count];
        offsetY = new int[count];
        visible = new boolean[count];
        enabled = new boolean[count];
        this.width = width;
        this.height = height;
        // Every slot starts visible and enabled, so a part draws as soon as setPart fills it.
        reset();
    }

    public final void setPart(int i, Sprite sprite, int offX, int offY) {
        offsetX[i] = offX;
        offsetY[i] = offY;
        setPart(i, sprite);
    }

    public final void setPart(int i, Sprite sprite) {
        parts[i] = sprite;
        // The current mirror flag is applied on every setPart, so a part added after
        // setMirrored(true) is mirrored too; offsets themselves are never flipped.
        sprite.setTransform(mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
        sprite.setPosition(x + offsetX[i], y + offsetY[i]);
    }

    public final void setPartVisible(int i, boolean b) {
        visible[i] = b;
    }

    public final void setPartEnabled(int i, boolean b) {
        enabled[i] = b;
    }

    private boolean isDrawn(int i) {
        return parts[i] != null && visible[i] && enabled[i];
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                // Example: a rig moved to (50, 100) with a part offset of (8, -4) places that part
                // at (58, 96).
                parts[i].setPosition(x + offsetX[i], y + offsetY[i]);
            }
        }
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void update(long time) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] instanceof AnimatedSprite) {
                ((AnimatedSprite) parts[i]).advance(time);
            }
        }
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < parts.length; i++) {
            if (isDrawn(i)) {
                parts[i].paint(g);
            }
        }
    }

    public final void pause() {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] instanceof AnimatedSprite) {
                ((AnimatedSprite) parts[i]).pause();
            }
        }
    }

    /** Semua bagian kembali visible dan enabled. */
    public final void reset() {
        for (int i = 0; i < parts.length; i++) {
            visible[i] = true;
            enabled[i] = true;
        }
    }

    public final void setMirrored(boolean b) {
        mirrored = b;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                // Going through setPart reapplies both the transform and the position for each
                // filled slot.
                setPart(i, parts[i]);
            }
        }
    }

    /** Apakah kotak rig bertemu kotak sprite? */
    public final boolean overlaps(Sprite s) {
        // Comparisons are strict, so boxes that only share an edge do not overlap: a rig at x 0
        // with width 10 and a sprite at x 10 fail the second test, since 10 < 10 is false.
        return x < s.getX() + s.getWidth() && s.getX() < x + width
                && y < s.getY() + s.getHeight() && s.getY() < y + height;
    }

    /** Apakah salah satu bagian yang digambar bertabrakan dengan sprite? */
    public final boolean collides(Sprite s, boolean pixelLevel) {
        for (int i = 0; i < parts.length; i++) {
            // Hidden, disabled or empty slots never collide; pixelLevel is passed straight to
            // Sprite.collidesWith.
            if (isDrawn(i) && parts[i].collidesWith(s, pixelLevel)) {
                return true;
            }
        }
        return false;
    }
}
