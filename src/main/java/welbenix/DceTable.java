package welbenix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//---------------------------------------------------------------------
//	DceTable
//---------------------------------------------------------------------
public class DceTable {
	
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
	public void push(String s, String t) {
		table.put(s, t);
	}
	// dce_table_push_object
	public void push(String name, Object object) {
		table.put(name, object);
	}
	// dce_table_pop
	public String pop(String s) {
		String s1 = (String)table.get(s);
		if (s1 == null) return new String("");
		else return s1;
	}
	// dce_pop_short
	public short pop_short(String s) {
		return Short.parseShort(trimNTChar(pop(s)));
	}
	// dce_pop_long
	public long pop_long(String s) {
		long ld = 0;
		try {
			String data = trimNTChar(pop(s));
			Log.println("dce_pop_long" + "\t\t" + "| <" + s + ">=" + "\"" + data + "\"");
			ld = Long.parseLong(data);
		} catch(StringIndexOutOfBoundsException e1){
		} catch(NumberFormatException e2){
		}
		return ld;
	}
	// dce_pop_int
	public int pop_int(String s) {
		String data = trimNTChar(pop(s));
		Log.println("dce_pop_int" + "\t\t" + "| <" + s + ">=" + "\"" + data + "\"");
		return Integer.parseInt(data);
	}
	// dce_pop_float
	public float pop_float(String s) {
		String data = trimNTChar(pop(s));
		Log.println("dce_pop_float" + "\t\t" + "| <" + s + ">=" + "\"" + data + "\"");
		return Float.valueOf(data).floatValue();
	}
	// dce_pop_double
	public double pop_double(String s) {
		String data = trimNTChar(pop(s));
		Log.println("dce_pop_double" + "\t\t" + "| <" + s + ">=" + "\"" + data + "\"");
		return Double.valueOf(data).doubleValue();
	}
	// dce_pop_char
	public char pop_char(String s) {
		return pop(s).charAt(0);
	}
	// dce_pop_short_str
	public void pop_short_str(String s, short[] ashort, int l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			ashort[k] = Short.parseShort(token.nextToken());
		}
	}
	// dce_pop_long_str
	public void pop_long_str(String s, long[] along, int l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			along[k] = Long.parseLong(token.nextToken());
		}
	}
	// dce_pop_int_str
	public void pop_int_str(String s, int[] aint, int l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			aint[k] = Integer.parseInt(token.nextToken());
		}
	}
	// dce_pop_float_str
	public void pop_float_str(String s, float[] afloat, int l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			afloat[k] = Float.valueOf(token.nextToken()).floatValue();
		}
	}
	// dce_pop_double_str
	public void pop_double_str(String s, double[] adouble, int l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		for (int k = 0; token.hasMoreTokens(); k++) {
			adouble[k] = Double.valueOf(token.nextToken()).doubleValue();
		}
	}
	// dce_pop_char_str
	public String pop_char_str(String s, long l) {
	    String data =  JConv.MS949ToUni(trimNTChar(pop(s)));
	    return data;
	}
	// dce_pop_void_str
	public void pop_void_str(String s, byte[] abyte0, long l) {
		int i = (int)l;
		String data = pop(s);
		if (data.length() <= i)
			i = data.length();
		char[] c = data.toCharArray();
		for (int j = 0; j < i; j++ )
			abyte0[j] = (byte)c[j];
	}
	// dce_pop_short_Dstr
	public short[] pop_short_Dstr(String s, long l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		short[] ret = new short[(int) l];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Short.parseShort(token.nextToken());
		return ret;
	}
	// dce_pop_long_Dstr
	public long[] pop_long_Dstr(String s, long l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		long[] ret = new long[(int) l];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Long.parseLong(token.nextToken());
		return ret;
	}
	// dce_pop_int_Dstr
	public int[] pop_int_Dstr(String s, long l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		int[] ret = new int[(int) l];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Integer.parseInt(token.nextToken());
		return ret;
	}
	// dce_pop_float_Dstr
	public float[] pop_float_Dstr(String s, long l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		float[] ret = new float[(int) l];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Float.valueOf(token.nextToken()).floatValue();
		return ret;
	}
	// dce_pop_double_Dstr
	public double[] pop_double_Dstr(String s, long l) {
		String s1 = pop(s);
		StringTokenizer token = new StringTokenizer(s1, "\0");
		double[] ret = new double[(int) l];
		for (int i = 0; token.hasMoreTokens(); i++)
			ret[i] = Double.valueOf(token.nextToken()).doubleValue();
		return ret;
	}
	// dce_pop_char_Dstr
	public String pop_char_Dstr(String s, long l) {
	    String data =  JConv.MS949ToUni(trimNTChar(pop(s)));
	    return data;
	}
	// dce_pop_void_Dstr
	public byte[] pop_void_Dstr(String s, long l) {
		long i = l;
		String data = pop(s);
		if (data.length() <= i)
			i = data.length();
		char[] c = data.toCharArray();
		byte[] ret = new byte[(int) i];
		for (int j = 0; j < i; j++ )
			ret[j] = (byte)c[j];
		Log.println("dce_pop_void_Narr" + "\t" + "| <" + s + ">=" + "\"" + ret + "\"");
		return ret;
	}
	// dce_pop_char_Nstr
	public String pop_char_Nstr(String s) {
		String p = pop(s);
		Log.println("dce_pop_char_Nstr" + "\t" + "| <" + s + ">=" + "\"" + p + "\"");
        String data = JConv.MS949ToUni(trimNTChar(p));
        return data;
	}
	// dce_pop_char_arr
	public void pop_char_arr(String s, String[] as, long l, long l1) {
		int j = (int) l;
		String q = pop(s);
		String[] aq = constructArray(q);
		for (int i=0; i<j; i++){
			as[i] = "";
		}
		for (int k=0; k<aq.length; k++){
			as[k] = JConv.MS949ToUni(aq[k]);
		}
	}
	// dce_pop_char_Darr
	public String[] pop_char_Darr(String s, long l, long l1) {
	    int j = (int) l;
		String q = pop(s);
		String as[] = new String[j];
		String[] aq = constructArray(q);
		for (int i=0; i<j; i++){
			as[i] = "";
		}
		for (int k=0; k<aq.length; k++){
			as[k] = JConv.MS949ToUni(aq[k]);
			Log.println("dce_pop_char_Darr" + "\t" + "| <" + s + "[" + k + "]>=" + "\"" + aq[k] + "\"");
		}
		return as;
	}
	// dce_pop_char_Narr
	public String[] pop_char_Narr(String s) {
	    String q = pop(s);
		String[] aq = constructArray(q);
		int j = aq.length;
	    String as[] = new String[j+1];
		for (int i=0; i<j; i++){
			as[i] = "";
			as[i] = JConv.MS949ToUni(aq[i]);
			Log.println("dce_pop_char_Narr" + "\t" + "| <" + s + "[" + i + "]>=" + "\"" + as[i] + "\"");
		}
		as[j] = null;
		return as;
	}
	// private method
	// an empty value, as for a field that is absent, has no terminator to drop
	private String trimNTChar(String s)
		throws StringIndexOutOfBoundsException{
		String s1 = s.substring(0,Math.max(s.length()-1, 0));
		return s1;
	}
    // sub_print;
    public void sub_print(Enumeration myEnum1, Enumeration myEnum2){
	    Log.println( myEnum1.nextElement() + "\t" 
		         + "\t" + "| " + "got <" + myEnum2.nextElement() + ">");
    }

	//	Print test
    public void print(){
		Enumeration myEnum1 = table.keys();
		Enumeration myEnum2 = table.elements();
		Log.println("<<DceTable Printing processing START....>>" );
		while (myEnum1.hasMoreElements()){
	        sub_print( myEnum1, myEnum2 );
		}
		Log.println("<<DceTable Printing processing END....>>" );
	}
	public boolean hasValue(String name) {
		return table.contains(name);
	}
	public boolean hasKey(String name) {
		return table.containsKey(name);
	}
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
