package welbenix;

/**
 * Exception signalling that the DCE Broker's message queues are full.
 */
public class DceQueueFullException extends java.lang.Exception {

    /**
     * Instantiate a DceQueueFullException object with no error message.
     */
    public DceQueueFullException() {
        super();
    }

    /**
     * Instantiate a DceQueueFullException object, with an error message String.
     * @param s The error message describing this exception.
     */
    public DceQueueFullException(String s) {
        super(s);
    }
}
