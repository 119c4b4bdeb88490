/*
 * Keeps a fixed ring of 16 particles in parallel arrays. emit, emitSmoke and emitSpray each write
 * the next slot with a life of 6, overwriting the oldest slot once all are in use. On each tick of
 * the 50 ms timer, update lowers every live particle's life by one and shifts it 4 pixels left and
 * 1 up. paint draws each live particle as a filled circle whose radius is its remaining life, so
 * particles shrink away.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Debu, asap dan cipratan air kendaraan: butiran kecil yang terbang ke belakang lalu hilang.
 */
public final class Dust {
    private static final int COUNT = 16, SMOKE = 0xcccccc;
    /**
     * These arrays share one index per slot; a slot with life 0 is inactive and neither moves nor
     * paints.
     */
    private final int[] posX = new int[COUNT], posY = new int[COUNT], life = new int[COUNT], color = new int[COUNT];
    private int next;
    private final Timer timer = new Timer(50);

    /** Debu saat melompat. */
    public final void emit(int x, int y) {
        add(x, y, 0xe0d0b0);
    }

    /** Asap saat melaju di atas air. */
    public final void emitSmoke(int x, int y) {
        add(x, y, SMOKE);
    }

    /** Cipratan saat mendarat di air. */
    public final void emitSpray(int x, int y) {
        add(x, y, 0xe8f8ff);
    }

    private void add(int x, int y, int rgb) {
        posX[next] = x;
        posY[next] = y;
        life[next] = 6;
        color[next] = rgb;
        // Wraps the write index: after slot 15 comes slot 0, so a 17th emit replaces the first
        // particle even if it is still alive.
        next = (next + 1) % COUNT;
    }

    /** Mengakhiri jejak asap; debu dan cipratan hilang sendiri. */
    public final void clear() {
        for (int i = 0; i < COUNT; i++) {
            if (color[i] == SMOKE) {
                life[i] = 0;
            }
        }
    }

    public final void update(long time) {
        if (timer.tick(time)) {
            for (int i = 0; i < COUNT; i++) {
                if (life[i] > 0) {
                    life[i]--;
                    posX[i] -= 4;
                    posY[i]--;
                }
            }
        }
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < COUNT; i++) {
            if (life[i] > 0) {
                g.setColor(color[i]);
                // The circle is centred on the particle with radius life, so it is 12 pixels wide
                // at life 6 and 2 pixels wide at life 1.
                g.fillArc(posX[i] - life[i], posY[i] - life[i], life[i] << 1, life[i] << 1, 0, 360);
            }
        }
    }

    public final void pause() {
        timer.clearLastTime();
    }

    public final void reset() {
        for (int i = 0; i < COUNT; i++) {
            life[i] = 0;
        }
        // Every slot is emptied and the timer is started again, so particles resume on a fresh
        // schedule.
        timer.start();
    }
}
