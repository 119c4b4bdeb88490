/*
 * Runs one round of a side-scrolling game plus the overlays around it: the start countdown,
 * tutorial popups, a mode banner, the pause menu, the end-of-round result panel and an upgrade
 * shop. update advances the world once per frame and paint draws it. Both read the flags
 * pauseShown, popupShown, resultShown, shopShown and modeBannerShowing, which decide which layer
 * takes input and whether the world moves. Key and touch handlers only move selections and call
 * shared activate and buy helpers. Earned points move from pendingPoints to targetScore and then
 * to the counted-up score. Progress kept between rounds lives in Race.profile and is saved after
 * each change.
 */
package unnamed;

import com.drabenor.Race;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameScene extends Scene {
    /**
     * Seeded from the clock at class load. The scene uses it to roll the slot-machine multiplier,
     * giving a value from 1 to 3.
     */
    public final static Random random = new Random(System.currentTimeMillis());
    private Backdrop sky;
    private WaveLayers cloud;
    public KetoVehicle dolphin;
    public LifeBar healthBar;
    private FuelBar flyingBar;
    private Level enemies;
    public FloatingEffects scorePopup;
    private BitmapFont pointsFont, enemyKilledFont, deltaScoreFont, shopFont, shopFont2;
    private Timer shopTimer, bonusTimer;
    /**
     * Counts 3, 2, 1, 0 once per second after resetRound. It then drops to -1, and from that point
     * the Level is updated in update.
     */
    private int countdown = 3;
    private AnimatedSprite goSprite, countdownSprite;
    /**
     * Stays 1 unless a slot roll sets it to 2 or 3. bonusTimer puts it back to 1. Each score tick
     * adds it to targetScore, and the amount is doubled while boosting.
     */
    public int multiplier = 1;
    private Timer countdownTimer = new Timer(1000L);
    /**
     * update consumes this at the start of the next frame: it calls resetRound and clears the
     * result and shop flags. load sets it so the very first frame starts a fresh round.
     */
    private boolean restartPending;
    /**
     * Makes the first update after the pause menu opens call pauseAll once. Later paused frames
     * then return without pausing again.
     */
    private boolean pauseRedraw;
    private PanelBackground overlay;
    private Image resultPanel;
    private Image slotLamp;
    private SpriteActor resumeButton, homeButton, soundButton, noSoundButton, restartButton, shopButton;
    private SpriteActor yesButton, noButton;
    /**
     * Follows the order used by updatePauseSelection and activatePauseChoice: 0 resume, 1 restart,
     * 2 sound, 3 home. LEFT and RIGHT keep it within 0..3.
     */
    private int pauseSelection;
    private boolean pauseShown;
    private boolean resultShown;

    private int checkpoints;
    /**
     * Starts when the displayed life reaches zero, and eject's return value picks its interval.
     * Its tick opens the result panel. After that it gets a very long interval, and resetRound
     * stops it.
     */
    private Timer endTimer = new Timer(3000L);
    private Image pausePanelImage;
    /**
     * Sets how long the slot reel spins, as started by startSlotMachine. When it ticks it rolls
     * the multiplier and stops itself.
     */
    private Timer multiplierTimer = new Timer(3000L);
    /**
     * Keeps the slot display on screen for 5 s in total: the spin, then the rolled result until
     * this expires.
     */
    private Timer lampTimer = new Timer(5000L);
    private Timer slotTimer = new Timer(5000L);
    /**
     * Counts updates since startSlotMachine. paint uses its value modulo 16 to blink the slot
     * lamps, so frames 0-5 of each 16 pick one lamp image half and frames 6-15 the other.
     */
    private int frameCounter;
    private Image pointIcon;
    private AnimatedSprite slotAnimation;

    private Sprite slotBorder, slotBgOne, slotBgTwo, slotKwang, slotDouble, slotTriple;
    /**
     * resultSelection runs 0 home, 1 shop, 2 restart. During play, score is the shown value that
     * climbs toward targetScore by 7 per paint. Once the round ends, score holds the final total.
     */
    private int resultSelection, score, targetScore;
    private BitmapFont resultScoreFont;
    /**
     * Points earned but still showing as a "+ N" flash. They join targetScore when
     * pointsFlashFrames reaches zero in paint. If the round ends first, they are folded straight
     * into the final score.
     */
    private int pendingPoints;

    /**
     * Number of paint calls left before pendingPoints is committed. addPoints and reachCheckpoint
     * set it to 30.
     */
    private int pointsFlashFrames;
    private Image pointCollectedImage, enemyPanelImage, winBackground, winResultText;

    /**
     * Public so other game objects can add kills. resetRound zeroes them, and the result panel
     * shows them once the score count-up has finished.
     */
    public int grayKills, bossKills, redKills, blueKills;
    /**
     * Result-panel counter that update raises by 97 per frame until it equals score. A tap or FIRE
     * while it is still lower jumps it straight to score.
     */
    private int displayedScore;

    private Image shopCloud, shopBanner, shopItem, shopHealthText, shopMagnetText, shopMultiplierText, shopDialogBalloon, shopBarEmpty, shopBarFill, shopUpgradeImage, shopPointPanel, catHeadImage, shopMax, tutorialPanel;
    private SpriteActor playButton;
    private AnimatedSprite healthIcon, magnetIcon, multiplierIcon, propellerSprite, mustacheSprite, handsSprite;
    /**
     * Horizontal scroll of the shop's cloud tiles. It falls by one per paint and wraps at -168,
     * which is the tile spacing, so the tiled pattern lines up again seamlessly.
     */
    private int cloudOffset;
    private WorkshopDialog shopMenu;
    private boolean shopShown;
    /**
     * shopChoiceOpen is true while the yes/no confirmation for an upgrade is up. While it is open,
     * arrow keys only switch between yes and no.
     */
    private boolean shopChoiceOpen, shopLocked;
    /**
     * shopSelection is -1 when no row is highlighted yet, 0 health, 1 magnet, 2 multiplier and 3
     * the play button. yesNoSelection is 0 for yes and 1 for no.
     */
    private int shopSelection, yesNoSelection;
    /**
     * Vertical bob of the shop character. Every fifth paint moves panelY by one. Starting from 113
     * and falling, it turns at 111 (below 112) and again at 116 (above 115), so it oscillates
     * within 111..116.
     */
    private int panelY = 113, panelTick;
    private boolean panelRising;
    private AnimatedSprite effectSprite;

    /**
     * Cost tables indexed by the current upgrade level. Every read first checks the level is below
     * its cap (5, 3 or 2), so the index stays in range.
     */
    private static int[] healthCosts = {80, 1000, 2500, 5000, 10000, 20000, 40000};
    private static int[] magnetCosts = {4000, 8500, 20000};
    private static int[] multiplierCosts = {10000, 30000};

    private boolean popupShown;
    private int popupType;
    /**
     * These values index tipImages, so their order must match the image arrays built in load.
     */
    private static final int POPUP_JUMP = 0;
    private static final int POPUP_AVOID = 1;
    private static final int POPUP_UPGRADE = 2;
    private static final int POPUP_CONTROL = 3;
    private static final int POPUP_SHIELD = 4;
    private static final int POPUP_PLANT = 5;
    private static final int POPUP_KEEP_LEFT = 6;
    private Image[] tipImages;
    private AnimatedSprite shopNotice;
    private Image[] modeNames, modeChars;
    private Image modeText, modePanel;
    private int modeIndex;
    private boolean modeBannerShowing;
    /**
     * bannerPhase runs -1 (pause pending), 0 slide in, 1 hold, 2 slide out, 3 done. idleCounter
     * counts consecutive updates with the dolphin right of x 200. popupDelay is the number of
     * updates before a popup accepts dismissal.
     */
    private int bannerX, bannerPhase, bannerTick, idleCounter, popupDelay;
    /**
     * Stays -1 until the first touch while boosting. That first touch only records its x, and
     * later touches steer the dolphin.
     */
    private int lastTouchX = -1;
    /**
     * One hit rectangle reused for the three shop rows. pointerReleased moves its posY to 44, 111
     * and 178, the same tops at which paint draws the row backgrounds.
     */
    private Rect backArea = new Rect(6, 0, 152, 57);

    public GameScene(GameContext game) {
        super(game);
    }

    /**
     * Builds every sub-object and image. KetoVehicle and WaveLayers must exist before Level, which
     * takes both. Any missing resource makes Image.createImage throw and the IOException leaves
     * load. The method ends by requesting a round reset.
     */
    public final void load() throws IOException {
        Log.debug("Init GameScene");
        sky = new Backdrop();
        Log.debug("Sky");
        cloud = new WaveLayers();
        Log.debug("Cloud");
        dolphin = new KetoVehicle(this);
        Log.debug("Dolphin");
        Log.debug("Pearl");
        healthBar = new LifeBar(this);
        Log.debug("HealthBar");
        flyingBar = new FuelBar();
        Log.debug("FlyingBar");
        enemies = new Level(this, dolphin, cloud);
        Log.debug("Enemy");
        scorePopup = new FloatingEffects();
        Log.debug("ScorePopup");

        // Inisialisasi Font
        pointsFont = new BitmapFont("/font/pointsHud", "0123456789a,", 1);
        new BitmapFont("/font/TotalPoint", "0123456789a,", 2);
        shopFont = new BitmapFont("/font/ShopFont", "0123456789a,", 2);
        shopFont2 = new BitmapFont("/font/ShopFont2", "0123456789a,", 0);

        // The notice badge beside the result panel's shop button. It shows only when update finds
        // an upgrade the player can afford.
        shopNotice = new AnimatedSprite(Image.createImage("/game/shop-notification.png"), 17, 17, 300L);
        shopTimer = new Timer(300L);
        bonusTimer = new Timer(10000L);
        bonusTimer.stop();

        // count.png
        countdownSprite = new AnimatedSprite(Image.createImage("/game/count.png"), 43, 54, 100L);
        countdownSprite.stop();

        pointIcon = Image.createImage("/game/point.png");

        shopNotice.setPosition(192, 193);
        // Centres the digit frame on (160, 120) and lifts it 10 px. The GO sprite below gets the
        // same centring.
        countdownSprite.setPosition(160 - (countdownSprite.getWidth() >> 1), 120 - (countdownSprite.getHeight() >> 1) - 10);
        // Plays over the bought item's icon after a purchase. It starts stopped and is only
        // painted while isPlaying reports true.
        effectSprite = new AnimatedSprite(Image.createImage("/game/bought-effect.png"), 57, 57, 150L, 1L);
        effectSprite.stop();
        effectSprite.setRefPixelPosition(effectSprite.getWidth() / 2, effectSprite.getHeight() / 2);
        goSprite = new AnimatedSprite(Image.createImage("/game/go-sprite.png"), 133, 67, 100L);
        goSprite.stop();

        for (int i = 0; i < 4; i++) {
            goSprite.setPosition(160 - (goSprite.getWidth() >> 1), 120 - (goSprite.getHeight() >> 1) - 10);
        }

        AnimatedSprite shopButtonSprite = new AnimatedSprite(Image.createImage("/game/shop-button.png"), 86, 38, 100L);
        AnimatedSprite homeButtonSprite = new AnimatedSprite(Image.createImage("/game/home-button.png"), 38, 38, 100L);
        AnimatedSprite restartButtonSprite = new AnimatedSprite(Image.createImage("/game/restart-button.png"), 38, 38, 100L);
        AnimatedSprite resumeButtonSprite = new AnimatedSprite(Image.createImage("/game/resume-button.png"), 38, 38, 100L);
        AnimatedSprite noSoundButtonSprite = new AnimatedSprite(Image.createImage("/game/no-sound-button.png"), 38, 38, 100L);
        AnimatedSprite soundButtonSprite = new AnimatedSprite(Image.createImage("/game/sound-button.png"), 38, 38, 100L);
        AnimatedSprite yesButtonSprite = new AnimatedSprite(Image.createImage("/game/yes-button.png"), 30, 16, 100L);
        AnimatedSprite noButtonSprite = new AnimatedSprite(Image.createImage("/game/no-button.png"), 30, 16, 100L);

        overlay = new PanelBackground();
        pausePanelImage = Image.createImage("/game/pause-panel.png");
        resumeButton = new SpriteActor(resumeButtonSprite, 1, 0);
        homeButton = new SpriteActor(homeButtonSprite, 1, 0);
        soundButton = new SpriteActor(soundButtonSprite, 1, 0);
        noSoundButton = new SpriteActor(noSoundButtonSprite, 1, 0);
        restartButton = new SpriteActor(restartButtonSprite, 1, 0);
        shopButton = new SpriteActor(shopButtonSprite, 1, 0);
        yesButton = new SpriteActor(yesButtonSprite, 1, 0);
        noButton = new SpriteActor(noButtonSprite, 1, 0);

        yesButton.setPosition(213, 90);
        noButton.setPosition(260, 90);

        resultScoreFont = new BitmapFont("/font/ResultScore", "0123456789", 1);
        enemyKilledFont = new BitmapFont("/font/enemyKilled", "0123456789+", 3);
        deltaScoreFont = new BitmapFont("/font/deltaScore", "0123456789+", 3);
        resultPanel = Image.createImage("/game/result-panel.png");
        // Clears the shared track pause flag that the result panel sets, so a reloaded scene
        // starts with the track moving.
        LevelTrack.paused = false;

        slotAnimation = new AnimatedSprite(Image.createImage("/game/slot-animated.png"), 94, 25, 100L);
        slotLamp = Image.createImage("/game/slot-lamp.png");
        slotBorder = new Sprite(Image.createImage("/game/slot-border.png"));
        slotBgOne = new Sprite(Image.createImage("/game/slot-bg-1.png"));
        slotBgTwo = new Sprite(Image.createImage("/game/slot-bg-2.png"));
        slotKwang = new Sprite(Image.createImage("/game/slot-kwang.png"));
        slotDouble = new Sprite(Image.createImage("/game/slot-double.png"));
        slotTriple = new Sprite(Image.createImage("/game/slot-triple.png"));
        slotAnimation.setPosition(113, 37);
        slotBorder.setPosition(113, 25);
        slotBgOne.setPosition(113, 37);
        slotBgTwo.setPosition(113, 37);
        slotKwang.setPosition(128, 45);
        slotDouble.setPosition(130, 44);
        slotTriple.setPosition(132, 44);
        endTimer.stop();
        multiplierTimer.stop();
        lampTimer.stop();
        slotTimer.stop();
        pointCollectedImage = Image.createImage("/game/point-collected.png");
        enemyPanelImage = Image.createImage("/game/enemy-panel.png");
        winBackground = Image.createImage("/game/win-bg.png");
        winResultText = Image.createImage("/game/win-result-text.png");
        shopCloud = Image.createImage("/game/shop-cloud.png");
        shopBanner = Image.createImage("/game/shop-banner.png");
        shopItem = Image.createImage("/game/shop-item.png");
        shopHealthText = Image.createImage("/game/shop-health-text.png");
        shopMagnetText = Image.createImage("/game/shop-magnet-text.png");
        shopMultiplierText = Image.createImage("/game/shop-multiplier-text.png");
        shopDialogBalloon = Image.createImage("/game/shop-dialog-baloon.png");
        tutorialPanel = Image.createImage("/game/tutorial-panel.png");
        shopBarEmpty = Image.createImage("/game/shop-bar-empty.png");
        shopBarFill = Image.createImage("/game/shop-bar-fill.png");
        shopUpgradeImage = Image.createImage("/game/shop-upgrade-image.png");
        shopPointPanel = Image.createImage("/game/shop-point-panel.png");
        catHeadImage = Image.createImage("/game/miaw-head.png");
        shopMax = Image.createImage("/game/shop-max.png");
        shopMenu = new WorkshopDialog();
        AnimatedSprite playButtonSprite = new AnimatedSprite(Image.createImage("/game/shop-play-button.png"), 69, 29, 100L);
        playButton = new SpriteActor(playButtonSprite, 1, 0);

        // Touch devices get tap wording and keypad devices get key wording. The two arrays keep
        // the same order so the POPUP_ constants index either one.
        if (game.touchScreen) {
            tipImages = new Image[]{Image.createImage("/game/tap-to-jump.png"), Image.createImage("/game/avoid-enemies.png"), Image.createImage("/game/upgrade-your-health.png"), Image.createImage("/game/tap-to-control.png"), Image.createImage("/game/shield-makes-you-invulnerable.png"), Image.createImage("/game/plant-heal-your-health.png"), Image.createImage("/game/keep-your-character-on-the-left-side.png")};
        } else {
            tipImages = new Image[]{Image.createImage("/game/press-5-to-jump.png"), Image.createImage("/game/avoid-enemies.png"), Image.createImage("/game/upgrade-your-health.png"), Image.createImage("/game/press-2,4,6,8-to-control.png"), Image.createImage("/game/shield-makes-you-invulnerable.png"), Image.createImage("/game/plant-heal-your-health.png"), Image.createImage("/game/keep-your-character-on-the-left-side.png")};
        }

        playButton.setPosition(248, 205);
        healthIcon = new AnimatedSprite(Image.createImage("/game/shop-health.png"), 35, 35, 100L);
        magnetIcon = new AnimatedSprite(Image.createImage("/game/shop-magnet.png"), 35, 35, 100L);
        multiplierIcon = new AnimatedSprite(Image.createImage("/game/shop-multiplier.png"), 35, 35, 100L);
        propellerSprite = new AnimatedSprite(Image.createImage("/game/miaw-propeller.png"), 30, 6, 100L);
        mustacheSprite = new AnimatedSprite(Image.createImage("/game/miaw-mustache.png"), 50, 40, 150L);
        mustacheSprite.setFrameSequence(new int[]{0, 1});
        // The hands stay stopped on frame 3 until a shop selection starts them.
        handsSprite = new AnimatedSprite(Image.createImage("/game/miaw-hands.png"), 118, 40, 300L, 1L);
        mustacheSprite.setFrameSequence(new int[]{0, 1});
        handsSprite.setFrame(3);
        handsSprite.stop();

        healthIcon.setPosition(14, 49);
        magnetIcon.setPosition(14, 116);
        multiplierIcon.setPosition(14, 183);

        // Must run after the buttons are built. resultShown is still false here, so this applies
        // the pause-menu layout.
        layoutButtons();

        modeNames = new Image[]{Image.createImage("/game/mode-name-0.png"), Image.createImage("/game/mode-name-1.png"), Image.createImage("/game/mode-name-2.png")};
        modeChars = new Image[]{Image.createImage("/game/mode-char-0.png"), Image.createImage("/game/mode-char-1.png"), Image.createImage("/game/mode-char-2.png")};
        modeText = Image.createImage("/game/mode-text.png");
        modePanel = Image.createImage("/game/mode-panel.png");

        restartPending = true;
    }

    /**
     * Two layouts share the restart and home buttons. The pause menu puts five buttons in a row at
     * y 98, with sound and no-sound stacked on one spot because paint draws only one of them. The
     * result panel moves restart and home to the bottom row.
     */
    private void layoutButtons() {
        if (!resultShown) {
            resumeButton.setPosition(77, 98);
            homeButton.setPosition(212, 98);
            soundButton.setPosition(166, 98);
            noSoundButton.setPosition(166, 98);
            restartButton.setPosition(120, 98);
            return;
        }

        restartButton.setPosition(241, 197);
        homeButton.setPosition(45, 197);
    }

    /**
     * Freezes every animated object in the level, the dolphin, the popups and the shop sprites,
     * and clears the stored last time of the scene's own timers. The pause menu (through
     * pauseRedraw), the tutorial popups and the mode banner call it before update stops advancing
     * the world.
     */
    public final void pauseAll() {
        shopNotice.pause();
        sky.pause();
        cloud.pause();
        Level level = enemies;
        level.grayEnemies.pause();
        level.bossEnemies.pause();
        level.blueEnemies.pause();
        level.shells.pause();
        level.redEnemies.pause();
        level.starfish.pause();
        level.powerUpKabul.pause();
        level.powerUpCili.pause();
        level.randomItems.pause();
        level.salmon.pause();
        level.checkpoint.pause();
        dolphin.pauseTimers();
        scorePopup.pause();
        countdownTimer.clearLastTime();
        shopTimer.clearLastTime();
        endTimer.clearLastTime();
        slotAnimation.pause();
        multiplierTimer.clearLastTime();
        propellerSprite.pause();
        mustacheSprite.pause();
        handsSprite.pause();
        goSprite.pause();
    }

    /**
     * Opens the pause menu unless the result panel, shop, a popup or the pause menu itself is
     * already up.
     */
    public final void enter() {
        if (resultShown || shopShown || popupShown || pauseShown) {
            return;
        }

        openPauseMenu();
    }

    public final void exit() {
    }

    public final void reset() {
        resetRound();
    }

    public final void pointerPressed(int x, int y) {
    }

    /**
     * Synchronized on the scene, like pointerReleased, so a key and a touch are never handled at
     * the same time.
     */
    public final synchronized void keyPressed(int action, int keyCode) {
        // -7 and -6 are the soft keys
        if (keyCode != -7 && keyCode != -6 && keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_STAR) {
            // Maps a few raw key codes and the keypad digits 5, 6, 4, 2 and 8 onto FIRE, RIGHT,
            // LEFT, UP and DOWN. A digit press therefore behaves like the matching game action.
            if (keyCode == 71 || keyCode == 103 || keyCode == Canvas.KEY_NUM5) {
                action = Canvas.FIRE;
            } else if (keyCode == 72 || keyCode == 104 || keyCode == Canvas.KEY_NUM6) {
                action = Canvas.RIGHT;
            } else if (keyCode == 102 || keyCode == 70 || keyCode == Canvas.KEY_NUM4) {
                action = Canvas.LEFT;
            } else if (keyCode == 84 || keyCode == 116 || keyCode == Canvas.KEY_NUM2) {
                action = Canvas.UP;
            } else if (keyCode == 66 || keyCode == 98 || keyCode == Canvas.KEY_NUM8) {
                action = Canvas.DOWN;
            }
            switch (action) {
                case Canvas.UP:
                    // In the shop, UP moves toward the health row and is clamped at 0. Until
                    // upgradeTipSeen is set, only the health row can be selected. The play button
                    // is deactivated for any UP press, whether or not the shop is open.
                    if (shopShown) {
                        if (popupShown) {
                            return;
                        }

                        if (!shopChoiceOpen) {
                            shopSelection--;
                            if (shopSelection < 0) {
                                shopSelection = 0;
                            }
                            if (!Race.profile.upgradeTipSeen) {
                                shopSelection = 0;
                            }
                        }
                    }
                    playButton.deactivate();
                    break;
                case Canvas.LEFT:
                    // LEFT serves the first open layer: pause selection, then result selection,
                    // then the shop. Result navigation needs upgradeTipSeen because restart and
                    // home are hidden until then.
                    if (pauseShown && pauseSelection > 0) {
                        pauseSelection--;
                        updatePauseSelection();
                        break;
                    }
                    if (resultShown && resultSelection > 0 && Race.profile.upgradeTipSeen) {
                        resultSelection--;
                        updateResultSelection();
                        break;
                    }
                    if (shopShown) {
                        if (popupShown) {
                            return;
                        }

                        if (shopChoiceOpen) {
                            yesNoSelection = 0;
                            break;
                        }
                        // From the play button, LEFT returns to the multiplier row. Before the
                        // upgrade tip it goes back to health instead.
                        if (shopSelection == 3) {
                            if (!Race.profile.upgradeTipSeen) {
                                shopSelection = 0;
                                break;
                            }
                            shopSelection = 2;
                            playButton.deactivate();
                            break;
                        }
                        // The first horizontal press after the shop opens highlights the health
                        // row.
                        if (shopSelection == -1) {
                            shopSelection = 0;
                        }
                    }
                    break;
                case Canvas.RIGHT:
                    // The upper bounds match the option counts: four pause buttons (0..3) and
                    // three result buttons (0..2).
                    if (pauseShown && pauseSelection < 3) {
                        pauseSelection++;
                        updatePauseSelection();
                        break;
                    }
                    if (resultShown && resultSelection < 2 && Race.profile.upgradeTipSeen) {
                        resultSelection++;
                        updateResultSelection();
                        break;
                    }
                    if (shopShown) {
                        if (popupShown) {
                            return;
                        }

                        if (shopChoiceOpen) {
                            yesNoSelection = 1;
                            break;
                        }
                        if (!Race.profile.upgradeTipSeen) {
                            shopSelection = 0;
                            break;
                        }
                        // RIGHT in the shop jumps straight to the play button. Before the upgrade
                        // tip it is held on the health row.
                        shopSelection = 3;
                        playButton.activate();
                    }
                    break;
                case Canvas.DOWN:
                    if (shopShown) {
                        if (popupShown) {
                            return;
                        }

                        // DOWN moves toward play and is clamped at 3. From the initial -1 the
                        // first press lands on health.
                        if (!shopChoiceOpen) {
                            shopSelection++;
                            if (shopSelection > 3) {
                                shopSelection = 3;
                            }
                            if (shopSelection == 3) {
                                playButton.activate();
                            }
                            if (!Race.profile.upgradeTipSeen) {
                                shopSelection = 0;
                            }
                        }
                    }
                    break;
                case Canvas.FIRE:
                    // FIRE goes to the first open layer in the order pause, result, shop, popup.
                    // With no layer open it makes the dolphin jump.
                    if (pauseShown) {
                        activatePauseChoice();
                        break;
                    }
                    if (resultShown) {
                        activateResultChoice();
                        break;
                    }
                    if (shopShown) {
                        // This dismisses the shop's popup without marking any tip as seen.
                        // upgradeTipSeen is instead set by the first health purchase in
                        // buyShopItem.
                        if (popupShown) {
                            popupShown = false;
                            return;
                        }

                        buyShopItem();
                        break;
                    }
                    if (popupShown) {
                        // popupDelay is 20 when a popup opens and drops by one per update, so
                        // presses during those first frames cannot dismiss it by accident.
                        if (popupDelay == 0) {
                            popupShown = false;
                            // Marks the dismissed popup's tip as seen before saving the profile.
                            // The jump popup also performs the jump, so the dismissing press
                            // counts as the move it teaches.
                            switch (popupType) {
                                case POPUP_JUMP:
                                    Race.profile.jumpTipSeen = true;
                                    dolphin.jump();
                                    break;
                                case POPUP_AVOID:
                                    Race.profile.avoidTipSeen = true;
                                    break;
                                case POPUP_UPGRADE:
                                    Race.profile.upgradeTipSeen = true;
                                    break;
                                case POPUP_CONTROL:
                                    Race.profile.controlTipSeen = true;
                                    break;
                                case POPUP_SHIELD:
                                    Race.profile.shieldTipSeen = true;
                                    break;
                                case POPUP_PLANT:
                                    Race.profile.plantTipSeen = true;
                                    break;
                                case POPUP_KEEP_LEFT:
                                    Race.profile.keepLeftTipSeen = true;
                                default:
                                    break;
                            }
                            try {
                                Race.profile.save();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    dolphin.jump();
                    break;
                default:
                    break;
            }
            // After a move in the shop with no confirmation open, the dialog shows the new slot.
            // The hands animate for item rows 0-2 and hold still frame 2 on the play button.
            if (shopShown && !shopChoiceOpen && action != Canvas.FIRE) {
                shopMenu.showSlot(shopSelection);
                mustacheSprite.setFrameSequence(new int[]{0, 1});
                mustacheSprite.start();
                if (shopSelection < 3) {
                    handsSprite.setFrameSequence(new int[]{0, 1});
                    handsSprite.start();
                } else {
                    handsSprite.setFrameSequence(new int[]{2});
                    handsSprite.stop();
                }
            }
            return;
        }
        // The four skipped keys toggle pause when no other overlay is up. In the shop without a
        // pending confirmation they start a new round instead.
        if (!resultShown && !shopShown && !popupShown) {
            if (!pauseShown) {
                openPauseMenu();
            } else {
                closePauseMenu();
            }
            return;
        }
        if (shopShown && !shopChoiceOpen) {
            restartPending = true;
            closePauseMenu();
        }
    }

    /**
     * The order matters: a pending restart resets and then runs the rest of this frame. The pause
     * menu and popups return early, so nothing else moves. Then come the tip checks, the mode
     * banner, end-of-round logic, enemies, scoring timers and animations.
     */
    public final void update(long frame) {
        if (restartPending) {
            resetRound();
            restartPending = false;
            resultShown = false;
            shopShown = false;
        } else {
            if (pauseShown) {
                if (pauseRedraw) {
                    pauseAll();
                    pauseRedraw = false;
                }
                return;
            }

            if (popupShown) {
                if (popupDelay > 0) {
                    popupDelay--;
                }
                return;
            }
        }
        // Shows the keep-left tip once the dolphin has stayed right of x 200 for 100 consecutive
        // updates. Moving back left resets the count. The flag is saved before the popup opens, so
        // the tip appears once per profile.
        if (!Race.profile.keepLeftTipSeen) {
            if (dolphin.posX > 200) {
                idleCounter++;
                if (idleCounter >= 100 && !Race.profile.keepLeftTipSeen) {
                    Race.profile.keepLeftTipSeen = true;
                    try {
                        Race.profile.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    popupType = POPUP_KEEP_LEFT;
                    popupShown = true;
                    popupDelay = 20;
                    pauseAll();
                }
            } else {
                idleCounter = 0;
            }
        }
        // While the banner is up, update returns early, so the world stays frozen. In phase -1
        // pauseAll runs a single time.
        if (modeBannerShowing) {
            if (bannerPhase == -1) {
                pauseAll();
                bannerPhase = 0;
            }

            switch (bannerPhase) {
                case 0:
                    // Slides in by 40 per update from -250: -250, -210, ..., 150, 190, which is
                    // clamped to 160. That takes 11 updates, followed by a 20-update hold.
                    bannerX += 40;
                    if (bannerX >= 160) {
                        bannerX = 160;
                        bannerPhase = 1;
                        bannerTick = 0;
                    }
                    return;
                case 1:
                    bannerTick++;
                    if (bannerTick >= 20) {
                        bannerPhase = 2;
                    }
                    return;
                case 2:
                    // Slides out from 160 past 420 in 7 steps (160 to 440). Then the banner closes
                    // and updates run normally again.
                    bannerX += 40;
                    if (bannerX >= 420) {
                        bannerPhase = 3;
                        bannerTick = 0;
                        modeBannerShowing = false;
                    }
                    return;
                default:
                    return;
            }
        }
        if (!resultShown) {
            // Ends the round: the final score is targetScore plus any points still flashing, and
            // it is added to the profile's point balance and saved. Then the result panel is set
            // up and the shop notice is shown if any upgrade is affordable.
            if (endTimer.tick(frame)) {
                score = targetScore;
                if (pendingPoints > 0) {
                    score += pendingPoints;
                    pendingPoints = 0;
                }
                resultShown = true;
                LevelTrack.paused = true;
                Race.profile.points += score;
                try {
                    Race.profile.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dolphin.rig.setPosition(50, 77);
                dolphin.bodySprite.setPosition(50, 77);
                shopNotice.start();
                dolphin.releaseParachute();
                shopTimer.stop();
                layoutButtons();
                restartButton.deactivate();
                homeButton.deactivate();
                // Before the upgrade tip has been seen, the panel preselects the shop button,
                // because restart and home are not drawn yet.
                if (!Race.profile.upgradeTipSeen) {
                    resultSelection = 1;
                    shopButton.setPosition(117, 197);
                } else {
                    shopButton.setPosition(117, 197);
                    resultSelection = 2;
                }
                updateResultSelection();
                displayedScore = 0;
                boolean canUpgrade = false;
                // Checked in order health, magnet, multiplier, and one affordable upgrade is
                // enough. Each level is compared with its cap before its cost table is indexed.
                if (Race.profile.healthLevel < 5 && Race.profile.points >= healthCosts[Race.profile.healthLevel]) {
                    canUpgrade = true;
                } else if (Race.profile.magnetLevel < 3 && Race.profile.points >= magnetCosts[Race.profile.magnetLevel]) {
                    canUpgrade = true;
                } else if (Race.profile.multiplierLevel < 2 && Race.profile.points >= multiplierCosts[Race.profile.multiplierLevel]) {
                    canUpgrade = true;
                }
                shopNotice.setVisible(canUpgrade);
                // Keeps endTimer from firing again while the panel stays open. resetRound stops
                // it.
                endTimer.setInterval(500000000);
            }
            // When the 3 s spin ends, a multiplier of 1, 2 or 3 is rolled and bonusTimer starts,
            // so the bonus lasts 10 s.
            if (multiplierTimer.tick(frame)) {
                multiplierTimer.stop();
                int rolled = random.nextInt(3) + 1;
                bonusTimer.start();
                multiplier = rolled;
                dolphin.showMultiplier(rolled);
            }
            if (lampTimer.tick(frame)) {
                lampTimer.stop();
            }
            // This uses the displayed life, so the round ends only after the draining bar
            // animation reaches zero. The isRunning guard makes the eject, the interval choice and
            // the lose sound happen once. An eject result other than 0, 1 or 2 keeps the previous
            // interval.
            if (healthBar.displayedLife <= 0) {
                if (!endTimer.isRunning()) {
                    int id = dolphin.eject();
                    if (id == 0) {
                        endTimer.setInterval(3000);
                    } else if (id == 1) {
                        endTimer.setInterval(6000);
                    } else if (id == 2) {
                        endTimer.setInterval(4000);
                    }
                    endTimer.start();
                    game.playSound("lose", 1);
                }
            } else {
                // Reads held keys, and one direction acts per frame in the priority up, down,
                // right, left.
                int keyStates;
                if (((keyStates = game.getKeyStates()) & GameCanvas.UP_PRESSED) != 0) {
                    dolphin.moveUp();
                } else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                    dolphin.moveDown();
                } else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                    dolphin.startDash();
                } else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                    dolphin.moveLeft();
                }
            }
        }
        // The level moves only after the countdown has passed GO. The first-time jump and avoid
        // tips fire on elapsed and spawnIndex thresholds, and each freezes the world and ends the
        // frame.
        if (countdown == -1) {
            enemies.update(frame);
            if (!Race.profile.jumpTipSeen && enemies.elapsed >= 20) {
                Race.profile.jumpTipSeen = true;
                popupType = POPUP_JUMP;
                popupShown = true;
                popupDelay = 20;
                pauseAll();
                return;
            }
            if (!Race.profile.avoidTipSeen && enemies.spawnIndex >= 18) {
                Race.profile.avoidTipSeen = true;
                popupType = POPUP_AVOID;
                popupShown = true;
                popupDelay = 20;
                pauseAll();
                return;
            }
        }
        // Every 300 ms this adds the multiplier to targetScore, doubled while boosting. For
        // example, a multiplier of 3 while boosting adds 6 per tick, which is 20 points per
        // second. The same tick heals by 1 while the dolphin is healing.
        if (shopTimer.tick(frame)) {
            if (dolphin.boosting) {
                targetScore += multiplier << 1;
            } else {
                targetScore += multiplier;
            }
            if (dolphin.isHealing()) {
                healthBar.heal(1);
            }
        }
        // Ends a rolled bonus after 10 s and returns the score multiplier to 1.
        if (bonusTimer.tick(frame)) {
            bonusTimer.stop();
            dolphin.hideMultiplier(multiplier);
            multiplier = 1;
        }
        // An empty fuel bar ends boosting: the dolphin lands, the cloud effect ends and enemy
        // speed returns to normal.
        if (dolphin.boosting && flyingBar.isEmpty()) {
            dolphin.land();
            cloud.end();
            enemies.speedScale = 1;
        }
        ++frameCounter;
        sky.update(frame);
        cloud.update(frame);
        // The shown life moves one step per update toward the real life, so hits and heals animate
        // instead of jumping.
        if (healthBar.displayedLife != healthBar.life) {
            if (healthBar.life - healthBar.displayedLife > 0) {
                healthBar.displayedLife++;
            } else {
                healthBar.displayedLife--;
            }
        }
        flyingBar.drainFuel();
        shopNotice.advance(frame);
        effectSprite.advance(frame);
        // The dolphin updates only during play. On the result panel, this branch counts the shown
        // score up by 97 per frame, clamped at the final score.
        if (!resultShown) {
            dolphin.update(frame, cloud.phase);
        } else if (displayedScore < score) {
            game.playSound("counting_score");
            displayedScore += 97;
            if (displayedScore > score) {
                displayedScore = score;
            }
        }

        slotAnimation.advance(frame);
        scorePopup.update(frame, enemies.speedScale);
        // resetRound plays the first countdown sound. Ticks at 3, 2 and 1 play another and step
        // down. The tick at 0 is silent, sets -1 and stops the timer.
        if (countdownTimer.tick(frame)) {
            if (countdown > 0) {
                game.playSound("countdown");
            }
            if (--countdown < 0) {
                countdownTimer.stop();
            }
        }
        goSprite.advance(frame);
        propellerSprite.advance(frame);
        mustacheSprite.advance(frame);
        handsSprite.advance(frame);
        shopMenu.update(frame);
    }

    /**
     * The pause menu opens on resume. The actual freezing waits for the next update through
     * pauseRedraw.
     */
    private void openPauseMenu() {
        pauseRedraw = true;
        pauseShown = true;
        resumeButton.activate();
        homeButton.deactivate();
        soundButton.deactivate();
        noSoundButton.deactivate();
        restartButton.deactivate();
        pauseSelection = 0;
    }

    /**
     * With multiplier upgrade level L above 0, a pickup is worth 2L times its base value: points +
     * (2L-1)*points. For example, 10 points at level 2 adds 10 + 3*10 = 40. The call also restarts
     * the 30-paint flash.
     */
    public final void addPoints(int points) {
        pointsFlashFrames = 30;
        if (Race.profile.multiplierLevel > 0) {
            pendingPoints += points + ((Race.profile.multiplierLevel << 1) - 1) * points;
        } else {
            pendingPoints += points;
        }
    }

    /**
     * Draws from back to front: sky, back clouds, level objects, dolphin, front clouds, HUD, then
     * the overlays. paint also advances the flash countdown, the score count-up, the shop cloud
     * scroll and the character bob, so those run at the paint rate.
     */
    public final void paint(Graphics graphics) {
        sky.paint(graphics);
        cloud.paintBack(graphics);

        Level level = enemies;
        level.checkpoint.paintBoards(graphics);
        level.blueEnemies.paintTails(graphics);
        level.redEnemies.paintLayers(graphics);
        level.shells.paintLayers(graphics);
        level.starfish.paintLayers(graphics);
        level.grayEnemies.paintLayers(graphics);
        level.bossEnemies.paintLayers(graphics);
        level.salmon.paintLayers(graphics);
        level.randomItems.paintLayers(graphics);
        level.powerUpKabul.paintLayers(graphics);
        level.powerUpCili.paintLayers(graphics);
        if (!resultShown) {
            dolphin.paint(graphics);
        }
        cloud.paintFront(graphics);

        // Each paint counts the flash down by one. At zero the pending points join targetScore,
        // and the "+ N" text is drawn right-aligned at the top.
        if (pendingPoints > 0) {
            --pointsFlashFrames;
            if (pointsFlashFrames == 0) {
                targetScore += pendingPoints;
                pendingPoints = 0;
            }
            deltaScoreFont.drawString(graphics, new StringBuffer().append("+ ").append(pendingPoints).toString(), 301, 1, 24);
        }

        // The HUD score climbs by 7 per paint toward targetScore and is clamped there.
        if (score < targetScore) {
            score += 7;
            if (score > targetScore) {
                score = targetScore;
            }
        }

        String formatted = formatScore(score);
        graphics.drawImage(pointIcon, 320, 42, 40);
        // The score is drawn right-aligned with the font's "a" glyph appended, which is in the
        // font's character set.
        pointsFont.drawString(graphics, new StringBuffer().append(formatted).append("a").toString(), 318, 10, 24);
        scorePopup.paint(graphics);
        if (dolphin.boosting) {
            flyingBar.paint(graphics);
        }
        healthBar.draw(graphics);
        // Countdown values 3, 2, 1 show frames 2, 1 and 0. The GO animation starts while the
        // digits show, so it is already running when the count reaches 0.
        if (countdownTimer.isRunning()) {
            if (countdown == 0) {
                goSprite.paint(graphics);
            } else {
                goSprite.start();
                countdownSprite.setFrame(countdown - 1);
                countdownSprite.paint(graphics);
            }
        }
        // While lampTimer runs, the slot shows the spinning reel as long as multiplierTimer runs.
        // After the spin it shows the rolled result, with kwang for 1, double for 2 and triple for
        // 3. The lamps use one of two 10 px halves of slotLamp.
        if (lampTimer.isRunning()) {
            if (multiplierTimer.isRunning()) {
                slotAnimation.paint(graphics);
                slotBorder.paint(graphics);
                int offset = frameCounter % 16 < 6 ? 0 : 10;
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 130, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 150, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 170, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 190, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 202, 45, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 130, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 150, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 170, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 190, 55, 20);
                // The second lamp set uses the opposite half, so the two sets blink alternately.
                offset = frameCounter % 16 < 6 ? 10 : 0;
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 45, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 120, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 140, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 160, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 180, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 202, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 120, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 140, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 160, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 180, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 202, 55, 20);
            } else {
                if (frameCounter % 16 < 8) {
                    slotBgOne.paint(graphics);
                } else {
                    slotBgTwo.paint(graphics);
                }
                if (multiplier == 2) {
                    slotDouble.paint(graphics);
                } else if (multiplier == 3) {
                    slotTriple.paint(graphics);
                } else {
                    slotKwang.paint(graphics);
                }
                slotBorder.paint(graphics);
                int offset = frameCounter % 16 < 6 ? 0 : 10;
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 130, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 150, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 170, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 190, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 202, 45, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 130, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 150, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 170, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 190, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 45, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 120, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 140, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 160, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 180, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 202, 34, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 110, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 120, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 140, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 160, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 180, 55, 20);
                graphics.drawRegion(slotLamp, offset, 0, 10, 10, 0, 202, 55, 20);
            }
        }
        // The banner is skipped while a popup is up. Its pieces are positioned relative to
        // bannerX, so they slide together.
        if (modeBannerShowing && !popupShown) {
            PanelBackground.paintDim(graphics);
            graphics.drawImage(modePanel, bannerX, 110, 17);
            graphics.drawImage(modeChars[modeIndex], bannerX + (modeIndex == 0 ? 0 : 25), 90, 20);
            graphics.drawImage(modeNames[modeIndex], bannerX - 90, 100, 20);
            graphics.drawImage(modeText, bannerX - 30, 120, 20);
        }
        if (pauseShown) {
            PanelBackground.paintDim(graphics);
            // The panel is built from one quarter image drawn four times with the standard MIDP
            // transforms and corner anchors, all meeting at (162, 117). The result of the four
            // draws is a symmetric frame.
            graphics.drawRegion(pausePanelImage, 0, 0, pausePanelImage.getWidth(), pausePanelImage.getHeight(), 0, 162, 117, 40);
            graphics.drawRegion(pausePanelImage, 0, 0, pausePanelImage.getWidth(), pausePanelImage.getHeight(), 2, 162, 117, 36);
            graphics.drawRegion(pausePanelImage, 0, 0, pausePanelImage.getWidth(), pausePanelImage.getHeight(), 3, 162, 117, 20);
            graphics.drawRegion(pausePanelImage, 0, 0, pausePanelImage.getWidth(), pausePanelImage.getHeight(), 1, 162, 117, 24);
            resumeButton.paint(graphics);
            homeButton.paint(graphics);
            // soundMode 0 shows the sound button and any other value the no-sound button. The two
            // share one position.
            if (game.soundMode == 0) {
                soundButton.paint(graphics);
            } else {
                noSoundButton.paint(graphics);
            }
            restartButton.paint(graphics);
        }
        // The result panel is drawn with the same quarter-image technique. Restart and home appear
        // only after the upgrade tip. Kill counts appear once the score count-up has finished.
        if (resultShown) {
            PanelBackground.paintDim(graphics);
            graphics.drawRegion(resultPanel, 0, 0, resultPanel.getWidth(), resultPanel.getHeight(), 0, 160, 101, 40);
            graphics.drawRegion(resultPanel, 0, 0, resultPanel.getWidth(), resultPanel.getHeight(), 2, 160, 101, 36);
            graphics.drawRegion(resultPanel, 0, 0, resultPanel.getWidth(), resultPanel.getHeight(), 3, 160, 101, 20);
            graphics.drawRegion(resultPanel, 0, 0, resultPanel.getWidth(), resultPanel.getHeight(), 1, 160, 101, 24);
            graphics.drawImage(pointCollectedImage, 160, 39, 17);
            graphics.drawImage(enemyPanelImage, 275, 84, 24);
            graphics.drawImage(winBackground, 30, 67, 20);
            graphics.drawImage(winResultText, 160, 0, 17);
            dolphin.paintEjected(graphics);
            shopButton.paint(graphics);
            shopNotice.paint(graphics);
            if (Race.profile.upgradeTipSeen) {
                restartButton.paint(graphics);
                homeButton.paint(graphics);
            }
            resultScoreFont.drawString(graphics, new StringBuffer().append(displayedScore).append("").toString(), 160, 51, 17);
            if (displayedScore == score) {
                enemyKilledFont.drawString(graphics, new StringBuffer().append(grayKills).append("").toString(), 176, 103, 24);
                enemyKilledFont.drawString(graphics, new StringBuffer().append(blueKills).append("").toString(), 176, 124, 24);
                enemyKilledFont.drawString(graphics, new StringBuffer().append(bossKills).append("").toString(), 236, 103, 24);
                enemyKilledFont.drawString(graphics, new StringBuffer().append(redKills).append("").toString(), 235, 124, 24);
                enemyKilledFont.drawString(graphics, new StringBuffer().append(checkpoints).append("").toString(), 235, 157, 24);
            }
        } else if (shopShown) {
            // Scrolls the 168-wide cloud tiles left by one per paint and wraps after one tile
            // width. The fourth column covers the gap this leaves.
            --cloudOffset;
            if (cloudOffset <= -168) {
                cloudOffset = 0;
            }

            graphics.setColor(11446693);
            graphics.fillRect(0, 0, 400, 240);
            graphics.drawImage(shopCloud, cloudOffset, 0, 20);
            graphics.drawImage(shopCloud, cloudOffset + 168, 0, 20);
            graphics.drawImage(shopCloud, cloudOffset + 336, 0, 20);
            graphics.drawImage(shopCloud, cloudOffset, 87, 20);
            graphics.drawImage(shopCloud, cloudOffset + 168, 87, 20);
            graphics.drawImage(shopCloud, cloudOffset + 336, 87, 20);
            graphics.drawImage(shopCloud, cloudOffset, 174, 20);
            graphics.drawImage(shopCloud, cloudOffset + 168, 174, 20);
            graphics.drawImage(shopCloud, cloudOffset + 336, 174, 20);
            graphics.drawImage(shopCloud, cloudOffset + 504, 0, 20);
            graphics.drawImage(shopCloud, cloudOffset + 504, 87, 20);
            graphics.drawImage(shopCloud, cloudOffset + 504, 174, 20);
            graphics.drawRegion(shopDialogBalloon, 0, 0, shopDialogBalloon.getWidth(), shopDialogBalloon.getHeight(), 0, 242, 80, 40);
            graphics.drawRegion(shopDialogBalloon, 0, 0, shopDialogBalloon.getWidth(), shopDialogBalloon.getHeight(), 2, 242, 80, 36);
            graphics.drawRegion(shopDialogBalloon, 0, 0, shopDialogBalloon.getWidth(), shopDialogBalloon.getHeight(), 3, 242, 80, 20);
            graphics.drawRegion(shopDialogBalloon, 0, 0, shopDialogBalloon.getWidth(), shopDialogBalloon.getHeight(), 1, 242, 80, 24);
            graphics.drawImage(shopBanner, 160, 0, 17);
            graphics.drawImage(shopItem, 6, 44, 20);
            graphics.drawImage(shopHealthText, 53, 52, 20);

            // Each row's price is shown only while that upgrade is below its cap. The magnet and
            // multiplier rows appear only after the upgrade tip has been seen.
            if (Race.profile.healthLevel < 5) {
                shopFont.drawString(graphics, new StringBuffer().append(formatScore(healthCosts[Race.profile.healthLevel])).append("a").toString(), 52, 68, 20);
            }
            if (Race.profile.upgradeTipSeen) {
                graphics.drawImage(shopItem, 6, 111, 20);
                graphics.drawImage(shopItem, 6, 178, 20);
                graphics.drawImage(shopMagnetText, 53, 119, 20);
                graphics.drawImage(shopMultiplierText, 53, 186, 20);
                if (Race.profile.magnetLevel < 3) {
                    shopFont.drawString(graphics, new StringBuffer().append(formatScore(magnetCosts[Race.profile.magnetLevel])).append("a").toString(), 52, 135, 20);
                }
                if (Race.profile.multiplierLevel < 2) {
                    shopFont.drawString(graphics, new StringBuffer().append(formatScore(multiplierCosts[Race.profile.multiplierLevel])).append("a").toString(), 52, 202, 20);
                }
            }
            // Draws one filled bar per level bought, spaced 18 px apart: 5 bars for health, 3 for
            // magnet and 2 for multiplier.
            for (int i = 0; i < 5; i++) {
                if (Race.profile.healthLevel > i) {
                    graphics.drawImage(shopBarFill, i * 18 + 13, 86, 20);
                } else {
                    graphics.drawImage(shopBarEmpty, i * 18 + 13, 86, 20);
                }
            }
            if (Race.profile.upgradeTipSeen) {
                for (int i = 0; i < 3; i++) {
                    if (Race.profile.magnetLevel > i) {
                        graphics.drawImage(shopBarFill, i * 18 + 13, 153, 20);
                    } else {
                        graphics.drawImage(shopBarEmpty, i * 18 + 13, 153, 20);
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (Race.profile.multiplierLevel > i) {
                        graphics.drawImage(shopBarFill, i * 18 + 13, 220, 20);
                    } else {
                        graphics.drawImage(shopBarEmpty, i * 18 + 13, 220, 20);
                    }
                }
            }
            // The highlight moves 67 px per row, to y 41, 108 and 175 for the three items. It is
            // skipped while nothing is selected.
            if (shopSelection != -1) {
                graphics.drawImage(shopUpgradeImage, 3, 41 + shopSelection * 67, 20);
            }

            graphics.drawImage(shopPointPanel, 162, 205, 20);
            shopFont2.drawString(graphics, new StringBuffer().append(Race.profile.points).append("a").toString(), 238, 213, 24);
            if (Race.profile.upgradeTipSeen) {
                playButton.paint(graphics);
            }

            // The post-increment check moves panelY on every fifth paint. The bounce limits keep
            // it between 111 and 116.
            if (panelTick++ == 4) {
                panelTick = 0;
                if (panelRising) {
                    ++panelY;
                } else {
                    --panelY;
                }

                if (panelY > 115) {
                    panelRising = false;
                } else if (panelY < 112) {
                    panelRising = true;
                }
            }

            propellerSprite.setPosition(228, panelY - 5);
            mustacheSprite.setPosition(216, panelY + 25);
            handsSprite.setPosition(174, panelY + 45);
            handsSprite.paint(graphics);
            graphics.drawImage(catHeadImage, 208, panelY, 20);
            propellerSprite.paint(graphics);
            mustacheSprite.paint(graphics);
            shopMenu.paint(graphics);

            // Each icon's frame is its current upgrade level.
            healthIcon.setFrame(Race.profile.healthLevel);
            magnetIcon.setFrame(Race.profile.magnetLevel);
            multiplierIcon.setFrame(Race.profile.multiplierLevel);
            healthIcon.paint(graphics);

            if (Race.profile.upgradeTipSeen) {
                magnetIcon.paint(graphics);
                multiplierIcon.paint(graphics);
            }
            if (effectSprite.isPlaying()) {
                effectSprite.paint(graphics);
            }
            if (Race.profile.healthLevel == 5) {
                graphics.drawImage(shopMax, 100, 66, 20);
            }
            if (Race.profile.magnetLevel == 3) {
                graphics.drawImage(shopMax, 100, 133, 20);
            }
            if (Race.profile.multiplierLevel == 2) {
                graphics.drawImage(shopMax, 100, 200, 20);
            }
        }
        if (popupShown) {
            PanelBackground.paintDim(graphics);
            graphics.drawRegion(tutorialPanel, 0, 0, tutorialPanel.getWidth(), tutorialPanel.getHeight(), 0, 160, 115, 40);
            graphics.drawRegion(tutorialPanel, 0, 0, tutorialPanel.getWidth(), tutorialPanel.getHeight(), 2, 160, 115, 36);
            graphics.drawRegion(tutorialPanel, 0, 0, tutorialPanel.getWidth(), tutorialPanel.getHeight(), 3, 160, 115, 20);
            graphics.drawRegion(tutorialPanel, 0, 0, tutorialPanel.getWidth(), tutorialPanel.getHeight(), 1, 160, 115, 24);
            graphics.drawImage(tipImages[popupType], 55, 65, 20);
        }
        // Yes and no appear only once the dialog reports it has finished. The highlight is set
        // from yesNoSelection on every paint.
        if (shopChoiceOpen && shopSelection >= 0 && shopSelection < 3 && shopMenu.isFinished()) {
            if (yesNoSelection == 0) {
                yesButton.activate();
                noButton.deactivate();
            } else {
                yesButton.deactivate();
                noButton.activate();
            }
            yesButton.paint(graphics);
            noButton.paint(graphics);
        }
    }

    /**
     * Clears per-round counters, timers and objects and restarts the 3-2-1 countdown. Boosting is
     * ended before dolphin.reset so the cloud effect and enemy speed are also restored. Profile
     * points and upgrade levels are left alone.
     */
    public final void resetRound() {
        shopNotice.reset();
        grayKills = 0;
        bossKills = 0;
        redKills = 0;
        blueKills = 0;
        checkpoints = 0;
        pendingPoints = 0;
        endTimer.stop();
        multiplierTimer.stop();
        lampTimer.stop();
        slotTimer.stop();
        countdownTimer.start();
        game.stopSound();
        game.playSound("countdown");

        countdown = 3;
        shopTimer.start();
        bonusTimer.stop();
        multiplier = 1;
        scorePopup.reset();
        enemies.reset();
        healthBar.reset();
        sky.reset();
        if (dolphin.boosting) {
            dolphin.land();
            cloud.end();
            enemies.speedScale = 1;
        }
        dolphin.reset();
        cloud.reset();
        slotAnimation.reset();
        shopMenu.resetBubbles();
        score = 0;
        targetScore = 0;

        modeBannerShowing = false;
        LevelTrack.paused = false;
    }

    /**
     * Synchronized on the scene, like keyPressed. Touches go to the first open overlay. With none
     * open, the screen is a control surface and the bottom-right corner opens pause.
     */
    public final synchronized void pointerReleased(int mouseX, int mouseY) {
        if (resultShown || shopShown || popupShown || pauseShown) {
            if (pauseShown) {
                boolean touch = false;
                // A touched button becomes the pause selection and is activated at once. The sound
                // button's area also covers the no-sound button, since both sit at one position. A
                // touch outside every button leaves the highlight unchanged.
                if (resumeButton.containsPoint(mouseX, mouseY)) {
                    pauseSelection = 0;
                    touch = true;
                } else if (restartButton.containsPoint(mouseX, mouseY)) {
                    pauseSelection = 1;
                    touch = true;
                } else if (soundButton.containsPoint(mouseX, mouseY)) {
                    pauseSelection = 2;
                    touch = true;
                } else if (homeButton.containsPoint(mouseX, mouseY)) {
                    pauseSelection = 3;
                    touch = true;
                }
                updatePauseSelection();
                if (touch) {
                    activatePauseChoice();
                }
            } else if (resultShown) {
                // The first tap during the score count-up only finishes the count. Later taps
                // choose a button. Restart and home respond only after the upgrade tip.
                if (displayedScore != score) {
                    displayedScore = score;
                } else {
                    boolean touch = false;
                    if (shopButton.containsPoint(mouseX, mouseY)) {
                        resultSelection = 1;
                        touch = true;
                    } else if (Race.profile.upgradeTipSeen) {
                        if (restartButton.containsPoint(mouseX, mouseY)) {
                            resultSelection = 2;
                            touch = true;
                        } else if (homeButton.containsPoint(mouseX, mouseY)) {
                            resultSelection = 0;
                            touch = true;
                        }
                    }
                    updateResultSelection();
                    if (touch) {
                        activateResultChoice();
                    }
                }
            } else if (shopShown) {
                if (popupShown) {
                    popupShown = false;
                    return;
                }
                // Tapping a row first selects it. Tapping the selected row again calls
                // buyShopItem, which opens the confirmation. Rows other than health and the play
                // button respond only after the upgrade tip.
                if (!shopChoiceOpen) {
                    boolean touch = false;
                    backArea.posY = 44;
                    if (backArea.contains(mouseX, mouseY)) {
                        if (shopSelection != 0) {
                            shopSelection = 0;
                            updateShopSelection();
                        } else {
                            buyShopItem();
                        }
                        touch = true;
                    }

                    if (Race.profile.upgradeTipSeen) {
                        backArea.posY = 111;
                        if (!touch && backArea.contains(mouseX, mouseY)) {
                            if (shopSelection != 1) {
                                shopSelection = 1;
                                updateShopSelection();
                            } else {
                                buyShopItem();
                            }
                            touch = true;
                        }

                        backArea.posY = 178;
                        if (!touch && backArea.contains(mouseX, mouseY)) {
                            if (shopSelection != 2) {
                                shopSelection = 2;
                                updateShopSelection();
                            } else {
                                buyShopItem();
                            }
                            touch = true;
                        }
                        if (!touch && playButton.containsPoint(mouseX, mouseY)) {
                            playButton.activate();
                            shopSelection = 3;
                            buyShopItem();
                        }
                    }
                } else {
                    // pick whichever of yes/no has its centre nearer to the touch
                    int x1 = yesButton.getX() + yesButton.getWidth() / 2;
                    int y1 = yesButton.getY() + yesButton.getHeight() / 2;
                    int x2 = noButton.getX() + noButton.getWidth() / 2;
                    int y2 = noButton.getY() + noButton.getHeight() / 2;
                    // Ties go to no. A tap is accepted when it falls inside a button or within a
                    // squared distance of 550 of the chosen centre, which is about 23 px. For
                    // example, a tap 20 px right and 10 px below yes's centre gives 400 + 100 =
                    // 500 and is accepted. A tap 20 px right and 15 px below gives 625 and is
                    // ignored unless it lies inside a button.
                    yesNoSelection = distanceSquared(mouseX, mouseY, x1, y1) < distanceSquared(mouseX, mouseY, x2, y2) ? 0 : 1;
                    int minX = yesButton.getX() + yesButton.getWidth() / 2;
                    int minY = yesButton.getY() + yesButton.getHeight() / 2;
                    int maxX = noButton.getX() + noButton.getWidth() / 2;
                    int maxY = noButton.getY() + noButton.getHeight() / 2;
                    int dist1 = distanceSquared(mouseX, mouseY, minX, minY);
                    int dist2 = distanceSquared(mouseX, mouseY, maxX, maxY);
                    if (yesNoSelection == 0 && dist1 < 550 || yesButton.containsPoint(mouseX, mouseY)) {
                        yesButton.activate();
                        noButton.deactivate();
                        buyShopItem();
                    } else if (yesNoSelection == 1 && dist2 < 550 || noButton.containsPoint(mouseX, mouseY)) {
                        noButton.activate();
                        yesButton.deactivate();
                        buyShopItem();
                    }
                }
            } else if (popupShown && popupDelay == 0) {
                popupShown = false;
                switch (popupType) {
                    case POPUP_JUMP:
                        Race.profile.jumpTipSeen = true;
                        dolphin.jump();
                        break;
                    case POPUP_AVOID:
                        Race.profile.avoidTipSeen = true;
                        break;
                    case POPUP_UPGRADE:
                        Race.profile.upgradeTipSeen = true;
                        break;
                    case POPUP_CONTROL:
                        Race.profile.controlTipSeen = true;
                        break;
                    case POPUP_SHIELD:
                        Race.profile.shieldTipSeen = true;
                        break;
                    case POPUP_PLANT:
                        Race.profile.plantTipSeen = true;
                        break;
                    case POPUP_KEEP_LEFT:
                        Race.profile.keepLeftTipSeen = true;
                    default:
                        break;
                }
                try {
                    Race.profile.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The pause corner needs both x of at least 290 and y of at least 210. While boosting,
            // the first tap only records a position and later taps set the dolphin's target.
            // Otherwise a tap jumps.
            if (mouseX < 290 || mouseY < 210) {
                if (dolphin.boosting) {
                    if (lastTouchX != -1) {
                        dolphin.setTargetPosition(mouseX, mouseY);
                    }
                    lastTouchX = mouseX;
                } else {
                    dolphin.jump();
                }
            } else {
                openPauseMenu();
            }
        }
    }

    /**
     * Squared Euclidean distance. Comparing squares avoids a square root and keeps the same
     * ordering.
     */
    private static int distanceSquared(int xa, int ya, int xb, int yb) {
        int dx = xa - xb;
        int dy = ya - yb;
        return dx * dx + dy * dy;
    }

    /**
     * Starts a 3 s reel spin inside a 5 s slot display. frameCounter is zeroed so the lamp
     * blinking starts in phase.
     */
    public final void startSlotMachine() {
        multiplierTimer.start();
        lampTimer.start();
        slotTimer.start();
        frameCounter = 0;
    }

    /**
     * The restart and shop-play paths also use this. It relays out the buttons, which puts them
     * back in pause positions once the result flag is cleared.
     */
    private void closePauseMenu() {
        pauseShown = false;
        layoutButtons();
    }

    /**
     * Deactivates every pause button and then activates the selected one. Both sound buttons are
     * activated together because only one of them is drawn.
     */
    private void updatePauseSelection() {
        resumeButton.deactivate();
        homeButton.deactivate();
        soundButton.deactivate();
        noSoundButton.deactivate();
        restartButton.deactivate();
        switch (pauseSelection) {
            case 0:
                resumeButton.activate();
                break;
            case 1:
                restartButton.activate();
                break;
            case 2:
                soundButton.activate();
                noSoundButton.activate();
                break;
            case 3:
                homeButton.activate();
                break;
        }
    }

    /**
     * Resume and restart close the menu, with restart also queueing a reset for the next update.
     * Sound toggles soundMode between 0 and 1 and stops playback when muting, leaving the menu
     * open. Home leaves for the menu scene.
     */
    private void activatePauseChoice() {
        switch (pauseSelection) {
            case 0:
                closePauseMenu();
                break;
            case 1:
                restartPending = true;
                closePauseMenu();
                break;
            case 2:
                if (game.soundMode == 0) {
                    game.soundMode = 1;
                    game.stopSound();
                } else {
                    game.soundMode = 0;
                }
                break;
            case 3:
                game.stopSound();
                game.prepareMenu();
                switchTo(new MenuScene(game));
                break;
        }
    }

    private void updateResultSelection() {
        shopButton.deactivate();
        homeButton.deactivate();
        restartButton.deactivate();
        switch (resultSelection) {
            case 0:
                homeButton.activate();
                break;
            case 1:
                shopButton.activate();
                break;
            case 2:
                restartButton.activate();
                break;
        }
    }

    /**
     * A press during the count-up only completes it. Shop opens with no row highlighted, and on
     * the first visit it shows the upgrade tip and freezes the world. Restart clears the result,
     * unpauses the track and queues a reset.
     */
    private void activateResultChoice() {
        if (displayedScore != score) {
            displayedScore = score;
        } else {
            switch (resultSelection) {
                case 0:
                    game.stopSound();
                    game.prepareMenu();
                    switchTo(new MenuScene(game));
                    break;
                case 1:
                    resultShown = false;
                    shopShown = true;
                    cloudOffset = 0;
                    shopSelection = -1;
                    yesNoSelection = 0;
                    shopChoiceOpen = false;
                    shopLocked = false;
                    playButton.deactivate();
                    shopMenu.showSlot(WorkshopDialog.defaultSlot);

                    if (!Race.profile.upgradeTipSeen) {
                        popupType = POPUP_UPGRADE;
                        popupShown = true;
                        popupDelay = 20;
                        pauseAll();
                    }

                    break;
                case 2:
                    restartPending = true;
                    resultShown = false;
                    LevelTrack.paused = false;
                    shopTimer.start();
                    closePauseMenu();
                    break;
            }
        }
    }

    /**
     * A checkpoint gives a flat 100 pending points, which addPoints' multiplier upgrade does not
     * scale. It also advances the sky frame. The track head frame resets only once the countdown
     * has finished.
     */
    public final void reachCheckpoint() {
        checkpoints++;
        sky.advanceFrame();
        if (!countdownTimer.isRunning()) {
            LevelTrack.headSprite.setFrame(0);
        }
        pendingPoints += 100;
        pointsFlashFrames = 30;
        game.playSound("checkpoint");
    }

    /**
     * Adds comma separators, zero-padding each group after the first. For example, 1234567 becomes
     * "1," + "234," + "567", and 1005 becomes "1," + "005". Values below 1000 are returned as
     * plain digits.
     */
    private static String formatScore(int score) {
        String result = "";
        if (score >= 1000000) {
            result = new StringBuffer().append(score / 1000000).append(",").toString();
        }
        if (score >= 1000) {
            if (score >= 1000000) {
                // Prefixing "000" and keeping the last three characters pads a group: 5 becomes
                // "0005", then "005".
                String padded = new StringBuffer().append("000").append(score % 1000000 / 1000).toString();
                result = new StringBuffer().append(result).append(padded.substring(padded.length() - 3, padded.length())).append(",").toString();
            } else {
                result = new StringBuffer().append(result).append(score / 1000).append(",").toString();
            }
        }
        if (score >= 1000) {
            String padded = new StringBuffer().append("000").append(score % 1000).toString();
            result = new StringBuffer().append(result).append(padded.substring(padded.length() - 3, padded.length())).toString();
        } else {
            result = new StringBuffer().append(result).append(score % 1000).toString();
        }
        return result;
    }

    /**
     * Used for touch selection and after closing a confirmation. It sets a loop count of 4 on the
     * mustache and hands, which keyPressed's version does not set.
     */
    private void updateShopSelection() {
        shopMenu.showSlot(shopSelection);
        mustacheSprite.setFrameSequence(new int[]{0, 1});
        mustacheSprite.setLoopCount(4);
        mustacheSprite.start();
        if (shopSelection < 3) {
            handsSprite.setFrameSequence(new int[]{0, 1});
            handsSprite.setLoopCount(4);
            handsSprite.start();
        } else {
            handsSprite.setFrameSequence(new int[]{2});
            handsSprite.stop();
        }
    }

    /**
     * Puts the hands on the still frame 2 while the mustache keeps animating. It runs once a price
     * is offered or a purchase is resolved.
     */
    private void resetShopAnimation() {
        handsSprite.setFrameSequence(new int[]{2});
        handsSprite.stop();
        mustacheSprite.setFrameSequence(new int[]{0, 1});
        mustacheSprite.start();
    }

    /**
     * Shows the price at the item's current level and resets the answer to yes. That makes FIRE
     * right after opening a confirmation mean buy.
     */
    private void showShopCost() {
        yesNoSelection = 0;
        switch (shopSelection) {
            case 0:
                shopMenu.offerUpgrade(shopSelection, healthCosts[Race.profile.healthLevel]);
                break;
            case 1:
                shopMenu.offerUpgrade(shopSelection, magnetCosts[Race.profile.magnetLevel]);
                break;
            case 2:
                shopMenu.offerUpgrade(shopSelection, multiplierCosts[Race.profile.multiplierLevel]);
                break;
        }
        resetShopAnimation();
    }

    /**
     * A per-row state machine. The first call on an item below its cap opens the confirmation. A
     * second call with yes buys if the balance covers the cost and otherwise plays reject. A call
     * with no just closes. Maxed rows only refresh the selection, row 3 starts a new round, and -1
     * does nothing.
     */
    private void buyShopItem() {
        switch (shopSelection) {
            case 0:
                if (Race.profile.healthLevel < 5) {
                    if (shopChoiceOpen) {
                        if (yesNoSelection == 0) {
                            if (Race.profile.points >= healthCosts[Race.profile.healthLevel]) {
                                // The cost is subtracted before the level is raised, so the price
                                // of the level being bought is charged. For example, 100 points at
                                // health level 0 pays 80, leaving 20 at level 1.
                                Race.profile.points -= healthCosts[Race.profile.healthLevel];
                                Race.profile.healthLevel++;
                                effectSprite.setPosition(healthIcon.getX() - 13, healthIcon.getY() - 13);
                                effectSprite.start();
                                game.playSound("checkpoint");
                                shopMenu.showCongratulations(shopSelection);
                                // The first health purchase also marks the upgrade tip as seen.
                                // That unlocks the magnet and multiplier rows, the play button and
                                // the result panel's restart and home.
                                Race.profile.upgradeTipSeen = true;
                                try {
                                    Race.profile.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                game.playSound("reject");
                                shopMenu.showNotEnoughPoints();
                            }
                            shopChoiceOpen = false;
                            resetShopAnimation();
                        } else {
                            shopChoiceOpen = false;
                            updateShopSelection();
                        }
                    } else {
                        shopChoiceOpen = true;
                        showShopCost();
                    }
                } else {
                    shopChoiceOpen = false;
                    updateShopSelection();
                }
                break;
            case 1:
                if (Race.profile.magnetLevel < 3) {
                    if (shopChoiceOpen) {
                        if (yesNoSelection == 0) {
                            if (Race.profile.points >= magnetCosts[Race.profile.magnetLevel]) {
                                Race.profile.points -= magnetCosts[Race.profile.magnetLevel];
                                Race.profile.magnetLevel++;
                                shopMenu.showCongratulations(shopSelection);
                                effectSprite.setPosition(magnetIcon.getX() - 13, magnetIcon.getY() - 13);
                                effectSprite.start();
                                game.playSound("checkpoint");
                                try {
                                    Race.profile.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                game.playSound("reject");
                                shopMenu.showNotEnoughPoints();
                            }
                            shopChoiceOpen = false;
                            resetShopAnimation();
                        } else {
                            shopChoiceOpen = false;
                            updateShopSelection();
                        }
                    } else {
                        shopChoiceOpen = true;
                        showShopCost();
                    }
                } else {
                    shopChoiceOpen = false;
                    updateShopSelection();
                }
                break;
            case 2:
                if (Race.profile.multiplierLevel < 2) {
                    if (shopChoiceOpen) {
                        if (yesNoSelection == 0) {
                            if (Race.profile.points >= multiplierCosts[Race.profile.multiplierLevel]) {
                                Race.profile.points -= multiplierCosts[Race.profile.multiplierLevel];
                                Race.profile.multiplierLevel++;
                                effectSprite.setPosition(multiplierIcon.getX() - 13, multiplierIcon.getY() - 13);
                                effectSprite.start();
                                game.playSound("checkpoint");
                                shopMenu.showCongratulations(shopSelection);
                                try {
                                    Race.profile.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                game.playSound("reject");
                                shopMenu.showNotEnoughPoints();
                            }
                            shopChoiceOpen = false;
                            resetShopAnimation();
                        } else {
                            shopChoiceOpen = false;
                            updateShopSelection();
                        }
                    } else {
                        shopChoiceOpen = true;
                        showShopCost();
                    }
                } else {
                    shopChoiceOpen = false;
                    updateShopSelection();
                }
                break;
            case 3:
                // The play button queues a reset. The next update then clears shopShown and starts
                // the round.
                restartPending = true;
                closePauseMenu();
                break;
        }
    }

    /**
     * The flag is saved before the popup is shown, so the plant tip appears once per profile
     * however it is dismissed. showShieldTip and startFlying follow the same pattern.
     */
    public final void showPlantTip() {
        if (!Race.profile.plantTipSeen) {
            Race.profile.plantTipSeen = true;
            try {
                Race.profile.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popupType = POPUP_PLANT;
            popupShown = true;
            popupDelay = 20;
            pauseAll();
        }
    }

    public final void showShieldTip() {
        if (!Race.profile.shieldTipSeen) {
            Race.profile.shieldTipSeen = true;
            try {
                Race.profile.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popupType = POPUP_SHIELD;
            popupShown = true;
            popupDelay = 20;
            pauseAll();
        }
    }

    /**
     * The fuel bar refills on each start of flight. The control tip is shown only on the first
     * one.
     */
    public final void startFlying() {
        flyingBar.refill();
        if (!Race.profile.controlTipSeen) {
            Race.profile.controlTipSeen = true;
            try {
                Race.profile.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popupType = POPUP_CONTROL;
            popupShown = true;
            popupDelay = 20;
            pauseAll();
        }
    }

    /**
     * Ignored once the round-end timer is running, so the banner cannot cover the ejection. Phase
     * -1 makes the next update freeze the world before the slide starts at x -250.
     */
    public final void showModeBanner(int index) {
        if (endTimer.isRunning()) {
            return;
        }
        modeIndex = index;
        modeBannerShowing = true;
        bannerX = -250;
        bannerPhase = -1;
    }
}
