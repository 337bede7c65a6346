/*
 * Keeps one value and hands it back through typed getters; typed puts also mark it changed. A
 * value reads back only through a getter that reads the slot its constructor or put filled, since
 * nothing converts between slots.
 */
package Vartype;

import java.util.Date;

/**
 * Holds one value in a slot chosen by type: oValue for boxed types, Date and String, aValue for
 * integral primitives, fValue for floating primitives, and bValue for boolean. For int, boolean,
 * double and float, a non-null oValue wins over the primitive slot, so a primitive put clears it.
 */
public class ContainerObject {
    /**
     * Starts false and turns true on every typed put; IsModified reports it, while
     * putValue(Object) and the constructors leave it alone.
     */
    private boolean fModified;
    private Object oValue;
    /**
     * Shared by byte, short and int puts; getters narrow it by cast, so a short 300 read by
     * getAsByte gives 44.
     */
    private long aValue;
    /**
     * Shared by double and float puts; getAsFloat narrows it, which can lose precision.
     */
    private double fValue;
    private boolean bValue;
    private int Id;

    public ContainerObject() {
        this.oValue = null;
        this.aValue = 0;
        this.Id = 0;
        this.fModified = false;
    }

    public void SetId(int id) {
        Id = id;
    }

    public ContainerObject(Object value) {
        oValue = value;
    }

    /**
     * Keeps the int boxed in oValue, so getAsInt reads it from there until a putValue(int) clears
     * it.
     */
    public ContainerObject(int value) {
        oValue = new Integer(value);
    }

    public ContainerObject(Integer value) {
        oValue = value;
    }

    public ContainerObject(byte value) {
        aValue = value;
    }

    public ContainerObject(short value) {
        this.aValue = value;
    }

    public ContainerObject(boolean value) {
        this.oValue = new Boolean(value);
    }

    public ContainerObject(Boolean value) {
        this.oValue = value;
    }

    public ContainerObject(Date value) {
        this.oValue = value;
    }

    public ContainerObject(Double value) {
        this.oValue = value;
    }

    public ContainerObject(double value) {
        this.oValue = new Double(value);
    }

    public ContainerObject(Float value) {
        this.oValue = value;
    }

    public ContainerObject(float value) {
        this.oValue = new Float(value);
    }

    public ContainerObject(String value) {
        this.oValue = value;
    }

    /**
     * Any non-null oValue is cast to Integer, so after putValue("x") this throws
     * ClassCastException.
     */
    public int getAsInt() {
        if (this.oValue != null) {
            return ((Integer)this.oValue).intValue();
        }
        return (int)this.aValue;
    }

    /**
     * Clears oValue, which the int constructor fills, so that getAsInt reads this value.
     */
    public void putValue(int value) {
        this.fModified = true;
        this.oValue = null;
        this.aValue = value;
    }

    public void putValue(Integer value) {
        this.fModified = true;
        this.oValue = value;
    }

    /**
     * Reads aValue only, so an int given to the constructor, which sits in oValue, reads back here
     * as 0.
     */
    public short getAsShort() {
        return (short)this.aValue;
    }

    /**
     * Leaves oValue alone, so getAsInt after this still returns any Integer held there rather than
     * the short.
     */
    public void putValue(short value) {
        this.fModified = true;
        this.aValue = value;
    }

    public boolean getAsBoolean() {
        if (this.oValue != null) {
            return ((Boolean)this.oValue).booleanValue();
        }
        return this.bValue;
    }

    public void putValue(boolean value) {
        this.fModified = true;
        this.oValue = null;
        this.bValue = value;
    }

    public void putValue(Boolean value) {
        this.fModified = true;
        this.oValue = value;
    }

    public byte getAsByte() {
        return (byte)this.aValue;
    }

    public void putValue(byte value) {
        this.fModified = true;
        this.aValue = value;
    }

    public Date getAsDate() {
        return (Date)this.oValue;
    }

    public void putValue(Date value) {
        this.fModified = true;
        this.oValue = value;
    }

    public double getAsDouble() {
        if (this.oValue != null) {
            return ((Double)this.oValue).doubleValue();
        }
        return this.fValue;
    }

    public void putValue(double value) {
        this.fModified = true;
        this.oValue = null;
        this.fValue = value;
    }

    public void putValue(Double value) {
        this.fModified = true;
        this.oValue = value;
    }

    /**
     * A Double in oValue, as the double constructor leaves, makes this throw ClassCastException.
     */
    public float getAsFloat() {
        if (this.oValue != null) {
            return ((Float)this.oValue).floatValue();
        }
        return (float)this.fValue;
    }

    public void putValue(float value) {
        this.fModified = true;
        this.oValue = null;
        this.fValue = value;
    }

    public void putValue(Float value) {
        this.fModified = true;
        this.oValue = value;
    }

    public String getAsString() {
        return (String)this.oValue;
    }

    public void putValue(String value) {
        this.fModified = true;
        this.oValue = value;
    }

    public boolean IsModified() {
        return this.fModified;
    }

    public Object getAsObject() {
        return this.oValue;
    }

    /**
     * Unlike the typed puts, this does not mark the container modified, and String or Date
     * arguments pick their own overloads instead.
     */
    public void putValue(Object value) {
        this.oValue = value;
    }
}
