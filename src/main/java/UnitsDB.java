/*
 * Keeps a single string in record 1 of a RecordStore, encoded as modified UTF. setName overwrites
 * record 1 when the store holds any record and otherwise adds one; getName reads it back. The
 * created flag, set by the constructor and cleared by setName, lets getName return "" without
 * reading a store that has no record yet.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class UnitsDB{
	private RecordStore store = null;
	boolean created = false;

	/**
	 * Opens the existing store, or creates it; created tells getName that no record exists yet.
	 */
	UnitsDB(String db) throws Exception {
		try {
			store = RecordStore.openRecordStore(db, false);
		} catch (RecordStoreNotFoundException fnfe) {
			store = RecordStore.openRecordStore(db, true);
			created = true;
		}
	}

	void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" both for a fresh store and when reading fails; the failure is only printed.
	 */
	String getName() {
		String name = "";
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {
			if (!created) {
				// A new store gives its first added record id 1, which is the record setName adds.
				byte[] b = store.getRecord(1);
				bis = new ByteArrayInputStream(b);
				dis = new DataInputStream(bis);
				name = dis.readUTF();
			}
		} catch (Exception e) {
			System.out.println("unitsDB:getName():catch: ");
			e.printStackTrace();
		} finally {
			System.out.println("unitsDB:getName():finally: ");
			try {
				// streams stay null when the store was just created
				if (bis != null)
					bis.close();
				if (dis != null)
					dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	/**
	 * For example, "kg" encodes as a two-byte length of 2 followed by two bytes, 4 bytes in all.
	 * Failures are printed, not thrown.
	 */
	void setName(String n) {
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeUTF(n);
			byte[] b = bos.toByteArray();
			// Any record at all counts here, so record 1 is taken to be the one an earlier setName
			// added.
			if (store.enumerateRecords(null, null, false).numRecords() > 0)
				store.setRecord(1, b, 0, b.length);
			else
				store.addRecord(b, 0, b.length);
			created = false; // record 1 now exists for getName
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
