/*
 * Records one parameter's kind, data type, name and array shape; each add or init call overwrites
 * a single field, and getters return what was last set, defaulting to empty strings and dimension
 * 0.
 */
package solladex;

/**
	Holds a function parameter read from a definition file
*/
public class Parameter {
	private String paramType = new String("");
	private String paramDataType = new String("");
	private String paramName = new String("");
	/**
	 * Stays 0 until initArrayDim is called; the row and column sizes below are kept as text, not
	 * numbers.
	 */
	private int arrayDim = 0;
	private String rowDim = new String("");
	private String colDim = new String("");

	public void addType(String t) {
		paramType = t;
	}

	public void addDataType(String t) {
		paramDataType = t;
	}

	public void addParamName(String n) {
		paramName = n;
	}

	public void initArrayDim(int dim) {
		arrayDim = dim;
	}

	public void addRowDim(String dim) {
		rowDim = dim;
	}

	public void addColDim(String dim) {
		colDim = dim;
	}

	public String getParamType() {
		return paramType;
	}

	public String getParamDataType() {
		return paramDataType;
	}

	public String getParamName() {
		return paramName;
	}

	public int getArrayDim() {
		return arrayDim;
	}

	public String getRowDim() {
		return rowDim;
	}

	public String getColDim() {
		return colDim;
	}
}
