/*
 * Holds one object in the public Value field; putValue and setValue both store it and mark
 * fModified true.
 */
package Vartype;

public class ArrayObject {
    public Object Value; 
    private int Id; 
    private boolean fModified;

    public void putValue(Object value) {
        this.Value = value;
        this.fModified = true;
    }

    public Object getValue() {
        return Value;
    }

    public void setValue(Object value) {
        Value = value;
        this.fModified = true; 
    }
}
