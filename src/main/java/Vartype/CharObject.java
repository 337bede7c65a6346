/*
 * Mutable holder for one char, reached by field or accessors.
 */
package Vartype;

public class CharObject {
    public char Value; 
    private int Id; 

    public char getValue() {
        return Value;
    }

    public void setValue(char value) {
        Value = value;
    }
}
