/*
 * Mutable holder for one double, reached by field or accessors.
 */
package Vartype;

public class DoubleObject {
    public double Value; 
    private int Id; 

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        Value = value;
    }
}
