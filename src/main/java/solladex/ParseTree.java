package solladex;

/**
	Holds the interface parsed from a definition file
*/
public class ParseTree {
	/**
	 * Holds an empty Interface until fillInterface replaces it.
	 */
	private Interface intf = new Interface();

	public void fillInterface(Interface i) {
		intf = i;
	}

	public Interface getInterface() {
		return intf;
	}
}
