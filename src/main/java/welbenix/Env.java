/*
 * Holds one broker host, port and timeout as strings and parses the numeric ones when read.
 */
package welbenix;

public class Env{
	private String sBrokerHost;
	private String sBrokerPort;
	private String sTimeout;
	
	public final static int ENV_PARAM_COUNT = 3;

	public Env(){
		sBrokerHost = new String();
		sBrokerPort = new String();
		sTimeout = new String("0");
	}
	public Env( String sBrokerHost, String sBrokerPort, String sTimeout ){
		this.sBrokerHost = sBrokerHost;
		this.sBrokerPort = sBrokerPort;
		this.sTimeout = sTimeout;
	}
	
	public String getBrokerHost(){
		return sBrokerHost;
	}
	public int getBrokerPort(){
		// A non-numeric port throws NumberFormatException to the caller.
		return Integer.parseInt( sBrokerPort );
	}

	public int getTimeout(){
		// A non-numeric timeout is reported to the log and standard output and read as 0.
		try{
			return Integer.parseInt( sTimeout );
		}catch( NumberFormatException e ){
			Log.println( "\t\t| Exception ::: Illegal Timeout : " + sTimeout );
			
			System.out.println( "Illegal Timeout : " + sTimeout );
		}
		return 0;
	}	
}
