/**
 * Checked exception signalling that a list with that name already exists.
 */
class SameListException extends Exception 
{
	
	SameListException(String errorMessage) 
	{
		super(errorMessage);
	}
}
