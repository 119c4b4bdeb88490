/*
 * Draws a 320-pixel-wide slice of a numbered frame image under a pixel-rewritten fading copy, with
 * a scrolling layer on top. advanceFrame loads the next numbered frame as a pending image. Each
 * update then lowers the current image's alpha by 30 until it reaches zero, and the pending frame
 * then becomes the current one. paint draws the pending frame first, so it shows through while the
 * image above it fades.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop {
   private ScrollingBackground layer;
   private Image baseImage;
   private Image frameImage;
   /**
    * Number of the last frame loaded; 1 matches the image the constructor loads.
    */
   private int frameIndex = 1;

   public Backdrop() {
      try {
         this.baseImage = Image.createImage("/game/1.png");
         this.layer = new ScrollingBackground("/game/bg-fantasy.png", 60, 1, 2, 1050);
         this.layer.setPosY(10);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void advanceFrame() {
      try {
         // The frame cycle is 2 through 7, then back to 1: at 7 the index drops to 0, and the
         // pre-increment below loads "1.png".
         if (this.frameIndex == 7) {
            this.frameIndex = 0;
         }

         this.frameImage = Image.createImage("/game/" + ++this.frameIndex + ".png");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void update(long time) {
      this.layer.update(time);
      if (this.frameImage != null) {
         // 60000 is 400 × 150, the full image read with a scan length of 400.
         int[] pixels = new int[60000];
         this.baseImage.getRGB(pixels, 0, 400, 0, 0, 400, 150);
         int fadeStep = 30;
         int length = pixels.length;
         int alpha = 0;

         int index;
         int pixelAlpha;
         // The image's alpha is taken from its first non-transparent pixel. If every pixel is
         // transparent, alpha stays 0, so the fade finishes on this call.
         for(index = 0; index < length; ++index) {
            if ((pixelAlpha = pixels[index] >>> 24) != 0) {
               alpha = pixelAlpha;
               break;
            }
         }

         // fade the base image out step by step; once transparent, the next frame takes its place
         int reducedAlpha;
         int faded;
         // Starting from alpha 255, eight calls reach 15 and the ninth goes to -15, which finishes
         // the fade. The image is rebuilt from the pixels each time it is not yet finished.
         if ((reducedAlpha = alpha - fadeStep) <= 0) {
            EnemySpawner.setAlpha(pixels, 0);
            faded = 1;
         } else {
            EnemySpawner.setAlpha(pixels, reducedAlpha);
            faded = 0;
         }

         this.baseImage = null;
         if (faded != 0) {
            this.baseImage = this.frameImage;
            this.frameImage = null;
         } else {
            this.baseImage = Image.createRGBImage(pixels, 400, 150, true);
         }
      }

   }

   public final void pause() {
      this.layer.pause();
   }

   public final void paint(Graphics graphics) {
      if (this.frameImage != null) {
         // Anchor 20 is TOP | LEFT. The slice starts 40 pixels into the image.
         graphics.drawRegion(this.frameImage, 40, 0, 320, 150, 0, 0, 0, 20);
      }

      graphics.drawRegion(this.baseImage, 40, 0, 320, 150, 0, 0, 0, 20);
      this.layer.render(graphics);
   }

   public final void reset() {
      try {
         // At frame 1 nothing is reloaded, so a pending frame or partial fade is left as it is.
         if (this.frameIndex != 1) {
            this.baseImage = Image.createImage("/game/1.png");
            this.frameImage = null;
            this.frameIndex = 1;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.layer.reset();
   }
}
