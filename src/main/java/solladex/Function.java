/*
 * Holds one function's name, return type and parameter list; getParamList returns the field
 * itself, so additions made through it change this function's list.
 */
package solladex;

import java.util.Vector;

/**
	Holds a function read from a definition file
*/
public class Function {
	private String returnType = new String("");
	private String funcName = new String("");
	private Vector vctParameterList = new Vector();

	public void addReturnType(String sType) {
		returnType = sType;
	}

	public void addFuncName(String sName) {
		funcName = sName;
	}

	public Vector getParamList() {
		return vctParameterList;
	}

	public String getReturnType() {
		return returnType;
	}

	public String getFuncName() {
		return funcName;
	}
}
