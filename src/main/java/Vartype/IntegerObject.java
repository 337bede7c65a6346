/*
 * Mutable holder for one int, reached by field or accessors.
 */
package Vartype;

public class IntegerObject {
    public int Value; 
    private int Id; 

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        Value = value;
    }
}
