package welbenix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sets the DCE Environment.
 * Reads the Environment file and keeps the settings
 * in the Hastable hEnvVars.
 */
public class Environment {

    private static final int ATTRIBUTE_STATE = 1;
    private static final int VALUE_STATE     = 2;
    private static final int ERROR_STATE     = 3;

    private static final int PORT_MIN        = 2048;
    private static final int PORT_MAX        = 65535;

    private static StreamTokenizer st;
    private static int nState = ATTRIBUTE_STATE;
    private static String sKeyword;
    private static String sValue;
    private static Vector vctDceBroker;
    private static Vector vctAttributeTable;
    private static Hashtable hEnvVars;
    private static String errMsg;
    private static FileReader reader;
    private static boolean bool = true;
    private static Env env = new Env();
    private static Env environ = new Env();
    private static int type;
    private static File envFile;
    public static String stateLoad = "0";
    public static boolean isDebug = false;
    public static int cntSockTimeout = 0;
    private static String logFileName = null;

    /**
     * Thread that periodically clears the cached server and interface lists.
     */
	private static RetryListener lstner;

    public static Env setEnv(String sFileName) throws EnvFileException
    {
        Vector vctEnv = parseEnv(sFileName);
        if (vctEnv == null) {
            throw new EnvFileException("<welbenix ERROR> Environment File is not available!");
        }
		initializeSvrList();
        for (int i = 0; i < vctEnv.size(); i++) {
            env = (Env)vctEnv.elementAt(i);
            EnvList.addEnv(env, vctEnv.size());
        }
        return env;
    }

	public static void initializeSvrList()throws EnvFileException{
		try {
            synchronized( Class.forName("welbenix.Environment")) {
				EnvList.initEnvListVct();
				ServerLookup.initSvrListVct();
				InterfaceList.initInterface();
			}
		}
		catch(ClassNotFoundException cnfe){
			throw new EnvFileException("<welbenix ERROR> ServerList init error.");
		}
	}

	/**
	 * Parses the environment file and builds an Env for every DCE_BROKER
	 * entry, then opens the log file.
	 */
    private static Vector parseEnv(String fileName) throws EnvFileException
    {
        nState = ATTRIBUTE_STATE;
        sKeyword = new String("");
        sValue = new String("");
        Vector retVector = new Vector();
        vctDceBroker = new Vector(); // keeps "DCE_BROKER" entries only
        hEnvVars = new Hashtable(); // holds the remaining key-value pairs
        vctAttributeTable = new Vector();
        initAttributeTable();

        try {
			envFile = new File(fileName);
			Log.setLogFilePath(envFile.getAbsolutePath().substring(0, envFile.getAbsolutePath().lastIndexOf(File.separator)));
            reader = new FileReader(envFile);
			st = new StreamTokenizer(reader);
            setSyntaxTable();

            while ((type=st.nextToken()) != StreamTokenizer.TT_EOF) {
                switch (nState) {
                case ATTRIBUTE_STATE:
                        nState = validateToken();
                        break;

                case VALUE_STATE:
						nState = validateToken();
                        break;

                default:
                        break;
                }
            }

            // EOF reached
            for (int i = 0; i < vctDceBroker.size(); i++) {
                String host = getBrokerHost((String)vctDceBroker.elementAt(i));
                String port = getBrokerPort((String)vctDceBroker.elementAt(i));
                String timeout = getTimeout();
                Env myenv = new Env(host, port, timeout);
                retVector.addElement(myenv);
            }
            reader.close();
			setInitLog(logFileName);

        } catch (NoSuchElementException nsee) {
				closeReadFile();
				throw new EnvFileException("<welbenix ERROR> Environment File is not available!");
        } catch (IOException ioe) {
				closeReadFile();
				throw new EnvFileException("<welbenix ERROR> Environment File is not available!");
        } catch (NumberFormatException nfe) {
            closeReadFile();
            System.out.println("Error : Encountered illegal entry at line no: " + "\"" + st.lineno() + "\"");
            System.out.println("Expecting number.");
            throw new EnvFileException ("<welbenix ERROR> Environment File is not available!");
        }

        return retVector;
    }


	private static synchronized void setInitLog(String fileName) throws EnvFileException{
			try{
                Log.initLog(fileName);
                Log.println("dce_setenv\t\t| version is <OEC ReleaseTag: welbenix Entera Packages v5.1 TCP - 051223");
				// a wrapped log starts again where the version line ended, so that line stays whole
				Log.setLogInitSize(Log.getLogSeekPos());
			}catch (Exception e) {
                /* Log class is not ready yet, so use println() directly */
                System.out.println("Unnable to open :" + fileName);
                throw new EnvFileException ("<welbenix ERROR> Environment File is not available!");
            }
	}

    /**
     * Defines what values "key" can have in the match pattern and stores it in
	 * vector vctAttributeTable.
     */
    private static void initAttributeTable()
    {
		vctAttributeTable.addElement("DCE_BROKER");        // broker host and port
		vctAttributeTable.addElement("DCE_DEBUGLEVEL");    // turns debug output on
        vctAttributeTable.addElement("DCE_LOG");           // path of the log file
        vctAttributeTable.addElement("DCE_LANG");          // Encoding option, ex)UTF-8(for Unicode)
        vctAttributeTable.addElement("DCE_CLN_TIMEOUT");   // listener(client) socket timeout value
        vctAttributeTable.addElement("DCE_LOG_MAXSIZE");   // Maximum size(bytes) of log message file
        vctAttributeTable.addElement("DCE_CLTIMEOUT");     // server list refresh interval (seconds)
        vctAttributeTable.addElement("DCE_EXTSEARCH");
        vctAttributeTable.addElement("DCE_NOFORWARD");
        vctAttributeTable.addElement("DCE_MSGBUF");
		vctAttributeTable.addElement("DCE_PACKETSIZE");
        vctAttributeTable.addElement("DCE_USERNAME");
		vctAttributeTable.addElement("DCE_LOADBALANCE");
    }

    /**
     * set the parse rule
     */
    private static void setSyntaxTable()
    {
        st.ordinaryChars('0', '9');
        st.ordinaryChar('.');
        st.wordChars('_', '_');
        st.wordChars('0', '9');
        st.wordChars(',', ',');
        st.wordChars('\\', '\\');
		st.wordChars('/', '/');
        st.wordChars(':', ':');
        st.wordChars('\u0009', '\u0009');
        st.wordChars(' ', ' ');
        st.wordChars('.', '.');
        st.commentChar('#');
    }



    private static String getBrokerHost(String sBroker) throws NoSuchElementException
    {
        StringTokenizer st = new StringTokenizer(sBroker, ",");
        return st.nextToken().trim();
    }


    private static String getBrokerPort(String sBroker) throws NoSuchElementException
    {
        StringTokenizer st = new StringTokenizer(sBroker, ",");
        st.nextToken();
        return st.nextToken().trim();
    }


    private static String getTimeout()
    {
        String sTmp = (String)hEnvVars.get("DCE_CLN_TIMEOUT");
        if (sTmp == null)
            sTmp = new String("0");
        return sTmp.trim();
    }


    /**
     * Validates a read token.
     * @return the next parser state
     */
    private static int validateToken() throws EnvFileException, IOException, NumberFormatException
    {

        if (nState == ATTRIBUTE_STATE) {
            if (st.sval == null){
                closeReadFile();
            } else {
                if (st.sval.indexOf("DCE_") != -1) {
                    if (!vctAttributeTable.contains(st.sval.trim())) {
                        errMsg = new String("Illegal attribute : " + st.sval);
                        notifyError();
                        return ERROR_STATE;
                    }

                    sKeyword = st.sval.trim();
                    st.nextToken(); // skip '='
                }
                return VALUE_STATE;
            }
        }
        if (nState != ATTRIBUTE_STATE && nState != VALUE_STATE) {
            errMsg = new String("Illegal value : " + sValue + " for " + sValue);
            notifyError();
            return ERROR_STATE;
        }

        if (sKeyword.equals("DCE_BROKER")) {
            bool = false;
            try {
				InetAddress.getByName(getBrokerHost(st.sval)); // throws UHE

				int port_number = Integer.parseInt(getBrokerPort(st.sval));
				if ((port_number < PORT_MIN) || (port_number > PORT_MAX)) {
                    errMsg = new String("Illegal port :" + getBrokerPort(st.sval) + '\n');
                    errMsg += "Broker port out of bounds :" + PORT_MIN
						+ " < broker_port_# < " + PORT_MAX;
                    notifyError();
                    return ERROR_STATE;
                } else {
    				vctDceBroker.addElement(st.sval);
                }
            } catch (UnknownHostException uhe) {
                errMsg = new String("Unknown Host : " + getBrokerHost(st.sval));
                notifyError();
                return ERROR_STATE;
            }
        } else if (sKeyword.equals("DCE_LANG")) {
            try {
                new String("").getBytes(st.sval);
                Log.println("Encoding = " + st.sval);
            } catch (Exception e) {
                errMsg = new String("UnsupportedEncoding : "+ st.sval + '\n');
                notifyError();
                return ERROR_STATE;
            }
		} else if (sKeyword.equals("DCE_LOG")) {
            logFileName = st.sval;
        } else if (sKeyword.equals("DCE_CLN_TIMEOUT")) {
            try {
                cntSockTimeout = Integer.parseInt(st.sval);
                hEnvVars.put(sKeyword, st.sval); // read by getTimeout for the broker connections
            } catch(Exception e) {
                System.out.println("Error Message :" + e);
                notifyError();
                return ERROR_STATE;
            }
        } else if (sKeyword.equals("DCE_LOG_MAXSIZE")) {
            Log.setLogSize(Integer.parseInt(st.sval));
        } else if (sKeyword.equals("DCE_CLTIMEOUT")) {
            long timeout = Long.parseLong(st.sval) * 1000;
            lstner = new RetryListener(timeout);
        } else if (sKeyword.equals("DCE_LOADBALANCE")) {
            stateLoad = st.sval;
        } else if (sKeyword.equals("DCE_DEBUGLEVEL")) {
            String debug = st.sval;
            if ((debug.startsWith("D")) || (debug.startsWith("Debug")) || (debug.startsWith("debug"))) {
                isDebug = true;
            } else {
                isDebug = false;
            }
        } else {
            // put all other entries into this hashtable
            switch(st.ttype) {
                case StreamTokenizer.TT_NUMBER:
                    sValue = Integer.toString((int)st.nval);
                    break;

                case StreamTokenizer.TT_WORD:
                    sValue = st.sval;
                    break;
                default:
                    break;
            }
            hEnvVars.put(sKeyword, sValue);
        }
        return ATTRIBUTE_STATE;
    }


    private static void notifyError() throws EnvFileException
    {
        System.out.println("Error : At line no. " + "\"" + st.lineno() + "\"" + ".");
        System.out.println(errMsg);
        closeReadFile();
    }


    private static void closeReadFile() throws EnvFileException
    {
        try {
            if (reader != null)
                reader.close();
        } catch (Exception e) {
             throw new EnvFileException("<welbenix ERROR> No Env File Available");
        }
    }


    public static boolean isEnvFile(String fileName) throws EnvFileException
    {
        boolean bRet = false;
        File f = new File(fileName);
        if (f.isFile()) {
            try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                String s = null;
                while ((s=br.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(s, "=");
                    if (st.hasMoreTokens() && st.nextToken().trim().equals("DCE_BROKER")) {
                        bRet = true;
                        break;
                    }
                }
            } catch(IOException ioe) {
                System.out.println("IOException : " + ioe);
                closeReadFile();
            }
        }
        return bRet;
    }


	// Periodically clears the cached server and interface lists
	static class RetryListener implements Runnable {
		long intervalTime;
		Thread lstner;
		public RetryListener(long timeout) {
				intervalTime = timeout;
				lstner = new Thread(this, "Retry Broker Listener");
				lstner.setDaemon(true);
				lstner.start();
		}

		public void run() {
			try {
				Thread thisthrd = Thread.currentThread();
				while (thisthrd == lstner) {
					Thread.sleep(intervalTime);
					ServerLookup.initSvrListVct();
					InterfaceList.initInterface();
				}
			} catch(InterruptedException ie) {
				System.out.println("Listener InterruptedException");
				System.exit(1);
			}
		}
	}
}
