/*
 * Keeps a list of RecordEntry records, keyed by name, in one RecordStore that the constructor
 * opens and close releases. Each operation enumerates every record into a Vector of decoded
 * entries before acting on it. getAllSorted sorts that snapshot by name, and addEntry checks free
 * space and duplicate names before adding. Flag changes are made by deleting a record and adding a
 * new one, so a changed entry receives a new record id.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordList {
	private RecordStore store = null;
	/**
	 * True only when opening without create failed with not-found and the store had to be created.
	 */
	boolean created = false;

	RecordList(String db) throws Exception {
		try {
			store = RecordStore.openRecordStore(db, false);
			System.out.println("opened: " + db);
		} catch (RecordStoreNotFoundException fnfe) {
			store = RecordStore.openRecordStore(db, true);
			System.out.println("opened: " + db + " (firstTime)");
			created = true;
		}
	}

	void close() throws Exception {
		try {
			store.closeRecordStore();
			System.out.println("rs closed");
		} catch (Exception e) {
			System.out.println("exception in close rs");
			e.printStackTrace();
		}
	}

	/**
	 * Sorts ascending by String.compareTo, which is case-sensitive, so "B" sorts before "a". If
	 * enumeration fails, the error is printed and whatever was read is still sorted and returned.
	 */
	Vector getAllSorted() {
		RecordEnumeration re = null;
		Vector v = new Vector<>();
		byte[] record;
		try {
			re = store.enumerateRecords(null, null, false);
			for (int i = 0; re.hasNextElement(); i++) {
				record = null;
				int id = re.nextRecordId();
				record = store.getRecord(id);
				v.addElement(new RecordEntry(id, record));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Destroying the enumeration in finally releases it even when reading fails.
			if (re != null)
				re.destroy();
		}
		// sort
		Object tmp = null;
		int pass = 0;
		// With exactly two entries, at most one swap is needed; for example, ["pear", "apple"]
		// becomes ["apple", "pear"].
		if (v.size() == 2) {
			if (((RecordEntry) v.elementAt(0)).getName().compareTo(((RecordEntry) v.elementAt(1)).getName()) > 0) {
				tmp = v.elementAt(0);
				v.setElementAt(v.elementAt(1), 0);
				v.setElementAt(tmp, 1);
			} else {
				return v;
			}
		} else if (v.size() > 2) {
			// Bubble sort: each pass walks indices 0 to pass and pushes the greatest remaining
			// name to index pass + 1. For [c, b, a], pass 1 gives [b, a, c] and pass 0 gives [a,
			// b, c].
			for (pass = v.size() - 2; pass >= 0; pass--) {
				for (int i = 0; i <= pass; i++) {
					if (((RecordEntry) v.elementAt(i)).getName().compareTo(
							((RecordEntry) v.elementAt(i + 1)).getName()) > 0) {
						tmp = v.elementAt(i);
						v.setElementAt(v.elementAt(i + 1), i);
						v.setElementAt(tmp, i + 1);
					}
				}
			}
		} else { // fewer than two entries
			return v;
		}
		return v;
	}

	/**
	 * Flips the flag of the first entry whose name equals n and does nothing if no entry matches;
	 * errors are printed, not thrown.
	 */
	void toggleFlag(String n) throws Exception {
		RecordEnumeration re = null;
		Vector v = new Vector<>();
		byte[] record;
		try {
			re = store.enumerateRecords(null, null, false);
			for (int i = 0; re.hasNextElement(); i++) {
				int id = re.nextRecordId();
				record = store.getRecord(id);
				v.addElement(new RecordEntry(id, record));
			}
			for (int i = 0; i < v.size(); i++) {
				if (((RecordEntry) v.elementAt(i)).getName().equals(n)) {
					// delete and add
					boolean prevflag = ((RecordEntry) v.elementAt(i)).isFlagged();
					// The entry is replaced by deleting it and adding a new record, so its record
					// id changes and its place in later enumerations may change.
					store.deleteRecord(((RecordEntry) v.elementAt(i)).getId());
					RecordEntry re1 = new RecordEntry(n, !prevflag);
					byte[] byteArray = re1.toBytes();
					store.addRecord(byteArray, 0, byteArray.length);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (re != null)
				re.destroy();
		}
	}

	/**
	 * Unlike the other operations, this one lets exceptions propagate. NoSpaceException is thrown
	 * when 100 bytes or fewer are free, which is checked before any record is read.
	 * DuplicatePriceException is thrown when a stored name matches.
	 */
	void addEntry(RecordEntry re) throws Exception {
		RecordEnumeration record = null;
		byte[] array = null;
		Vector v = new Vector<>();
		try {
			// check if space available
			if (store.getSizeAvailable() > 100) {
				// check for dups
				record = store.enumerateRecords(null, null, false);
				for (int i = 0; record.hasNextElement(); i++) {
					int id = record.nextRecordId();
					array = store.getRecord(id);
					v.addElement(new RecordEntry(id, array));
				}
				for (int i = 0; i < v.size(); i++) {
					// A match is an exact, case-sensitive name match, whatever either entry's flag
					// is.
					if (((RecordEntry) v.elementAt(i)).sameName(re)) {
						throw new DuplicatePriceException(
								"same price");
					}
				}
				// Reached only after every stored entry has been checked, so the new record is
				// added once.
				byte[] byteArray = re.toBytes();
				store.addRecord(byteArray, 0, byteArray.length);
			} else {
				throw new NoSpaceException("no space in rs");
			}
		} finally {
			if (record != null)
				record.destroy();
		}
	}

	/**
	 * Deletes only the first record whose name equals itemName; a name that is not found leaves
	 * the store unchanged, and errors are printed.
	 */
	void removeEntry(String itemName) throws Exception {
		RecordEnumeration re = null;
		Vector v = new Vector<>();
		byte[] record;
		try {

			re = store.enumerateRecords(null, null, false);
			for (int i = 0; re.hasNextElement(); i++) {
				int id = re.nextRecordId();
				record = store.getRecord(id);
				v.addElement(new RecordEntry(id, record));
			}
			for (int i = 0; i < v.size(); i++) {
				if (((RecordEntry) v.elementAt(i)).getName().equals(itemName)) {
					store.deleteRecord(((RecordEntry) v.elementAt(i)).getId());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (re != null)
				re.destroy();
		}
	}

	/**
	 * Rewrites every record with its flag set to false, including records already false, so every
	 * record id changes.
	 */
	void resetFlags() throws Exception {
		RecordEnumeration re = null;
		Vector v = new Vector<>();
		byte[] record;
		try {
			re = store.enumerateRecords(null, null, false);
			for (int i = 0; re.hasNextElement(); i++) {
				int id = re.nextRecordId();
				record = store.getRecord(id);
				v.addElement(new RecordEntry(id, record));
			}
			RecordEntry re1 = null;
			byte[] byteArray;
			// The loop walks the snapshot taken before any change, so records added here are not
			// visited again.
			for (int i = 0; i < v.size(); i++) {
				// delete
				store.deleteRecord(((RecordEntry) v.elementAt(i)).getId());
				// add
				re1 = new RecordEntry(
						((RecordEntry) v.elementAt(i))
								.getName(), false);
				byteArray = re1.toBytes();
				store.addRecord(byteArray, 0, byteArray.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (re != null)
				re.destroy();
		}

	}
}
