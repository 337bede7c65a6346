package welbenix;

class JConv {
	private static final String sEncoding = "MS949";

	public static String UniToMS949(String text) 
	{
		try{
			// Each byte is sign-extended into a char, so byte 0xB0 becomes char 0xFFB0. MS949ToUni
			// relies on this to get the bytes back.
			byte[] bytes = text.getBytes(sEncoding);
			int n = bytes.length;
			char[] buf = new char[n];
			for(int i=0; i<n; i++){
				buf[i] = (char)bytes[i];
			}
			return new String(buf);
		} catch(Exception e) {
			Log.println("Exception in Unicode-MS949 conversion " + e);
			// Null on failure, so callers must check for it.
			return null;
		}
	}

	public static String MS949ToUni(String text) 
	{
		try{
			int n = text.length();
			byte[] bytes = new byte[n];
			char[] chars = text.toCharArray();
		
			for(int i=0; i<n; i++){
				// The cast keeps the low 8 bits, so 0xFFB0 becomes 0xB0 again, undoing UniToMS949.
				bytes[i] = (byte)chars[i];
			}
			return new String(bytes, 0, n, sEncoding);
		} catch(Exception e) {
			Log.println("Exception in MS949-Unicode conversion " + e);
			return null;
		}
	}
}
