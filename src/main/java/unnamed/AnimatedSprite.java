package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sprite that advances through its frame sequence on a timer. <br><br>
 *
 * An animated sprite keeps track of:
 * <ul>
 * <li> the <b>timer</b> that decides when the next frame is shown. </li>
 * <li> the <b>loop count</b>, the number of passes through the frame sequence before the
 *      animation stops (-1 repeats forever). </li>
 * <li> whether the animation is <b>playing</b>. </li>
 * </ul>
 */
public final class AnimatedSprite extends BoundedSprite {

    /**
     * The timer that decides when the next frame is shown.
     */
    Timer timer;

    /**
     * The number of passes through the frame sequence before the animation stops. If this is set
     * to -1, the animation goes on repeat.
     */
    private long loopCount;

    /**
     * The number of passes left before the animation stops. It counts down each time the sprite
     * reaches the end of the frame sequence and is restored to loopCount by reset().
     */
    private long loopsRemaining;

    /**
     * Keeps track of whether the sprite animation is running. When a sprite is first created,
     * playing is set to true. It is set to false by stop() or when the last loop ends, and set to
     * true by start() and setLoopCount(int). The current value can be obtained by calling
     * isPlaying().
     */
    private boolean playing;

    /**
     * Constructs an animated sprite which runs for a given number of passes.
     *
     * @param img An image object that contains the sequences of sprites to be animated.
     * @param frameWidth Width of the frame of the image sequence.
     * @param frameHeight Height of the frame of the image sequence.
     * @param tickInterval The interval of the frame timer.
     * @param loopCount Specifies the number of times to cycle through the animation, or -1 to
     *     repeat forever.
     */
    public AnimatedSprite(Image img, int frameWidth, int frameHeight, long tickInterval,
                          long loopCount) {
        super(img, frameWidth, frameHeight);
        this.loopCount = loopCount;
        this.loopsRemaining = loopCount;
        timer = new Timer(tickInterval);
        playing = true;
    }

    /**
     * Constructs a new AnimatedSprite object that repeats its animation until it is explicitly
     * stopped.
     *
     * @param img Image object that contains the set of 'frames' to be animated. All frames must be
     *            the same size.
     * @param frameWidth Width of the frame of the image sequence.
     * @param frameHeight Height of the frame of the image sequence.
     * @param tickInterval The interval of the frame timer.
     */
    public AnimatedSprite(Image img, int frameWidth, int frameHeight, long tickInterval) {
        this(img, frameWidth, frameHeight, tickInterval, -1);
    }

    /**
     * Stops the animation and resets it to the first frame.
     */
    public final void stop() {
        playing = false;
        // A stopped sprite is left on frame 0 with a full loop count, not on the frame where it
        // stopped.
        reset();
    }

    /**
     * Sets the number of passes through the animation, resets it and starts playing.
     *
     * @param loopCount The number of times to cycle through the animation, or -1 to repeat
     *     forever.
     */
    public final void setLoopCount(int loopCount) {
        // Setting the count alone would leave the old countdown in loopsRemaining. reset() copies
        // the new value in and rewinds to frame 0.
        this.loopCount = loopCount;
        reset();
        playing = true;
    }

    /**
     * Sets the delay to go through a sequence of frames.
     *
     * @param delay An integer that represents the period in milliseconds between the loading of
     *     a pair of frames.
     */
    public final void setDelay(int delay) {
        // The delay goes straight to the frame timer and applies to every frame of the sequence.
        timer.setInterval(delay);
    }

    /**
     * Starts playing the animation from the first frame.
     */
    public final void start() {
        playing = true;
        reset();
    }

    /**
     * Clears the last tick time of the frame timer.
     */
    public final void pause() {
        timer.clearLastTime();
    }

    /**
     * Resets the sprite to the first frame and restores the loop count.
     */
    public final void reset() {
        loopsRemaining = loopCount;
        setFrame(0);
        timer.clearAccumulated();
    }

    /**
     * Loads successive frames when the delay period has expired.
     * 
     * @param now The current time in milliseconds.
     */
    public final void advance(long now) {
        // A stopped sprite does not tick its timer, so its frame stays put until start() or
        // setLoopCount() is called.
        if (!playing) return;
        if (timer.tick(now)) {
            // Switch to next frame.
            if (getFrame() + 1 == getFrameSequenceLength()) {
                // -1 is never decremented, so the sequence wraps forever. A loopCount of 0 becomes
                // -1 at the first wrap and then also repeats forever; other negative values never
                // reach 0.
                if (loopsRemaining != -1) {
                    // Example: loopCount 2 over 4 frames shows frames 0-3, wraps, shows 0-3 again
                    // and stops on frame 3. A finished animation stays on its last frame, not
                    // frame 0.
                    if (--loopsRemaining == 0) {
                        playing = false;
                        timer.clearAccumulated();
                        return;
                    }
                }
                setFrame(0);
            }
            else {
                nextFrame();
            }
        }
    }

    /**
     * Determines if the animation is running or not. If the animation is running, then this
     * method returns true; otherwise, this method returns false.
     *
     * @return true if animation is running, false otherwise.
     */
    public final boolean isPlaying() {
        return playing;
    }
}
