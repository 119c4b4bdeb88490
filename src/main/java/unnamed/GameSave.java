/*
 * Persistent save data holding points, three upgrade levels and seven tip-seen flags. initDefaults
 * zeroes every field. writeState and readState move the same fields through Data streams in one
 * fixed order, four ints and then seven booleans, so the two methods must be changed together
 * whenever a field is added or reordered.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Save game tersimpan.
 */
public final class GameSave extends SavedRecord {
    public int points;

    public int healthLevel;

    public int magnetLevel;

    public int multiplierLevel;

    public boolean jumpTipSeen;

    public boolean avoidTipSeen;

    public boolean upgradeTipSeen;

    public boolean controlTipSeen;

    public boolean shieldTipSeen;

    public boolean plantTipSeen;

    public boolean keepLeftTipSeen;

    public void initDefaults() {
        // Reset semua
        points = 0;
        healthLevel = 0;
        magnetLevel = 0;
        multiplierLevel = 0;
        jumpTipSeen = false;
        avoidTipSeen = false;
        upgradeTipSeen = false;
        controlTipSeen = false;
        shieldTipSeen = false;
        plantTipSeen = false;
        keepLeftTipSeen = false;
    }

    /**
     * Reads in exactly the order writeState writes. A stream shorter than the expected 23 bytes
     * makes readInt or readBoolean throw EOFException.
     */
    public void readState(DataInputStream in) throws IOException {
        points = in.readInt();
        healthLevel = in.readInt();
        magnetLevel = in.readInt();
        multiplierLevel = in.readInt();
        jumpTipSeen = in.readBoolean();
        avoidTipSeen = in.readBoolean();
        upgradeTipSeen = in.readBoolean();
        controlTipSeen = in.readBoolean();
        shieldTipSeen = in.readBoolean();
        plantTipSeen = in.readBoolean();
        keepLeftTipSeen = in.readBoolean();
    }

    /**
     * Writes 4 ints of 4 bytes and 7 booleans of 1 byte each, so 23 bytes.
     */
    public void writeState(DataOutputStream out) throws IOException {
        out.writeInt(points);
        out.writeInt(healthLevel);
        out.writeInt(magnetLevel);
        out.writeInt(multiplierLevel);
        out.writeBoolean(jumpTipSeen);
        out.writeBoolean(avoidTipSeen);
        out.writeBoolean(upgradeTipSeen);
        out.writeBoolean(controlTipSeen);
        out.writeBoolean(shieldTipSeen);
        out.writeBoolean(plantTipSeen);
        out.writeBoolean(keepLeftTipSeen);
    }
}
