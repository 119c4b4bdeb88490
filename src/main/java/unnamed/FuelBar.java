package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FuelBar {
	
	private final Image borderImage = 	Image.createImage("/game/fly-bar-border.png");
	private final Image rocketImage =	Image.createImage("/game/fly-bar-rocket.png");
	
	/* The template bitmap is drawn first as the empty bar.
	 *	The fill bitmap is then drawn over it, cropped to a width
	 *	of fuel/3 pixels.
	 */
	private final Image templateImage = Image.createImage("/game/fly-bar-template.png");
	private final Image fillImage = Image.createImage("/game/fly-bar-fill.png");
	
	/**
	 * This starts at 0, so the bar is empty and isEmpty is true until refill is called.
	 */
	private int fuel;		// 312 when full, drawn width is fuel/3
	private static int barX=20;
	private int frame;
	
	public FuelBar() throws IOException {
	}
	
	public final void drainFuel() {
		if (fuel > 0) {
			fuel--;
		}
	}
	
	public final void refill() {
		fuel = 312;
	}
	
	public final void paint(Graphics g) {
		g.drawImage(templateImage, barX, 210, 20);
		// A full tank of 312 draws 104 pixels of fill, and 100 draws 33.
		g.drawRegion(fillImage,/* region x */0,/* region y */0,/* width */fuel/3,/* height */11,/* transform */Sprite.TRANS_NONE,/* x */barX,/* y */210,20);
		g.drawImage(borderImage, barX - 6, 200, 20);
		frame++;
		// frame runs from 1 to 16 and then resets, so the rocket appears on 7 of every 16 paints.
		if(frame>=10){
			g.drawImage(rocketImage, barX + 120 - 6, 201, 24);
			if(frame>15){
				frame=0;
			}
		}
	}
	
	public final boolean isEmpty() {
		return fuel == 0;
	}
}
