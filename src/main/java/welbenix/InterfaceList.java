package welbenix;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Vector;

/**
 * Lists the interface from the vector "vctInterface".
 * Creates and contains a vector "vctInterface"
 * which consists of several others vectores objects "vctServList"
 */
class InterfaceList
{
	private static Vector vctInterface = new Vector();
	private static final int nConnAttempts = 3;
	private static Socket socket;


	/**
	 * Returns the server list associated with the given interface.
	 *
	 * @return the Vector with serverlists identified by the interface name.
	 */
	public static Vector getServerList(String sIntfName)
	{
        try {
	        // Locks on the InterfaceList class object. The copy is built under the lock, so
	        // callers get fresh vectors, but the Server objects inside them are shared, not
	        // copied.
	        synchronized( Class.forName("welbenix.InterfaceList")) {
		        Vector vctRet = new Vector();
		        for (int i = 0; i < vctInterface.size(); i++) {
			        Interface aInterface = (Interface)vctInterface.elementAt(i);
			        if (aInterface.getName().equals(sIntfName)) {
						// return copies of the cached server lists
						Vector vctTmp = aInterface.getServerList();
						for (int j = 0; j < vctTmp.size(); j++) {
							ServerList sl = (ServerList)vctTmp.elementAt(j);
							Vector svector = new Vector();
							for (int k = 0; k < sl.getServerCount(); k++) {
								Server svr = sl.getServer(k);
								svector.addElement(svr);
							}
							ServerList nsl = new ServerList(svector, sl.getBrokerHandle());
							vctRet.addElement(nsl);
						}
						// Only the first interface with a matching name is used. If it has no
						// server lists, the result is an empty vector, not null.
						return vctRet;
					}
				}
			}
		} catch(ClassNotFoundException cnfe) {
    
		}

		// Null means no cached interface has that name. An empty vector means the name matched.
		return null;
	}


	/**
	 * Returns the server list associated with the given interface.
	 *
	 * Queries the brokers in the env file for serverlists. The list of
	 * serverlists replies are tacked into a vector and returned.
	 *
	 * NOTE: if a client has messages cached from previously called
	 * interfaces it still goes and queries all brokers for the server
	 * list (does not check the validity of a known serverlist). It
	 * is then the caller's responsibility to decide whether to use
	 * the serverlist returned from the broker or not.
	 *
	 * Throws NoBrokerException (and writes it to the error log) if no broker
	 * could be reached, and NoServerException if no serverlists were received.
	 *
	 * @param sIntfName the interface name
	 * @return the Vector with serverlists received from the brokers
	 */
	public static Vector getServerList(String sIntfName, ServerList truelist)
    throws NoBrokerException, NoServerException, IOException
	{
		int nBrokerNum = EnvList.getEnvCount();
		boolean noSocketsOpened = true;
		Vector listList = new Vector();

		// Every configured broker is queried in order, not only the first reachable one.
		for (int i = 0; i < nBrokerNum; i++)	{
			// Returns the connection object associated with the broker
			Connection connection = getBrokerConnection(i);
			Log.println("Connection between client and broker...");
			if (connection != null) {
						// Set as soon as a socket opens, even if the submit later times out. So
						// NoBrokerException only means that no socket could be opened at all.
						noSocketsOpened = false; // socket successful
						connection.push_char_Nstr("interface", sIntfName);
						DceTable ret = null;
						try {
								ret = connection.submit("OECbroker", "dce_get_serverlist", truelist);
						} catch (InterruptedIOException eie) {
								// log it; rethrow only if this was the last broker and no list came
								Log.println(String.valueOf(eie));
								// A timeout from an earlier broker is logged and skipped. A
								// timeout from the last broker is rethrown when no broker before
								// it sent a list; else the lists already collected are returned.
								if (i == nBrokerNum - 1 && listList.size() == 0)
									throw eie;
								continue;
						}

						String newerServerlist = ret.pop("newer_serverlist");
						Log.println("dce_cache_refresh\t| The broker sent an updated serverlist: <" + newerServerlist + ">");

						// A blank reply means the broker sent nothing newer, so nothing is added
						// for it.
						if (!newerServerlist.trim().equals("")) {
							ServerList tempList = new ServerList(newerServerlist, connection);
							listList.addElement(tempList);
						}
				}

		}
		// if we don't have any open sockets throw exception
		if (noSocketsOpened) {
			NoBrokerException nbe=  new NoBrokerException("<welbenix RUNTIME ERROR> No Brokers Available");
			Log.printerr(nbe);
			throw nbe;
		}
		// Sockets opened but every reply was blank.
		if(listList.size() == 0)
		{
			throw new NoServerException();
		}
		return listList;
	}

	/**
	 * add an Interface to the vector "vctInterfaces"
	 */
	public static void addInterface(Interface aInterface)
	{
        try {
	        synchronized( Class.forName("welbenix.InterfaceList")) {
		        // Entries are appended with no duplicate check, and lookups stop at the first
		        // match.
		        vctInterface.addElement(aInterface);
            }
        } catch (ClassNotFoundException cnfe) {
            // Nothing to do....
		}
    }

	public static void removeInterface(String sIntfName)
	{
        try{
	        synchronized( Class.forName("welbenix.InterfaceList")) {
		        for (int i = 0; i < vctInterface.size(); i++) {
			        Interface aInterface = (Interface)vctInterface.elementAt(i);
			        if (aInterface.getName().equals(sIntfName)) {
				        vctInterface.removeElement(aInterface);
				        i--; // the next entry has moved into this place
                    }
            }
		  } } catch(ClassNotFoundException cnfe) {
                    // Nothing to do....
                    }
    }


	/**
	 * check whether the given string represents an valid interface.
	 */
	public static boolean isInterface(String sIntfName)
	{
        try {
            synchronized(Class.forName("welbenix.InterfaceList")) {
		        boolean bRet = false;
		        for (int i = 0; i < vctInterface.size(); i++) {
			        Interface aInterface = (Interface)vctInterface.elementAt(i);
			        if (aInterface.getName().equals(sIntfName)) {
				        bRet = true;
				        break;
                    }
		        }
		        return bRet;
		    }
        } catch (ClassNotFoundException cnfe) {}
        return false;
    }


	public static void initInterface(){
        try {
			synchronized ( Class.forName("welbenix.InterfaceList")) {
				// Clears the cached interfaces. RetryListener calls this every DCE_CLTIMEOUT
				// interval, and initializeSvrList calls it at setup.
				if (vctInterface != null && vctInterface.size() != 0) {
					vctInterface.removeAllElements();
				}
            }
		} catch(ClassNotFoundException cnfe) {
            Log.println("<welbenix RUNTIME ERROR> InterfaceList.java:184");
		}
	}

	/**
	 * Attempt to link to a broker.
	 *
	 * This function loops through the EnvList to point to a broker. Open sockets
	 * are dependant upon two facts:
	 *
	 * First:
	 * The user is giving valid FQDN and port numbers in their environment files
	 * Second:
	 * The OEC Broker Gateway is running on that server
	 *
	 * If either of the above are not true the try will fail.
	 * The catch block for this function is called and no reference is
	 * established. The loop continues until it hits the last element of EnvList.
	 * If no broker can be reached, null is returned.
	 */
	private static Connection getBrokerConnection() {
		// Returns the first broker that accepts a socket, and sets no timeout on the connection.
		int nBroker = EnvList.getEnvCount();



		for (int i = 0; i < nBroker; i++) {
			Env env = EnvList.getEnv(i);
			String sHost = env.getBrokerHost();
			int nPort = env.getBrokerPort();
			try {
				Socket socket = new Socket(sHost, nPort);
				Connection conn = new Connection(socket, sHost, nPort);
				return conn;
			} catch (Exception e) {
				// try the next broker
			}
		}
		return null;
	}


	/**
	 * Attempt to establish reference with a broker given a particular environment file.
	 *
	 * The environment file index int is used to quickly point to a particular
	 * elemnt in the EnvList. The broker host is given the port number and
	 * a socket is opened.
	 *
	 * The timeout value is set using env.getTimout().
	 */
	private static Connection getBrokerConnection(int ienvIndex) {
		Env env = EnvList.getEnv(ienvIndex);
		String sHost = env.getBrokerHost();
		int nPort = env.getBrokerPort();
		try {
			Socket socket = new Socket(sHost, nPort);
			Connection conn = new Connection(socket, sHost, nPort);
			// Seconds become milliseconds, so 30 becomes 30000.
			conn.setTimeout(env.getTimeout() * 1000);
			return conn;
		} catch (Exception e) {
			// Any failure, such as an unknown host or a refused connection, gives null so the
			// caller can move on to the next broker.
			return null;
		}
	}
  
}
