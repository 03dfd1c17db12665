/*
 * Holds one named entry with a boolean flag and converts it to and from a store record. A record
 * is a modified-UTF string followed by one boolean byte, and readFrom reads back exactly what
 * toBytes writes. The id is the record store's id for that record. Only the byte-array constructor
 * sets it, so entries built from a name and a flag keep id 0 until they are written and read back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class RecordEntry {

	private String name;
	private boolean flagged;
	private int id;

	RecordEntry(String n, boolean f) {
		name = n;
		flagged = f;
	}

	RecordEntry(int id, byte[] record) {
		this.id = id;
		readFrom(record);
	}

	/**
	 * Compares names only, case-sensitively, and ignores flag and id; RecordList uses this as its
	 * duplicate rule.
	 */
	boolean sameName(RecordEntry re) {
		if (name.equals(re.name)) {
			return true;
		}
		return false;
	}

	public String toString() {
		return id + " : " + name + " : " + flagged;
	}

	int getId(){
		return id;
	}
	
	String getName(){
		return name;
	}
	
	boolean isFlagged(){
		return flagged;
	}
	
	
	/**
	 * Reads the fields in the same order toBytes writes them; if the bytes are malformed, the
	 * exception is printed rather than thrown.
	 */
	public void readFrom(byte[] array) {
		ByteArrayInputStream bais = null;
		DataInputStream dais = null;
		try {
			bais = new ByteArrayInputStream(array);
			dais = new DataInputStream(bais);
			name = dais.readUTF();
			flagged = dais.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bais.close();
				dais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For example, name "ab" with flag true encodes as a two-byte length of 2, then 'a' and 'b',
	 * then 1, which is 5 bytes. Returns null if writing fails.
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream baos = null;
		DataOutputStream daos = null;
		byte[] b = null;
		try {
			baos = new ByteArrayOutputStream();
			daos = new DataOutputStream(baos);
			daos.writeUTF(name);
			daos.writeBoolean(flagged);
			// Taking the array before close works because DataOutputStream does not buffer, so
			// every byte is already in baos.
			b = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
				daos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

}
