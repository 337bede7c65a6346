/*
 * Checked exception that InterfaceList throws when reachable brokers return no server lists.
 */
package welbenix;

public class NoServerException extends Exception
{
	public NoServerException()
	{
	}


	public NoServerException(String s)
	{
		super(s);
	}
}
