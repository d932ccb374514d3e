package pathscanner;

/**
 * A fault in the mod or a warning, handed to the observer.
 */
public class Errors {

	private String text;

	public Errors(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
