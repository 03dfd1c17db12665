/**
 * Checked exception thrown by RecordList.addEntry when a stored entry already has the same name.
 */
class DuplicatePriceException extends Exception
{
	DuplicatePriceException(String message) {
        super(message);
    }
}
