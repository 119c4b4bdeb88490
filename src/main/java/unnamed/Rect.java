/*
 * An axis-aligned rectangle with strict bounds. contains rejects points lying on any edge, and
 * intersects reports no overlap for rectangles that only share an edge.
 */
package unnamed;

public final class Rect {
    public int posX, posY;
    private int width;
    private int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
    }

    public final boolean contains(int x, int y) {
        return (posX < x && posY < y && x < posX + width && y < posY + height);
    }


    public final boolean intersects(Rect c) {
        return (posX < (c.posX + c.width) && (posX + width) > c.posX &&
                posY < (c.posY + c.height) && (posY + height) > c.posY);
    }
}
