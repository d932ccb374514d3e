/*
 * Kinds of progress Message: a system file or an object.
 */
package tools;

public enum MessageType {
	SYSTEM, OBJECT
}
