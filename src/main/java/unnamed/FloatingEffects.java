/*
 * Manages short-lived score popups and icons. There are pools of ten five-point sprites and ten
 * animated shell sprites, plus single sprites for ten, twenty and hundred points and two icons.
 * Each show call places a sprite and starts its timer. update slides running popups left with the
 * scroll and stops each timer once tick reports true, and paint draws only sprites whose timer is
 * running. Idle sprites are parked at 5000,5000, far off screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FloatingEffects {
    private final Sprite[] fivePoints;

    private final Timer[] fivePointTimers;

    private final AnimatedSprite[] shells;

    private final Timer[] shellTimers;

    private final Sprite tenPoints;

    private final Sprite twentyPoints;

    private final Sprite hundredPoints;

    private final Sprite buntal;

    private final Sprite seabird;

    private final Timer tenTimer, twentyTimer, hundredTimer;

    private final Timer buntalTimer, seabirdTimer;

    public FloatingEffects() throws IOException {
        // Each pool slot pairs a sprite with its own timer. showFivePoints takes the first slot
        // whose timer is idle, so an eleventh popup while all ten run is silently dropped.
        fivePoints = new Sprite[10];
        fivePointTimers = new Timer[10];
        for (int i = 0; i < 10; i++) {
            fivePoints[i] = new Sprite(Image.createImage("/game/5pts.png"));
            // Parked off screen until a show call moves it.
            fivePoints[i].setPosition(5000, 5000);
            fivePointTimers[i] = new Timer(1500);
            fivePointTimers[i].stop();
        }

        shells = new AnimatedSprite[10];
        shellTimers = new Timer[10];
        for (int i = 0; i < 10; i++) {
            shells[i] = new AnimatedSprite(Image.createImage("/game/shell-got.png"), 45, 79, 100, 1);
            shells[i].setPosition(5000, 5000);
            shellTimers[i] = new Timer(600);
            shellTimers[i].stop();
        }

        tenPoints = new Sprite(Image.createImage("/game/10.png"));
        twentyPoints = new Sprite(Image.createImage("/game/20.png"));
        hundredPoints = new Sprite(Image.createImage("/game/100.png"));
        buntal = new Sprite(Image.createImage("/game/icon-buntal.png"));
        seabird = new Sprite(Image.createImage("/game/icon-master-seabird.png"));

        tenPoints.setPosition(5000, 5000);
        twentyPoints.setPosition(5000, 5000);
        hundredPoints.setPosition(5000, 5000);
        buntal.setPosition(5000, 5000);
        seabird.setPosition(5000, 5000);

        // Bigger scores get longer durations: 1800, 2300 and 3000 for ten, twenty and hundred.
        tenTimer = new Timer(1800);
        twentyTimer = new Timer(2300);
        hundredTimer = new Timer(3000);
        buntalTimer = new Timer(1000);
        seabirdTimer = new Timer(1000);

        tenTimer.stop();
        twentyTimer.stop();
        hundredTimer.stop();
        buntalTimer.stop();
        seabirdTimer.stop();
    }

    /**
     * Centres the popup on (x,y) and lifts it 10 pixels. For example, a 20x10 image shown at
     * (100,50) lands at (90,35).
     */
    public final void showFivePoints(int x, int y) {
        for (int i = 0; i < fivePointTimers.length; i++) {
            if (!fivePointTimers[i].isRunning()) {
                fivePoints[i].setPosition(
                        x - fivePoints[i].getWidth() / 2,
                        y - fivePoints[i].getHeight() / 2 - 10);
                fivePointTimers[i].start();

                return;
            }
        }
    }

    public final void showShell(
            int x,
            int y) {
        for (int i = 0; i < shellTimers.length; i++) {
            if (!shellTimers[i].isRunning()) {
                // Unlike the score popups, shells are not centred: the left edge goes at x and the
                // top 43 pixels above y.
                shells[i].setPosition(x, y - 43);
                // The animation starts together with the lifetime timer, and update advances it
                // while the timer runs.
                shells[i].start();
                shellTimers[i].start();

                return;
            }
        }
    }

    /**
     * Only one ten-point sprite exists, so a second call moves it and calls start again on its
     * running timer. The same holds for twenty and hundred.
     */
    public final void showTen(int x, int y) {
        tenPoints.setPosition(
                x - tenPoints.getWidth() / 2,
                y - tenPoints.getHeight() / 2 -
                        10);
        tenTimer.start();
    }

    public final void showTwenty(int x, int y) {
        twentyPoints.setPosition(
                x - twentyPoints.getWidth() / 2,
                y - twentyPoints.getHeight() / 2 -
                        10);
        twentyTimer.start();
    }

    public final void showHundred(int x, int y) {
        hundredPoints.setPosition(
                x - hundredPoints.getWidth() / 2,
                y -
                        hundredPoints.getHeight() / 2 - 10);
        hundredTimer.start();
    }
    /**
     * Fixed column at x 280, centred vertically on y. update never moves this icon, and the same
     * holds for seabird at x 275.
     */
    public final void showBuntal(int y) {
        buntal.setPosition(280, y - buntal.getHeight() / 2);
        buntalTimer.start();
    }
    public final void showSeabird(int y) {
        seabird.setPosition(275, y - seabird.getHeight() / 2);
        seabirdTimer.start();
    }

    public final void update(long dt, final int scrollSpeed) {
        // The shift doubles the scroll: a scrollSpeed of 3 moves each popup 6 pixels per call,
        // however large dt is.
        final int speed = scrollSpeed << 1;

        for (int i = 0; i < fivePointTimers.length; i++) {
            if (fivePointTimers[i].isRunning()) {
                // Geser ke kiri mengikuti scroll
                fivePoints[i].setPosition(
                        fivePoints[i].getX() - speed,
                        fivePoints[i].getY());
                if (fivePointTimers[i].tick(dt)) {
                    fivePointTimers[i].stop();
                }
            }
        }

        for (int i = 0; i < shellTimers.length; i++) {
            if (shellTimers[i].isRunning()) {
                // Geser ke kiri mengikuti scroll
                shells[i].advance(dt);
                shells[i].setPosition(
                        shells[i].getX() - speed,
                        shells[i].getY());
                if (shellTimers[i].tick(dt)) {
                    shellTimers[i].stop();
                }
            }
        }

        if (tenTimer.isRunning()) {
            // Geser ke kiri mengikuti scroll
            tenPoints.setPosition(
                    tenPoints.getX() - speed,
                    tenPoints.getY());
            if (tenTimer.tick(dt)) {
                tenTimer.stop();
            }
        }

        if (twentyTimer.isRunning()) {
            // Geser ke kiri mengikuti scroll
            twentyPoints.setPosition(
                    twentyPoints.getX() - speed,
                    twentyPoints.getY());
            if (twentyTimer.tick(dt)) {
                twentyTimer.stop();
            }
        }

        if (hundredTimer.isRunning()) {
            // Geser ke kiri mengikuti scroll
            hundredPoints.setPosition(
                    hundredPoints.getX() - speed,
                    hundredPoints.getY());
            if (hundredTimer.tick(dt)) {
                hundredTimer.stop();
            }
        }

        // The icons stay where they were placed; only their timers are ticked to end them.
        if (buntalTimer.tick(dt)) {
            buntalTimer.stop();
        }

        if (seabirdTimer.tick(dt)) {
            seabirdTimer.stop();
        }
    }

    /**
     * Draw order sets the layering: icons at the bottom, then five-point popups, shells, and the
     * ten, twenty and hundred popups on top.
     */
    public final void paint(Graphics g) {
        if (buntalTimer.isRunning()) {
            buntal.paint(g);
        }
        if (seabirdTimer.isRunning()) {
            seabird.paint(g);
        }

        for (int i = 0; i < fivePointTimers.length; i++) {
            if (fivePointTimers[i].isRunning()) {
                fivePoints[i].paint(g);
            }
        }

        for (int i = 0; i < shellTimers.length; i++) {
            if (shellTimers[i].isRunning()) {
                shells[i].paint(g);
            }
        }

        if (tenTimer.isRunning()) {
            tenPoints.paint(g);
        }

        if (twentyTimer.isRunning()) {
            twentyPoints.paint(g);
        }

        if (hundredTimer.isRunning()) {
            hundredPoints.paint(g);
        }
    }

    /**
     * Calls clearLastTime on every pooled timer and on the ten, twenty and hundred timers.
     */
    public final void pause() {
        for (int i = 0; i < fivePointTimers.length; i++) {
            fivePointTimers[i].clearLastTime();
        }
        for (int i = 0; i < shellTimers.length; i++) {
            shellTimers[i].clearLastTime();
        }

        tenTimer.clearLastTime();
        twentyTimer.clearLastTime();
        hundredTimer.clearLastTime();
    }

    /**
     * Returns everything to its constructor state by parking every sprite and stopping every
     * timer. The loop bound 10 matches the pool size set in the constructor.
     */
    public final void reset() {
        for (int i = 0; i < 10; i++) {
            fivePoints[i].setPosition(5000, 5000);
            fivePointTimers[i].stop();
        }

        for (int i = 0; i < 10; i++) {
            shells[i].setPosition(5000, 5000);
            shellTimers[i].stop();
        }

        tenPoints.setPosition(5000, 5000);
        twentyPoints.setPosition(5000, 5000);
        hundredPoints.setPosition(5000, 5000);
        buntal.setPosition(5000, 5000);
        seabird.setPosition(5000, 5000);

        tenTimer.stop();
        twentyTimer.stop();
        hundredTimer.stop();
        buntalTimer.stop();
        seabirdTimer.stop();
    }
}
