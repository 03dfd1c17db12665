/**
 * Checked exception signalling that an item name already exists.
 */
class SameItemException extends Exception 
{
	SameItemException(String errorMessage) 
	{
		super(errorMessage);
	}
}
