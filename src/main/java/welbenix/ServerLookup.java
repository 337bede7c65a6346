/*
 * Picks a reachable server for a named interface and returns an open Connection to it. look keeps
 * a static copy of the fetched server lists and copies each ServerList so that findSvr can drop
 * servers freely. It calls findSvr up to five times and fetches again from InterfaceList when the
 * lists run empty. findSvr chooses servers at random or in rotation according to
 * Environment.stateLoad, records each unreachable one in badSvrListVct, and writes the shrunken
 * lists back into the InterfaceList cache through refreshCache. refreshList later hands the failed
 * servers to InterfaceList; on final failure the interface is removed and NoServerException is
 * thrown.
 */
package welbenix;

import java.io.IOException;
import java.net.Socket;
import java.util.Random;
import java.util.Vector;

public class ServerLookup {

	/**
	 * Each attempt may fetch the lists again and runs one full findSvr pass.
	 */
	private static final int nConnAttempts = 5;

	private static Random	rand;
	private static boolean retry = false;

	private static int retryCnt = 0;

	//Server List Vector that contain Server List for each Interface.
	private static Vector	svrListVector = new Vector();
	private static ServerList	svrList = null;

	/**
	 * Servers that refused a connection since the last refreshList; the vector is cleared once
	 * they are handed to InterfaceList.
	 */
	private static Vector		badSvrListVct = new Vector();
	/**
	 * Holds only the most recent socket; each createSocket call overwrites it.
	 */
	private static Socket		socket;

	/**
	 * Being static synchronized, the whole lookup holds the ServerLookup class lock for every
	 * interface, so the inner blocks synchronized on the same Class object re-enter it. rand is
	 * created anew on each call.
	 */
	public synchronized static Connection look(String interfaceName) 
		throws NoServerException, NoBrokerException, IOException{
		Connection conn = null;
		retryCnt = 0;
		retry = false;
		rand = new Random();
		Vector vct = null;
		Vector vctClone = null;
		Vector svrVctTmp = null;
		ServerList svrList = null;



		for (int nCnt=0; nCnt< nConnAttempts; nCnt++){
			svrVctTmp = null;
			svrList = null;

			// vctClone survives between attempts, so the cache is read only on the first pass;
			// later passes reuse what findSvr left.
			if (vctClone == null)
				vctClone = getServerList( interfaceName );
			if (vctClone == null)
				vctClone = new Vector( );

			// A fetch happens when the static lists were cleared by initSvrListVct, or when every
			// copied server has been dropped.
			if ( (svrListVector.size() == 0 || svrListVector == null) ||vctClone == null || vctClone.size()==0){
				try{
					synchronized(Class.forName("welbenix.ServerLookup")){
						// The local svrList is null at this point, so null is what gets passed.
						vct = InterfaceList.getServerList(interfaceName, svrList);
					} //synchronized
				}catch (ClassNotFoundException e){
					Log.println("dce_seterr\t\t| <welbenix RUNTIME ERROR> ServerLookup.java:66");
				}catch (NoServerException e){
					refreshList( interfaceName );
					Log.println("dce_seterr\t\t| <welbenix RUNTIME ERROR> No Server Available.");
					initSvrListVct( );
					InterfaceList.removeInterface(interfaceName);
					throw new NoServerException( "<welbenix RUNTIME ERROR> No Server Available." );
				}

				svrListVector = vct;
				refreshCache(interfaceName, vct);
				// The fetched lists replace any cached ones, so that no server stands twice.
				vctClone.removeAllElements();
				// Each ServerList is rebuilt over a fresh vector of the same Server objects with
				// the same broker handle, so removals in findSvr touch only the copy and not
				// svrListVector.
				for (int nList=0; nList<vct.size(); nList++){
					ServerList svrL = (ServerList)vct.elementAt(nList);
					svrVctTmp = new Vector();
					for (int i1=0; i1<svrL.getServerCount( ); i1++) {
						svrVctTmp.addElement( svrL.getServer( i1 ) );
					}

					vctClone.addElement(new ServerList(svrVctTmp, svrL.getBrokerHandle()));
				}//==================for-loop==================
			}else{
				vct = svrListVector;
			}


			if (Environment.isDebug) {
				displaySvrList(vctClone);
			}

			// A null result means this pass reached no server, and the loop tries again.
			conn = findSvr(vctClone, interfaceName);
			if (conn != null){
				// On success, the failed servers gathered in this and earlier passes are reported
				// before returning.
				refreshList( interfaceName );
				break;
			}
		}//============================================for-loop============================================ --
		if (conn == null) {
			refreshList( interfaceName );
			Log.println("dce_seterr\t\t| <welbenix RUNTIME ERROR> No Server Available.");
			initSvrListVct( );
			InterfaceList.removeInterface(interfaceName);
			throw new NoServerException( "<welbenix RUNTIME ERROR> No Server Available." );
		}
		return conn;
	}

	private static Connection findSvr(Vector vctClone, String interfaceName) {
		Server tmp = null;
		ServerList svrList = null;
		Connection conn = null;
		String sIPAddr="";
		int portnum=0;

		// Random mode: pick a list and a server in it at random; on a failed connect, drop that
		// server, and drop the list too once it is empty.
		if (Environment.stateLoad.equals("0")) { //Random
			int cnt = 0;

			// The loop ends only when a removal shrinks vctClone to cnt or fewer entries. With two
			// lists and cnt 1, emptying list 1 leaves size 1, so the loop stops and returns null
			// even if list 0 still holds servers.
			while (cnt < vctClone.size()) {

				//=========pick a random server list=============
				cnt = randomize( vctClone.size( ) );
				svrList = ( ServerList )vctClone.elementAt(cnt);
				//==========================================================

				if ( svrList.getServerCount()==0 )
					continue;
				tmp = svrList.getServer(randomize(svrList.getServerCount( )));

				sIPAddr = tmp.getIPAddr(); portnum = (int)tmp.getPortNum();
				try {
					conn = createSocket(sIPAddr, portnum);
					Log.println("dce_findserver\t\t| =======<" + interfaceName + ">@<" + sIPAddr + ">:<" + portnum + ">=======");
					return conn;
				}catch (IOException e){
					Log.println("dce_seterr\t\t| <welbenix RUNTIME ERROR> Server<" + sIPAddr + ":"+portnum+"> is not available. Removed from welbenix's server list");

					// The list is reinserted at the same index only if it still holds servers,
					// which keeps the other indexes stable.
					synchronized( ServerLookup.class ) {
						svrList.removeServer(tmp);
						vctClone.removeElementAt(cnt);
						if (svrList.getServerCount()!=0)
							vctClone.insertElementAt(svrList, cnt);

						//synchronized refreshCache
						refreshCache(interfaceName, vctClone);
						//==============================
						badSvrListVct.addElement( tmp );
					}//synchronized
				}
			}
			return null;
		} else if (Environment.stateLoad.equals("1")) { //Round-Robin
			svrList = (ServerList) vctClone.elementAt( 0 ) ;
			// The outer finally writes vctClone back to the cache on every exit, success or not.
			try {
				while( svrList.getServerCount( ) != 0 ) {
					tmp = svrList.getServer( 0 );
					sIPAddr = tmp.getIPAddr( );
					portnum = ( int )tmp.getPortNum( );
					try {
						conn = createSocket( sIPAddr, portnum );
						Log.println( "dce_findserver\t\t| =======<" + interfaceName + ">@<" + sIPAddr + ">:<" + portnum + ">=======" );
						return conn;
					} catch ( IOException ioe ) {
						Log.println( "dce_seterr\t\t| <welbenix RUNTIME ERROR> Server<" + sIPAddr + ":"+portnum+"> is not available. Removed from welbenix's server list" );

						synchronized( ServerLookup.class ) {
							badSvrListVct.addElement( tmp );
							// conn is cleared here so that the finally block takes the failure
							// branch.
							conn = null;
						}
					}finally{
						if ( conn != null )
							synchronized( ServerLookup.class ) {
								// On success the head server moves to the tail, so the next lookup
								// starts with the following server: [S1,S2,S3] becomes [S2,S3,S1].
								// This runs before the value of return conn reaches the caller.
								svrList.removeServer( tmp );
								svrList.addServer( tmp );
								vctClone.removeElementAt( 0 );
								if ( svrList.getServerCount( ) != 0 )
									vctClone.insertElementAt( svrList, 0 );
							}
						else if ( conn == null )
							synchronized( ServerLookup.class ) {
								// A failed head server is dropped and the loop moves to the new
								// head; an emptied list is removed from vctClone, and the loop
								// ends with conn null.
								svrList.removeServer( tmp );
								vctClone.removeElementAt( 0 );
								if ( svrList.getServerCount( ) != 0 )
									vctClone.insertElementAt( svrList, 0 );
							}
					}
				}
			} finally {
				//synchronized refreshCache
				refreshCache( interfaceName, vctClone );
				//==============================
			}
			return conn;
		}
		// Any other stateLoad value finds nothing, so look uses up its attempts and throws.
		return null;
	}

	private static Connection createSocket( String ip, int port ) throws IOException {
		Connection conn = null;
		try{
			// Connect failures reach findSvr as IOException. The read timeout is set in
			// milliseconds, so cntSockTimeout seconds are multiplied by 1000; a value of 0 means
			// reads never time out.
			socket = new Socket(ip, port);
			/*
			 *	Socket Read Timeout Value (seconds from Environment).
			 *
			 */
			socket.setSoTimeout(Environment.cntSockTimeout * 1000);
			conn = new Connection(socket);
		}catch(IOException e){
			 throw e;
		}
		return conn;
	}

	/**
	 * Each list must hold at least one server, since index 0 and count-1 are read.
	 */
	private static void displaySvrList( Vector v ) {
		String logLine;
		for ( int nCnt = 0; nCnt < v.size( ); nCnt++ ) {
			ServerList sl = ( ServerList )v.elementAt( nCnt );

			logLine = "###NeoN### ServerList Num[" + nCnt + "]'s First Server ::: " + sl.getServer( 0 ).toString( );
			Log.println( logLine );

			logLine = "###NeoN### ServerList Num[" + nCnt + "]'s Last Server ::: " + sl.getServer( sl.getServerCount( ) - 1 ).toString( );
			Log.println( logLine );

			logLine = "###Debug### ServerList Num[" + nCnt + "]'s First Server ::: " + sl.getServer( 0 ).toString( );
			Log.println( logLine );

			logLine = "###Debug### ServerList Num[" + nCnt + "]'s Last Server ::: " + sl.getServer( sl.getServerCount( ) - 1 ).toString( );
			Log.println( logLine );
		}
	}

	/**
	 * Replaces the InterfaceList entry for interfaceName with a new Interface built on vct.
	 * Class.forName yields the ServerLookup Class object, so this locks the same monitor as the
	 * static synchronized methods.
	 */
	private static void refreshCache(String interfaceName, Vector vct){
		try{
			synchronized(Class.forName("welbenix.ServerLookup") ) {
				Interface newInterface = new Interface(interfaceName, vct);
				if (InterfaceList.isInterface(interfaceName)){
					InterfaceList.removeInterface(interfaceName);
					InterfaceList.addInterface(newInterface);
				}else{
					InterfaceList.addInterface(newInterface);
				}
			}//synchronized
		}catch(ClassNotFoundException e){
		}
	}

	/**
	 * Returns null only if the class lookup fails; look then starts from an empty vector, which
	 * forces a fetch.
	 */
	private static Vector getServerList(String interfaceName){
		try{
			synchronized(Class.forName("welbenix.ServerLookup") ) {
				return InterfaceList.getServerList(interfaceName);
			}//synchronized
		}catch(ClassNotFoundException e){
			return null;
		}

	}

	/**
	 * Maps a random int into 0..size-1. The remainder keeps the sign of nextInt, so negatives are
	 * flipped: -7 % 3 = -1 becomes 1. size must be positive.
	 */
	private static int randomize( int size ) {
		int rand2 = rand.nextInt() % size;
		return rand2 < 0 ? -rand2 : rand2;
	}

	/**
	 * Emptying svrListVector makes the next look fetch fresh lists.
	 */
	public static void initSvrListVct() {
		try{
			synchronized(Class.forName("welbenix.ServerLookup") ){
				if ( svrListVector != null && svrListVector.size( ) != 0 )
					svrListVector.removeAllElements( );
			}//synchronized
		}catch(ClassNotFoundException e){
		}
	}
	/**
	 * Runs only when some server has failed. The failed servers go to InterfaceList wrapped in a
	 * ServerList, the returned lists become svrListVector and the cache entry, and the failed
	 * vector is emptied.
	 */
	private static synchronized void refreshList( String interfaceName ) throws NoBrokerException, NoServerException, IOException {
		if ( badSvrListVct.size( ) > 0 ) {
			svrListVector = InterfaceList.getServerList( interfaceName, new ServerList( badSvrListVct ) );
			refreshCache( interfaceName, svrListVector );
			badSvrListVct.removeAllElements( );
		}
	}
}//End of FIle ServerLookup.java
