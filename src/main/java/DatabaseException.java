/**
 * Checked exception that carries only a message and declares no state of its own.
 */
class DatabaseException extends Exception
{
	DatabaseException(String message) {
        super(message);
    }
}
