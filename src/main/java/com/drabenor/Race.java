/*
 * Starts the race game as a MIDlet. On the first startApp call it builds a single GameContext
 * canvas, loads the saved profile into it, registers named music and sound resources, sets the
 * intro and loading scenes, starts the context and makes it the current display. destroyApp saves
 * the profile before exiting.
 */
package com.drabenor;

import com.zenlarel.ChocoMIDlet;

import javax.microedition.lcdui.Display;

import unnamed.GameContext;
import unnamed.GameSave;
import unnamed.IntroScreen;
import unnamed.LoadingScreen;
import unnamed.Log;

/**
 * Entry point of the race game. Creates the GameContext canvas, registers the music and sound
 * effects, sets the first scene and the loading screen and shows the canvas.
 */
public class Race extends ChocoMIDlet {
	
	/**
	 * Static, so every Race instance shares this one profile object, which startApp passes to
	 * loadProfile with a name string.
	 */
	public static GameSave profile = new GameSave();
	
    private GameContext game;

    /**
     * Initializes the application and makes the game canvas visible.
     */
    public void startApp() {
        // startApp can run again when the MIDlet resumes after a pause. This guard keeps the
        // existing context instead of building a second one.
        if (game != null) {
            return;
        }
        game = new GameContext(this, false, false);
        game.loadProfile(profile, "KETORACEPROFILE");
        game.addMusic("cover", "/sound/keto_fantasy_cover.mid");
        game.addMusic("ingame", "/sound/keto_fantasy_inGame.mid");
        game.addMusic("shop", "/sound/keto_fantasy_shop.mid");
        game.addMusic("lose", "/sound/lose.mid");
        game.addSound("get_item", "/sound/get_item.mid");
        game.addSound("counting_score", "/sound/counting_score.mid");
        game.addSound("checkpoint", "/sound/checkpoint.mid");
        game.addSound("groan", "/sound/groan.mp3");
        game.addSound("countdown", "/sound/countdown-321.mid");
        game.addSound("button", "/sound/button.mid");
        game.addSound("reject", "/sound/reject.mp3");
        // 1 is the value SoundOptionsScreen stores when its off button is chosen.
        game.soundMode = 1;
        game.setScene(new IntroScreen(game));
        game.setLoadingScene(new LoadingScreen(game));
        game.start();
        Display.getDisplay(this).setCurrent(game);
        game.display = Display.getDisplay(this);
    }

    public void pauseApp() {
    }

   public void destroyApp(boolean unconditional) {
        try {
            Log.print("Menyimpan profile");
            // Any exception is only logged, so notifyDestroyed still runs.
            game.getProfile().save();
        } catch (Exception e) {
            Log.print("Tidak dapat membuat berkas profile baru");
        }
        notifyDestroyed();
    }
}
