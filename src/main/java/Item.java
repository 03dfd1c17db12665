/*
 * Holds one checklist entry (a name, a checked flag and the record id it was loaded under) and
 * converts it to and from bytes written with DataOutputStream: the name as modified UTF-8, then
 * one boolean. The id is never serialized; it is set only by the constructor that takes it and is
 * 0 otherwise.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Item
{
	private String name;
	private boolean checked; 
	private int id;
	
	Item(String itemName, boolean checked)
	{
		this.name = itemName;
		this.checked=checked;
	}
	
	Item(String itemName)
	{
		this.name = itemName;
		this.checked=false;
	}
	
	Item(Item item)
	{
		this.name = item.name;
		this.checked=item.checked;
	}
	
	
	/**
	* constructor builds an Item from its serialized bytes
	* @param	bytes	bytes array
	*/
	Item(byte[] bytes)
	{
		initialize(bytes);
	}
	
	Item(int id, byte[] bytes)
	{
		this.id=id;
		initialize(bytes);
	}
	
	/**
	 * Items are equal when their names match; checked and id are ignored, which is how ItemDB
	 * finds duplicates and update targets.
	 */
	boolean equals(Item item)
	{
		if (this.name.equals(item.name))
		{
			return true;
		}
		
		return false;
	}
	
	boolean equals(String itemName)
	{
		if (this.name.equals(itemName))
		{
			return true;
		}
		
		return false;
	}
	
	public String toString()
	{
		return id + " : " + name + " : " + checked;
	}
	
	String getShortDetails() 
	{
		return name;
	}
	
		
	String getDetails() 
	{
		return "Item: " + name;
	}
	
	int getId() 
	{
		return id;
	}
	
	String getName()
	{
		return name;
	}
	
	boolean getChecked()
	{
		return checked;
	}
	
	void setChecked(boolean checked)
	{
		this.checked=checked;
	}
	
	void switchFlag()
	{
		if(this.checked)
		this.checked=false;
		else
		this.checked=true;
		
	}
	
	/**
	 * Reads fields in the order toBytes writes them; on an IOException the trace is printed and
	 * unread fields keep their prior values.
	 */
	public void initialize(byte[] bytes)
	{
		ByteArrayInputStream bais = null;
		DataInputStream in = null;
		
			try
			{
				bais = new ByteArrayInputStream(bytes);
				in = new DataInputStream(bais);
				name= in.readUTF();
				checked = in.readBoolean();
			}
			catch (IOException e)
			{
			   e.printStackTrace();
			}
			finally {
				try {
					bais.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();				
				}
			} 
	}
	
	
	/**
	 * Returns null if writing fails; for name "tea" and checked true the result is 6 bytes: a
	 * 2-byte length, 3 name bytes and 1 flag byte.
	 */
	public byte[] toBytes()
	{
		byte[] bytes = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream out = null;
			try
			{
				baos = new ByteArrayOutputStream();
				out = new DataOutputStream(baos);
				out.writeUTF(name);
				out.writeBoolean(checked);
				bytes = baos.toByteArray();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally {
				try {
					baos.close();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();				
				}
			}
			return bytes;
	}
	
}
