/**
 * Checked exception carrying a message; it is thrown when a list has no more space.
 */
class FullListException extends Exception 
{
	FullListException(String errorMessage) {
		super(errorMessage);
	}
}
