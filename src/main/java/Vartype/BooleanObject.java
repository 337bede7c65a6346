/*
 * Mutable holder for one boolean, reached by field or accessors.
 */
package Vartype;

public class BooleanObject {
    public boolean Value; 
    private int Id; 

    public boolean getValue() {
        return Value;
    }

    public void setValue(boolean value) {
        Value = value;
    }
}
