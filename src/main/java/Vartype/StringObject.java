/*
 * Mutable holder for one String, reached by field or accessors.
 */
package Vartype;

public class StringObject {
    public String Value; 
    private int Id; 

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
