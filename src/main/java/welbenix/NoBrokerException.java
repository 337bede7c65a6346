package welbenix;

/** 
 * Indicates that none of the configured brokers could be reached.
 */
 
public class NoBrokerException extends Exception
{
    public NoBrokerException()
    {
    }


    /**
     * InterfaceList logs this form via Log.printerr before throwing it.
     */
    public NoBrokerException(String s)
    {
        super(s);
    }

}
