package welbenix;

/**
 * Raised when the client-side gateway initialization phase fails.
 */
public class InitException extends Exception
{
    /**
     * No-message form, so getMessage() returns null.
     */
    public InitException()
    {
    }


    public InitException(String s)
    {
        super(s);
    }

}
