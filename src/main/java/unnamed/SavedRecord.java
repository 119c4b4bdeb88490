/*
 * Base class for one object stored as a single record in a named MIDP record store. A subclass
 * supplies defaults and the byte layout through initDefaults, writeState and readState.
 * setRecordName must be called before load or save. load remembers the id of the record it read,
 * and save overwrites that id or adds a new record when the id is not valid. Every failure,
 * checked or not, reaches the caller unchecked through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public abstract class SavedRecord {
    private String recordName;
    /**
     * Stays 0 until load or a save that adds a record sets it; RMS record ids start at 1, so a
     * save before any load ends in addRecord.
     */
    private int recordId;

    public SavedRecord() {
        // Runs before the subclass's field initializers and constructor body, so those run
        // afterwards and can overwrite what initDefaults set.
        initDefaults();
    }

    /** Set the record store name. */
    public final void setRecordName(String name) {
        recordName = name;
    }

    /**
     * Load the stored record into this object. Throws any errors from RMS.
     */
    public final void load() {
        try {
            // Passing false means a store that does not exist throws instead of being created.
            RecordStore store = RecordStore.openRecordStore(recordName, false);
            byte[] data;
            try {
                // Takes the first id the enumeration returns; if the store has no records,
                // nextRecordId throws and load fails.
                recordId = store.enumerateRecords(null, null, true).nextRecordId();
                data = store.getRecord(recordId);
            } finally {
                // The store is closed before the bytes are parsed, so a readState failure still
                // leaves it closed.
                store.closeRecordStore();
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            readState(dis);
            dis.close();
            bais.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Save this object to the record store. Throws any errors from RMS.
     */
    public final void save() {
        try {
            // Passing true creates the store on the first save.
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                writeState(dos);
                byte[] data = baos.toByteArray();
                dos.flush();
                dos.close();
                baos.close();
                try {
                    // Replaces the remembered record in place, which keeps the store at one record
                    // once an id is known.
                    store.setRecord(recordId, data, 0, data.length);
                    Log.write("Meng-update nama di handset");
                } catch (InvalidRecordIDException e) {
                    // Reached when the remembered id is not valid in the store; the new id is kept
                    // so that later saves overwrite this record.
                    recordId = store.addRecord(data, 0, data.length);
                    Log.write("Buat nama yang baru");
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public abstract void initDefaults();

    /**
     * Serialize this object's fields into the output stream.
     */
    public abstract void writeState(DataOutputStream out) throws IOException;

    /**
     * Deserialize fields into this object from the input stream.
     */
    public abstract void readState(DataInputStream in) throws IOException;

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of type erasure, so the original throwable is thrown as it
        // is. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
