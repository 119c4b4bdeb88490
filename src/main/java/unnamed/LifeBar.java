package unnamed;

import com.drabenor.Race;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Health bar at the top of the screen. For some frames after damage it uses hit-styled images and
 * a red flash. It also draws the pause buttons.
 */
public final class LifeBar {

    public int life;

    private final Image lifeTemplate;

    private final Image lifeFill;

    public int displayedLife;

    private int maxLife;

    private GameScene game;

    private Image frameIdle;

    private Image frameLoop;

    private AnimatedSprite tipIdle;

    private Image frameHit;

    private Image frameLoopHit;

    private AnimatedSprite tipHit;

    private final Image flashOverlay;

    private Image pauseLandscape;

    private Image pausePortrait;

    private boolean flash;

    private int hitTimer = 0;

    private int segments;

    private Image pauseButton;

    private Image pauseHit;

    /**
     * Healing does nothing once the dolphin is ejected. Life is capped at maxLife.
     */
    public final void heal(int amount) {
        if (game.dolphin.ejected) {
            return;
        }

        life += amount;
        if (life > maxLife) {
            life = maxLife;
        }
    }

    /**
     * The groan, flash and hit look only start while life is still above zero, so hits on an empty
     * bar are silent. Life is clamped at zero.
     */
    public final void damage(int amount) {
        if (life > 0) {
            hitTimer = 10;
            flash = true;
            game.game.playSound("groan");
        }
        life -= amount;
        if (life <= 0) {
            life = 0;
        }
    }

    public LifeBar(GameScene _game) throws IOException {
        life = 10;
        displayedLife = life;

        game = _game;

        pauseLandscape = Image.createImage("/game/pause-button-landscape.png");
        pausePortrait = Image.createImage("/game/pause-button-portrait.png");

        // Screen-sized 320x240 overlay with every pixel red at alpha 0x55. It is shown for one
        // draw after a hit.
        final int[] pixels = new int[320 * 240];

        for (int i = 0; i < pixels.length; i++) {
            // 0x55FF0000 = Merah semi transparan
            pixels[i] = 0x55FF0000;
        }

        flashOverlay = Image.createRGBImage(pixels, 320, 240, true);

        lifeTemplate = Image.createImage("/game/life-template.png");
        lifeFill = Image.createImage("/game/life-fill.png");
        pauseButton = Image.createImage("/game/pause-button.png");
        frameIdle = Image.createImage("/game/bingkai-life-1.png");
        frameLoop = Image.createImage("/game/bingkai-life-loop.png");
        tipIdle = new AnimatedSprite(
                Image.createImage("/game/bingkai-life-tip.png"),
                19, 18, 100, 1);
        pauseHit = Image.createImage("/game/pause-button-hitted.png");
        frameHit = Image.createImage("/game/bingkai-life-1-hitted.png");
        frameLoopHit = Image.createImage("/game/bingkai-life-loop-hitted.png");
        tipHit = new AnimatedSprite(
                Image.createImage("/game/bingkai-life-tip-hitted.png"),
                19, 18, 100, 1);

        tipHit.stop();
        tipIdle.stop();
        // Kapasitas max nyawa anda

        maxLife = (Race.profile.healthLevel * 5) + 5;
        life = maxLife;
        displayedLife = maxLife;
    }

    public final void draw(Graphics g) {

        // For hitTimer draws (10 after a hit) the hit images are used. The count drops once per
        // draw call, not per update.
        if (hitTimer > 0) {
            // The bar is 4 pixels per life point. A maxLife of 15 shows 60 pixels of template, and
            // the fill is cut to displayedLife * 4.
            g.drawRegion(
                    lifeTemplate,
                    0,
                    0,
                    maxLife << 2,
                    14,
                    Sprite.TRANS_NONE,
                    40,
                    7,
                    Graphics.LEFT | Graphics.TOP);
            if (displayedLife > 0) {
                g.drawRegion(
                        lifeFill,
                        0,
                        0,
                        displayedLife << 2,
                        14,
                        Sprite.TRANS_NONE,
                        40,
                        7,
                        Graphics.LEFT | Graphics.TOP);
            }
            g.drawImage(
                    frameHit,
                    40,
                    5,
                    Graphics.LEFT | Graphics.TOP);

            // One 20-pixel frame segment for every 5 life beyond the first 5. A maxLife of 15
            // gives 2 segments, at x 60 and 80.
            segments = (maxLife - 5) / 5;
            for (int i = 0; i < segments; i++) {
                g.drawImage(
                        frameLoopHit,
                        60 + i * 20,
                        5,
                        Graphics.LEFT | Graphics.TOP);
            }

            // Reuses segments as the life percentage to pick the tip frame. For example, 6 of 15
            // is 40, which selects frame 2.
            segments = (displayedLife * 100) / maxLife;
            if (segments > 75) {
                tipHit.setFrame(0);
            } else if (segments > 50) {
                tipHit.setFrame(1);
            } else if (segments > 25) {
                tipHit.setFrame(2);
            } else {
                tipHit.setFrame(3);
            }

            tipHit.paint(g);

            g.drawImage(
                    pauseHit,
                    0,
                    0,
                    Graphics.LEFT | Graphics.TOP);

            hitTimer--;
        } else {
            g.drawRegion(
                    lifeTemplate,
                    0,
                    0,
                    maxLife << 2,
                    14,
                    Sprite.TRANS_NONE,
                    40,
                    7,
                    Graphics.LEFT | Graphics.TOP);
            if (displayedLife > 0) {
                g.drawRegion(
                        lifeFill,
                        0,
                        0,
                        displayedLife << 2,
                        14,
                        Sprite.TRANS_NONE,
                        40,
                        7,
                        Graphics.LEFT | Graphics.TOP);
            }
            g.drawImage(
                    frameIdle,
                    40,
                    5,
                    Graphics.LEFT | Graphics.TOP);

            segments = (maxLife - 5) / 5;
            for (int i = 0; i < segments; i++) {
                g.drawImage(
                        frameLoop,
                        60 + i * 20,
                        5,
                        Graphics.LEFT | Graphics.TOP);
            }

            segments = (displayedLife * 100) / maxLife;
            if (segments > 75) {
                tipIdle.setFrame(0);
            } else if (segments > 50) {
                tipIdle.setFrame(1);
            } else if (segments > 25) {
                tipIdle.setFrame(2);
            } else {
                tipIdle.setFrame(3);
            }

            tipIdle.paint(g);

            g.drawImage(
                    pauseButton,
                    0,
                    0,
                    Graphics.LEFT | Graphics.TOP);
        }
        // The pause icon for the current orientation is drawn in both the hit and idle states.
        if (game.game.portrait) {
            g.drawImage(
                    pausePortrait,
                    292,
                    218,
                    Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(
                    pauseLandscape,
                    298,
                    214,
                    Graphics.LEFT | Graphics.TOP);
        }
        // The flash lasts a single draw because it is cleared right after painting.
        if (flash) {
            g.drawImage(flashOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);
            flash = false;
        }

    }

    /**
     * The tip positions depend on maxLife, so they are set after maxLife is recomputed. 58 + 20 *
     * segments puts the tip just after the last segment; 2 segments gives x 98.
     */
    public final void reset() {
        hitTimer = 0;
        // Level 0 gives 15 here, and each health level adds 5.
        maxLife = (Race.profile.healthLevel * 5) + 15;
        // Isi kembali penuh
        life = maxLife;
        displayedLife = maxLife;

        segments = (maxLife - 5) / 5;
        tipIdle.setPosition(
                58 + 20 * segments,
                5);
        tipIdle.stop();
        tipHit.setPosition(
                58 + 20 * segments,
                5);
        tipHit.stop();
    }

}
