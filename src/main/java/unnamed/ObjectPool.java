package unnamed;

/**
 * Kolam objek bersama yang dipegang oleh setiap SpriteSheet sebuah LevelTrack.
 */
public final class ObjectPool {
}
