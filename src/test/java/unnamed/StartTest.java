package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    /** Start: the intro shows, then the loading animation, then the sound question. */
    @Test
    public void startShowsIntroThenLoadingThenSoundQuestion() throws Exception {
        Host.race();
        assertEquals(IntroScreen.class, Host.shown.elementAt(0));
        assertEquals(LoadingScreen.class, Host.shown.elementAt(1));
        assertEquals(SoundOptionsScreen.class, Host.shown.elementAt(2));
    }
}
