/*
 * Parses a text of server entries into a vector of Server objects, then serves as a small
 * container for them, optionally tied to a broker Connection. The string constructors set up a
 * StreamTokenizer in which every character is a word character except '/', ':' and '|'. They then
 * run a state machine that fills the IP, host, port and ticket fields in turn and adds a Server at
 * each '|'. The other constructors wrap a ready vector, and addServer and removeServer change it
 * under the instance lock.
 */
package welbenix;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

public class ServerList {

	//CharCode
	//---------------------------------------------
	private static final char FRONTSLASH = '/';
	private static final char COLON = ':';
	private static final char PIPE = '|';

	//Parsing State
	//---------------------------------------------
	private static final int STATE_IPADDR = 0;
	private static final int STATE_HOSTNAME = 1;
	private static final int STATE_PORTNUM = 2;
	private static final int STATE_TICKET = 3;
	private static final int STATE_END = 4;
	private static final int STATE_ERROR = 5;

	private StreamTokenizer st;
	private Vector vctServer;
	private String sHostName;
	private String sIPAddr;
	private String sPortNum;
	private String sTicket;
	private Connection			brokerHandle;
	//=================================================

	ServerList( String string ) {
		vctServer = new Vector();
		StringReader sr = new StringReader( string );
		st = new StreamTokenizer( sr );
		st.resetSyntax( );
		// After resetSyntax no character counts as whitespace, so spaces and line breaks stay
		// inside the fields; only the three ordinaryChar calls below split words.
		st.wordChars( 0x00000000, 0x0000FFFF ); //Unicode2.0
		st.ordinaryChar( FRONTSLASH );
		st.ordinaryChar( COLON );
		st.ordinaryChar( PIPE );
		parse(st);
		//----------------------------------
	}

	ServerList( String string, Connection h ) {
		brokerHandle = h;
		vctServer = new Vector();
		StringReader sr = new StringReader( string );
		st = new StreamTokenizer( sr );
		st.resetSyntax( );
		st.wordChars( 0x00000000, 0x0000FFFF ); //Unicode2.0
		st.ordinaryChar( FRONTSLASH );
		st.ordinaryChar( COLON );
		st.ordinaryChar( PIPE );
		parse(st);
		//----------------------------------
	}

	ServerList() {
		vctServer = new Vector();
	}

	/**
	 * Keeps the given vector itself rather than a copy, so addServer and removeServer also change
	 * the caller's vector.
	 */
	ServerList( Vector v ) {
		vctServer = v;
	}

	ServerList( Vector v, Connection h ) {
		vctServer = v;
		brokerHandle = h;
	}

	ServerList( Connection h ) {
		brokerHandle = h;
		vctServer = new Vector();
	}

	/**
	 * Trace for "A/H:P:T|": word A goes to sIPAddr, '/' moves to the hostname state, H is stored,
	 * ':' moves to port, P is stored, ':' moves to ticket, T is stored, and '|' adds Server(H, A,
	 * P, T) and clears the fields. A last entry with no closing '|' is not added, because EOF ends
	 * the loop first. The handlers read st.sval, not s, so s must be st.
	 */
	private void parse(StreamTokenizer s){
		sHostName = "";
		sIPAddr = "";
		sPortNum = "";
		sTicket = "";

		int state = STATE_IPADDR;

		try{
			while(state != STATE_END){
				int token = s.nextToken();
				// EOF is checked before dispatch, so no handler ever sees TT_EOF; the END case
				// only lets the loop stop.
				if(token == StreamTokenizer.TT_EOF)
					state = STATE_END;
				switch(state){
					case STATE_IPADDR:
						state = doStateIPAddr(token); break;
					case STATE_HOSTNAME:
						state = doStateHostName(token); break;
					case STATE_PORTNUM:
						state = doStatePortNum(token); break;
					case STATE_TICKET:
						state = doStateTicket(token); break;
					case STATE_END:
						break;
				}//switch
			}//while
		}//try
		catch(Exception e){
			// A read failure stops parsing; servers added before it stay in the vector.
			Log.println("<welbenix RUNTIME ERROR> Exception in ServerList parser "+e);
		}
	}//parse

	private int doStateIPAddr(int t){
		switch (t) {
			// Two word tokens cannot come in a row, since every non-separator character joins the
			// same word, so each field is one token; an empty field, as in "/H:P:T|", leaves the
			// empty string.
			case StreamTokenizer.TT_WORD:
				sIPAddr=st.sval;
				return STATE_IPADDR;
			case FRONTSLASH:
				return STATE_HOSTNAME;
			default:
				Log.println("<welbenix RUNTIME ERROR> Error in IPAddr State");
				return STATE_ERROR;
		}//switch
	}

	private int doStateHostName(int t){
		switch (t) {
			case StreamTokenizer.TT_WORD:
				sHostName=st.sval;
				return STATE_HOSTNAME;
			case COLON:
				return STATE_PORTNUM;
			default:
				Log.println("<welbenix RUNTIME ERROR> Error in HostName State");
				return STATE_ERROR;
		}//switch
	}

	private int doStatePortNum(int t){
		switch (t) {
			case StreamTokenizer.TT_WORD:
				sPortNum=st.sval;
				return STATE_PORTNUM;
			case COLON:
				return STATE_TICKET;
			default:
				Log.println("<welbenix RUNTIME ERROR> Error in PortNum State");
				return STATE_ERROR;
		}//switch
	}

	private int doStateTicket(int t){
		switch (t) {
			case StreamTokenizer.TT_WORD:
				sTicket=st.sval;
				return STATE_TICKET;
			case PIPE:
				//if Server Creation Success, add in the Server Vector.
				Server s = new Server( sHostName, sIPAddr, sPortNum, sTicket );
				vctServer.addElement(s);

				//End of Ticket. Initialize Variable for next Server
				sHostName = "";
				sIPAddr = "";
				sPortNum = "";
				sTicket = "";
				return STATE_IPADDR;
			default:
				Log.println("<welbenix RUNTIME ERROR> Error in TicketNum State");
				return STATE_ERROR;
		}//switch
	}

	public int getServerCount(){
		return vctServer.size();
	}

	/**
	 * i must lie in 0..getServerCount()-1. Reads are not synchronized, unlike addServer and
	 * removeServer.
	 */
	public Server getServer(int i){
		return (Server)vctServer.elementAt(i);
	}

	public synchronized void addServer(Server server) {
		vctServer.addElement(server);
	}
	
	/**
	 * Removes only the first element equal to server; an absent server leaves the list unchanged.
	 */
	public synchronized void removeServer(Server server) {
		vctServer.removeElement(server);
	}

	public Connection	getBrokerHandle( ) {
		return brokerHandle;
	}

	//Testing (main)
	public static void main( String args[] ) {
		// Arguments must come as "-e <list>" pairs, and the first other argument ends the run;
		// each list is only parsed, with errors going to the log.
		if (args.length ==0)
			return;

		for(int nCnt=0;nCnt<args.length;nCnt++){
			if(!args[nCnt].equals("-e")){
				return;
			}
			nCnt++;
			if(nCnt>=args.length || args[nCnt]==null)
				break;
			new ServerList(args[nCnt]);
		}
	}
}
