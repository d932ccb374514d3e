package exceptions;

/**
 * Thrown for a file that is encrypted or in binary ini form, and so cannot be read as text.
 */
public class EncryptedException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptedException(String message) {
		super(message);
	}
}
