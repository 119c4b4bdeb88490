/*
 * Supplies a collision Rect for a sprite. One Rect is made on the first getBounds call and then
 * reused, with only its position refreshed on each call, so its size stays as first read.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BoundedSprite extends Sprite
{
    private Rect bounds;

    public BoundedSprite(Image img)
    {
        super(img);
    }

    public BoundedSprite(Image img, int fw, int fh)
    {
        super(img, fw, fh);
    }

    public final Rect getBounds()
    {
        if (bounds == null)
        {
            bounds = new Rect(getX(), getY(), getWidth(), getHeight());
        }

        bounds.posX = getX();
        bounds.posY = getY();
        return bounds;
    }
}
