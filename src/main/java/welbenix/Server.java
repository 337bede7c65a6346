package welbenix;

/** 
 * An internal class which represents a server. 
 */

class Server {
  String sHostName;	// Host Name of the Server
  String sIPAddr;   // IP address of the Server
  long lTicket;     // Ticket number of the server
  long lPortNum;    // Port number of the server

  /**
   * Port and ticket arrive as Strings, port first. Non-numeric text throws NumberFormatException
   * from this constructor.
   */
  Server(String sHostName, String sIPAddr, String sPortNum, String sTicket){
    this.sHostName = sHostName;
    this.sIPAddr = sIPAddr;
    this.lPortNum = Long.parseLong(sPortNum);
    this.lTicket = Long.parseLong(sTicket);
  }

  // Returns the host name of the server represented by this instance.
  public String getHostName(){
    return this.sHostName;
  }

  // Returns the IP address of the server represented by this instance.
  public String getIPAddr(){
    return this.sIPAddr;
  }
  // Returns the port number of the server represented by this instance.
  public long getPortNum(){
    return this.lPortNum;
  }

  // Returns the ticket number of the server represented by this instance.
  public long getTicket(){
    return this.lTicket;
  }

	/**
	 * Returns server parameters.
	 * 
	 * ex) 203.0.113.22/appsvr01:33126:13950
	 */
  public String toString(){
    return	sIPAddr +"/" +  sHostName + ":" + lPortNum + ":" + lTicket;
  }  
 
  
  public String toStr(){
    return sIPAddr +"/" +   sHostName+":" +lPortNum;
  }


  
}
