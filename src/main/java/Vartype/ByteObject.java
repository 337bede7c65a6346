/*
 * Mutable holder for one byte, reached by field or accessors.
 */
package Vartype;

public class ByteObject {
    public byte Value; 
    private int Id; 

    public byte getValue() {
        return Value;
    }

    public void setValue(byte value) {
        Value = value;
    }
}
