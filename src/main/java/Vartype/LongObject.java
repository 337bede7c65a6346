/*
 * Mutable holder for one long, reached by field or accessors.
 */
package Vartype;

public class LongObject {
    public long Value; 
    private int Id; 

    public long getValue() {
        return Value;
    }

    public void setValue(long value) {
        Value = value;
    }
}
