/*
 * Mutable holder for one Date reference; the setter stores it without copying.
 */
package Vartype;

import java.util.Date;

public class DateObject {
    public Date Value; 
    private int Id; 

    public Date getValue() {
        return Value;
    }

    public void setValue(Date value) {
        Value = value;
    }
}
