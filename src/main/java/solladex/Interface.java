package solladex;

import java.util.Vector;

/**
	Holds an interface read from a definition file
*/
public class Interface {
	/**
	 * The name starts empty; the list is live and mutable.
	 */
	private String interfaceName = new String("");
	private Vector vctFunctionList = new Vector();

	public void addIntfName(String sName) {
		interfaceName = sName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public Vector getFuncList() {
		return vctFunctionList;
	}
}
