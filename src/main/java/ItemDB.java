/*
 * Stores checklist items in a named MIDP record store, one serialized Item per record. The
 * constructor opens the store and, if it does not exist, creates it and sets firstTime. Each
 * operation first reads every record into a Vector of Items tagged with their record ids, then
 * edits the store. A change deletes a record and adds a new one, so a changed item gets a new
 * record id. Items are matched by name.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class ItemDB
{
	private RecordStore rs = null;	 
	/**
	 * True only when the constructor had to create the store.
	 */
	boolean firstTime = false;	
	
	ItemDB(String listName) throws Exception 
	{
		try
		{
			// Opening without creating makes a missing store raise RecordStoreNotFoundException,
			// which leads to the creating branch.
			rs = RecordStore.openRecordStore(listName, false);
		}
		catch (RecordStoreNotFoundException e)
		{
			rs = RecordStore.openRecordStore(listName, true);
			firstTime=true;
		}
	}
	  
	 void close() throws Exception
	 {
		 try
		 {
			 rs.closeRecordStore();
		 }
		 catch (Exception e)
		 {
			 e.printStackTrace();
			 throw new Exception("exception in close rs");
		 }
	 }
  
	
	Vector getItems()
	{
		RecordEnumeration re = null;
		Vector items = new Vector();
		try
		{
			// No filter, comparator or tracking, so later changes to the store do not update this
			// enumeration.
			re = rs.enumerateRecords(null, null, false);
			
			while (re.hasNextElement())
			{
				int id=re.nextRecordId();
				byte[] bytes = rs.getRecord(id);
				items.addElement(new Item(id,bytes));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally {
			// The enumeration is destroyed even when reading fails; errors are printed and the
			// items read so far are returned.
			if(re!=null) re.destroy();	
		}
		return items;
	}
	
	/**
	* method replace existing Item object in rs with new one
	* @param oldItem		old Item
	* @param newItem		new Item
	* @throws Exception		any number of Exception
	*/
	void updateItem(Item oldItem, Item newItem) throws Exception 
	{
		RecordEnumeration re = null;
		Vector items = new Vector();
		try
		{
			re = rs.enumerateRecords(null, null, false);
			
			while (re.hasNextElement())
			{
				int id=re.nextRecordId();
				byte[] bytes = rs.getRecord(id);
				items.addElement(new Item(id,bytes));
			}
			
			// All records are read first, so deleting and adding inside this loop does not disturb
			// the list being scanned; only the first match is replaced.
			for (int i=0;i<items.size();i++)
			{
				if (((Item)items.elementAt(i)).equals(oldItem))
				{
					rs.deleteRecord(((Item)items.elementAt(i)).getId());
					
					// The copy has id 0, but ids are not serialized, so addRecord assigns the id.
					byte[] bytes = (new Item(newItem)).toBytes();
					rs.addRecord(bytes, 0, bytes.length);
					break;
				}
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally {
			if(re!=null) re.destroy();	
		}
	}
	

	
	void switchItem(String itemName) throws Exception 
	{
		RecordEnumeration re = null;
		Vector items = new Vector();
		try
		{
			re = rs.enumerateRecords(null, null, false);
			
			while (re.hasNextElement())
			{
				int id=re.nextRecordId();
				byte[] bytes = rs.getRecord(id);
				items.addElement(new Item(id,bytes));
			}
			
			// Flips checked on the first record named itemName and re-adds it under a new record id;
			// an unknown name changes nothing.
			for (int i=0;i<items.size();i++)
			{
				if (((Item)items.elementAt(i)).getName().equals(itemName))
				{
					boolean checked=!((Item)items.elementAt(i)).getChecked();
					rs.deleteRecord(((Item)items.elementAt(i)).getId());
					
					byte[] bytes = (new Item(itemName,checked)).toBytes();
					rs.addRecord(bytes, 0, bytes.length);
					break;
				}
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally {
			if(re!=null) re.destroy();	
		}
	}
	
	void addItem(Item item) throws Exception
	{
		RecordEnumeration re = null;
		Vector items = new Vector();
		try
		{
			// Checks free space before reading anything, so a full store throws FullListException
			// at once.
			if (rs.getSizeAvailable() <= MyChecklist.MIN_SIZE_AVAILABLE) throw new FullListException("no space in rs");
			
			re = rs.enumerateRecords(null, null, false);
			
			while (re.hasNextElement())
			{
				int id=re.nextRecordId();
				byte[] bytes = rs.getRecord(id);
				items.addElement(new Item(id,bytes));
			}
			
			// A stored item with the same name, checked or not, raises SameItemException; there is
			// no catch here, so both exceptions reach the caller.
			for (int i=0;i<items.size();i++)
			{
				if (((Item)items.elementAt(i)).equals(item))
				{
					throw new SameItemException("same price");
				}
			}	
			
			byte[] bytes = item.toBytes();
			rs.addRecord(bytes, 0, bytes.length);
		}
		finally {
			if(re!=null) re.destroy();				
		}
	}  
	
	/**
	* Method delete from rs item with given name
	* @param itemName	String name of the item
	* @throws Exception		any number of Exception
	*/
		void delItem(String itemName) throws Exception  
	{
		RecordEnumeration re = null;
		Vector items = new Vector();
		try
		{
			re = rs.enumerateRecords(null, null, false);
			
			while (re.hasNextElement())
			{
				int id=re.nextRecordId();
				byte[] bytes = rs.getRecord(id);
				items.addElement(new Item(id,bytes));
			}
			
			// Deletes only the first record with this name; an unknown name leaves the store
			// unchanged.
			for (int i=0;i<items.size();i++)
			{
				if (((Item)items.elementAt(i)).getName().equals(itemName))
				{
					rs.deleteRecord(((Item)items.elementAt(i)).getId());
					break;
				}
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			if(re!=null) re.destroy();				
		}
	}   
	
	/**
	*	Method go through all items in rs and change checked field 
	* 	to false
	* @throws Exception		any number of Exception
	*/
	void resetItems() throws Exception 
	{
		RecordEnumeration re = null;
		Vector items = new Vector();
		try
		{
			re = rs.enumerateRecords(null, null, false);
			
			while (re.hasNextElement())
			{
				int id=re.nextRecordId();
				byte[] bytes = rs.getRecord(id);
				items.addElement(new Item(id,bytes));
			}
			
			// Every record is re-added with checked false. Records 1 milk/true and 2 eggs/false
			// both end unchecked under new ids.
			for (int i=0;i<items.size();i++)
			{
					rs.deleteRecord(((Item)items.elementAt(i)).getId());
					
					byte[] bytes = (new Item(((Item)items.elementAt(i)).getName(),false)).toBytes();
					rs.addRecord(bytes, 0, bytes.length);
				
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally {
			if(re!=null) re.destroy();	
		}
	}
}
