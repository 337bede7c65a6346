/*
 * Mutable holder for one short, reached by field or accessors.
 */
package Vartype;

public class ShortObject {
    public short Value; 
    private int Id; 

    public short getValue() {
        return Value;
    }

    public void setValue(short value) {
        Value = value;
    }
}
