package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.drabenor.Race;

import org.junit.Test;

public class StartTest {

    /** Start: the intro shows, then the loading animation, then the sound question; a resume goes on with that game. */
    @Test
    public void startShowsIntroThenLoadingThenSoundQuestion() throws Exception {
        // Host.shown records the screens in the order they were shown.
        Race race = Host.race();
        assertEquals(IntroScreen.class, Host.shown.elementAt(0));
        assertEquals(LoadingScreen.class, Host.shown.elementAt(1));
        assertEquals(SoundOptionsScreen.class, Host.shown.elementAt(2));

        Object game = Host.get(race, "game");
        // A second startApp is a resume: the same game object must stay.
        race.startApp();
        assertSame(game, Host.get(race, "game"));
    }
}
