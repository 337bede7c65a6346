package welbenix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * The Connection class represents a connection to a DCE Broker.  It contains methods
 * to add fields to the message which you want to submit, and method to actually
 * write the data to the stream and flush it off to the DCE Broker, and then read
 * DCE messages in response.  You must have a valid DCE connection (a Connection
 * object), before you can receive any DCE output (a DceTable object).  <p>
 *
 * The message or data that you send down can be of several types: Primitive display
 * fields (e.g. a single date/time, amount, etc), or a one dimensional array of any
 * data type: short, long, int, float, double, string(fixed longth, but has multiple
 * elements, like a 2D String), void(byte).  For the many forms of push methods
 * supported in the Connection class, please read the javadocs.  <p>
 *
 * Once a Connection is established with a DCE Broker, calling one of the submit()
 * methods sends the data to DCE, and returns a DceTable contained in the response
 * from the Transaction Manager.
 *
 @see DceTable
 */
public class Connection
{

	private static Socket socket;
	private static final String EOTDELIM = "~~";
	private static final char EOTDELIMCHAR = '~';
	private static final String COMMA = ",";
	private static final String EQUAL = "=";

	int str_size;
    /**
     * Terminator appended after each pushed value: the NUL character.
     */
    private static final String NULLCHAR = "\0";

    private Socket soc;

	private StringBuffer sbData;

	private EnteraStreamParser enterastreamparser;
 	private DataInputStream datainputstream;


    /**
     * Create a connection to use with DCE communications.  This Connection object
     * is needed to actually transfer the data to and from the DCE Broker.
	 * @param soc Socket for sending dce informations.
     *
	 @see java.net.Socket
     */
    public Connection(Socket soc) {
		this(soc, "", 0);
    }

	/**
     * Create a connection to use with DCE communications. This Connection object
     * is needed to actually transfer the data to and from the DCE Broker.
	 * @param soc Socket for sending dce informations.
     *
	 @see java.net.Socket
     */
	public Connection(Socket soc, String sBrokerHost, int nBrokerPort) {
		this.soc = soc;
		this.sBrokerHost = sBrokerHost;
		this.nBrokerPort = nBrokerPort;
		sbData = new StringBuffer();
	}


    /**
     * Primitive DCE push.  Data sent with this method is just raw data, not a
     * primitive display field.
     *
     * @param fldname Name of the field.
     * @param short_value Primitive value of a java type short to send to DCE.
     */
    public void push_short(String fldname, short short_value) {
		pushTag(fldname);
		pushValue(Short.toString(short_value));
    }


    /**
     * Primitive DCE push.  Data sent with this method is just raw data, not a
     * primitive display field.
     *
     * @param fldname Name of the field.
     * @param long_value Primitive value of a java type long to send to DCE.
     */
    public void push_long(String fldname, long long_value)	{
		pushTag(fldname);
		pushValue(Long.toString(long_value));
	
		Log.println("dce_push_long\t\t| sending <" + fldname + ">=" + "\"" + long_value + "\"");
	}

    /**
     * Primitive DCE push.  Data sent with this method is just raw data, not a
     * primitive display field.
     *
     * @param fldname Name of the field.
     * @param int_value Primitive value of a java type int to send to DCE.
     */
    public void push_int(String fldname, int int_value){
		pushTag(fldname);
		pushValue(Integer.toString(int_value));
	
		Log.println("dce_push_int\t\t| sending <" + fldname + ">=" + "\"" + int_value + "\"");
	}

    /**
     * Primitive DCE push.  Data sent with this method is just raw data, not a
     * primitive display field.  There is no checking, truncating, or padding
     * of the data in this push method.  The user is responsible for sending
     * the correct size and amount of data to the VMS side, or unpredictable
     * results will occur.
     *
     * @param fldname Name of the field.
     * @param float_value Primitive value of a java type float to send to DCE.
     */
    public void push_float(String fldname, float float_value){
		pushTag(fldname);
		pushValue(Float.toString(float_value));
	
		Log.println("dce_push_float\t\t| sending <" + fldname + ">=" + "\"" + float_value + "\"");
	}

    /**
     * Primitive DCE push.  Data sent with this method is just raw data, not a
     * primitive display field.  There is no checking, truncating, or padding
     * of the data in this push method.  The user is responsible for sending
     * the correct size and amount of data to the VMS side, or unpredictable
     * results will occur.
     *
     * @param fldname Name of the field.
     * @param double_value Primitive value of a java type double to send to DCE.
     */
    public void push_double(String fldname, double double_value) {
		pushTag(fldname);
		pushValue(Double.toString(double_value));
	
		Log.println("dce_push_double\t\t| sending <" + fldname + ">=" + "\"" + double_value + "\"");
	}

    /**
     * Primitive DCE push.  Data sent with this method is just raw data, not a
     * primitive display field.  There is no checking, truncating, or padding
     * of the data in this push method.  The user is responsible for sending
     * the correct size and amount of data to the VMS side, or unpredictable
     * results will occur.
     *
     * @param fldname Name of the field.
     * @param char_value Primitive value of a java type char to send to DCE.
     */
    public void push_char(String fldname, char char_value){
			
		pushTag(fldname);
		pushValue(Character.toString(char_value));
    }



    /**
     * DCE push.  Data sent is retrieved from the short_array java array and put
     * in java short objects, which becomes a List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param short_array One dimensional java array of shorts to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_short_str(String fldname, short short_array[], int array_size) {
		pushTag(fldname);
		String shorts = "";
		for (int i = 0; i < array_size; ++i) {
			if (i < short_array.length) {
				if (i == (array_size - 1)) {
					shorts = shorts + Integer.toString(short_array[i]);
				} else {
					shorts = shorts + Integer.toString(short_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					shorts = shorts + Integer.toString((short)0);
				} else {
					shorts = shorts + Integer.toString((short)0) + NULLCHAR;
				}
			}
		}
		pushValue(shorts);
    }

    /**
     * DCE push.  Data sent is retrieved from the long_array java array and put
     * in java long objects, which becomes a List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param long_array One dimensional java array of longs to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_long_str(String fldname, long long_array[], int array_size) {
			
		String longs = "";
			
		pushTag(fldname);
		for (int i = 0; i < array_size; ++i) {
			if (i < long_array.length) {
				if (i == (array_size - 1)) {
					longs = longs + Long.toString(long_array[i]);
				} else {
					longs = longs + Long.toString(long_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					longs = longs + Long.toString(0);
				} else {
					longs = longs + Long.toString(0) + NULLCHAR;
				}
			}
		}
		pushValue(longs);
    }

    /**
     * DCE push.  Data sent is retrieved from the int_array java array and put
     * in java int objects, which becomes a List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param int_array One dimensional java array of ints to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_int_str(String fldname, int int_array[], int array_size) {
		String ints = "";
			
		pushTag(fldname);
		for (int i = 0; i < array_size; ++i) {
			if (i < int_array.length) {
				if (i == (array_size - 1)) {
					ints = ints + Integer.toString(int_array[i]);
				} else {
					ints = ints + Integer.toString(int_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					ints = ints + Integer.toString(0);
				} else {
					ints = ints + Integer.toString(0) + NULLCHAR;
				}
			}
		}
		pushValue(ints);
			
    }

    /**
     * DCE push.  Data sent is retrieved from the float_array java array and put
     * in java float objects, which becomes a List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param float_array One dimensional java array of floats to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_float_str(String fldname, float float_array[], int array_size) {
			
		String floats = "";
			
		pushTag(fldname);
		for (int i = 0; i < array_size; ++i) {
			if (i < float_array.length) {
				if (i == (array_size - 1)) {
					floats = floats + Float.toString(float_array[i]);
				} else {
					floats = floats + Float.toString(float_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					floats = floats + Float.toString(0.0f);
				} else {
					floats = floats + Float.toString(0.0f) + NULLCHAR;
				}
			}
		}
		pushValue(floats);
	}

    /**
     * DCE push.  Data sent is retrieved from the double_array java array and put
     * in java double objects, which becomes a List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param double_array One dimensional java array of doubles to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_double_str(String fldname, double double_array[], int array_size)	{
			
		String doubles = "";
			
		pushTag(fldname);
		for (int i = 0; i < array_size; ++i) {
			if (i < double_array.length) {
				if (i == (array_size - 1)) {
					doubles = doubles + Double.toString(double_array[i]);
				} else {
					doubles = doubles + Double.toString(double_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					doubles = doubles + Double.toString(0.0);
				} else {
					doubles = doubles + Double.toString(0.0) + NULLCHAR;
				}
			}
		}
		pushValue(doubles);
	}

    /**
     * DCE push.  The String is converted to MS949 and truncated before it
     * is sent, which becomes a List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param char_array The String to be sent to DCE.
     * @param array_size The maximum number of characters sent to DCE.
     */
    public void push_char_str(String fldname, String char_array, long array_size) {

		String localstring = JConv.UniToMS949(char_array);
			
		pushField(fldname, size(localstring, (int) array_size));
    }

    /**
     * DCE push.  Data sent is retrieved from the arry[] java array and put
     * into a String, which becomes a List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param arry The array to be sent to DCE.
     * @param array_size The length of the java array, just in case the array is
     * too long.
     */
    public void push_void_str(String fldname, byte arry[], long array_size) {
		int max;
		if (arry.length > array_size) {
			max = (int)array_size;
		} else {
			max = arry.length;
		}
		char local_buffer[] = new char[max];
		for (int i = 0; i < max; ++i) {
			local_buffer[i] = (char)arry[i];
		}
		String strundefvoid = new String(local_buffer);

			
		pushTag(fldname);
		String data_length = Integer.toString(strundefvoid.length());
		sbData.append(data_length + EQUAL + strundefvoid);
		
    }

    /**
     * DCE push.  Data sent is retrieved from the short_array java array and put
     * in java short objects, which becomes a Dynamic size List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param short_array One dimensional java array of shorts to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_short_Dstr(String fldname, short short_array[], int array_size){
			
		pushTag(fldname);
			
		String shorts = "";
		for (int i = 0; i < array_size; ++i) {
			if (i < short_array.length) {
				if (i == (array_size - 1)) {
					shorts = shorts + Integer.toString(short_array[i]);
				} else {
					shorts = shorts + Integer.toString(short_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					shorts = shorts + Integer.toString((short)0);
				} else {
					shorts = shorts + Integer.toString((short)0) + NULLCHAR;
				}
			}
		}
		pushValue(shorts);
			
    }

    /**
     * DCE push.  Data sent is retrieved from the long_array java array and put
     * in java long objects, which becomes a Dynamic size List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param long_array One dimensional java array of longs to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_long_Dstr(String fldname, long long_array[], long array_size)	{
		String longs = "";
			
		pushTag(fldname);
		for (int i = 0; i < array_size; ++i) {
			if (i < long_array.length) {
				if (i == (array_size - 1)) {
					longs = longs + Long.toString(long_array[i]);
				} else {
					longs = longs + Long.toString(long_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					longs = longs + Long.toString(0);
				} else {
					longs = longs + Long.toString(0) + NULLCHAR;
				}
			}
		}
		pushValue(longs);
	}

    /**
     * DCE push.  Data sent is retrieved from the int_array java array and put
     * in java int objects, which becomes a Dynamic size List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param int_array One dimensional java array of ints to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_int_Dstr(String fldname, int int_array[], int array_size) {

			
		String ints = "";
		pushTag(fldname);			
		for (int i = 0; i < array_size; ++i) {
			if (i < int_array.length) {
				if (i == (array_size - 1)) {
					ints = ints + Integer.toString(int_array[i]);
				} else {
					ints = ints + Integer.toString(int_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					ints = ints + Integer.toString(0);
				} else {
					ints = ints + Integer.toString(0) + NULLCHAR;
				}
			}
		}
		pushValue(ints);
    }

    /**
     * DCE push.  Data sent is retrieved from the float_array java array and put
     * in java float objects, which becomes a Dynamic size List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param float_array One dimensional java array of floats to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_float_Dstr(String fldname, float float_array[], long array_size) {
			
		String floats = "";
			
		pushTag(fldname);
		for (int i = 0; i < array_size; ++i){
			if (i < float_array.length) {
				if (i == (array_size - 1)) {
					floats = floats + Float.toString(float_array[i]);
				} else {
					floats = floats + Float.toString(float_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					floats = floats + Float.toString(0.0f);
				} else {
					floats = floats + Float.toString(0.0f) + NULLCHAR;
				}
			}
		}
		pushValue(floats);
    }

    /**
     * DCE push.  Data sent is retrieved from the double_array java array and put
     * in java double objects, which becomes a Dynamic size List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param double_array One dimensional java array of doubles to be sent to DCE.
     * @param array_size The number of elements in the java array to be sent to DCE.
     * This parameter is used to determine how many elements will be used for the
     * loop which retrieves the elements from the java array.
     */
    public void push_double_Dstr(String fldname, double double_array[], long array_size) {
			
		String doubles = "";
			
		pushTag(fldname);
		for (int i = 0; i < array_size; ++i) {
			if (i < double_array.length) {
				if (i == (array_size - 1)) {
					doubles = doubles + Double.toString(double_array[i]);
				} else {
					doubles = doubles + Double.toString(double_array[i]) + NULLCHAR;
				}
			} else {
				if (i == (array_size - 1)) {
					doubles = doubles + Double.toString(0.0);
				} else {
					doubles = doubles + Double.toString(0.0) + NULLCHAR;
				}
			}
		}
		pushValue(doubles);
	}

    /**
     * DCE push.  The String is converted to MS949 and truncated to
     * array_size characters before it is sent.
     */
    public void push_char_Dstr(String fldname, String char_array, long array_size) {
			
		String localstring = JConv.UniToMS949(char_array);
			
		pushTag(fldname);
		pushValue(size(localstring, (int) array_size));
		Log.println("dce_push_char_Dstr\t| sending <" + fldname + ">=" + "\"" + char_array + "\"");
    }

    /**
     * DCE push.  Data sent is retrieved from the arry[] java array and put
     * into a String, which becomes a Dynamic List on the VMS side.
     *
     * @param fldname Name of the field.
     * @param arry The array to be sent to DCE.
     * @param array_size The length of the java array, just in case the array is too long.
     */
    public void push_void_Dstr(String fldname, byte arry[], long array_size) {
			
		int max;
		if (arry.length > array_size) {
			max = (int)array_size;
		} else {
			max = arry.length;
		}
		char local_buffer[] = new char[max];
		for (int i = 0; i < max; i++) {
			local_buffer[i] = (char)arry[i];
		}
		String strundefvoid = new String(local_buffer);
			
		
		pushTag(fldname);
		String data_length = Integer.toString(strundefvoid.length());
		sbData.append(data_length + EQUAL + strundefvoid);

		Log.println("dce_push_void_Dstr\t| sending <" + fldname + ">=" + "\"" + data_length + "\"");
    }

    /**
     * DCE push. put non static string
     */
    public void push_char_Nstr(String fldname, String s) {
		String s_data = JConv.UniToMS949(s); /* unicode string to MS949 string */
		pushField(fldname, s_data);
		Log.println("dce_push_char_Nstr\t| sending <" + fldname + ">=" + "\"" + s_data + "\"");
    }

    /**
     * DCE push. put non static string (array)
     */
    public void push_char_arr(String fldname, String s[], long str_length, long arry_length) {
		String string_elements = "";
			
		pushTag(fldname);
		int str_index = Math.min(s.length, (int) str_length);
		for(int i = 0; i < str_index; i++){
			string_elements = string_elements + size(JConv.UniToMS949(s[i]), (int) arry_length) + NULLCHAR;
		}
		pushValue(string_elements);
    }

    /**
     * DCE push. put non static string (Dynamic array)
     */
    public void push_char_Darr(String fldname, String s[], long array_size, long array_element_length){
		String string_elements = "";
			
		pushTag(fldname);
		int array_size_index = Math.min(s.length, (int) array_size);
		for(int i = 0; i < array_size_index; i++){
			string_elements = string_elements + size(JConv.UniToMS949(s[i]), (int) array_element_length) + NULLCHAR;
			Log.println("dce_push_char_Darr\t| sending <" + fldname + ">=" + "\"" + string_elements + "\"");
		}
		pushValue(string_elements);
    }
    /**
     * DCE push. put non static string (Dynamic array)
     */
    public void push_char_Narr(String fldname, String s[], long array_size){
		String string_elements = "";
			
		pushTag(fldname);
		for(int i = 0; i < s.length; i++){
			string_elements = string_elements + JConv.UniToMS949(s[i]) + NULLCHAR;
			Log.println("dce_push_char_Narr\t| sending <" + fldname + ">=" + "\"" + string_elements + "\"");
		}
		pushValue(string_elements);
    }

    /**
     * Submit a message to DCE.
     *
     * @param server Name of the DCE process to send some data to.
     * @param function Name of the function sent along with the message.
     *
     * @return The DceTable containing the results of the message submitted to the
     * Transaction Manager.
     *
     * @throws InterruptedIOException The message to DCE timed out before the
     * time allotted into the Socket (see setTimeout()).
     * @throws IOException Some sort of communication problem happened communicating
     * with the DCE Broker.   this should be a *rare* error!
     */
    public DceTable submit(String server, String function) throws IOException, InterruptedIOException {
		enterastreamparser = null;	
		DceTable returned_data = null;
		DataOutputStream dos = null;
		try
		{
			dos = new DataOutputStream(soc.getOutputStream());
			
			pushField("dce_server", server);
			pushField("", function);

			sbData.append(NULLCHAR);
			String dce_socket_input = sbData.toString();
            
            str_size = dce_socket_input.getBytes().length;
			dos.writeBytes(dce_socket_input);
			Log.println("dce_submit_ext\t\t| about to submit RPC to <" + server + ">" + "<function:" + function + ">");
			if(Environment.isDebug) {
                Log.println("[Connection] socket write byte size : " + str_size);

				Log.println("[Connection] submit : " + dce_socket_input);
			}
			dos.flush();
			
			datainputstream = new DataInputStream(soc.getInputStream());
			enterastreamparser = new EnteraStreamParser(datainputstream);
			returned_data = enterastreamparser.getTable();
		}
		catch(InterruptedIOException ite)
		{
			Log.printerr(ite);
			Log.println("dce_seterr\t\t| <welbenix RUNTIME ERROR> " + ite);
			throw ite;
		}
		catch(IOException ioe)
		{
			Log.printerr(ioe);
			Log.println("dce_seterr\t\t| <welbenix RUNTIME ERROR> " + ioe);
			throw ioe;
		}
		finally
		{
			if (returned_data != null && returned_data.hasKey("dce_dedicated")) {
				Log.println("dce_submit_ext\t\t| Client is now dedicated");
				isDedicated = true;
				Log.println("dce_submit_ext\t\t| dedicated client; Socket remains open");
				socket = soc;
			}
			else {
				Log.println("dce_submit_ext\t\t| data transferred, Socket closed");
                if (datainputstream != null)
                    datainputstream.close();
                if (dos != null)
                    dos.close();
                soc.close();
			}
		}
			
		return returned_data;
    }
    
    public int getStrSize(){
        return str_size;
    }


    private String size(String localstring, int array_size) {
		return localstring.substring(0, Math.min(array_size, localstring.length()));
    }

    private void pushField(String fldname, String s_data) {
		
		pushTag(fldname);
		pushValue(s_data);
    }

	
    private void pushTag(String fldname) {
		sbData.append(fldname + COMMA);
    }
	
    private void pushValue(String s_data) {
		
		s_data = s_data + NULLCHAR;
			
		String length = Integer.toString(s_data.length());
			
		sbData.append(length + EQUAL + s_data);
    }
	

	public String getBrokerHost() {
		return sBrokerHost;
	}

	public int getBrokerPort() {
		return nBrokerPort;
	}

	public void setTimeout(int timeout) throws SocketException {

		nTimeout = timeout;

		// Set the socket timeout
		soc.setSoTimeout(timeout);
	}

	public int getTimeout() {
		return nTimeout;
	}


	/**
	 * This method submits the data values to DCE with a ServerList.
	 * @param server Name of the DCE process to send some data to.
	 * @param function Name of the function sent along with the message.
	 * @param list ServerList of servers to be registered or deregistered from the TM.
	 *
     * @return The DceTable containing the results of the message submitted to the
     * Transaction Manager.
     *
     * @throws InterruptedIOException The message to DCE timed out before the
     * time allotted into the Socket (see setTimeout()).
     * @throws IOException Some sort of communication problem happened communicating
     * with the DCE Broker.   this should be a *rare* error!
	 */
	public synchronized DceTable submit(String server, String function, ServerList list) throws IOException, InterruptedIOException {

		if (list != null && list.getServerCount() > 0) {
			String sBadServers20 = "";
			String sBadServers = "";
			for (int i = 0; i < list.getServerCount(); i++) {
				sBadServers20 = sBadServers20 + list.getServer(i).toStr() + '|';
				sBadServers = sBadServers + sBadServers20.substring(sBadServers20.lastIndexOf("/") + 1);
			}

			// Send 20 length servers
			pushField("badservers20", sBadServers20);

			// Send servers as before
			pushField("badservers", sBadServers);
		}

		return submit( server,  function);
	}

	public static void dedDisconnect(String server) throws IOException, InterruptedIOException {
		
		int dedSvrLen = server.length();
		dedSvrLen++; // counts the terminator appended to the server name

		String servername;
		servername = new String("dce_server" + COMMA + dedSvrLen + EQUAL + server + NULLCHAR);

		DataOutputStream dos = null; 

		try
		{
			OutputStream os = socket.getOutputStream();
			dos = new DataOutputStream(os);
			dos.writeBytes(servername);
			dos.flush();
			dos.close();
			socket.close();
		}
		catch(EOFException eofe)
		{
			System.out.println("Submit EOFException in dedDisconnect() is " + eofe);
			throw eofe;
		}
		catch(InterruptedIOException iioe)
		{
			System.out.println("Submit InterruptedIOException in dedDisconnect() is " + iioe);
			Log.println("dce_seterr\t\t| <welbenix RUNTIME Error> InterruptedIOException in dedDisconnect()");
			if (dos != null)
				dos.close();
			socket.close();
			throw iioe;
		}
		catch(IOException ioe)
		{
			System.out.println("Submit IOException in dedDisconnect() is " + ioe);
			Log.println("dce_seterr\t\t| <welbenix RUNTIME Error> IOException in dedDisconnect()");
			if (dos != null)
				dos.close();
			socket.close();
			throw ioe;
		}

	}

	/**
	 * Returns the local port associated with this Objects socket (soc).
	 * If this Object is being used in an application-server
	 * environment, then you might want to call this to get the mystery port that the
	 * application-server is talking to, for the session that this Object was created
	 * for (or is part of).
	 @return Unique TCP/IP port number associated with this Object, in the form of
	 *	 String.
	 */
	public String getLocalPort() {
		return Integer.toString(soc.getLocalPort());
	}

	private String sBrokerHost;
	private int nBrokerPort;
	private int nTimeout;

	public static boolean isDedicated = false;
}
