/*
 * Lets the player turn sound on or off before the menu. Two button actors are kept so that exactly
 * one is active. Left and right keys, or a tap near a button, move the selection. Fire, or a tap
 * inside a button, stores the choice in game.soundMode, applies it and switches to a new
 * MenuScene. paint also scrolls a tiled cloud background by one pixel per frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A scene that lets the player switch the sound on or off before going to the menu scene.
 */
public final class SoundOptionsScreen extends Scene {

    private SpriteActor soundOnButton;
    private SpriteActor soundOffButton;

    private Image cloudImage;
    /**
     * Starts at 0 and only decreases, within the range -167 to 0.
     */
    private int cloudOffset;
    private Image panelImage;

    /**
     * Constructs a sound options object.
     *
     * @param world A parent object that holds this sound options screen.
     *
     * @see Scene
     */
    public SoundOptionsScreen(GameContext world) {
        super(world);
    }

    /**
     * A load method that prepares the buttons and images of this screen. The sound-on button
     * starts out active.
     */
    public final void load() throws IOException {
        AnimatedSprite noSound = new AnimatedSprite(Image.createImage("/game/no-sound-button.png"),
                38, 38, 100);
        AnimatedSprite sound = new AnimatedSprite(Image.createImage("/game/sound-button.png"),
                38, 38, 100);
        panelImage = Image.createImage("/game/sound-options-panel.png");
        soundOnButton = new SpriteActor(sound, 1, 0);
        soundOffButton = new SpriteActor(noSound, 1, 0);
        cloudImage = Image.createImage("/game/shop-cloud.png");
        
        // The sound-on button starts selected, so confirming without a change chooses sound on.
        soundOnButton.activate();
        soundOffButton.deactivate();
        
        // The buttons share y 97 and sit 49 pixels apart on x.
        soundOnButton.setPosition(119, 97);
        soundOffButton.setPosition(168, 97);
    }

    public final void enter() {
    }

    public final void exit() {
    }

    public final void update(long deltaTime) {
    }

    public final void paint(Graphics g) {
		g.setColor(0xb0ebff);
		g.fillRect(0, 0, 320, 240);
		
		// The cloud tiles repeat every 168 pixels, so wrapping at -168 makes the loop seamless.
		// Example: at an offset of -100 the columns are drawn at x = -100, 68, 236 and 404.
		cloudOffset --;
		if (cloudOffset <= -168) {
			cloudOffset = 0;
		}
		
		g.setColor(0xaea9a5);
		g.fillRect(0, 0, 400, 240);
		g.drawImage(cloudImage, cloudOffset, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 168, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 336, 0, Graphics.LEFT | Graphics.TOP);
		// Three rows are drawn at y = 0, 87 and 174, each with four columns.
		g.drawImage(cloudImage, cloudOffset, 87, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 168, 87, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 336, 87, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset, 87 * 2, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 168, 87 * 2, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 336, 87 * 2, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 168 * 3, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 168 * 3, 87, Graphics.LEFT | Graphics.TOP);
		g.drawImage(cloudImage, cloudOffset + 168 * 3, 87 * 2, Graphics.LEFT | Graphics.TOP);
		
		// The panel is built from four mirrored quarters meeting at (160, 115).
		g.drawRegion(panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight(),
				Sprite.TRANS_NONE, 160, 115, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawRegion(panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight(),
				Sprite.TRANS_MIRROR, 160, 115, Graphics.LEFT | Graphics.BOTTOM);
		g.drawRegion(panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight(),
				Sprite.TRANS_ROT180, 160, 115, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight(),
				Sprite.TRANS_MIRROR_ROT180, 160, 115, Graphics.RIGHT | Graphics.TOP);
		
        soundOnButton.paint(g);
        soundOffButton.paint(g);
    }

    public final void keyPressed(int action, int keyCode) {
        // Each branch changes the selection only when the other button is active, so a repeated
        // press leaves it as it is.
        if (action == Canvas.LEFT) {
            if (soundOffButton.isActive()) {
                soundOnButton.activate();
                soundOffButton.deactivate();
            }
        } else if (action == Canvas.RIGHT) {
            if (soundOnButton.isActive()) {
                soundOffButton.activate();
                soundOnButton.deactivate();
            }
        } else if (action == Canvas.FIRE) {
            saveSoundSetting();
        }
    }
    
    /**
     * Stores the chosen sound mode and switches to the menu scene.
     */
    private synchronized void saveSoundSetting() {
		// 0 means sound on and 1 means off. The value is written even if a transition has already
		// started; only the apply step and the scene switch are skipped then.
		if (soundOnButton.isActive()) game.soundMode = 0;
		else game.soundMode = 1;
		
    	// Key and pointer handlers can both reach this method. The synchronized lock and the
    	// isTransitioned check mean only one MenuScene is switched to.
    	if (!this.isTransitioned()) {
            game.applySoundMode();
            this.switchTo(new MenuScene(game));
        }
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
        int soundOnX = soundOnButton.getX() + soundOnButton.getWidth() / 2;
        int soundOnY = soundOnButton.getY() + soundOnButton.getHeight() / 2;
        int soundOffX = soundOffButton.getX() + soundOffButton.getWidth() / 2;
        int soundOffY = soundOffButton.getY() + soundOffButton.getHeight() / 2;
        // The selection follows the nearer button centre, compared by squared distance, and a tie
        // goes to sound on. Example: a tap 10 pixels from the on centre and 30 from the off centre
        // compares 100 with 900 and selects on.
        int onIndex = (distanceSquared(x, y, soundOnX, soundOnY) <=
                distanceSquared(x, y, soundOffX, soundOffY)) ? 0 : 1;
        if (onIndex == 0) {
            soundOnButton.activate();
            soundOffButton.deactivate();
        } else {
            soundOnButton.deactivate();
            soundOffButton.activate();
        }
        // A tap that only lands near a button moves the selection. Only a tap inside a button's
        // bounds confirms and saves.
        if (soundOffButton.containsPoint(x, y)) {
            soundOffButton.activate();
            soundOnButton.deactivate();
            saveSoundSetting();
        } else if (soundOnButton.containsPoint(x, y)) {
            soundOnButton.activate();
            soundOffButton.deactivate();
            saveSoundSetting();
        }
    }

    public final void reset() {
    }

    /**
     * Squared distance avoids a square root while keeping the same order for comparisons.
     */
    private static int distanceSquared(int x1, int y1, int x2, int y2) {
		int dx = x1 - x2;
		int dy = y1 - y2;
		return dx * dx + dy * dy;
	}
}
