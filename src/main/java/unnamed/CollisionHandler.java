package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class CollisionHandler implements CollisionListener {
    private final GameScene game;

    private final KetoVehicle player;

    private final SpriteSheet effects;

    private final Level state;

    public CollisionHandler(
            GameScene game,
            KetoVehicle player,
            SpriteSheet effects,
            Level state) {
        this.game = game;
        this.player = player;
        this.effects = effects;
        this.state = state;
    }

    /**
     * Scores or punishes one blue target per index. blueHandled makes either outcome happen only
     * once for each target.
     */
    @Override
    public void onCollide(Sprite target, int index) {
        final int x = player.rig.getX();
        final int y = player.rig.getY();
        final int playerWidth = player.rig.getWidth();
        // Lewati objek yang sudah diproses
        if (state.blueHandled[index]) {
            return;
        }

        // Player harus terbang (melompat) agar poin bisa masuk.
        // X menggunakan tengah player agar lebih akurat
        // Y player harus di atas batas target + 50
        if (player.isShielded() || (y < target.getY() + 50
                && x + playerWidth / 2 >= target.getX())) {
            // BERHASIL! Poin masuk
            if (!player.boosting) {
                player.bounce(); // Memantul otomatis jika berhasil
                game.game.display.vibrate(100);
            }

            target.setVisible(false);
            game.scorePopup.showTwenty(target.getX() + target.getWidth() / 2,
                    target.getY() + target.getHeight() / 2);
            effects.spawn(
                    target.getX(),
                    target.getY());
            // Score scales with the multiplier, so a multiplier of 3 adds 60.
            game.addPoints(20 * game.multiplier);
            game.blueKills++;
            state.blueHandled[index] = true;
        } else {
            // GAGAL - Poin lewat tanpa terkena
            if (player.hurtTimer <= 20) {
                player.hurtTimer = 20;
            }
            player.resetShake();
            game.healthBar.damage(10);
            state.blueHandled[index] = true;
        }
    }

    @Override
    public void onActorCollide(AnimatedSprite startSprite, int i) {
    }
}
