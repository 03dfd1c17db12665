/**
 * Checked exception thrown by RecordList.addEntry when the store has 100 bytes or fewer available.
 */
class NoSpaceException extends Exception
{
	NoSpaceException(String message) {
        super(message);
    }
}
