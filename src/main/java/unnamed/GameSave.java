package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Save game tersimpan.
 */
public final class GameSave extends SavedRecord {
    public int score;

    public int bestScore;

    public int coins;

    public int distance;

    public boolean soundOn;

    public boolean vibrationOn;

    public boolean tutorialSeen;

    public boolean musicOn;

    public boolean hintShown;

    public boolean rated;

    public boolean unlocked;

    public void initDefaults() {
        // Reset semua
        score = 0;
        bestScore = 0;
        coins = 0;
        distance = 0;
        soundOn = false;
        vibrationOn = false;
        tutorialSeen = false;
        musicOn = false;
        hintShown = false;
        rated = false;
        unlocked = false;
    }

    public void readState(DataInputStream in) throws IOException {
        score = in.readInt();
        bestScore = in.readInt();
        coins = in.readInt();
        distance = in.readInt();
        soundOn = in.readBoolean();
        vibrationOn = in.readBoolean();
        tutorialSeen = in.readBoolean();
        musicOn = in.readBoolean();
        hintShown = in.readBoolean();
        rated = in.readBoolean();
        unlocked = in.readBoolean();
    }

    public void writeState(DataOutputStream out) throws IOException {
        out.writeInt(score);
        out.writeInt(bestScore);
        out.writeInt(coins);
        out.writeInt(distance);
        out.writeBoolean(soundOn);
        out.writeBoolean(vibrationOn);
        out.writeBoolean(tutorialSeen);
        out.writeBoolean(musicOn);
        out.writeBoolean(hintShown);
        out.writeBoolean(rated);
        out.writeBoolean(unlocked);
    }
}
