/*
 * Runs the workshop keeper's speech bubbles: seven TextScroller entries, each revealing its text
 * into a row array that paint draws. Text uses '|' to end a row and '#' to clear every row and
 * start again at row 0. showSlot, offerUpgrade and showNotEnoughPoints reset a bubble, make it
 * current and fill it all at once through typeCurrent. showCongratulations only resets and starts
 * the bubble, so update reveals it one character per timer tick. paint shows only the current
 * bubble, and isFinished reports whether its text is used up.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class WorkshopDialog {
	
	/** Indices into bubbles. */
	private static int purchaseSlot = 5;
	private static int notEnoughPointsSlot = 6;
	/**
	 * Slot 4 holds the greeting, and current starts on it.
	 */
	public static int defaultSlot = 4;
	private int current = defaultSlot;
	private int state = 0;
	
	private TextScroller[] bubbles;
	private TextScroller visibleBubble;
	private BitmapFont font;
	private String[] lines;

	public WorkshopDialog() throws IOException {
		// Preparing font
		font = new BitmapFont("/font/raavi11White");
		font.setSpaceWidth(3);
		
		// Slot order matters: showSlot, purchaseSlot and notEnoughPointsSlot index this array
		// directly, and slot 5 is only a placeholder until offerUpgrade or showCongratulations
		// replaces it.
		bubbles= new TextScroller[]{
				new TextScroller(	"Improve your ride's health.|"+
									"You want to go further,|"+
									"don't you?|",
									181, 53),
				
				new TextScroller(	"Magnet attracts coin.|"+
									"It makes coins come to|"+
									"you!|",
									181, 53),
				
				new TextScroller(	"Double your income.|"+
									"It's worth every penny!|",
									181, 53),
				
				new TextScroller(	"Are you leaving already?|",
									181, 53),
				
				new TextScroller(	"Hello Keto,my grand son.|"+
									"Welcome to my Workshop.|"+
									"#Anything I can do for|"+
									"you?|",
									181, 53),
				new TextScroller(	"x",
									181, 53),
									
				new TextScroller(	"You don't have enough|"+
									"point.|",
									181, 53)
		};
	}
	
	/**
	 * Advances every shown bubble whose timer fires by one character, walking from the last slot
	 * down to the first.
	 */
	public final void update(long currentTime) {
		
		if (bubbles == null) return;
		int i=bubbles.length-1;
		
		for (; i >= 0; --i) {
			if (bubbles[i].shown && bubbles[i].timer.tick(currentTime)) {
				TextScroller scroller = bubbles[i];				
				// The read position has reached the end of the text, so the timer is stopped and
				// later ticks do nothing.
				if(scroller.lineStart == scroller.textLength) {
					scroller.timer.stop();
				}
				else{
					// Ordinary characters come every 30 ms, and a '|' stretches the next gap to
					// 200 ms as a pause at each row end.
					scroller.timer.setInterval(30);
					scroller.separator = scroller.text.charAt(scroller.lineStart);
					scroller.lineStart++;
					
					if (scroller.separator == '|') {
						scroller.charIndex++;
						scroller.buffer.delete(0, scroller.buffer.length());
						scroller.timer.setInterval(200);
					}
					else if (scroller.separator == '#') {
						scroller.charIndex = 0;
						// A '#' blanks every row and restarts at row 0, so the greeting's last two
						// rows replace its first two.
						for(int j=scroller.maxColumns-1; j >= 0; --j) {	
							scroller.lines[j] = null;
						}
						scroller.buffer.delete(0, scroller.buffer.length());

					}
					else {
						// The row is rewritten with the whole buffer each time, so it grows one
						// character per tick.
						scroller.buffer.append(scroller.separator);
						scroller.lines[scroller.charIndex] = scroller.buffer.toString();
					}
				}
			}
		}
	}

	public final void showNotEnoughPoints(){
		current=notEnoughPointsSlot;
		bubbles[notEnoughPointsSlot].reset();
		bubbles[notEnoughPointsSlot].timer.start();
		bubbles[notEnoughPointsSlot].shown = true;
		// Filled at once, so paint shows the full text on the next frame.
		typeCurrent();
	}
	
	public final void offerUpgrade(int kind, int requiredPoints) {
		switch (kind) {
		case 0:
			// A kind outside 0 to 2 leaves whatever bubble slot 5 already holds, which is still
			// reset and shown.
			bubbles[purchaseSlot] = 
				new TextScroller(	"It cost "+requiredPoints+" points to|"+ 
									"improve ur ride's health.|"+
									"Are you sure?|",
									181, 53);
			break;
		case 1:
			bubbles[purchaseSlot] = 
				new TextScroller(	"It cost "+requiredPoints+" points to|"+ 
									"upgrade ur magnet power.|"+
									"Are you sure?|",
									181, 53);
			break;
		case 2:
			bubbles[purchaseSlot] = 
				new TextScroller(	"It cost "+requiredPoints+" points to|"+ 
									"upgrade ur point multiplier.|"+
									"Are you sure?|",
									181, 53);
			break;
		}
		current = purchaseSlot;
		bubbles[purchaseSlot].reset();
		bubbles[purchaseSlot].timer.start();
		bubbles[purchaseSlot].shown = true;
		typeCurrent();
	}
	
	public final void showSlot(int slot) {
		current = slot;
		bubbles[slot].reset();
		bubbles[slot].timer.start();
		bubbles[slot].shown = true;
		typeCurrent();
	}
	
	public final void paint(Graphics g) {
		if (bubbles == null) return;	
		// Nothing is drawn until the current bubble is both ready and shown.
		if (!bubbles[current].ready || !bubbles[current].shown) return;
		
		visibleBubble = bubbles[current];
		lines = visibleBubble.lines;
		
		for (int i=0; i < lines.length; ++i) {
			// Rows sit 12 pixels apart below the bubble's y.
			font.drawString(g, lines[i], 
					visibleBubble.x, 
					visibleBubble.y + i*12, 
					Graphics.TOP | Graphics.LEFT );
		}
	}
	
	public final void resetBubbles() {
		if (bubbles == null) return;
		int i=bubbles.length-1;
		// Resets all slots, including slot 5 as last replaced.
		for (; i >= 0; --i) bubbles[i].reset();
	}
	
	public final boolean isFinished() {
		TextScroller scroller = bubbles[current];
		// True once every character has been read, whether by update or typeCurrent.
		if(scroller.lineStart == scroller.textLength) {
			return true;
		}
		return false;
	}
	
	private void typeCurrent() {
		TextScroller scroller = bubbles[current];	
		while(scroller.lineStart < scroller.textLength) {	
			scroller.separator = scroller.text.charAt(scroller.lineStart);
			scroller.lineStart++;
			if (scroller.separator == '|') {
				scroller.charIndex++;
				scroller.buffer.delete(0, scroller.buffer.length());
				scroller.timer.setInterval(200);
			}
			else if (scroller.separator == '#') {
				scroller.charIndex = 0;
				for(int j=scroller.maxColumns-1; j >= 0; --j) {	
					scroller.lines[j] = null;
				}
				scroller.buffer.delete(0, scroller.buffer.length());
			}
			else {
				scroller.buffer.append(scroller.separator);
				scroller.lines[scroller.charIndex] = scroller.buffer.toString();
			}
		}
		// The loop may have left a 200 ms interval. It goes back to 30 ms and the timer stops, so
		// update does not type the same bubble again.
		scroller.timer.setInterval(30);
		scroller.timer.stop();
	}
	/**
	 * Unlike the other show methods, typeCurrent is not called here, so the text types out
	 * gradually in update.
	 */
	public final void showCongratulations(int kind){
	switch (kind) {
			case 0:
				bubbles[purchaseSlot] = 
					new TextScroller(	"Congratulations!|"+ 
										"You've improve your ride's|"+
										"health!|",
										181, 53);
				break;
			case 1:
				bubbles[purchaseSlot] = 
					new TextScroller(	"Congratulations!|"+ 
										"You've upgrade your|"+
										"magnet power!|",
										181, 53);
				break;
			case 2:
				bubbles[purchaseSlot] = 
					new TextScroller(	"Congratulations!|"+ 
										"You've upgrade your|"+
									   "point multiplier!|",	
										181, 53);
				break;
			}
			
		current = purchaseSlot;
		bubbles[purchaseSlot].reset();
		bubbles[purchaseSlot].timer.start();
		bubbles[purchaseSlot].shown = true;
	}
}
