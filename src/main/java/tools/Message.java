package tools;

/**
 * A progress notification: the file or object being read.
 */
public class Message {

	private String text;
	private MessageType type;

	public Message(String text, MessageType type) {
		this.text = text;
		this.type = type;
	}

	public String toString() {
		return text;
	}
}
