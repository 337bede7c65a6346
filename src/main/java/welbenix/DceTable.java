/*
 * Stores named values received as strings and converts them on request to numbers, characters,
 * byte buffers or string arrays. Values go in through push and come back through pop, which gives
 * an empty string for an absent name; every typed reader starts from pop. Scalar readers drop the
 * last character as a terminator before parsing, array readers split on NUL characters, and
 * character readers pass text through JConv.MS949ToUni. Reading never removes an entry, so a name
 * can be read any number of times until destroy empties the table.
 */
package welbenix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//---------------------------------------------------------------------
//	DceTable
//---------------------------------------------------------------------
public class DceTable {
	
	/**
	 * Maps each name to its value; a later push with the same name replaces the earlier value, and
	 * a null name or value throws NullPointerException because Hashtable rejects nulls.
	 */
	private Hashtable	table;	// Table

	//	Constructor
	public DceTable() { 
		table = new Hashtable();
	}
	// dce_table_destroy
	public void destroy() {
		table.clear();
		Log.println("dce_table_destroy." );
	}
	// dce_table_push
	public void push(String name, String value) {
		table.put(name, value);
	}
	// dce_table_push_object
	public void push(String name, Object object) {
		// pop casts the stored entry to String, so a non-String object stored here makes pop and
		// every typed reader for that name throw ClassCastException.
		table.put(name, object);
	}
	// dce_table_pop
	public String pop(String name) {
		String value = (String)table.get(name);
		// An absent name yields an empty string rather than null, so the parsers below receive an
		// empty string instead of null.
		if (value == null) return new String("");
		else return value;
	}
	// dce_pop_short
	public short pop_short(String name) {
		// The last character is dropped before parsing, so 12 followed by a NUL gives 12; an
		// absent, empty or non-numeric value throws NumberFormatException.
		return Short.parseShort(trimNTChar(pop(name)));
	}
	// dce_pop_long
	public long pop_long(String name) {
		long value = 0;
		// Unlike the other numeric readers, this one catches parse failures and returns 0, so an
		// absent name or a value such as abc reads as 0.
		try {
			String data = trimNTChar(pop(name));
			Log.println("dce_pop_long" + "\t\t" + "| <" + name + ">=" + "\"" + data + "\"");
			value = Long.parseLong(data);
		} catch(StringIndexOutOfBoundsException e1){
		} catch(NumberFormatException e2){
		}
		return value;
	}
	// dce_pop_int
	public int pop_int(String name) {
		String data = trimNTChar(pop(name));
		Log.println("dce_pop_int" + "\t\t" + "| <" + name + ">=" + "\"" + data + "\"");
		// An absent, empty or non-numeric value throws NumberFormatException to the caller.
		return Integer.parseInt(data);
	}
	// dce_pop_float
	public float pop_float(String name) {
		String data = trimNTChar(pop(name));
		Log.println("dce_pop_float" + "\t\t" + "| <" + name + ">=" + "\"" + data + "\"");
		// Float.valueOf throws NumberFormatException on an empty or malformed value.
		return Float.valueOf(data).floatValue();
	}
	// dce_pop_double
	public double pop_double(String name) {
		String data = trimNTChar(pop(name));
		Log.println("dce_pop_double" + "\t\t" + "| <" + name + ">=" + "\"" + data + "\"");
		return Double.valueOf(data).doubleValue();
	}
	// dce_pop_char
	public char pop_char(String name) {
		// No terminator is dropped here, and an absent or empty value makes charAt(0) throw
		// StringIndexOutOfBoundsException.
		return pop(name).charAt(0);
	}
	// dce_pop_short_str
	public void pop_short_str(String name, short[] values, int size) {
		String data = pop(name);
		// StringTokenizer splits on NUL and skips empty tokens, so 3, two NULs, 5 and a NUL fill
		// values[0]=3 and values[1]=5; more tokens than values holds throws
		// ArrayIndexOutOfBoundsException.
		StringTokenizer token = new StringTokenizer(data, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			values[k] = Short.parseShort(token.nextToken());
		}
	}
	// dce_pop_long_str
	public void pop_long_str(String name, long[] values, int size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			values[k] = Long.parseLong(token.nextToken());
		}
	}
	// dce_pop_int_str
	public void pop_int_str(String name, int[] values, int size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			values[k] = Integer.parseInt(token.nextToken());
		}
	}
	// dce_pop_float_str
	public void pop_float_str(String name, float[] values, int size) {
		String data = pop(name);
		// Each token is parsed on its own, so one malformed token throws NumberFormatException
		// after the earlier entries have already been written.
		StringTokenizer token = new StringTokenizer(data, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			values[k] = Float.valueOf(token.nextToken()).floatValue();
		}
	}
	// dce_pop_double_str
	public void pop_double_str(String name, double[] values, int size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			values[k] = Double.valueOf(token.nextToken()).doubleValue();
		}
	}
	// dce_pop_char_str
	public String pop_char_str(String name, long size) {
	    // The value must end in one terminator character, which is dropped before the MS949
	    // conversion.
	    return JConv.MS949ToUni(trimNTChar(pop(name)));
	}
	// dce_pop_void_str
	public void pop_void_str(String name, byte[] buffer, long size) {
		// Copies at most size characters, each cut to its low 8 bits; with size 10 and a
		// 4-character value only buffer[0..3] change. EnteraStreamParser decodes values as
		// ISO-8859-1, so each char maps back to its original byte.
		int i = (int)size;
		String data = pop(name);
		if (data.length() <= i)
			i = data.length();
		char[] c = data.toCharArray();
		for (int j = 0; j < i; j++ )
			buffer[j] = (byte)c[j];
	}
	// dce_pop_short_Dstr
	public short[] pop_short_Dstr(String name, long size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		// The result always has size entries, filled from index 0; slots past the token count stay
		// 0, so size 4 with tokens 7 and 8 gives [7, 8, 0, 0].
		short[] ret = new short[(int) size];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Short.parseShort(token.nextToken());
		return ret;
	}
	// dce_pop_long_Dstr
	public long[] pop_long_Dstr(String name, long size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		long[] ret = new long[(int) size];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Long.parseLong(token.nextToken());
		return ret;
	}
	// dce_pop_int_Dstr
	public int[] pop_int_Dstr(String name, long size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		int[] ret = new int[(int) size];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Integer.parseInt(token.nextToken());
		return ret;
	}
	// dce_pop_float_Dstr
	public float[] pop_float_Dstr(String name, long size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		float[] ret = new float[(int) size];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Float.valueOf(token.nextToken()).floatValue();
		return ret;
	}
	// dce_pop_double_Dstr
	public double[] pop_double_Dstr(String name, long size) {
		String data = pop(name);
		StringTokenizer token = new StringTokenizer(data, "\0");
		double[] ret = new double[(int) size];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Double.valueOf(token.nextToken()).doubleValue();
		return ret;
	}
	// dce_pop_char_Dstr
	public String pop_char_Dstr(String name, long size) {
	    return JConv.MS949ToUni(trimNTChar(pop(name)));
	}
	// dce_pop_void_Dstr
	public byte[] pop_void_Dstr(String name, long size) {
		long i = size;
		String data = pop(name);
		if (data.length() <= i)
			i = data.length();
		char[] c = data.toCharArray();
		// The array length is min(size, value length), not size: a 3-character value with size 8
		// yields 3 bytes.
		byte[] ret = new byte[(int) i];
		for (int j = 0; j < i; j++ )
			ret[j] = (byte)c[j];
		Log.println("dce_pop_void_Narr" + "\t" + "| <" + name + ">=" + "\"" + ret + "\"");
		return ret;
	}
	// dce_pop_char_Nstr
	public String pop_char_Nstr(String name) {
		String data = pop(name);
		Log.println("dce_pop_char_Nstr" + "\t" + "| <" + name + ">=" + "\"" + data + "\"");
        // The raw value is logged before the terminator is dropped and the text converted.
        return JConv.MS949ToUni(trimNTChar(data));
	}
	// dce_pop_char_arr
	public void pop_char_arr(String name, String[] strings, long size, long length) {
		// Slots 0 to size-1 are first set to empty strings so unfilled ones are never null or
		// stale, then elements overwrite from index 0; more elements than strings holds throws
		// ArrayIndexOutOfBoundsException.
		int j = (int) size;
		String data = pop(name);
		String[] elements = constructArray(data);
		for (int i=0; i<j; i++){
			strings[i] = "";
		}
		for (int k=0; k<elements.length; k++){
			strings[k] = JConv.MS949ToUni(elements[k]);
		}
	}
	// dce_pop_char_Darr
	public String[] pop_char_Darr(String name, long size, long length) {
	    int j = (int) size;
		String data = pop(name);
		// With size 3 and elements a and b, the result is [a, b, ""].
		String strings[] = new String[j];
		String[] elements = constructArray(data);
		for (int i=0; i<j; i++){
			strings[i] = "";
		}
		for (int k=0; k<elements.length; k++){
			strings[k] = JConv.MS949ToUni(elements[k]);
			Log.println("dce_pop_char_Darr" + "\t" + "| <" + name + "[" + k + "]>=" + "\"" + elements[k] + "\"");
		}
		return strings;
	}
	// dce_pop_char_Narr
	public String[] pop_char_Narr(String name) {
	    String data = pop(name);
		String[] elements = constructArray(data);
		int j = elements.length;
	    // One slot beyond the elements stays null as an end marker, so elements a and b give [a,
	    // b, null].
	    String strings[] = new String[j+1];
		for (int i=0; i<j; i++){
			strings[i] = JConv.MS949ToUni(elements[i]);
			Log.println("dce_pop_char_Narr" + "\t" + "| <" + name + "[" + i + "]>=" + "\"" + strings[i] + "\"");
		}
		strings[j] = null;
		return strings;
	}
	// private method
	// an empty value, as for a field that is absent, has no terminator to drop
	private String trimNTChar(String s)
		throws StringIndexOutOfBoundsException{
		// Math.max keeps the end index at 0 for an empty value; ab followed by a NUL gives ab.
		return s.substring(0,Math.max(s.length()-1, 0));
	}
    // sub_print;
    public void sub_print(Enumeration keys, Enumeration values){
	    // Advances both enumerations by one each, so callers pass enumerations of the same table
	    // and call this once per entry.
	    Log.println( keys.nextElement() + "\t" 
		         + "\t" + "| " + "got <" + values.nextElement() + ">");
    }

	//	Print test
    public void print(){
		// The loop checks only keys, and sub_print pairs the two enumerations element by element.
		Enumeration keys = table.keys();
		Enumeration values = table.elements();
		Log.println("<<DceTable Printing processing START....>>" );
		while (keys.hasMoreElements()){
	        sub_print( keys, values );
		}
		Log.println("<<DceTable Printing processing END....>>" );
	}
	public boolean hasValue(String name) {
		// Hashtable.contains tests stored values, not names, so this is true when some entry's
		// value equals the given string.
		return table.contains(name);
	}
	public boolean hasKey(String name) {
		// True for any pushed name, even one stored with an empty value.
		return table.containsKey(name);
	}
	/**
	 * Unlike StringTokenizer, empty elements are kept: ab, NUL, NUL, c, NUL gives [ab, "", c].
	 */
	private String[] constructArray(String s) {

		Vector v = new Vector();
		StringBuffer strBuf = new StringBuffer();
		char c = '\0';
		for (int i=0; i<s.length(); i++){
			c = s.charAt(i);
			// each NUL terminates one element; text after the last NUL is dropped
			if(c != '\0'){
				strBuf.append(c);
			}else{
				v.addElement(new String(strBuf));
				strBuf.setLength(0);
			}
		}

		String ret[] = new String[v.size()];
		v.copyInto(ret);

		return ret;
	}
}
