/*
 * Mutable holder for one float, reached by field or accessors.
 */
package Vartype;

public class FloatObject {
    public float Value; 
    private int Id; 

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }
}
