/*
 * A loading animation in which a row of five animated sprites crosses the 320x240 screen, first
 * rightwards and then back leftwards. Each crossing calls game.loadNextScene once the whole row is
 * off screen, then turns around at a new random height. load creates the sprites and calls exit to
 * set up the first pass. Because exit flips the direction, each later exit starts the opposite way
 * from the last pass.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LoadingScreen extends Scene {
    
	private int[] rowY = new int[5];
	/**
	 * Static, so every LoadingScreen instance shares these sprites, and each load replaces them.
	 */
	private static AnimatedSprite[] frames;
	private int baseX;
	private boolean goingRight;
	private int trackX;
	private boolean pendingTurn;
	
	private Image titleImage;
	private static AnimatedSprite grandpaSprite;

    public LoadingScreen(GameContext g) {
        super(g);
    }

    public final void load() throws IOException {
    	frames = new AnimatedSprite[5];
    	
    	frames[0] = new AnimatedSprite(Image.createImage("/game/loading-keto.png"), 71, 49, 80);
    	frames[1] = new AnimatedSprite(Image.createImage("/game/loading-anglerfish.png"), 63, 44, 80);
    	frames[2] = new AnimatedSprite(Image.createImage("/game/loading-mosquito.png"), 35, 24, 80);
    	frames[3] = new AnimatedSprite(Image.createImage("/game/loading-mosquito-boss.png"), 46, 24, 80);
    	frames[4] = new AnimatedSprite(Image.createImage("/game/loading-turbo.png"), 80, 32, 80);
    	
    	grandpaSprite = new AnimatedSprite(Image.createImage("/game/loading-grandpa.png"), 50, 41, 200);
    	titleImage = Image.createImage("/game/loading-text.png");
    	
    	grandpaSprite.setPosition(95, 170);
    	// Plays frames 0 to 3 and back, so the loop swings without jumping from the last frame to
    	// the first.
    	grandpaSprite.setFrameSequence(new int[]{0, 1, 2, 3, 2, 1});
    	
    	frames[0].setPosition(0, frames[0].getHeight() / 2);
    	frames[1].setPosition(0, frames[1].getHeight() / 2);
    	frames[2].setPosition(0, frames[2].getHeight() / 2);
    	frames[3].setPosition(0, frames[3].getHeight() / 2);
    	frames[4].setPosition(0, frames[4].getHeight() / 2);
    	
    	exit();
    }

    public final void enter() {
    }

    public final void exit() {
    	
    	// goingRight starts false, so the first pass set up by load goes right.
    	goingRight = !goingRight;
    	if (goingRight) {
    		baseX = -60;
    		trackX = -200;
    		
    		// Sprites are mirrored while moving right and drawn unflipped while moving left.
    		for (int i = 4; i >= 0; i--) frames[i].setTransform(Sprite.TRANS_MIRROR);
    	} else {
    		baseX = 320;
    		trackX = 460;
    		
    		for (int i = 4; i >= 0; i--) frames[i].setTransform(Sprite.TRANS_NONE);
    	}
    	
    	// Only rowY[0] is read; every sprite shares this height of 0 to 104.
    	rowY[0] = GameScene.random.nextInt(105);
    	
    	grandpaSprite.reset();
    	for (int i = 4; i >= 0; i--) frames[i].reset();
    	
    	pendingTurn = true;
    }
    
   public final void update(long deltaTime) {
	   
	   // Movement is a fixed step per call, not scaled by deltaTime. The lead sprite moves 8
	   // pixels while the trailing group moves 12, so the group closes in on it during a pass.
	   baseX += goingRight ? 8 : -8;
	   trackX += goingRight ? 12 : -12;
	   
	   for (int i = 4; i >= 0; i--) frames[i].advance(deltaTime);
	   grandpaSprite.advance(deltaTime);
	   
	   boolean doSwitch = false;
	   
	   if (goingRight) {
		   frames[0].setPosition(baseX, rowY[0]);
		   frames[1].setPosition(trackX - 160 - 10, rowY[0]);
		   frames[2].setPosition(trackX - 160 - 60, rowY[0]);
		   frames[3].setPosition(trackX - 160 - 120, rowY[0]);
		   frames[4].setPosition(trackX - 160 - 210, rowY[0]);
		   
		   // Starting at -200 and adding 12 per call, trackX first exceeds 790 at 796, after 83
		   // calls. The last sprite is then at x = 426, past the right edge.
		   if (trackX - 370 > 420) {
			   if (pendingTurn) {
				   Log.print("isGoingRight? " + goingRight + (trackX - 370));
				   // loadNextScene runs at the end of each pass, because the turn-around below
				   // sets pendingTurn back to true.
				   game.loadNextScene();
				   pendingTurn = false;
			   }
			   doSwitch = true;
		   }
	   } else {
			frames[0].setPosition(baseX, rowY[0]);
			frames[1].setPosition(trackX + 200 + 50, rowY[0]);
			frames[2].setPosition(trackX + 200 + 120, rowY[0]);
			frames[3].setPosition(trackX + 200 + 170, rowY[0]);
			frames[4].setPosition(trackX + 200 + 240, rowY[0]);
			
			// Starting at 460 and subtracting 12 per call, trackX first drops below -540 at -548,
			// after 84 calls. The last sprite then sits at x = -108.
			if (trackX + 540 < 0) {
				if (pendingTurn) {
					Log.print("isGoingRight? " + goingRight + (trackX + 450));
					game.loadNextScene();
					pendingTurn = false;
				}
				
				doSwitch = true;
			}
	   }
	   
	   // Once the row has left the screen, turn around and start a new pass.
	   if (doSwitch) {
		   // Repeats exit's direction setup but leaves the animation frames running, unlike exit,
		   // which resets them.
		   goingRight = !goingRight;
		   
		   if (goingRight) {
	    		baseX = -60;
	    		trackX = -200;
	    		
	    		for (int i = 4; i >= 0; i--) frames[i].setTransform(Sprite.TRANS_MIRROR);
	    	} else {
	    		baseX = 320;
	    		trackX = 460;
	    		
	    		for (int i = 4; i >= 0; i--) frames[i].setTransform(Sprite.TRANS_NONE);
	    	}
		   rowY[0] = GameScene.random.nextInt(105);
		   pendingTurn = true;
	   }
    }

   public final void paint(Graphics g) {
	   g.setColor(0x373737);
	   g.fillRect(0, 0, 320, 240);
	   
	   g.drawImage(titleImage, 148, 196, Graphics.TOP | Graphics.LEFT);
	   // Drawn from index 4 down to 0, so the lead sprite is painted last, on top.
	   for (int i = 4; i >= 0; i--) frames[i].paint(g);
	   grandpaSprite.paint(g);
   }

    public final void reset() {
    }

    public final void keyPressed(int action, int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }
}
