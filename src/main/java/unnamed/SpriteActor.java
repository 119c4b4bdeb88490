/*
 * Wraps an AnimatedSprite as a two-state actor. activate and deactivate switch the shown frame and
 * the state. paint draws the sprite plus, when an overlay image is given, one half of that overlay
 * centred on the sprite. containsPoint hit-tests the sprite's bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteActor {
    /**
     * 1 means active and 0 means idle, as read by isActive.
     */
    private int state;

    private AnimatedSprite[] sprites;

    private boolean spriteEnabled[];

    private Image overlay;

    private boolean mirrored;

    private boolean animated;

    private int idleFrame;

    private int activeFrame;

    /**
     * The overlay holds two images side by side. These cached halves select and size the half that
     * is drawn.
     */
    private int overlayHalfWidth;

    private int overlayHeight;

    private int spriteHalfWidth;

    private int spriteHalfHeight;

    /**
     * The position and size getters all read from the wrapped sprite.
     */
    public int getY() {
        return getSprite().getY();
    }

    public int getHeight() {
        return getSprite().getHeight();
    }

    public int getX() {
        return getSprite().getX();
    }

    public int getWidth() {
        return getSprite().getWidth();
    }

    public final boolean isActive() {
        return state == 1;
    }

    /**
     * Both constructors set animated to true, so the sprite frame always follows the state.
     */
    public final void activate() {
        if (animated) {
            sprites[0].setFrame(activeFrame);
        }
        state = 1;
    }

    public final void deactivate() {
        if (animated) {
            sprites[0].setFrame(idleFrame);
        }
        state = 0;
    }

    public final void paint(Graphics g) {
        if (spriteEnabled[0]) {
            sprites[0].paint(g);
            if (overlay != null) {
                // The source x is 0 when active and overlayHalfWidth when idle. For an
                // 80-pixel-wide overlay, active draws columns 0 to 39 and idle draws 40 to 79,
                // centred on the sprite's centre.
                g.drawRegion(
                        overlay,
                        0 + (state == 1 ? 0 : overlayHalfWidth),
                        0,
                        overlayHalfWidth,
                        overlayHeight,
                        Sprite.TRANS_NONE,
                        sprites[0].getX() + spriteHalfWidth,
                        sprites[0].getY() + spriteHalfHeight,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        } else {
            // spriteEnabled[0] selalu true, cabang ini tidak pernah terpakai
            ((Sprite) null).paint(g);
            if (overlay != null) {
                g.drawRegion(
                        overlay,
                        0 + (state == 1 ? 0 : overlayHalfWidth),
                        0,
                        overlayHalfWidth,
                        overlayHeight,
                        Sprite.TRANS_NONE,
                        ((Sprite) null).getX() + spriteHalfWidth,
                        ((Sprite) null).getY() + spriteHalfHeight,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    private Sprite getSprite() {
        if (spriteEnabled[0]) {
            return sprites[0];
        }
        return null;
    }

    /**
     * Edges are inclusive on both sides: a sprite at x 10 with width 20 accepts x from 10 to 30.
     */
    public final boolean containsPoint(int x, int y) {
        final Sprite sprite = getSprite();
        return x >= sprite.getX() && x <= sprite.getX() + sprite.getWidth()
                && y >= sprite.getY()
                && y <= sprite.getY() + sprite.getHeight();
    }

    /**
     * Stops the sprite's animation so that its frame changes only through activate and deactivate.
     */
    public SpriteActor(final AnimatedSprite sprite,
            final int idleFrame,
            final int activeFrame) {
        sprites = new AnimatedSprite[2];

        sprites[0] = sprite;
        sprites[1] = sprite;

        sprite.stop();

        mirrored = false;

        spriteEnabled = new boolean[2];
        spriteEnabled[0] = true;
        spriteEnabled[1] = true;

        animated = true;

        this.idleFrame = 1;
        this.activeFrame = 0;

        state = 0;
    }

    public SpriteActor(final AnimatedSprite sprite,
            final int idleFrame,
            final int activeFrame,
            final Image _overlay) {
        sprites = new AnimatedSprite[2];

        sprites[0] = sprite;
        sprites[1] = sprite;

        sprite.stop();

        mirrored = false;

        spriteEnabled = new boolean[2];
        spriteEnabled[0] = true;
        spriteEnabled[1] = true;

        animated = true;

        this.idleFrame = 1;
        this.activeFrame = 0;

        state = 0;

        // The overlay must be non-null, because getWidth is called on it next.
        overlay = _overlay;

        overlayHalfWidth = overlay.getWidth() / 2;
        overlayHeight = overlay.getHeight();
        // The half sizes use the sprite's size at construction, so the overlay stays centred on
        // that size.
        spriteHalfWidth = sprites[0].getWidth() / 2;
        spriteHalfHeight = sprites[0].getHeight() / 2;
    }

    /**
     * Only the sprite is moved. The overlay follows because paint places it from the sprite's
     * position.
     */
    public void setPosition(final int x, final int y) {
        if (spriteEnabled[0]) {
            sprites[0].setPosition(x, y);
        } else {
            ((Sprite) null).setPosition(x, y);
        }
    }
}
