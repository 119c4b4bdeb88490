package unnamed;

/**
 * Dipanggil oleh LevelTrack setiap kali timer-nya memunculkan sprite baru.
 */
public interface ProgressCallback {
    public void onSpawn(int y);
}
