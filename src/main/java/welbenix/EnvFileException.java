/*
 * Checked exception type with an optional reason message.
 */
package welbenix;

public class EnvFileException extends Exception{
	public EnvFileException(){
	}
	public EnvFileException( String sReason ) {
		super( sReason );
	}
}
