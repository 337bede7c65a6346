/*
 * Checked exception type with an optional detail message.
 */
package welbenix;

public class EnteraRPCException extends Exception{
	public EnteraRPCException() {}
	public EnteraRPCException(String message) {
		super(message);
	}
}
