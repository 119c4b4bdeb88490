/*
 * Draws four blinking arrows around the centre of a Rig: one to the right as drawn, one to the
 * left mirrored, one above rotated 270 and one below rotated 90, each 45 pixels from the centre.
 * update must run before paint to refresh the centre, and it flips visibility each time
 * blinkTimer.tick reports true.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ArrowIndicator {
    private final Image arrowImage;

    private final int imageWidth;

    private final int imageHeight;

    private int centerX;

    private int centerY;

    private int offset = 45;

    private boolean visible = true;

    /**
     * Public so callers can start the blink. Nothing in this class starts it, so the arrows appear
     * only when update toggles visible.
     */
    public final Timer blinkTimer;

    public ArrowIndicator() throws IOException {
        arrowImage = Image.createImage("/game/arrow.png");
        imageWidth = arrowImage.getWidth();
        imageHeight = arrowImage.getHeight();
        blinkTimer = new Timer(400);
        blinkTimer.stop();
        hide();
    }

    public final void update(long now, Rig rigid) {
        // Halves come from a right shift: a rig at x 100 with width 30 gives centerX 115, so the
        // side arrows sit at 160 and 70.
        centerX = rigid.getX() + (rigid.getWidth() >> 1);
        centerY = rigid.getY() + (rigid.getHeight() >> 1);
        if (blinkTimer.tick(now)) {
            visible = !visible;
        }
    }

    public final void paint(Graphics g) {
        if (visible) {
            g.drawRegion(arrowImage, 0, 0, imageWidth, imageHeight,
                    Sprite.TRANS_NONE, centerX + offset, centerY,
                    Graphics.VCENTER | Graphics.HCENTER);
            g.drawRegion(arrowImage, 0, 0, imageWidth, imageHeight,
                    Sprite.TRANS_MIRROR, centerX - offset, centerY,
                    Graphics.VCENTER | Graphics.HCENTER);
            g.drawRegion(arrowImage, 0, 0, imageWidth, imageHeight,
                    Sprite.TRANS_ROT270, centerX, centerY - offset,
                    Graphics.VCENTER | Graphics.HCENTER);
            g.drawRegion(arrowImage, 0, 0, imageWidth, imageHeight,
                    Sprite.TRANS_ROT90, centerX, centerY + offset,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public final void hide() {
        visible = false;
        blinkTimer.stop();
    }
}
