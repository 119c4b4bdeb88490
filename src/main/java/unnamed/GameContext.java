package unnamed;

import com.zenlarel.ChocoMIDlet;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Kanvas permainan: menjalankan loop game, meneruskan input ke scene yang aktif, berpindah
 * scene lewat layar loading, memutar musik dan efek suara serta memegang profile tersimpan.
 */
public class GameContext extends GameCanvas implements Runnable {
    /** Lama satu frame dalam milidetik. */
    private static final int FRAME_TIME = 40;

    public ChocoMIDlet midlet;
    public Display display;
    /** 0 suara hidup, 1 suara mati. */
    public int soundMode;
    public boolean portrait;
    public boolean touchScreen;

    /**
     * Written by the event thread and the loader thread and read each frame by the loop thread,
     * hence volatile.
     */
    private volatile Scene scene;
    private Scene loadingScene;
    private Scene nextScene;
    /**
     * Set through setLoaded and setFailed from the loader thread and read by loadNextScene on
     * another thread.
     */
    private volatile boolean loaded, failed;
    private SavedRecord profile;
    private final Hashtable sounds = new Hashtable();
    private final Hashtable players = new Hashtable();

    public GameContext(ChocoMIDlet midlet, boolean portrait, boolean touchScreen) {
        // false keeps key events coming to keyPressed.
        super(false);
        this.midlet = midlet;
        this.portrait = portrait;
        this.touchScreen = touchScreen;
        setFullScreenMode(true);
    }

    /** Baca profile dari record store; bila belum ada, nilai default tetap dipakai. */
    public void loadProfile(SavedRecord record, String recordName) {
        // Assigned before load, so getProfile returns the record with its defaults even when
        // loading throws.
        profile = record;
        record.setRecordName(recordName);
        try {
            record.load();
        } catch (Exception e) {
            Log.info("Profile belum ada, memakai nilai default");
        }
    }

    public SavedRecord getProfile() {
        return profile;
    }

    public void addMusic(String name, String path) {
        addSound(name, path);
    }

    public void addSound(String name, String path) {
        sounds.put(name, path);
    }

    /** Putar musik berulang-ulang, menggantikan suara yang sedang diputar. */
    public void playMusic(String name) {
        stopSound();
        playSound(name, -1);
    }

    public void playSound(String name) {
        playSound(name, 1);
    }

    public void playSound(String name, int loops) {
        // With sound off no player is created or started.
        if (soundMode != 0) {
            return;
        }
        Player player = getPlayer(name);
        if (player == null) {
            return;
        }
        try {
            // Stopping and rewinding first makes a repeated effect start from the beginning. A
            // loop count of -1 repeats until the player is stopped.
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            Log.warn("Gagal memutar " + name);
        }
    }

    /** Player untuk suara itu; suara yang player-nya gagal dibuat dilewati sejak itu. */
    private Player getPlayer(String name) {
        Player player = (Player) players.get(name);
        String path = (String) sounds.get(name);
        if (player == null && path != null) {
            try {
                InputStream in = getClass().getResourceAsStream(path);
                // Files ending in .mid play as MIDI; every other path is treated as MPEG audio.
                player = Manager.createPlayer(in, path.endsWith(".mid") ? "audio/midi" : "audio/mpeg");
                player.prefetch();
                players.put(name, player);
            } catch (Exception e) {
                Log.warn("Tidak dapat membuat player " + path);
                // Removing the path stops later calls from retrying a sound that failed once.
                sounds.remove(name);
                player = null;
            }
        }
        return player;
    }

    public void stopSound() {
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            try {
                ((Player) e.nextElement()).stop();
            } catch (Exception ex) {
                Log.warn("Gagal menghentikan suara");
            }
        }
    }

    /** Terapkan soundMode: dengan suara mati semua suara berhenti. */
    public void applySoundMode() {
        // This only stops sounds. Turning sound back on resumes nothing until the next playMusic
        // or playSound.
        if (soundMode != 0) {
            stopSound();
        }
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void setLoadingScene(Scene scene) {
        loadingScene = scene;
    }

    /** Muat layar loading dan scene pertama, lalu jalankan loop game. */
    public void start() {
        // If either load fails, the loop thread never starts.
        try {
            loadingScene.load();
            scene.load();
        } catch (Exception e) {
            e.printStackTrace();
            Log.error("Gagal inisialisasi scene pertama");
            return;
        }
        new Thread(this).start();
    }

    /** Tampilkan layar loading dan muat scene berikutnya di thread lain. */
    public void changeScene(Scene next) {
        nextScene = next;
        // The flags are cleared before the loading scene shows, so an earlier finished change
        // cannot make loadNextScene switch at once.
        loaded = false;
        failed = false;
        scene = loadingScene;
        new Thread(new ScreenLoader(this, next)).start();
    }

    /** Layar loading minta lanjut: pindah bila scene berikutnya sudah selesai dimuat. */
    public void loadNextScene() {
        // A failed load ends the MIDlet even if loaded was also set.
        if (failed) {
            midlet.destroyApp(true);
        } else if (loaded) {
            scene = nextScene;
        }
    }

    static void setLoaded(GameContext game, boolean loaded) {
        game.loaded = loaded;
    }

    static void setFailed(GameContext game, boolean failed) {
        game.failed = failed;
    }

    /** Dipanggil tepat sebelum pindah ke GameScene: musik menu berhenti. */
    public void prepareGame() {
        stopSound();
    }

    /**
     * Dipanggil tepat sebelum pindah ke MenuScene. Pemanggilnya sudah menghentikan suara dan
     * MenuScene memutar musiknya sendiri: tidak ada lagi yang perlu disiapkan.
     */
    public void prepareMenu() {
    }

    public void run() {
        Graphics g = getGraphics();
        while (true) {
            long now = System.currentTimeMillis();
            // Read once, so the update and paint of one frame go to the same scene even while
            // changeScene swaps it.
            Scene current = scene;
            current.update(now);
            current.paint(g);
            flushGraphics();
            // Sleeps only what is left of the 40 ms frame, which gives 25 frames a second. A frame
            // that overruns is followed straight by the next.
            long wait = FRAME_TIME - (System.currentTimeMillis() - now);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop for good.
                    return;
                }
            }
        }
    }

    protected void keyPressed(int keyCode) {
        scene.keyPressed(getGameAction(keyCode), keyCode);
    }

    protected void pointerPressed(int x, int y) {
        scene.pointerPressed(x, y);
    }

    protected void pointerReleased(int x, int y) {
        scene.pointerReleased(x, y);
    }

    protected void hideNotify() {
        scene.exit();
    }

    protected void showNotify() {
        scene.enter();
    }
}
