package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Prints strings to screen with one image per character, around a given position and anchor
 * point. See the Graphics class for more details about the anchor arguments.
 */
public final class BitmapFont {

    private final Hashtable glyphs;
    private int spaceWidth = -1;

    public BitmapFont(String fontResourceFolder) throws IOException {
        glyphs = new Hashtable();
        // Each glyph is loaded from a file named by its decimal character code, e.g. 'A' from
        // <folder>/65.png. A missing file makes the constructor throw.
        char[] set = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmn" +
                "opqrstuvwxyz0123456789!@#$%^&*()_+-=,.<>;\':\"[]{}/?\\|").toCharArray();
        for (int i = 0; i < set.length; i++) {
            glyphs.put(new Integer(set[i]),
                    Image.createImage(fontResourceFolder + "/" + ((int) set[i]) + ".png"));
        }
        // The space key (32) reuses the image of 'a' (97.png). It is never drawn; only its width
        // is used while spaceWidth is -1.
        glyphs.put(new Integer(32),
                Image.createImage(fontResourceFolder + "/" + ((int) 'a') + ".png"));
    }

    public BitmapFont(String fontResourceFolder, String characterSet, int spaceWidth) throws IOException {
        glyphs = new Hashtable();
        char[] set = characterSet.toCharArray();
        for (int i = 0; i < set.length; i++) {
            glyphs.put(new Integer(set[i]),
                    Image.createImage(fontResourceFolder + "/" + ((int) set[i]) + ".png"));
        }
        this.spaceWidth = spaceWidth;
    }

    private int drawGlyph(Graphics g, char c, int x, int y, int anchor) {
        Image charImg;
        // A space only advances x, by spaceWidth or, when that is -1, by the width of the image
        // stored under 32.
        if (c == ' ') {
            if (spaceWidth == -1) {
                charImg = (Image) glyphs.get(new Integer(c));
                return charImg.getWidth();
            } else {
                return spaceWidth;
            }
        } else {
            // Every other character must be in the loaded set; get() returns null for one that is
            // not.
            charImg = (Image) glyphs.get(new Integer(c));
        }
        g.drawImage(charImg, x, y, anchor);
        return charImg.getWidth();
    }

    /**
     * Draws a given string in this bitmap font to screen.
     *
     * @param g A graphics object used to draw graphics to screen.
     * @param str A string that is to be drawn to screen.
     * @param x Position x at which to uniformly spread the string from left to right or right
     *            to left depending on the anchor value.
     * @param y Position y at which to set the string along horizontal axis.
     * @param anchor An anchor value used to specify where to start printing the string from x,y
     *     position. It should be equal to the sum of one of the horizontal alignment constants
     *     {@link javax.microedition.lcdui.Graphics#LEFT LEFT},
     *     {@link javax.microedition.lcdui.Graphics#HCENTER HCENTER},
     *     {@link javax.microedition.lcdui.Graphics#RIGHT RIGHT},
     *     and one of the vertical alignment constants
     *     {@link javax.microedition.lcdui.Graphics#TOP TOP},
     *     {@link javax.microedition.lcdui.Graphics#BASELINE BASELINE},
     *     {@link javax.microedition.lcdui.Graphics#BOTTOM BOTTOM}, and
     *     {@link javax.microedition.lcdui.Graphics#VCENTER VCENTER}.
     * @return Next x position in the string, or 0 for a null or empty string.
     */
    public final int drawString(Graphics g, String str, int x, int y, int anchor) {
        if (str == null || str.length() == 0) return 0;
        char[] data = str.toCharArray();
        if ((anchor & Graphics.LEFT) != 0) {
            for (int i = 0; i < data.length; i++) {
                x += drawGlyph(g, data[i], x, y, anchor);
            }
        } else if ((anchor & Graphics.RIGHT) != 0) {
            // Right-aligned text is drawn from its last character backwards, each glyph's right
            // edge placed at the current x.
            for (int i = data.length - 1; i >= 0; i--) {
                x -= drawGlyph(g, data[i], x, y, anchor);
            }
        } else if ((anchor & Graphics.HCENTER) != 0) {
            // Centring measures the whole string first, then draws left to right from x - width /
            // 2, e.g. width 50 at x 160 starts at 135. The vertical part of anchor is replaced by
            // TOP.
            int width = 0;
            for (int i = 0; i < data.length; i++) {
                width += (data[i] == ' ') ?
                        ((spaceWidth == -1) ? ((Image) glyphs.get(new Integer(data[i]))).getWidth() : spaceWidth) :
                        ((Image) glyphs.get(new Integer(data[i]))).getWidth();
            }
            x -= width / 2;
            for (int i = 0; i < data.length; i++) {
                x += drawGlyph(g, data[i], x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // For RIGHT this is the left edge of the string. An anchor with none of LEFT, RIGHT or
        // HCENTER draws nothing and returns x unchanged.
        return x;
    }

    public final void setSpaceWidth(int spaceWidth) {
        this.spaceWidth = spaceWidth;
    }
}
