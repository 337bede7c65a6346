/*
 * Keeps one process-wide list of broker connection settings in a static Vector. addEnv adds an Env
 * only when no stored entry matches its host, port and timeout, and initEnvListVct empties the
 * list.
 */
package welbenix;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class EnvList{
	public static Vector	vctEnv = new Vector();

	public static Vector getVector(){
		return vctEnv;
	}
	
	public static synchronized void addEnv( Env env, int flag ){
		String sBrokerHost = env.getBrokerHost();
		// Ports and timeouts are compared after parsing, so 080 and 80 match; a non-numeric port
		// throws NumberFormatException before anything is added.
		int nBrokerPort = env.getBrokerPort();
		int nTimeout = env.getTimeout();

		//同じ接続先が登録された場合、登録しない。
		for( int i=0; i<getEnvCount(); i++ ){
			if( sBrokerHost.equals(  getEnv( i ).getBrokerHost() ) &&
				nBrokerPort == getEnv( i ).getBrokerPort() && 
				nTimeout == getEnv( i ).getTimeout() ){
				
				return;
			}
		}
		// vector に接続先を登録する
		vctEnv.addElement( env );
	}

	public static Env getEnv( int index ){
		return (Env)vctEnv.elementAt( index );
	}

	public static int getEnvCount(){
		return vctEnv.size();
	}
	
	public static void print(){
		Env env = null;

		for( int i=0; i<getEnvCount(); i++ ){
			env = getEnv( i );
			Log.println("dce_setenv\t\t| Broker host #" + i + "= <" + env.getBrokerHost() + ">");
			Log.println("dce_setenv\t\t| Broker port #" + i + "= <" + env.getBrokerPort() + ">");
			Calendar cal = new GregorianCalendar();
			Log.println("dce_setenv\t\t| " + cal.getTime());
			Log.println("dce_setenv\t\t| Finished setting environment =======================");
			Log.println( " " );
		}
	}
	
	public static void initEnvListVct(){
		try{
			// Locks the class object, the monitor addEnv holds as a static synchronized method, so
			// clearing cannot interleave with an add.
			synchronized( Class.forName( "welbenix.EnvList" ) ){
				if( vctEnv != null ){
					if( vctEnv.size() == 0 ) return;
					vctEnv.removeAllElements();
				}
			}
		}catch( ClassNotFoundException e ){
			Log.println("<welbenix RUNTIME ERROR> EnvList.java:85");
		}
	}
}
