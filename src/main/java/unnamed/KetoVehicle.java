/*
 * Drives and draws the player's vehicle and rider, built from thirteen layered parts in a Rig
 * whose pieces are swapped between standby, jump and turbo animations. update advances movement,
 * timers and the eject sequences from the time value t. paint draws the rig and overlays and also
 * counts down the per-frame hurt, shield and blink counters. The input methods (jump, bounce,
 * startBoost, startDash, the move methods and setTargetPosition) only change velocity, targets or
 * state fields, which update then applies. State 0 is idle, 1 is healing and 2 is shielded. After
 * eject, update and paintEjected follow one of three randomly chosen crash sequences.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class KetoVehicle {
	/**
	 * Rider leaping clear in eject mode 1; started after the third explosion finishes and moved up
	 * 20 pixels per update.
	 */
	private AnimatedSprite jumpingAnim;

	/**
	 * Parked far off-screen by the constructor and only placed and started during eject mode 1.
	 */
	public AnimatedSprite parachuteAnim;

	/**
	 * Shared by eject modes 0 and 1; eject and releaseParachute change its delay and loop count,
	 * and reset restores them to 150 and 2.
	 */
	private AnimatedSprite explosionAnim;

	private AnimatedSprite smokeAnim1, smokeAnim2;

	/**
	 * Becomes false after the first steering input and stays false until reset, so later boosts no
	 * longer start the arrow hint timer.
	 */
	private boolean showArrowHint;
	/**
	 * Update-count countdown for the shield or heal state: 330 from setShieldState or
	 * setHealState, then a second 120-update blinking phase before setIdleState.
	 */
	private int flashTimer;
	private Timer hoverTimer, sprintTimer, dashTimer, arrowHintTimer, shieldBlinkTimer, healEffectTimer;
	private AnimatedSprite[] multiplierAnims;
	private Dust dust;
	public int posX;
	/**
	 * moveState is 0 while descending with damped velocity, 1 while airborne and 2 while hovering.
	 * velocity is vertical pixels per update. jumpCount allows two jumps before the descend or
	 * hover branches clear it. blinkFrames is the number of paints for which shield and bubble are
	 * disabled.
	 */
	private int posY, moveState, velocity, accel, jumpCount, blinkFrames;
	public int state;
	/**
	 * Boost-mode easing target. Steering and drift move it together with posX/posY, so only
	 * setTargetPosition opens a gap, which update then closes.
	 */
	private int targetX, targetY;
	/**
	 * Hover direction: true moves up until posY reaches 110, false moves down until 120.
	 */
	private boolean bobUp;
	private ArrowIndicator arrows;
	/**
	 * ejected blocks jump and bounce, and lets posX pass below 0 in the non-boost clamp.
	 */
	public boolean boosting, ejected;
	/**
	 * Paints left showing hurtHeadSprite as part 2; any paint in state 2 clears it.
	 */
	public int hurtTimer;
	/**
	 * Pixel offsets handed to Rig.setPart. The two-dimensional tables are indexed 0 standby, 1
	 * jump, 2 turbo, matching the order of the front, back, head and leg animation arrays.
	 */
	private static int[] bodyOffset = { -7, 31 },
			handlerOffset = { 12, 47 },
			exhaustOffset = { -14, 41 },
			shieldOffset = { -7, 31 },
			turboOffset = { -16, 20 },
			bubbleOffset = { -12, -2 },
			healOffset = { -8, -9 }, headOffset = { 33, 31 }, boosterOffset = { -58, 34 },
			// animations
			frontOffsets[] = { { 3, 59 }, { -3, 59 }, { -25, 59 } }, backOffsets[] = { { 8, 59 }, { 8, 59 },
					{ -9, 59 } }, headOffsets[] = { { 6, 18 }, { 6, 18 }, { 6, 18 } },
			legOffsets[] = { { 18, 49 }, { 18, 49 }, { 18, 49 } };
	/**
	 * Paint countdown. While positive, paint draws the shield and head with frame 1; when it
	 * reaches 0 with a repair queued, the heal effect starts.
	 */
	public int shieldTimer;
	public Rig rig;
	public Sprite bodySprite;
	private Sprite handlerSprite, exhaustSprite, bubbleSprite,
			hurtHeadSprite, deadBodySprite, backIdleSprite, frontIdleSprite;

	private AnimatedSprite headAnim, boosterAnim, turboAnim, shieldAnim, healAnim;

	private AnimatedSprite hurtHeadAnim;

	private AnimatedSprite[] frontAnims, backAnims, headAnims, legAnims;

	/**
	 * Random offset of the explosion from the rig's corner, redrawn by resetShake.
	 */
	private int shakeX, shakeY;
	private Random random = new Random();
	/**
	 * Set by queueRepair and consumed when shieldTimer runs out in paint.
	 */
	private boolean repairPending;
	/**
	 * In eject mode 1, phase counts finished explosions; in mode 2 it counts updates. fallY is the
	 * leaping rider's y, parachuteY is the parachute's y, and ejectMode is the crash sequence 0 to
	 * 2 chosen by eject.
	 */
	private int phase, fallY, parachuteY, ejectMode;

	/**
	 * Loads every image from resources, so a missing resource surfaces as IOException. It then
	 * builds the rig and sets position, motion and timers to the starting values that reset later
	 * restores.
	 */
	public KetoVehicle(GameScene sc) throws IOException {
		Image bodyImg = null;

		backIdleSprite = new Sprite(Image.createImage("/game/keto/vehicle-back-nonactive.png"));
		frontIdleSprite = new Sprite(Image.createImage("/game/keto/vehicle-front-nonactive.png"));
		deadBodySprite = new Sprite(Image.createImage("/game/keto/vehicle-dead-body.png"));
		hurtHeadSprite = new Sprite(Image.createImage("/game/keto/vehicle-head-hurt.png"));
		smokeAnim1 = new AnimatedSprite(Image.createImage("/game/keto/vehicle-smoke1.png"), 21, 29, 150);
		smokeAnim2 = new AnimatedSprite(Image.createImage("/game/keto/vehicle-smoke2.png"), 13, 36, 150);
		parachuteAnim = new AnimatedSprite(Image.createImage("/game/keto/keto-parachute.png"), 69, 87, 200);
		jumpingAnim = new AnimatedSprite(Image.createImage("/game/keto/keto-jumping.png"), 24, 51, 150);
		hurtHeadAnim = new AnimatedSprite(Image.createImage("/game/keto/keto-head-hurt.png"), 21, 23, 150, 1);
		explosionAnim = new AnimatedSprite(Image.createImage("/game/explosion.png"), 34, 46, 150);
		// Plays two loops by default and starts stopped; eject shortens it to one fast loop.
		explosionAnim.setLoopCount(2);
		explosionAnim.stop();
		Log.write("A");
		bodyImg = Image.createImage("/game/keto/vehicle-body.png");
		bodySprite = new Sprite(bodyImg);
		Log.write("B");
		bodyImg = Image.createImage("/game/keto/vehicle-handler.png");
		handlerSprite = new Sprite(bodyImg);
		Log.write("C");
		bodyImg = Image.createImage("/game/keto/vehicle-exhaust.png");
		exhaustSprite = new Sprite(bodyImg);
		Log.write("D");
		healAnim = new AnimatedSprite(Image.createImage("/game/heal.png"), 88, 90, 125);
		shieldAnim = new AnimatedSprite(Image.createImage("/game/keto/vehicle-shield.png"), 88, 46, 125);
		shieldAnim.stop();
		shieldAnim.setFrame(0);
		bodyImg = Image.createImage("/game/keto/vehicle-bubble.png");
		bubbleSprite = new Sprite(bodyImg);
		Log.write("E");

		bodyImg = Image.createImage("/game/keto/keto-leg-standby.png");
		AnimatedSprite leg1 = new AnimatedSprite(bodyImg, 11, 21, 300);
		bodyImg = Image.createImage("/game/keto/keto-leg-jump.png");
		AnimatedSprite leg2 = new AnimatedSprite(bodyImg, 13, 21, 300);
		bodyImg = Image.createImage("/game/keto/keto-leg-turbo.png");
		AnimatedSprite leg3 = new AnimatedSprite(bodyImg, 15, 21, 300);
		legAnims = new AnimatedSprite[] { leg1, leg2, leg3 };
		// Jump and turbo legs are set to a single loop, unlike the standby leg.
		legAnims[1].setLoopCount(1);
		legAnims[2].setLoopCount(1);
		Log.write("F");
		bodyImg = Image.createImage("/game/keto/vehicle-head.png");
		headAnim = new AnimatedSprite(bodyImg, 48, 45, 125);
		headAnim.stop();
		headAnim.setFrame(0);

		Log.write("G");
		bodyImg = Image.createImage("/game/keto/vehicle-booster.png");
		boosterAnim = new AnimatedSprite(bodyImg, 48, 32, 125);
		Log.write("H");
		bodyImg = Image.createImage("/game/keto/vehicle-turbo.png");
		turboAnim = new AnimatedSprite(bodyImg, 95, 50, 125);
		Log.write("I");

		// vehicle front
		Image stand = Image.createImage("/game/keto/vehicle-front-standby.png");
		Image jump = Image.createImage("/game/keto/vehicle-front-jump.png");
		Image turbo = Image.createImage("/game/keto/vehicle-front-turbo.png");
		AnimatedSprite idle = new AnimatedSprite(stand, 35, 29, 100);
		AnimatedSprite jumping = new AnimatedSprite(jump, 44, 41, 100);
		AnimatedSprite turboSprite = new AnimatedSprite(turbo, 61, 25, 100);
		frontAnims = new AnimatedSprite[] { idle, jumping, turboSprite };
		// The jump animation cycles only frames 4 and 5 of its strip.
		frontAnims[1].setFrameSequence(new int[] { 4, 5, });
		Log.write("J");

		// vehicle back
		stand = Image.createImage("/game/keto/vehicle-back-standby.png");
		jump = Image.createImage("/game/keto/vehicle-back-jump.png");
		turbo = Image.createImage("/game/keto/vehicle-back-turbo.png");
		idle = new AnimatedSprite(stand, 33, 22, 125);
		jumping = new AnimatedSprite(jump, 40, 32, 125);
		turboSprite = new AnimatedSprite(turbo, 48, 26, 125);
		backAnims = new AnimatedSprite[] { idle, jumping, turboSprite };
		backAnims[1].setFrameSequence(new int[] { 4, 5, });
		Log.write("K");

		// rider head
		stand = Image.createImage("/game/keto/keto-head-standby.png");
		jump = Image.createImage("/game/keto/keto-head-jump.png");
		turbo = Image.createImage("/game/keto/keto-head-turbo.png");
		idle = new AnimatedSprite(stand, 21, 22, 300);
		jumping = new AnimatedSprite(jump, 22, 23, 300);
		turboSprite = new AnimatedSprite(turbo, 22, 23, 300);
		headAnims = new AnimatedSprite[] { idle, jumping, turboSprite };
		headAnims[1].setLoopCount(1);
		headAnims[2].setLoopCount(1);
		Log.write("L");

		multiplierAnims = new AnimatedSprite[2];
		multiplierAnims[0] = new AnimatedSprite(Image.createImage("/game/multiplier-2x.png"), 27, 16, 200);
		multiplierAnims[1] = new AnimatedSprite(Image.createImage("/game/multiplier-3x.png"), 28, 18, 200);

		// Both stay hidden until showMultiplier picks one.
		multiplierAnims[0].setVisible(false);
		multiplierAnims[1].setVisible(false);

		posX = 5;
		posY = 120;
		moveState = 0;
		velocity = 5;
		accel = 1;
		jumpCount = 0;
		state = 0;
		targetX = 0;
		targetY = 0;
		bobUp = false;
		showArrowHint = true;

		// Thirteen parts with indices 0 to 12. Later code addresses them by index (7 shield, 11
		// bubble, 12 heal), so this order is fixed.
		rig = new Rig(13, 91, 58);
		rig.setPart(0, backAnims[0], backOffsets[0][0], backOffsets[0][1]);
		rig.setPart(1, bodySprite, bodyOffset[0], bodyOffset[1]);
		rig.setPart(2, headAnim, headOffset[0], headOffset[1]);
		rig.setPart(3, legAnims[0], legOffsets[0][0], legOffsets[0][1]);
		rig.setPart(4, headAnims[0], headOffsets[0][0], headOffsets[0][1]);
		rig.setPart(5, handlerSprite, handlerOffset[0], handlerOffset[1]);
		rig.setPart(6, frontAnims[0], frontOffsets[0][0], frontOffsets[0][1]);
		rig.setPart(7, shieldAnim, shieldOffset[0], shieldOffset[1]);
		rig.setPart(8, exhaustSprite, exhaustOffset[0], exhaustOffset[1]);
		rig.setPart(9, boosterAnim, boosterOffset[0], boosterOffset[1]);
		rig.setPart(10, turboAnim, turboOffset[0], turboOffset[1]);
		rig.setPart(11, bubbleSprite, bubbleOffset[0], bubbleOffset[1]);
		rig.setPart(12, healAnim, healOffset[0], healOffset[1]);

		// Only the body and rider layers start shown; shield, exhaust, booster, turbo, bubble and
		// heal appear through boosts or state changes.
		rig.setPosition(posX, posY);
		rig.setPartVisible(0, true); // back
		rig.setPartVisible(1, true); // body
		rig.setPartEnabled(2, true); // head
		rig.setPartVisible(3, true); // leg
		rig.setPartVisible(4, true); // head
		rig.setPartVisible(5, true); // handler
		rig.setPartVisible(6, true); // front
		rig.setPartVisible(7, false); // shield
		rig.setPartVisible(8, false); // exhaust
		rig.setPartVisible(9, false); // booster
		rig.setPartVisible(10, false); // turbo
		rig.setPartVisible(11, false); // bubble
		rig.setPartVisible(12, false); // heal

		dust = new Dust();
		arrows = new ArrowIndicator();
		// sprintTimer and dashTimer are left as constructed; startBoost starts the first and stops
		// the second.
		sprintTimer = new Timer(100);
		dashTimer = new Timer(200);
		hoverTimer = new Timer(150);
		arrowHintTimer = new Timer(2000);
		shieldBlinkTimer = new Timer(900);
		healEffectTimer = new Timer(800);
		shieldBlinkTimer.stop();
		arrowHintTimer.stop();
		hoverTimer.stop();
		healEffectTimer.stop();
		// Parked off-screen until eject mode 1 places it.
		parachuteAnim.setPosition(-5000, -5000);

	}

	/**
	 * Besides drawing, each call can consume one frame of hurtTimer, shieldTimer or blinkFrames,
	 * so these counters are measured in paints, not updates.
	 */
	public final void paint(Graphics g) {
		// The hurt head shows only outside the shield state. Part 2 is swapped to the static hurt
		// sprite, and headAnim goes back once the counter reaches 0.
		if (state != 2 && hurtTimer > 0) {
			rig.setPart(2, hurtHeadSprite);
			rig.setPartEnabled(2, true);
			rig.paint(g);
			--hurtTimer;
			if (hurtTimer == 0) {
				rig.setPart(2, headAnim);
				rig.setPartEnabled(2, true);
			}
		} else {
			if (shieldTimer > 0) {
				// Frame 1 is set just for this draw and reset to 0 right after, so the shield and
				// head show frame 1 only while shieldTimer runs.
				shieldAnim.setFrame(1);
				headAnim.setFrame(1);
				// During a blink, the shield and bubble parts are disabled for the draw and
				// re-enabled on the paint where the count reaches 0.
				if (blinkFrames > 0 && state == 2) {
					rig.setPartEnabled(7, false);
					rig.setPartEnabled(11, false);
					rig.paint(g);
					--blinkFrames;
					if (blinkFrames == 0) {
						rig.setPartEnabled(7, true);
						rig.setPartEnabled(11, true);
					}
				} else
					rig.paint(g);

				shieldAnim.setFrame(0);
				headAnim.setFrame(0);

				--shieldTimer;

				// A repair queued during the shield plays the heal effect only when the shield
				// countdown ends.
				if (shieldTimer == 0 && repairPending) {
					playHealEffect();
					repairPending = false;
				}
			} else if (blinkFrames > 0 && state == 2) {
				rig.setPartEnabled(7, false);
				rig.setPartEnabled(11, false);
				rig.paint(g);
				--blinkFrames;
				if (blinkFrames == 0) {
					rig.setPartEnabled(7, true);
					rig.setPartEnabled(11, true);
				}
			} else
				rig.paint(g);
			// Reaching this branch discards any remaining hurt frames, for example while state is
			// 2.
			hurtTimer = 0;
		}

		// Overlays are painted after the rig, so they draw on top in this order.
		multiplierAnims[0].paint(g);
		multiplierAnims[1].paint(g);

		dust.paint(g);
		arrows.paint(g);

		if (explosionAnim.isPlaying()) {
			// The explosion follows the rig, shifted by the random offset from resetShake.
			explosionAnim.setPosition(rig.getX() + shakeX, rig.getY() + shakeY);
			explosionAnim.paint(g);
		}

		if (jumpingAnim.isPlaying()) {
			jumpingAnim.paint(g);
		}

		if (parachuteAnim.isPlaying()) {
			parachuteAnim.paint(g);
		}

		if (smokeAnim1.isPlaying()) {
			// Same smoke layout as paintEjected mode 2: smokeAnim1 is drawn mirrored at +36 and
			// plain at +60, and smokeAnim2 at +64,+16 relative to the rig.
			smokeAnim1.setTransform(Sprite.TRANS_MIRROR);
			smokeAnim1.setPosition(rig.getX() + 36, rig.getY() + 42);
			smokeAnim1.paint(g);
			smokeAnim1.setTransform(Sprite.TRANS_NONE);
			smokeAnim1.setPosition(rig.getX() + 60, rig.getY() + 42);
			smokeAnim1.paint(g);
			smokeAnim2.setPosition(rig.getX() + 64, rig.getY() + 16);
			smokeAnim2.paint(g);
		}
	}

	/**
	 * Multiplier 2 shows index 0 and 3 shows index 1; values below 2 do nothing.
	 */
	public final void showMultiplier(int multiplier) {
		if (multiplier - 2 < 0)
			return;
		multiplierAnims[multiplier - 2].setVisible(true);

	}

	public final void hideMultiplier(int multiplier) {
		if (multiplier - 2 < 0)
			return;
		multiplierAnims[multiplier - 2].setVisible(false);
	}

	/**
	 * Allows at most two jumps before jumpCount is cleared. Starting from -12 with accel 1,
	 * velocity runs -11 to -1, so the rig rises 66 pixels over 11 updates before it falls.
	 */
	public final void jump() {
		if (boosting || jumpCount >= 2 || ejected) {
			return;
		}
		rig.setPart(0, backAnims[1], backOffsets[1][0], backOffsets[1][1]);
		rig.setPart(3, legAnims[1], legOffsets[1][0], legOffsets[1][1]);
		rig.setPart(6, frontAnims[1], frontOffsets[1][0], frontOffsets[1][1]);
		jumpCount++;
		hoverTimer.stop();
		moveState = 1;
		velocity = -12;
		dust.emit(posX + 30, posY + 20);
	}

	/**
	 * Order per call: subsystems, then the flash and heal countdowns, then movement (the boost
	 * branch or the jump/descend/hover branch), then multipliers, blink and eject sequences. scale
	 * sizes the leftward drift outside boost.
	 */
	public final void update(long t, int scale) {
		rig.update(t);
		dust.update(t);
		explosionAnim.advance(t);
		arrows.update(t, rig);

		// Fires only if no steering arrives in time, because each steering method that acts calls
		// hideArrowHint, which stops this timer.
		if (arrowHintTimer.tick(t))
			arrows.blinkTimer.start();

		// Two-phase countdown. At the first expiry the blink timer is not running, so a 120-update
		// blinking phase with interval 500 begins. At the second expiry blinking stops and the
		// vehicle returns to idle. From setShieldState that totals 330 + 120 = 450 updates.
		if (flashTimer > 0) {
			flashTimer--;
			if (flashTimer == 0) {
				blinkFrames = 0;
				if (shieldBlinkTimer.isRunning()) {
					shieldBlinkTimer.stop();
					setIdleState();
				} else {
					flashTimer = 120;
					shieldBlinkTimer.setInterval(500);
					shieldBlinkTimer.start();
				}
			}
		}

		// When the heal effect ends, the head returns to its two-frame sequence at frame 0. While
		// state is 1 the heal overlay stays, left for setIdleState to hide.
		if (healEffectTimer.tick(t)) {
			healEffectTimer.stop();
			headAnim.setFrameSequence(new int[] { 0, 1 });
			headAnim.stop();
			headAnim.setFrame(0);
			if (state != 1)
				rig.setPartVisible(12, false);
		}

		if (boosting) {
			// While boosting, each sprintTimer tick sinks the rig and its target by 1 pixel.
			if (sprintTimer.tick(t)) {
				posY++;
				targetY++;
			}
			// A dash pushes position and target 10 pixels right on every update until dashTimer
			// ticks once.
			if (dashTimer.isRunning()) {
				posX += 10;
				targetX += 10;
				if (dashTimer.tick(t))
					dashTimer.stop();
			}

			// While velocity is under 10, posX grows by (10 - velocity) / 3 with truncation. For
			// example, velocity 4 gives (4 - 10) / 3 = -2, so posX grows by 2; from velocity 8 the
			// step is 0.
			velocity += accel;
			if (velocity < 10) {
				posX -= (velocity - 10) / 3;
				targetX -= (velocity - 10) / 3;
			}
			// Eases by a tenth of the gap. Once the gap is under 10 the tenth truncates to 0 and
			// the rest closes at once: a gap of 25 moves 2, a gap of 7 moves 7.
			int deltaX = (targetX - posX) / 10,
					deltaY = (targetY - posY) / 10;
			if (deltaX == 0)
				posX += targetX - posX;
			else
				posX += deltaX;
			if (deltaY == 0)
				posY += targetY - posY;
			else
				posY += deltaY;

			// Right of 40, the rig drifts back left 1 pixel per update.
			if (posX >= 40) {
				posX -= 1;
			}

			// Smoke trails only while posY is within 100..130, and its x shifts with height as
			// posX - 155 + posY.
			if (posY >= 100 && posY <= 130) {
				dust.emitSmoke(posX - 155 + posY, 167);
			} else {
				dust.clear();
			}

			// Clamping the target as well keeps the easing from pulling the rig back outside the
			// 0..220 by 0..170 area.
			if (posX >= 220)
			{
				posX = 220;
				targetX = 220;
			} else if (posX <= 0) {
				posX = 0;
				targetX = 0;
			}
			if (posY >= 170)
			{
				posY = 170;
				targetY = 170;
			} else if (posY <= 0) {
				posY = 0;
				targetY = 0;
			}
			rig.setPosition(posX, posY);
		} else {
			// moveState 1: velocity grows by accel, and small velocities push the rig right by the
			// same (velocity - 10) / 3 rule as boosting.
			if (moveState == 1) {
				velocity += accel;
				if (velocity < 10)
					posX -= (velocity - 10) / 3;

				// At the apex, where velocity is exactly 0, the back, leg and front parts return
				// to standby.
				if (velocity == 0) {
					rig.setPart(0, backAnims[0], backOffsets[0][0], backOffsets[0][1]);
					rig.setPart(3, legAnims[0], legOffsets[0][0], legOffsets[0][1]);
					rig.setPart(6, frontAnims[0], frontOffsets[0][0], frontOffsets[0][1]);
				}
				dust.clear();
			} else if (moveState == 0) {
				// Clearing jumpCount here lets the double jump be used again.
				jumpCount = 0;
				// Banded leftward drift: posX of 35 or more moves scale * 4, 20..34 moves scale <<
				// (scale + 1), 10..19 moves scale * 2, and below 10 stays put. With scale 1, posX
				// 40 goes 36, 32, 28, 24, 20, 16, 14, 12, 10, 8, then stops. With scale 2, the
				// middle band moves 16.
				if (posX >= 35) {
					posX -= scale << 2;
				} else if (posX >= 20)
					posX -= scale << (scale + 1);
				else if (posX >= 10)
					posX -= scale << 1;
				dust.clear();
			}

			if (moveState == 2) {
				// Same banded drift as moveState 0.
				if (posX >= 35) {
					posX -= scale << 2;
				} else if (posX >= 20)
					posX -= scale << (scale + 1);
				else if (posX >= 10)
					posX -= scale << 1;
				// Each hoverTimer tick moves the rig 1 pixel, up to 110 then down to 120, and
				// clears jumpCount. An ejected rig stops bobbing.
				if (hoverTimer.tick(t)) {
					if (!ejected) {
						jumpCount = 0;
						if (bobUp) {
							posY--;
							if (posY <= 110) {
								bobUp = !bobUp;
							}
						} else {
							posY++;
							if (posY >= 120) {
								jumpCount = 0;
								bobUp = !bobUp;
							}
						}
					}
				}
				if (posY >= 100 && posY <= 130) {
					dust.emitSmoke(posX - 155 + posY, 167);
				} else {
					dust.clear();
				}
			} else {
				// States 0 and 1 move vertically by velocity.
				dust.clear();

				posY += velocity;

				// Entering the 100..134 band while falling damps velocity by a third with
				// truncation. From the start values (posY 120, velocity 5), posY goes 125, 129,
				// 132, 134, then 136; velocity 2 no longer shrinks because 2 / 3 is 0.
				if (posY >= 100 && posY < 135 && velocity > 0) {
					moveState = 0;
					velocity -= velocity / 3;
					dust.emitSpray(posX - 50, 173);
				} else if (posY >= 135) {
					hoverTimer.stop();
					bobUp = true;
					moveState = 2;
				}
			}

			// An ejected rig may pass left of 0, since eject mode 1 walks it left.
			if (posX >= 220)
				posX = 220;
			else if (posX <= 0 && !ejected)
				posX = 0;

			rig.setPosition(posX, posY);
		}

		// Multiplier badges sit 42 pixels right of and 8 below posX/posY.
		int x = this.posX + 42;
		int y = posY + 8;
		multiplierAnims[0].setPosition(x, y);
		multiplierAnims[1].setPosition(x, y);

		multiplierAnims[0].advance(t);
		multiplierAnims[1].advance(t);

		// Each blink tick disables the shield and bubble for the next 3 paints while in state 2.
		if (shieldBlinkTimer.tick(t)) {
			blinkFrames = 3;
		}

		if (ejected) {
			switch (ejectMode) {
				// Mode 0: each time the explosion finishes it restarts at a new random offset,
				// while the rig sinks 1 pixel per update.
				case 0:
					if (!explosionAnim.isPlaying()) {
						resetShake();
					}
					posY += 1;
					break;
				case 1:
					// Mode 1: after the third finished explosion, the vehicle becomes the dead
					// body with parts 2 to 5 disabled. The rider leaps from 30 pixels above the
					// rig, and the parachute starts at y -90.
					if (!explosionAnim.isPlaying()) {
						resetShake();
						++phase;
						if (phase == 3) {
							rig.setPart(1, deadBodySprite, bodyOffset[0], bodyOffset[1]);
							rig.setPartEnabled(2, false);
							rig.setPartEnabled(3, false);
							rig.setPartEnabled(4, false);
							rig.setPartEnabled(5, false);

							fallY = rig.getY() - 30;
							parachuteY = -90;
							parachuteAnim.setPosition(165, parachuteY);
							jumpingAnim.start();
							parachuteAnim.setDelay(200);
							parachuteAnim.start();
						}
					}

					// The wreck drifts left 1 pixel per update while the rider rises 20 per
					// update. Only after fallY passes -1000 does the parachute advance and descend
					// 1 pixel per update at x 125.
					if (phase >= 3) {
						posX -= 1;
						jumpingAnim.setPosition(rig.getX(), fallY);
						jumpingAnim.advance(t);
						if (fallY < -1000) {
							++parachuteY;
							parachuteAnim.advance(t);
							parachuteAnim.setPosition(125, parachuteY);
						}
						fallY -= 20;

					}
					break;
				case 2:
					// Mode 2: the back and front parts flicker to the idle sprites, offset by 2,
					// during phases 21 to 24, 31 to 39 and from 51 on. At phase 60, smoke starts
					// and the hurt head is held for 10000 paints.
					++phase;
					int front = 0;
					if (phase > 20 && phase < 25) {
						front = 1;
					} else if (phase > 30 && phase < 40) {
						front = 1;
					} else if (phase > 50) {
						front = 1;
					}

					if (phase == 60) {
						hurtTimer = 10000;
						smokeAnim1.start();
						smokeAnim2.start();
					}

					if (phase >= 60) {
						smokeAnim1.advance(t);
						smokeAnim2.advance(t);
					}
					if (front == 1) {
						rig.setPart(0, backIdleSprite, backOffsets[0][0] + 2, backOffsets[0][1]);
						rig.setPart(6, frontIdleSprite, frontOffsets[0][0] + 2, frontOffsets[0][1]);
					} else {
						rig.setPart(0, backAnims[0], backOffsets[0][0], backOffsets[0][1]);
						rig.setPart(6, frontAnims[0], frontOffsets[0][0], frontOffsets[0][1]);
					}
					break;
			}
		}

	}

	/**
	 * shakeX falls in 0..39 and shakeY in 0..49, so each explosion replay lands at a new spot on
	 * the rig.
	 */
	public final void resetShake() {
		shakeX = random.nextInt(40);
		shakeY = random.nextInt(50);
		explosionAnim.start();
	}

	/**
	 * Acts only while boosting and while posY is not negative. Position and target move together
	 * by 6, so the easing keeps its offset.
	 */
	public final void moveUp() {
		if (boosting && posY >= 0) {
			hideArrowHint();
			posY -= 6;
			targetY -= 6;
		}
	}

	/**
	 * Acts only while boosting and while posY is at most 150.
	 */
	public final void moveDown() {
		if (boosting && posY <= 150) {
			hideArrowHint();
			posY += 6;
			targetY += 6;
		}
	}

	/**
	 * Switches the back, leg, rider head and front to turbo animations and shows the exhaust,
	 * booster and turbo parts. The target is synced to the current position so easing starts
	 * without a jump. velocity is kept, so the velocity rule in update still applies.
	 */
	public final void startBoost() {
		boosting = true;
		rig.setPart(0, backAnims[2], backOffsets[2][0], backOffsets[2][1]);
		rig.setPart(3, legAnims[2], legOffsets[2][0], legOffsets[2][1]);
		rig.setPart(4, headAnims[2], headOffsets[2][0], headOffsets[2][1]);
		rig.setPart(6, frontAnims[2], frontOffsets[2][0], frontOffsets[2][1]);
		rig.setPartVisible(8, true);
		rig.setPartVisible(9, true);
		rig.setPartVisible(10, true);

		sprintTimer.start();
		dashTimer.stop();

		targetX = posX;
		targetY = posY;

		if (showArrowHint)
			arrowHintTimer.start();
	}

	/**
	 * Ignored outside a boost or while a dash is already running.
	 */
	public final void startDash() {
		if (!boosting || dashTimer.isRunning())
			return;
		hideArrowHint();
		dashTimer.start();
	}

	/**
	 * Allowed only at posX 40 or more, the same line past which update pulls the rig left.
	 */
	public final void moveLeft() {
		if (boosting && posX >= 40) {
			hideArrowHint();
			posX -= 6;
			targetX -= 6;
		}
	}

	/**
	 * Once steering happens, the hint stays off until reset turns it back on.
	 */
	private void hideArrowHint() {
		showArrowHint = false;
		arrowHintTimer.stop();
		arrows.hide();
	}

	/**
	 * Pauses the multiplier animations, rig, dust, jumping and parachute animations, and clears
	 * the last time of all six Timer fields.
	 */
	public final void pauseTimers() {
		multiplierAnims[0].pause();
		multiplierAnims[1].pause();
		hoverTimer.clearLastTime();
		sprintTimer.clearLastTime();
		rig.pause();
		dashTimer.clearLastTime();
		arrowHintTimer.clearLastTime();
		shieldBlinkTimer.clearLastTime();
		healEffectTimer.clearLastTime();
		dust.pause();
		jumpingAnim.pause();
		parachuteAnim.pause();
	}

	/**
	 * Ends a boost: parts return to standby, the boost overlays hide and velocity is zeroed. At
	 * posY 100 or more the rig hovers; otherwise it falls in moveState 1 from velocity 0.
	 */
	public final void land() {
		dashTimer.stop();
		arrowHintTimer.stop();
		arrows.hide();
		rig.setPart(0, backAnims[0], backOffsets[0][0], backOffsets[0][1]);
		rig.setPart(3, legAnims[0], legOffsets[0][0], legOffsets[0][1]);
		rig.setPart(4, headAnims[0], headOffsets[0][0], headOffsets[0][1]);
		rig.setPart(6, frontAnims[0], frontOffsets[0][0], frontOffsets[0][1]);
		rig.setPartVisible(8, false);
		rig.setPartVisible(9, false);
		rig.setPartVisible(10, false);
		velocity = 0;
		boosting = false;
		if (posY >= 100) {
			moveState = 2;
			hoverTimer.start();
			bobUp = true;
			jumpCount = 0;
		} else {
			moveState = 1;
		}

	}

	/**
	 * Like jump, but it neither checks nor increments jumpCount, so it still works after two
	 * jumps.
	 */
	public final void bounce() {
		if (boosting || ejected)
			return;
		rig.setPart(0, backAnims[1], backOffsets[1][0], backOffsets[1][1]);
		rig.setPart(3, legAnims[1], legOffsets[1][0], legOffsets[1][1]);
		rig.setPart(6, frontAnims[1], frontOffsets[1][0], frontOffsets[1][1]);

		hoverTimer.stop();
		moveState = 1;
		velocity = -12;
		dust.emit(posX + 30, posY + 20);

	}

	/**
	 * States 2 and 5 count as shielded.
	 */
	public final boolean isShielded() {
		return state == 2 || state == 5;
	}

	/**
	 * States 1 and 4 count as healing.
	 */
	public final boolean isHealing() {
		return state == 1 || state == 4;
	}

	/**
	 * Shows the shield and bubble, hides the boost overlays and heal, stops any blink timer and
	 * starts the 330-update flash countdown.
	 */
	public final void setShieldState() {
		rig.setPartVisible(0, true);
		rig.setPartVisible(1, true);
		rig.setPart(2, headAnim);
		rig.setPartEnabled(2, true);
		rig.setPartVisible(3, true);
		rig.setPartVisible(4, true);
		rig.setPartVisible(5, true);
		rig.setPartVisible(6, true);
		rig.setPartEnabled(7, true);
		rig.setPartVisible(8, false);
		rig.setPartVisible(9, false);
		rig.setPartVisible(10, false);
		rig.setPartVisible(11, true);
		rig.setPartVisible(12, false);

		flashTimer = 330;
		shieldBlinkTimer.stop();
		state = 2;
	}

	/**
	 * Called by update when the flash countdown's blinking phase ends, and by reset.
	 */
	private void setIdleState() {
		rig.setPartVisible(0, true); // back
		rig.setPartVisible(1, true); // body
		rig.setPartEnabled(2, true); // head
		rig.setPartVisible(3, true); // leg
		rig.setPartVisible(4, true); // head
		rig.setPartVisible(5, true); // handler
		rig.setPartVisible(6, true); // front
		rig.setPartEnabled(7, false); // shield
		rig.setPartVisible(8, false); // exhaust
		rig.setPartVisible(9, false); // booster
		rig.setPartVisible(10, false); // turbo
		rig.setPartVisible(11, false); // bubble
		rig.setPartVisible(12, false); // heal
		state = 0;
	}

	/**
	 * Shows the heal overlay and plays the head's heal sequence once (frames 2 to 5 twice, ending
	 * on 0). It starts the same 330-update countdown as the shield state, and healEffectTimer
	 * restores the head when it fires.
	 */
	public final void setHealState() {
		rig.setPartVisible(0, true); // back
		rig.setPartVisible(1, true); // body
		rig.setPartEnabled(2, true); // head
		rig.setPartVisible(3, true); // leg
		rig.setPartVisible(4, true); // head
		rig.setPartVisible(5, true); // handler
		rig.setPartVisible(6, true); // front
		rig.setPartEnabled(7, false); // shield
		rig.setPartVisible(8, false); // exhaust
		rig.setPartVisible(9, false); // booster
		rig.setPartVisible(10, false); // turbo
		rig.setPartVisible(11, false); // bubble
		rig.setPartVisible(12, true); // heal

		flashTimer = 330;
		shieldBlinkTimer.stop();
		healEffectTimer.start();

		headAnim.setFrameSequence(new int[] { 2, 3, 4, 5, 2, 3, 4, 5, 0 });
		headAnim.setFrame(1);
		headAnim.setLoopCount(1);
		headAnim.start();
		state = 1;
	}

	/**
	 * Defers the heal effect until shieldTimer runs out in paint.
	 */
	public final void queueRepair() {
		repairPending = true;
	}

	/**
	 * Same head and overlay effect as setHealState, but without changing state or the flash
	 * countdown.
	 */
	public final void playHealEffect() {
		healEffectTimer.start();
		rig.setPartVisible(12, true);
		headAnim.setFrameSequence(new int[] { 2, 3, 4, 5, 2, 3, 4, 5, 0 });
		headAnim.setFrame(1);
		headAnim.setLoopCount(1);
		headAnim.start();
	}

	/**
	 * Returns positions, motion and parts to the constructor's starting values. It stops the
	 * hover, hint, blink and heal timers and the eject animations, and re-enables the arrow hint.
	 */
	public final void reset() {
		rig.setMirrored(true);
		rig.reset();

		rig.setPart(0, backAnims[0], backOffsets[0][0], backOffsets[0][1]);
		rig.setPartVisible(0, true);

		rig.setPart(1, bodySprite, bodyOffset[0], bodyOffset[1]);
		rig.setPartVisible(1, true);

		// Undoes any heal sequence left on the head.
		headAnim.setFrameSequence(new int[] { 0, 1 });
		headAnim.stop();
		headAnim.setFrame(0);

		rig.setPart(2, headAnim);
		rig.setPartEnabled(2, true);
		rig.setPart(3, legAnims[0], legOffsets[0][0], legOffsets[0][1]);
		rig.setPartVisible(3, true);
		rig.setPart(4, headAnims[0], headOffsets[0][0], headOffsets[0][1]);
		rig.setPartVisible(4, true);
		rig.setPartVisible(5, true);
		rig.setPartVisible(6, true);
		rig.setPart(6, frontAnims[0], frontOffsets[0][0], frontOffsets[0][1]);
		rig.setPartEnabled(7, false);
		rig.setPartVisible(8, false);
		rig.setPartVisible(9, false);
		rig.setPartVisible(10, false);
		rig.setPartVisible(11, false);
		rig.setPartVisible(12, false);

		headAnim.setFrame(0);

		multiplierAnims[0].reset();
		multiplierAnims[1].reset();
		multiplierAnims[0].setVisible(false);
		multiplierAnims[1].setVisible(false);

		setIdleState();
		posX = 5;
		targetX = 5;
		posY = 120;
		targetY = 120;
		boosting = false;
		ejected = false;
		bobUp = false;
		repairPending = false;
		moveState = 0;
		velocity = 5;
		accel = 1;
		jumpCount = 0;
		explosionAnim.setDelay(150);
		explosionAnim.setLoopCount(2);
		explosionAnim.stop();
		shieldBlinkTimer.stop();
		arrowHintTimer.stop();
		hoverTimer.stop();
		healEffectTimer.stop();
		dust.reset();
		arrows.blinkTimer.stop();
		arrows.hide();
		jumpingAnim.stop();
		parachuteAnim.stop();
		smokeAnim1.stop();
		smokeAnim2.stop();
		showArrowHint = true;
		hurtTimer = 0;
	}

	/**
	 * Centres the rig on the given point. For example, if the rig is 60 wide, x 100 gives targetX
	 * 70. update eases toward the target only while boosting.
	 */
	public final void setTargetPosition(int posX, int posY) {
		targetX = posX - (rig.getWidth() / 2);
		targetY = posY - (rig.getHeight() / 2);
		hideArrowHint();
	}

	/**
	 * Picks crash sequence 0, 1 or 2 at random and returns it. Modes 0 and 1 show the hurt rider
	 * head and one fast explosion.
	 */
	public final int eject() {
		ejected = true;
		ejectMode = random.nextInt(3);

		switch (ejectMode) {
			case 0:
				rig.setPart(4, hurtHeadAnim, headOffsets[0][0], headOffsets[0][1]);
				hurtTimer = 1000;

				explosionAnim.setLoopCount(1);
				explosionAnim.setDelay(60);
				explosionAnim.start();
				break;
			case 1:
				rig.setPart(4, hurtHeadAnim, headOffsets[0][0], headOffsets[0][1]);
				hurtTimer = 1000;

				explosionAnim.setLoopCount(1);
				explosionAnim.setDelay(60);
				explosionAnim.start();

			// Mode 1 also reaches this case and restarts phase at 0, since update counts its
			// explosions in phase.
			case 2:
				phase = 0;
				break;
		}
		return ejectMode;
	}

	/**
	 * Mode 1 draws only the parachute, not the rig.
	 */
	public final void paintEjected(Graphics g) {
		switch (ejectMode) {
			case 0:
				rig.paint(g);
				explosionAnim.setPosition(rig.getX() + shakeX, rig.getY() + shakeY);
				explosionAnim.paint(g);
				break;
			case 1:
				parachuteAnim.paint(g);
				break;
			case 2:

				rig.paint(g);

				smokeAnim1.setTransform(Sprite.TRANS_MIRROR);
				smokeAnim1.setPosition(rig.getX() + 36, rig.getY() + 42);
				smokeAnim1.paint(g);
				smokeAnim1.setTransform(Sprite.TRANS_NONE);
				smokeAnim1.setPosition(rig.getX() + 60, rig.getY() + 42);
				smokeAnim1.paint(g);
				smokeAnim2.setPosition(rig.getX() + 64, rig.getY() + 16);
				smokeAnim2.paint(g);

				break;
		}

	}

	/**
	 * Restores the standard part visibility. Mode 0 returns the explosion to delay 150 at frame 1,
	 * mode 1 slows the parachute to 250, and mode 2 changes only the parts.
	 */
	public final void releaseParachute() {
		rig.setPartVisible(0, true); // back
		rig.setPartVisible(1, true); // body
		rig.setPartEnabled(2, true); // head
		rig.setPartVisible(3, true); // leg
		rig.setPartVisible(4, true); // head
		rig.setPartVisible(5, true); // handler
		rig.setPartVisible(6, true); // front
		rig.setPartVisible(7, false); // shield
		rig.setPartVisible(8, false); // exhaust
		rig.setPartVisible(9, false); // booster
		rig.setPartVisible(10, false); // turbo
		rig.setPartVisible(11, false); // bubble
		rig.setPartVisible(12, false); // heal

		switch (ejectMode) {
			case 0:
				explosionAnim.setDelay(150);
				explosionAnim.setFrame(1);
				break;
			case 1:
				parachuteAnim.setDelay(250);
				break;
		}
	}
}
