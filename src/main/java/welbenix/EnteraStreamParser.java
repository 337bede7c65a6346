package welbenix;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

class EnteraStreamParser  {

	static private final String EOTDELIM = "~~";
	static private final char COMMA = ',';
    static private final char EQUAL = '=';
	static private final char NULL = '\u0000';

	static final private int STATE_TAG = 0;
	static final private int STATE_VALUE_LEN = 1;
	static final private int STATE_VALUE = 2;
	static final private int STATE_END = 3;
	static final private int STATE_THE_END = 4;
	static final private int STATE_ERROR = 5;

	private String		sKey;
	private String		sValue;
	private String		sLen;
	private int 		nLen;
	private DceTable	dceTable;
	private DataInputStream _input;

	// Parses records of the form <tag>,<value_len>=<value> until the "~~" terminator.
	EnteraStreamParser(DataInputStream input) throws IOException {
		StringBuffer sb = new StringBuffer();
		char cInput = NULL;
		byte abInput[] = null;
		_input = input;
		dceTable = new DceTable();

		try{
			sKey = "";
			sValue = "";
			sLen = "";
			int nState = STATE_TAG;
			while (nState != STATE_THE_END) {
				if (nState != STATE_VALUE) {
					cInput = (char)_input.readByte();
					sb.append(cInput);	
				} else {
					if (nLen < 0)
						throw new IOException("invalid value length: " + nLen);
					abInput = readValue(nLen);
				}
				switch (nState) {
					case STATE_TAG:
						nState = doStateTag(cInput);
						break;
					case STATE_VALUE_LEN:
						nState = doStateValueLen(cInput);
						break;
					case STATE_VALUE:
						nState = doStateValue(abInput);
						break;
					case STATE_END:
						nState = doStateEnd(cInput);
						break;
				}
				if (nState == STATE_ERROR)
					throw new IOException("unexpected byte after the end marker: " + (int)cInput);
			}
		} catch (InterruptedIOException ie) {
			Log.println("[EnteraStreamParser:InterruptedIOException] socket read : " + sb.toString());
			throw ie;
		} catch (IOException ie) {
			Log.println("[EnteraStreamParser:IOException] socket read : " + sb.toString());
			throw ie;
		}
	}

	public DceTable getTable() {
		return dceTable;
	}

	private void read(byte[] buf, int len) throws IOException {
		
		int index = 0;
		while (len > 0) {
			int act_len = _input.read(buf, index, len);
			if (act_len < 0)
				throw new EOFException();
			index += act_len;
			len -= act_len; 
		}
	}

	private byte[] readValue(int len) throws IOException {
		int chunk = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		while (len > 0) {
			int n = Math.min(len, buf.length);
			read(buf, n);
			out.write(buf, 0, n);
			len -= n;
		}
		return out.toByteArray();
	}

	private int doStateTag(int cInput) {
		switch (cInput) {
			case COMMA:
				return STATE_VALUE_LEN;
			default:
				sKey += (char)cInput;
				if (sKey.equals(EOTDELIM)) {
					sKey = "";
					sValue = "";
					sLen = "";
					return STATE_END;
				}
				return STATE_TAG;
		}
	}

	private int doStateValueLen(int cInput) {
		switch(cInput) {
			case EQUAL:
				nLen = Integer.parseInt(sLen);
				if (nLen == 0) {
					dceTable.push(sKey, "");
					sKey = "";
					sValue = "";
					sLen = "";
					return STATE_TAG;
				}
				sValue = "";
				sLen = "";
				return STATE_VALUE;
			default:
				sLen += (char)cInput;
				return STATE_VALUE_LEN;
		}
	}

	private int doStateValue(byte[] abInput) throws UnsupportedEncodingException {
		sValue = new String(abInput, "ISO8859_1");
		dceTable.push(sKey, sValue);
		sKey = "";
		sValue = "";
		return STATE_TAG;
	}

	private int doStateEnd(int cInput) {
		switch(cInput) {
			case NULL:
				String sFunc = dceTable.pop("dce_func");
				if (sFunc.trim().equals("dce_queueOK"))
					return STATE_TAG;
				else
					return STATE_THE_END;
			case COMMA:
				return STATE_END;
			default:
				return STATE_ERROR;
		}
	}

}
