/*
 * Holds three scrolling wave layers that update together and are painted in two passes. layers[2]
 * and layers[1] are painted as the back pass and layers[0] as the front pass. phase is 2 for
 * normal speed and 3 while accelerated. begin accelerates the layers only from phase 2 and end
 * slows them only from phase 3, so repeated calls never change the speed twice. end always leaves
 * phase at 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class WaveLayers {
   private final ScrollingBackground[] layers;
   public int phase = 2;

   /**
    * The layer resources are loaded here, and an IOException reaching this call is passed to the
    * caller.
    */
   public WaveLayers() throws IOException {
      this.layers = new ScrollingBackground[3];
      this.layers[0] = new ScrollingBackground("/game/wave-jogres.png", 10, 1, 3);
      this.layers[1] = new ScrollingBackground("/game/wave2.png", 30, 4, 3);
      this.layers[2] = new ScrollingBackground("/game/wave4.png", 30, 1, 3);
      this.layers[0].setPosY(90);
      this.layers[1].setPosY(200);
      this.layers[2].setPosY(190);
      // reset also sets phase to 2 at start.
      this.reset();
   }

   public final void update(long time) {
      this.layers[0].update(time);
      this.layers[1].update(time);
      this.layers[2].update(time);
   }

   public final void paintFront(Graphics graphics) {
      this.layers[0].render(graphics);
   }

   public final void paintBack(Graphics graphics) {
      // Layer 2 is painted first, so layer 1 covers it.
      this.layers[2].render(graphics);
      this.layers[1].render(graphics);
   }

   public final void reset() {
      // Resetting the layers does not undo acceleration by itself; phase alone is set back to 2,
      // so a later begin accelerates again.
      for(int i = 0; i < 3; ++i) {
         this.layers[i].reset();
      }

      this.phase = 2;
   }

   public final void begin() {
      if (this.phase == 2) {
         this.layers[0].accelerate(2);
         this.layers[1].accelerate(2);
         this.layers[2].accelerate(2);
         this.phase = 3;
      }

   }

   public final void end() {
      if (this.phase == 3) {
         this.layers[0].decelerate(2);
         this.layers[1].decelerate(2);
         this.layers[2].decelerate(2);
      }

      this.phase = 2;
   }

   public final void pause() {
      for(int i = 0; i < 3; ++i) {
         this.layers[i].pause();
      }

   }
}
