/*
 * Drives one lane of obstacles, drawn from one or two sprite sheets that scroll left by the given
 * amount each step. A timer spawns new entries, clears their slot in the handled array and
 * notifies an optional listener. Each step also tests the vehicle rig against every visible entry
 * of the primary sheet and passes hits to the sheet's collision listener. The decoration sprites
 * and the object pool are static and shared by all tracks. Only the two-sheet constructor loads
 * those sprites, but pause and step use them in every track, so such a track must be built first.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelTrack {
   /**
    * One pool serves every sheet of every track.
    */
   private static ObjectPool pool = new ObjectPool();
   public final SpriteSheet primary;
   public final SpriteSheet secondary;
   public Timer timer;
   /**
    * Per-slot flags used by the hit handlers. A slot is set back to false when the timer spawns
    * into it.
    */
   private boolean[] handled;
   private final int offset;
   private ProgressCallback listener;
   private final Rig vehicleRig;
   /**
    * While true, steps still move and spawn entries but skip all collision tests.
    */
   public static boolean paused;
   private static AnimatedSprite tailSprite;
   public static AnimatedSprite headSprite;
   private static AnimatedSprite neckSprite;
   public static AnimatedSprite spinnerSprite;
   private static Sprite boardSprite;

   public LevelTrack(SpriteSheet primary, SpriteSheet secondary, int interval, int offset, Rig vehicleRig) {
      this.primary = primary;
      this.secondary = secondary;
      primary.pool = pool;
      secondary.pool = pool;
      // The static sprites load only once, on the first two-sheet construction.
      if (tailSprite == null) {
         try {
            tailSprite = new AnimatedSprite(Image.createImage("/game/enemy-blue-tail.png"), 80, 49, 200L);
            headSprite = new AnimatedSprite(Image.createImage("/game/checkpoint-head.png"), 29, 29, 200L);
            headSprite.stop();
            neckSprite = new AnimatedSprite(Image.createImage("/game/checkpoint-neck.png"), 9, 16, 200L);
            spinnerSprite = new AnimatedSprite(Image.createImage("/game/checkpoint-spinner.png"), 36, 9, 200L);
            boardSprite = new Sprite(Image.createImage("/game/checkpoint-board.png"));
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.timer = new Timer(interval);
      this.offset = offset;
      this.vehicleRig = vehicleRig;
   }

   public LevelTrack(SpriteSheet primary, int interval, int offset, Rig vehicleRig) {
      this.primary = primary;
      this.secondary = null;
      primary.pool = pool;
      this.timer = new Timer(interval);
      this.offset = offset;
      this.vehicleRig = vehicleRig;
   }

   public final void setHandled(boolean[] handled) {
      this.handled = handled;
   }

   public final void setListener(ProgressCallback listener) {
      this.listener = listener;
   }

   public final void setHandler(CollisionListener handler) {
      this.primary.listener = handler;
   }

   public final void pause() {
      if (this.timer != null) {
         this.timer.clearLastTime();
      }

      tailSprite.pause();
      this.primary.pause();
      if (this.secondary != null) {
         this.secondary.pause();
      }

   }

   public final int spawn(int x, int y) {
      return this.primary.spawn(x, y);
   }

   public final void step(long time, int scroll) {
      this.primary.update(time);
      this.primary.move(-scroll, 0);
      if (this.secondary != null) {
         this.secondary.update(time);
         this.secondary.move(-scroll, 8);
      }

      // A null timer, set by clearTimer, turns timed spawning off.
      if (this.timer != null && this.timer.tick(time)) {
         int index;
         // With a listener the entry spawns at x 820 rather than 320. The listener gets the
         // entry's vertical centre, for example offset 100 and size 40 give 120.
         if (this.listener != null) {
            index = this.primary.spawn(820, this.offset);
            if (this.handled != null) {
               this.handled[index] = false;
            }

            this.listener.onSpawn(this.offset + (this.primary.size >> 1));
         } else {
            index = this.primary.spawn(320, this.offset);
            if (this.handled != null) {
               this.handled[index] = false;
            }
         }
      }

      if (!paused && this.vehicleRig != null) {
         SpriteSheet sheet = this.primary;
         Rig rig = this.vehicleRig;
         boolean hit = false;
         int i;
         if (sheet.animated) {
            for(i = 0; i < sheet.count; ++i) {
               // The cheap overlap test runs first, so the finer collides check only runs for
               // sprites that overlap.
               if (sheet.actors[i].isVisible() && rig.overlaps(sheet.actors[i]) && rig.collides(sheet.actors[i], true)) {
                  if (sheet.listener != null) {
                     sheet.listener.onActorCollide(sheet.actors[i], i);
                  }

                  hit = true;
               }
            }
         } else {
            for(i = 0; i < sheet.count; ++i) {
               if (sheet.sprites[i].isVisible() && rig.overlaps(sheet.sprites[i]) && rig.collides(sheet.sprites[i], true)) {
                  if (sheet.listener != null) {
                     sheet.listener.onCollide(sheet.sprites[i], i);
                  }

                  hit = true;
               }
            }
         }
      }

      // Shared animations advance once per step of each track, so with several tracks stepping
      // each frame they advance that many times.
      tailSprite.advance(time);
      headSprite.advance(time);
      neckSprite.advance(time);
      spinnerSprite.advance(time);
   }

   public final void paintLayers(Graphics graphics) {
      this.primary.paint(graphics);
      if (this.secondary != null) {
         this.secondary.paint(graphics);
      }

   }

   public final void paintBoards(Graphics graphics) {
      this.primary.paint(graphics);

      // One set of decoration sprites is moved to each visible entry and painted in turn. For an
      // entry at (100, 120), the board goes to (112, 97), the head to (87, 91), the neck to (97,
      // 76) and the spinner to (84, 70).
      for(int i = 0; i < this.primary.count; ++i) {
         if (this.primary.sprites[i].isVisible()) {
            boardSprite.setPosition(this.primary.sprites[i].getX() + 12, this.primary.sprites[i].getY() - 23);
            headSprite.setPosition(this.primary.sprites[i].getX() - 13, this.primary.sprites[i].getY() - 29);
            neckSprite.setPosition(this.primary.sprites[i].getX() - 3, this.primary.sprites[i].getY() - 44);
            spinnerSprite.setPosition(this.primary.sprites[i].getX() - 16, this.primary.sprites[i].getY() - 50);
            boardSprite.paint(graphics);
            headSprite.paint(graphics);
            neckSprite.paint(graphics);
            spinnerSprite.paint(graphics);
         }
      }

   }

   public final void paintTails(Graphics graphics) {
      this.primary.paint(graphics);
      int i;
      // The tail goes 69 right and 4 down of each visible entry; plain and animated sheets are
      // read from different arrays.
      if (!this.primary.animated) {
         for(i = 0; i < this.primary.count; ++i) {
            if (this.primary.sprites[i].isVisible()) {
               tailSprite.setPosition(this.primary.sprites[i].getX() + 69, this.primary.sprites[i].getY() + 4);
               tailSprite.paint(graphics);
            }
         }
      } else {
         for(i = 0; i < this.primary.count; ++i) {
            if (this.primary.actors[i].isVisible()) {
               tailSprite.setPosition(this.primary.actors[i].getX() + 69, this.primary.actors[i].getY() + 4);
               tailSprite.paint(graphics);
            }
         }
      }

      if (this.secondary != null) {
         this.secondary.paint(graphics);
      }

   }

   public final int getSize() {
      return this.primary.size;
   }

   /**
    * Stopping the timer is left to Timer.stop; the sheets are reset after it.
    */
   final void reset() {
      if (this.timer != null) {
         this.timer.stop();
      }

      this.primary.reset();
      if (this.secondary != null) {
         this.secondary.reset();
      }

   }

   final void clearTimer() {
      this.timer = null;
   }
}
