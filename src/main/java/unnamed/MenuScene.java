/*
 * Runs the title menu: a backdrop with clouds and enemy groups animates behind six buttons, three
 * stacked in the centre and three small ones along the bottom edge. menuIndex, 0 to 5 for play,
 * about, more games, reset, help and exit, picks the active button, and updateButtonStates must
 * run after each change because activateSelection acts on whichever button reports isActive. Key
 * and touch input both drive this state, and the boolean flags choose which overlay paint draws:
 * the reset confirmation, the about panel or the help panel. Nothing responds until the first key
 * or touch sets started.
 */
package unnamed;

import com.drabenor.Race;

import java.io.IOException;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Title menu scene with its buttons and info panels. */
public final class MenuScene extends Scene {
    static {
        new Random(System.currentTimeMillis());
    }

    /**
     * Each button is a SpriteActor whose active or inactive state shows the current selection.
     */
    private SpriteActor buttonPlay;
    private SpriteActor buttonAbout;
    private SpriteActor buttonMoreGames;
    private SpriteActor buttonReset;
    private SpriteActor buttonExit;
    private SpriteActor buttonYes;
    private SpriteActor buttonNo;
    private SpriteActor buttonHelp;

    private Backdrop sky;
    private WaveLayers cloud;
    private EnemySpawner enemies;
    private Sprite logoSprite;
    private Sprite aboutPanel;
    private PanelBackground panelBackground;
    private BitmapFont font;

    // Used for bobbing mechanism
    private boolean bobbingDown;
    /**
     * Rises from 0 to 9, then falls to 2, and from then on swings between 2 and 9; direction flips
     * once it leaves the range 3 to 8.
     */
    private int animCounter;

    // Current button selection
    private int menuIndex = 0;
    /**
     * Overlay flags: paint draws at most one panel, with confirmation taking priority, and input
     * closes about or help before doing anything else.
     */
    private boolean confirmVisible;
    private int confirmChoice;  // -1 data deleted, 0 yes, 1 no
    private boolean aboutShown;
    private boolean helpShown;
    private boolean started;  // true after the first key press or touch

    private Image mPressAnyKey;
    private Image mTouchEverywhere;
    /**
     * Frame counter for the blinking start prompt; paint advances and wraps it.
     */
    private int buttonStartBar;

    public MenuScene(GameContext game) {
        super(game);
    }

    @Override
    public void load() throws IOException {
        Log.info("Init GameScene");
        sky = new Backdrop();
        Log.info("Sky");

        cloud = new WaveLayers();
        Log.info("Cloud");

        Log.info("Pearl");

        enemies = new EnemySpawner(this);
        Log.info("Enemy");

        // Any missing image makes createImage throw IOException, which load passes on to its
        // caller.
        AnimatedSprite aniPlay = new AnimatedSprite(Image.createImage("/game/button.png"), 97, 33, 100L);
        AnimatedSprite aniAbout = new AnimatedSprite(Image.createImage("/game/button.png"), 97, 33, 100L);
        AnimatedSprite aniMoreGames = new AnimatedSprite(Image.createImage("/game/button.png"), 97, 33, 100L);
        AnimatedSprite aniReset = new AnimatedSprite(Image.createImage("/game/button-corner.png"), 37, 37, 100L);
        AnimatedSprite aniHelp = new AnimatedSprite(Image.createImage("/game/button-corner.png"), 37, 37, 100L);
        AnimatedSprite aniExit = new AnimatedSprite(Image.createImage("/game/button-corner.png"), 37, 37, 100L);
        AnimatedSprite aniYes = new AnimatedSprite(Image.createImage("/game/yes-button.png"), 30, 16, 100L);
        AnimatedSprite aniNo = new AnimatedSprite(Image.createImage("/game/no-button.png"), 30, 16, 100L);

        buttonPlay = new SpriteActor(aniPlay, 1, 0, Image.createImage("/game/play-strip.png"));
        buttonAbout = new SpriteActor(aniAbout, 1, 0, Image.createImage("/game/about-strip.png"));
        buttonMoreGames = new SpriteActor(aniMoreGames, 1, 0, Image.createImage("/game/more-games-strip.png"));
        buttonReset = new SpriteActor(aniReset, 1, 0, Image.createImage("/game/reset-strip.png"));
        buttonHelp = new SpriteActor(aniHelp, 1, 0, Image.createImage("/game/help-strip.png"));
        buttonExit = new SpriteActor(aniExit, 1, 0, Image.createImage("/game/exit-strip.png"));
        buttonYes = new SpriteActor(aniYes, 1, 0);
        buttonNo = new SpriteActor(aniNo, 1, 0);

        buttonYes.setPosition(120, 190);
        buttonNo.setPosition(170, 190);
        // Large buttons are centred on x 160 by subtracting half their width and stacked 40 pixels
        // apart at y 121, 161 and 201.
        buttonPlay.setPosition(160 - buttonPlay.getWidth() / 2, 121);
        buttonAbout.setPosition(160 - buttonAbout.getWidth() / 2, 161);
        buttonMoreGames.setPosition(160 - buttonMoreGames.getWidth() / 2, 201);
        buttonReset.setPosition(3, 202);
        buttonHelp.setPosition(43, 202);
        buttonExit.setPosition(282, 202);

        // Play starts highlighted, matching the initial menuIndex of 0.
        buttonPlay.activate();

        panelBackground = new PanelBackground();
        logoSprite = new Sprite(Image.createImage("/game/logo.png"));
        aboutPanel = new Sprite(Image.createImage("/game/about-panel.png"));
        font = new BitmapFont("/font/raavi11White");

        mPressAnyKey = Image.createImage("/game/press-any-key.png");
        mTouchEverywhere = Image.createImage("/game/touch-everywhere.png");

        logoSprite.setPosition(160 - logoSprite.getWidth() / 2, 5);
        aboutPanel.setPosition(160 - aboutPanel.getWidth() / 2 + 5, 120);

        game.playMusic("cover");

        // Syncs highlights with menuIndex 0 and confirmChoice 0, so the yes button also starts
        // highlighted until the dialog is opened.
        updateButtonStates();
        updateConfirmButtons();

        // Replaces the y 5 set above: the logo starts at y 42 and paint slides it up to the top
        // once the menu has started.
        logoSprite.setPosition(160 - logoSprite.getWidth() / 2, 42);
    }

    @Override
    public void exit() {

    }

    @Override
    public void reset() {
        // Pauses the moving background layers and returns each enemy and item group of the spawner
        // to its reset state.
        sky.pause();
        cloud.pause();
        enemies.grayEnemy.reset();
        enemies.grayBoss.reset();
        enemies.blueEnemy.reset();
        enemies.shell.reset();
        enemies.redEnemy.reset();
        enemies.starfish.reset();
        enemies.kabulPowerUp.reset();
        enemies.ciliPowerUp.reset();
        enemies.randomItem.reset();
        enemies.salmon.reset();
    }

    @Override
    public synchronized void keyPressed(int actionId, int keyCode) {
        // The first key only dismisses the start prompt and is otherwise consumed.
        if (!started) {
            started = true;
            return;
        }

        // Letter and digit keys are mapped onto game actions
        int keyAction = actionId;
        // Each action has three key codes; KEY_NUM5, for example, becomes FIRE regardless of the
        // game action the platform reports for it.
        if (keyCode == 71 || keyCode == 103 || keyCode == Canvas.KEY_NUM5) keyAction = Canvas.FIRE;
        else if (keyCode == 72 || keyCode == 104 || keyCode == Canvas.KEY_NUM6) keyAction = Canvas.RIGHT;
        else if (keyCode == 102 || keyCode == 70 || keyCode == Canvas.KEY_NUM4) keyAction = Canvas.LEFT;
        else if (keyCode == 84 || keyCode == 116 || keyCode == Canvas.KEY_NUM2) keyAction = Canvas.UP;
        else if (keyCode == 66 || keyCode == 98 || keyCode == Canvas.KEY_NUM8) keyAction = Canvas.DOWN;

        switch (keyAction) {
        case Canvas.LEFT:
            // Navigation keys do nothing while about or help is open; FIRE closes them instead.
            if (aboutShown || helpShown) break;
            // Inside the dialog LEFT picks yes and RIGHT picks no.
            if (confirmVisible) { confirmChoice = 0; updateConfirmButtons(); break; }
            // Exit goes to more games, help to reset, and every other button, reset included, to
            // help: from play, LEFT lands on help.
            if (menuIndex == 5) menuIndex = 2;
            else if (menuIndex == 4) menuIndex = 3;
            else menuIndex = 4;
            updateButtonStates();
            break;
        case Canvas.RIGHT:
            if (aboutShown || helpShown) break;
            if (confirmVisible) { confirmChoice = 1; updateConfirmButtons(); break; }
            // Any large button jumps to exit, reset goes to help and help to more games; exit
            // stays where it is.
            if (menuIndex < 3) menuIndex = 5;
            else if (menuIndex == 3) menuIndex = 4;
            else if (menuIndex == 4) menuIndex = 2;
            updateButtonStates();
            break;
        case Canvas.UP:
            if (aboutShown || helpShown) break;
            // UP only moves within the large buttons and never past play, so 2 goes to 1 and 1 to
            // 0; corner buttons are unaffected.
            if (menuIndex > 0) if (menuIndex < 3) menuIndex--;
            updateButtonStates();
            break;
        case Canvas.DOWN:
            if (aboutShown || helpShown) break;
            // DOWN walks play to about to more games and stops there; corner buttons are
            // unaffected.
            if (menuIndex < 2) menuIndex++;
            updateButtonStates();
            break;
        case Canvas.FIRE:
            if (confirmVisible) {
                // -1 means the deleted message is showing, so FIRE just closes the dialog and
                // leaves no selected.
                if (confirmChoice == -1) { confirmChoice = 1; confirmVisible = false; }
                else if (confirmChoice == 0) {
                    buttonYes.activate(); buttonNo.deactivate();
                    // Yes restores default profile data and saves it; only a successful save sets
                    // -1 to show the deleted message, and if saving throws, the dialog stays open
                    // with yes chosen.
                    Race.profile.initDefaults();
                    try { Race.profile.save(); confirmChoice = -1; } catch (Exception ex) { ex.printStackTrace(); }
                } else if (confirmChoice == 1) {
                    buttonNo.activate(); buttonYes.deactivate();
                    confirmChoice = 1; confirmVisible = false;
                }
            } else if (aboutShown) aboutShown = false;
            else if (helpShown) helpShown = false;
            else activateSelection();
            break;
        default:
            break;
        }

        // Right soft key or '#' opens help
        if ((!confirmVisible) && (!aboutShown) && (!helpShown) && (keyCode == -7 || keyCode == Canvas.KEY_POUND)) {
            // Selecting help first makes it the active button, so activateSelection opens the help
            // panel.
            menuIndex = 4;
            updateButtonStates();
            activateSelection();
        }
        // Left soft key or '*' toggles the reset dialog
        if ((!aboutShown) && (!helpShown) && (keyCode == -6 || keyCode == Canvas.KEY_STAR)) {
            // Opening highlights reset and preselects no; a second press closes the dialog the
            // same way choosing no does.
            if (!confirmVisible) {
                confirmVisible = true;
                menuIndex = 3;
                confirmChoice = 1;
                updateButtonStates();
                updateConfirmButtons();
            } else {
                buttonNo.activate(); buttonYes.deactivate();
                confirmChoice = 1; confirmVisible = false;
            }
        }
    }

    @Override
    public void update(long delta) {
        game.getKeyStates();
        sky.update(delta);
        cloud.update(delta);
        enemies.update(delta);

        if (bobbingDown) {
            animCounter--;
            if (animCounter < 3) bobbingDown = false;
        } else {
            animCounter++;
            if (animCounter > 8) bobbingDown = true;
        }
    }

    @Override
    public void paint(Graphics g) {
        // Layers are drawn back to front, so each later call covers earlier ones: backdrop, cloud,
        // every enemy and item group, more cloud, then the menu on top.
        sky.paint(g);
        cloud.paintFront(g);
        enemies.blueEnemy.paintTails(g);
        enemies.redEnemy.paintLayers(g);
        enemies.shell.paintLayers(g);
        enemies.starfish.paintLayers(g);
        enemies.grayEnemy.paintLayers(g);
        enemies.grayBoss.paintLayers(g);
        enemies.salmon.paintLayers(g);
        enemies.randomItem.paintLayers(g);
        enemies.kabulPowerUp.paintLayers(g);
        enemies.ciliPowerUp.paintLayers(g);
        cloud.paintBack(g);

        if (!started) {
            logoSprite.paint(g);
            // Blink cycle: the prompt is drawn while the counter is 1 to 14 and hidden from 15 to
            // 21, where it wraps to 0, giving 14 visible frames out of every 21.
            buttonStartBar++;
            if (buttonStartBar < 15) {
                if (game.touchScreen) {
                    // Anchor 17 is HCENTER | TOP, so the prompt is centred on x 160 with its top
                    // at y 160; touch devices get the touch wording.
                    g.drawImage(mTouchEverywhere, 160, 160, 17);
                } else {
                    g.drawImage(mPressAnyKey, 160, 160, 17);
                }
            } else if (buttonStartBar > 20) buttonStartBar = 0;
        } else {
            // Moves the logo up 2 pixels per frame until it is at 5 or less: 42, 40, ... 6, 4,
            // which takes 19 frames.
            if (logoSprite.getY() > 5) logoSprite.setPosition(logoSprite.getX(), logoSprite.getY() - 2);

            buttonPlay.paint(g);
            buttonAbout.paint(g);
            buttonMoreGames.paint(g);
            buttonReset.paint(g);
            buttonHelp.paint(g);
            buttonExit.paint(g);

            // Each overlay dims the menu first and reuses the same panel image, with its text
            // drawn over it.
            if (confirmVisible) {
                PanelBackground.paintDim(g);
                aboutPanel.paint(g);
                // At -1 the question and the yes and no buttons give way to the deleted-data
                // message.
                if (confirmChoice != -1) {
                    font.drawString(g, "Are you sure want to", 105, 150, 20);
                    font.drawString(g, "delete your saved", 105, 160, 20);
                    font.drawString(g, "data?", 105, 170, 20);
                    buttonYes.paint(g);
                    buttonNo.paint(g);
                } else {
                    font.drawString(g, "You've delete your", 105, 150, 20);
                    font.drawString(g, "saved data.", 105, 160, 20);
                }
            } else if (aboutShown) {
                PanelBackground.paintDim(g);
                aboutPanel.paint(g);
                font.drawString(g, "Keto Fantasy", 100, 140, 20);
                font.drawString(g, "Version 1.0", 100, 150, 20);
                font.drawString(g, "Maplestone", 100, 175, 20);
                font.drawString(g, "FB: MaplestoneStudio", 100, 185, 20);
                font.drawString(g, "Twitter: MaplestoneStudio", 100, 195, 20);
                font.drawString(g, "Web: www.maplestone.example", 100, 205, 20);
            } else if (helpShown) {
                PanelBackground.paintDim(g);
                aboutPanel.paint(g);
                font.drawString(g, "HELP", 97, 140, 20);
                font.drawString(g, "Press Fire/'5' to Jump", 97, 160, 20);
                font.drawString(g, "Avoid Enemy's Thorn", 97, 170, 20);
                font.drawString(g, "Turbo: Make you fly", 97, 180, 20);
                font.drawString(g, "Shield: Make you immune", 97, 190, 20);
                font.drawString(g, "Plant: Recover your health", 97, 200, 20);
            }
            // Painted last so the logo stays above any overlay panel.
            logoSprite.paint(g);
        }
    }

    @Override
    public void enter() {

    }

    @Override
    public synchronized void pointerPressed(int x, int y) {
        // As with keys, the first touch only dismisses the start prompt.
        if (!started) {
            started = true;
            return;
        }

        if (confirmVisible) {
            // While the deleted message is showing, any touch closes the dialog.
            if (confirmChoice == -1) { confirmChoice = 1; confirmVisible = false; return; }
            int distYes = squaredDistance(x, y,
                    buttonYes.getX() + buttonYes.getWidth() / 2,
                    buttonYes.getY() + buttonYes.getHeight() / 2);
            int distNo = squaredDistance(x, y,
                    buttonNo.getX() + buttonNo.getWidth() / 2,
                    buttonNo.getY() + buttonNo.getHeight() / 2);
            // A tie between the two distances goes to no.
            confirmChoice = distYes < distNo ? 0 : 1;
            distYes = squaredDistance(x, y,
                    buttonYes.getX() + buttonYes.getWidth() / 2,
                    buttonYes.getY() + buttonYes.getHeight() / 2);
            distNo = squaredDistance(x, y,
                    buttonNo.getX() + buttonNo.getWidth() / 2,
                    buttonNo.getY() + buttonNo.getHeight() / 2);
            // 500 squared pixels is a radius of about 22: a touch 10 right and 10 below a centre
            // gives 100 + 100 = 200 and counts as near, while 20 and 20 gives 800 and does not.
            int threshold = 500;
            int dist2 = (distYes < distNo ? distYes : distNo);
            // Deletes only if the touch is inside yes, or nearest to yes and within the radius;
            // closes as no if inside no, or nearest to no and within the radius. A touch far from
            // both and inside neither leaves the dialog open.
            if ((confirmChoice != 0 || dist2 >= threshold) && (!buttonYes.containsPoint(x, y))) {
                if ((confirmChoice == 1 && dist2 < threshold) || (buttonNo.containsPoint(x, y))) {
                    updateConfirmButtons();
                    confirmChoice = 1;
                    confirmVisible = false;
                }
            } else {
                updateConfirmButtons();
                Race.profile.initDefaults();
                try { Race.profile.save(); confirmChoice = -1; } catch (Exception ex) { ex.printStackTrace(); }
            }
        } else {
            // With a panel open, any touch only closes it and reaches no button.
            if (aboutShown) { aboutShown = false; return; }
            if (helpShown) { helpShown = false; return; }

            int distPlay = squaredDistance(x, y,
                    buttonPlay.getX() + buttonPlay.getWidth() / 2,
                    buttonPlay.getY() + buttonPlay.getHeight() / 2);
            int distAbout = squaredDistance(x, y,
                    buttonAbout.getX() + buttonAbout.getWidth() / 2,
                    buttonAbout.getY() + buttonAbout.getHeight() / 2);
            int distMoreGames = squaredDistance(x, y,
                    buttonMoreGames.getX() + buttonMoreGames.getWidth() / 2,
                    buttonMoreGames.getY() + buttonMoreGames.getHeight() / 2);
            int distReset = squaredDistance(x, y,
                    buttonReset.getX() + buttonReset.getWidth() / 2,
                    buttonReset.getY() + buttonReset.getHeight() / 2);
            int distHelp = squaredDistance(x, y,
                    buttonHelp.getX() + buttonHelp.getWidth() / 2,
                    buttonHelp.getY() + buttonHelp.getHeight() / 2);
            int distExit = squaredDistance(x, y,
                    buttonExit.getX() + buttonExit.getWidth() / 2,
                    buttonExit.getY() + buttonExit.getHeight() / 2);

            // Select the button closest to the touch point
            int nearest = 0;
            // Strict comparisons keep the earlier button on a tie, in the order play, about, more
            // games, reset, help, exit.
            int distMin = distPlay;
            if (distAbout < distMin) { distMin = distAbout; nearest = 1; }
            if (distMoreGames < distMin) { distMin = distMoreGames; nearest = 2; }
            if (distReset < distMin) { distMin = distReset; nearest = 3; }
            if (distHelp < distMin) { distMin = distHelp; nearest = 4; }
            if (distExit < distMin) nearest = 5;
            // The nearest button stays highlighted even when the touch activates nothing.
            menuIndex = nearest;
            updateButtonStates();

            int playCenterX = buttonPlay.getX() + buttonPlay.getWidth() / 2;
            int playCenterY = buttonPlay.getY() + buttonPlay.getHeight() / 2;
            int aboutCenterX = buttonAbout.getX() + buttonAbout.getWidth() / 2;
            int aboutCenterY = buttonAbout.getY() + buttonAbout.getHeight() / 2;
            int moreGamesCenterX = buttonMoreGames.getX() + buttonMoreGames.getWidth() / 2;
            int moreGamesCenterY = buttonMoreGames.getY() + buttonMoreGames.getHeight() / 2;
            int resetCenterX = buttonReset.getX() + buttonReset.getWidth() / 2;
            int resetCenterY = buttonReset.getY() + buttonReset.getHeight() / 2;
            int helpCenterX = buttonHelp.getX() + buttonHelp.getWidth() / 2;
            int helpCenterY = buttonHelp.getY() + buttonHelp.getHeight() / 2;
            int exitCenterX = buttonExit.getX() + buttonExit.getWidth() / 2 + 50;
            int exitCenterY = buttonExit.getY() + buttonExit.getHeight() / 2 + 50;

            int threshold = 500;
            distPlay = squaredDistance(x, y, playCenterX, playCenterY);
            distAbout = squaredDistance(x, y, aboutCenterX, aboutCenterY);
            distMoreGames = squaredDistance(x, y, moreGamesCenterX, moreGamesCenterY);
            distReset = squaredDistance(x, y, resetCenterX, resetCenterY);
            distHelp = squaredDistance(x, y, helpCenterX, helpCenterY);
            distExit = squaredDistance(x, y, exitCenterX, exitCenterY);
            distMin = distPlay;
            if (distAbout < distMin) distMin = distAbout;
            if (distMoreGames < distMin) distMin = distMoreGames;
            if (distReset < distMin) distMin = distReset;
            if (distHelp < distMin) distMin = distHelp;
            if (distExit < distMin) distMin = distExit;

            // A touch inside play, about or more games activates whichever button the nearest test
            // highlighted; the corner buttons also react to a nearby touch when they were nearest
            // and the smallest recomputed squared distance is under 500.
            if (buttonPlay.containsPoint(x, y)) activateSelection();
            else if (buttonAbout.containsPoint(x, y)) activateSelection();
            else if (buttonMoreGames.containsPoint(x, y)) activateSelection();
            else if (buttonReset.containsPoint(x, y) || (menuIndex == 3 && distMin < threshold)) {
                confirmVisible = true;
                confirmChoice = 1;
                updateConfirmButtons();
            } else if (buttonHelp.containsPoint(x, y) || (menuIndex == 4 && distMin < threshold)) activateSelection();
            else if (buttonExit.containsPoint(x, y) || (menuIndex == 5 && distMin < threshold)) exitGame();
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    /**
     * Comparing squared distances ranks points the same way as true distances without needing a
     * square root.
     */
    private static int squaredDistance(int x, int y, int tx, int ty) {
        int dx = x - tx;
        int dy = y - ty;
        return dx * dx + dy * dy;
    }

    /**
     * Makes only the button at menuIndex active and deactivates the other five; an index outside 0
     * to 5 changes nothing.
     */
    private void updateButtonStates() {
        switch (menuIndex) {
        case 0:
            buttonPlay.activate();
            buttonAbout.deactivate();
            buttonMoreGames.deactivate();
            buttonReset.deactivate();
            buttonHelp.deactivate();
            buttonExit.deactivate();
            break;
        case 1:
            buttonPlay.deactivate();
            buttonAbout.activate();
            buttonMoreGames.deactivate();
            buttonReset.deactivate();
            buttonHelp.deactivate();
            buttonExit.deactivate();
            break;
        case 2:
            buttonPlay.deactivate();
            buttonAbout.deactivate();
            buttonMoreGames.activate();
            buttonReset.deactivate();
            buttonHelp.deactivate();
            buttonExit.deactivate();
            break;
        case 3:
            buttonPlay.deactivate();
            buttonAbout.deactivate();
            buttonMoreGames.deactivate();
            buttonReset.activate();
            buttonHelp.deactivate();
            buttonExit.deactivate();
            break;
        case 4:
            buttonPlay.deactivate();
            buttonAbout.deactivate();
            buttonMoreGames.deactivate();
            buttonReset.deactivate();
            buttonHelp.activate();
            buttonExit.deactivate();
            break;
        case 5:
            buttonPlay.deactivate();
            buttonAbout.deactivate();
            buttonMoreGames.deactivate();
            buttonReset.deactivate();
            buttonHelp.deactivate();
            buttonExit.activate();
            break;
        }
    }

    private void exitGame() {
        game.midlet.destroyApp(true);
    }

    /**
     * Checks the buttons in a fixed order and acts on the first active one, returning after each
     * branch so only one action runs.
     */
    private void activateSelection() {
        if (buttonPlay.isActive()) {
            // The game scene is prepared and switched to only while isTransitioned() is false.
            if (!isTransitioned()) {
                game.prepareGame();
                switchTo(new GameScene(game));
            }
            return;
        }

        if (buttonAbout.isActive()) {
            this.aboutShown = true;
            return;
        }

        if (buttonMoreGames.isActive()) {
            try {
                // In MIDP, platformRequest returns true when the MIDlet must exit before the
                // request can be handled, so the app exits in that case; a rejected request is
                // only printed.
                if (game.midlet.platformRequest("http://store.ovi.com/publisher/maplestone/"))
                    exitGame();
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }

        // Reset opens the confirmation with no preselected instead of acting at once.
        if (buttonReset.isActive()) {
            confirmVisible = true;
            confirmChoice = 1;
            updateConfirmButtons();
            return;
        }

        if (buttonHelp.isActive()) {
            this.helpShown = true;
            return;
        }

        if (buttonExit.isActive()) exitGame();
    }

    /**
     * Highlights yes for 0 and no for 1; -1, the deleted state, leaves both highlights as they
     * were.
     */
    private void updateConfirmButtons() {
        switch (confirmChoice) {
        case -1:
            break;
        case 0:
            buttonYes.activate();
            buttonNo.deactivate();
            break;
        case 1:
            buttonYes.deactivate();
            buttonNo.activate();
            break;
        }
    }
}
