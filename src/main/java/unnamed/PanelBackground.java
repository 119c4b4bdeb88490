/*
 * Builds one shared 320 by 240 image with alpha on first construction, which paintDim draws from
 * the top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layar gelap semi transparan di belakang sebuah panel.
 */
public final class PanelBackground {
    private static Image dim;

    public PanelBackground() {
        // The image is static, so only the first instance fills the buffer; paintDim needs at
        // least one instance built beforehand.
        if (dim == null) {
            final int[] pixels = new int[320 * 240];
            for (int i = 0; i < pixels.length; i++) {
                // Hitam semi transparan
                pixels[i] = 0x99000000;
            }
            dim = Image.createRGBImage(pixels, 320, 240, true);
        }
    }

    public static void paintDim(Graphics g) {
        g.drawImage(dim, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
