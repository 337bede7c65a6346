package welbenix;

import Vartype.ArrayObject;
import Vartype.DoubleObject;
import Vartype.FloatObject;
import Vartype.IntegerObject;
import Vartype.LongObject;
import Vartype.ShortObject;
import Vartype.StringObject;

import solladex.Function;
import solladex.Parameter;
import solladex.Parser;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
* Generic stub for Entera RPC calls described by DEF files.
*/
public class CommonStub {

	// Object
	private Interface      m_interface;
	private String         m_infName;
	private String[]       m_infNameList;
	private Vector 	       m_infNameListVct = new Vector();
	private Vector         m_funcList;
	private Vector         m_paramList;
	private Vector         m_inArgs;
	private Vector         m_outArgs;
	private Connection     m_conn;
	private DceTable       m_dcetable;

	// Variable
	private String         m_rtnType;
	private int            m_rtnInt;
	private long           m_rtnLong;

	/**
	 * Holds the last "long" OUT parameter popped. Later OUT parameters with array dimension 1 and
	 * a row dimension use its Value as their row count, so that long must come earlier in the
	 * parameter list.
	 */
	private LongObject     m_rows;
	private long           m_long          = 0;
	/**
	 * Maps an interface name to the Vector of Function objects parsed from its DEF file.
	 */
	private Hashtable      m_defMap        = new Hashtable();
	private boolean        m_isDefSet      = false;
	private boolean        m_isEnvSet      = false;
	private boolean        m_isFuncNameSet = false;
	private boolean        m_isParamListSet= false;

	/**
	* This method is initializes a def file.
	*
	* @param defFile  String - DEF file full path and name.
	*/
	public void initDef(String defFile) {

		// Step1. parse an interface
		solladex.Interface curInf = parseDef(defFile);

		// Step2. initializing Function basket
		String inf_name = curInf.getInterfaceName();
		Vector func_list = curInf.getFuncList();

		// Step3. attach an interface & functionList into the Map.
		m_defMap.put(inf_name, func_list);

		// Loading any DEF file clears the later setup flags. After initDef, initEnv,
		// initRPCNameList and initParamList must all be called again before dCall.
		m_isDefSet       = true;
		m_isEnvSet       = false;
		m_isFuncNameSet  = false;
		m_isParamListSet = false;
		// A name is appended on every call, so loading the same interface twice lists it twice.
		// The map entry is replaced instead.
		m_infNameListVct.addElement(inf_name);
	}

	/**
	* This method is initializes a enviroment file.
	*
	* @param envFile  String - Environment file full path and name.
	*/
	public void initEnv(String envFile) throws EnvFileException {
		try {
			Environment.setEnv(envFile);
		}
		catch (EnvFileException ex) {
			throw new EnvFileException("<CommonStub RUNTIME ERROR> initEnv() Error, Environment File is not available!");
		}		
		// Reached only when setEnv succeeds. On failure, the flag keeps its previous value.
		m_isEnvSet = true;
	}

	/**
	* This method is the main function of RPC/RMC Call.
	*
	* @param funcName String - Function name.
	* @param inArgs   Vector - IN Arguments.
	*/
	public Vector dCall(String funcName, Vector inArgs)
          throws IOException, NoBrokerException, NoServerException, InitException {
		if(!m_isDefSet) {
			throw new InitException("<CommonStub RUNTIME ERROR> dCall() Error, initDef() is not processed!");
		}
		if(!m_isEnvSet) {
			throw new InitException("<CommonStub RUNTIME ERROR> dCall() Error, initEnv() is not processed!");
		}
		if(!m_isFuncNameSet) {
			throw new InitException("<CommonStub RUNTIME ERROR> dCall() Error, initRPCNameList() is not processed!");
		}
		if(!m_isParamListSet) {
			throw new InitException("<CommonStub RUNTIME ERROR> dCall() Error, initParamList() is not processed!");
		}
		// inArgs is indexed by parameter position, not by IN count. It needs an element at every
		// index that holds an IN parameter. Entries at OUT positions are never read.
		m_inArgs  = inArgs;
		m_outArgs = new Vector();
		// The interface, parameter list and return type come from the last initRPCNameList and
		// initParamList calls. funcName only names the function submitted.
		return processRPC(m_infName, funcName, m_paramList);
	}

	/**
	* This method returns the names of all interfaces loaded from DEF files.
	*
	* @return Vector - list of the interface names.
	*/
	public Vector getServerNameList() throws InitException {
		if(m_isDefSet) {
			// This returns the internal Vector itself, so changes by the caller alter the stored
			// list.
			return m_infNameListVct;
		}
		else {
			throw new InitException("<CommonStub RUNTIME ERROR> getServerNameList() Error, initDef() is not processed!");
		}
	}

	/**
	* This method concern returning a func_list by infName.
	*
	* @return String[] - list of the Service name. 
	* @param infName  String - Interface name.
	*/
	public String[] initRPCNameList(String infName) throws InitException {
		if(m_isDefSet) {
			// set interface name & function list
			m_infName      = infName;
			// An infName never loaded by initDef gives null here, and the size call below then
			// throws.
			m_funcList     = (Vector) m_defMap.get(infName);

			// return RPCNameList
			String[] strFuncNameList = new String[m_funcList.size()];
			for(int i=0; i<m_funcList.size(); i++) {
				strFuncNameList[i] = ((Function) m_funcList.get(i)).getFuncName();
			}
			m_isFuncNameSet = true;
			return strFuncNameList;
		}
		else {
			throw new InitException("<CommonStub RUNTIME ERROR> initRPCNameList() Error, initDef() is not processed!");
		}
	}

	/**
	* This method concern returning a ParamList by funcName.
	*
	* @param funcName  String - function name.
	*/
	public Vector initParamList(String funcName) throws InitException {
		if(!m_isDefSet) {
			throw new InitException("<CommonStub RUNTIME ERROR> initParamList() Error, initDef() is not processed!");
		}
		if(!m_isFuncNameSet) {
			throw new InitException("<CommonStun RUNTIME ERROR> initParamList() Error, initRPCNameList() is not processed!");
		}
		for(int i=0; i<m_funcList.size(); i++) {
			Function a_func = (Function) m_funcList.elementAt(i);
			if(a_func.getFuncName().equals(funcName)) {
				m_rtnType 	 = a_func.getReturnType();
				m_paramList  = a_func.getParamList();
				m_isParamListSet = true; 
				return m_paramList;
			}
		}
		// On an unknown funcName, nothing is changed. The flag and any earlier parameter list and
		// return type stay as they were.
		return null;
	}

	/**
	* This method prints the version banner.
	*/
	public static void printVersion() {
		System.out.println("\nEntera 5.1 for TCP Java CommonStub(Version-1.1.0.1014)");
		System.out.println("Copyright(C) 2002-2002 Sample Software Corp.\n");	
	} 

//**********************************************************************************
//           Private methods

	/**
	* This method is parsing a def file.
	*
	* @param defFile  String - DEF file full path and name.
	*/
	private solladex.Interface parseDef(String defFile) {
		// parse a definition file
		Parser parser = new Parser();
		return parser.ParseDefFile(new File(defFile)).getInterface();
	}

	/**
	* This method performs the RPC call and returns the OUT arguments.
	*
	* @param infName  String - Interface name.
	* @param funcName String - Function name.
	* @param paramVct Vector - Parameter Vector.
	*/
	private Vector processRPC(String infName, String funcName, Vector paramVct)
	    throws IOException, NoBrokerException, NoServerException {
		// The order is fixed: all IN parameters are pushed before submit, and the return value is
		// popped before the OUT parameters. So element 0 of the result is the "dce_result" value
		// for int or long functions, and the OUT parameters follow in parameter-list order.
		m_conn = ServerLookup.look(infName);
		setArgs(paramVct, true);
		m_dcetable = m_conn.submit(m_infName, funcName);
		addResult();
		setArgs(paramVct, false);
		return m_outArgs;
	}

	/**
	* This method adds the function's return value to the OUT arguments.
	*/
	private void addResult() {
		// Only "int" and "long" return types add a value. For any other type, the OUT vector
		// starts directly with the OUT parameters.
		if(m_rtnType.equals("int")) {
			m_rtnInt = m_dcetable.pop_int("dce_result");
			m_outArgs.addElement(new Integer(m_rtnInt));	
		}
		else if(m_rtnType.equals("long")) {   
			m_rtnLong = m_dcetable.pop_long("dce_result");
			m_outArgs.addElement(new Long(m_rtnLong));
		}
	}

	/**
	* This method pushes the IN parameters or pops the OUT parameters.
	*
	* @param paramVct Vector - Parameter Vector.
	* @param inout    boolean - true for IN, false for OUT.
	*/
	private void setArgs(Vector paramVct, boolean inout) {
		Parameter a_param;
		for(int i=0; i<paramVct.size(); i++) {
			a_param = (Parameter) paramVct.elementAt(i);
			// IN and OUT passes walk the same list in the same order. Each parameter handles only
			// its own direction and ignores the other pass.
			if(inout) setInParameter(i, a_param);
			else      setOutParameter(i, a_param);
		}
	}

	/**
	* This method pushes an 'IN' paramator to the connection by its type.
	*
	* @param index  int - paramator's index.
	* @param parameter Parameter - paramator.
	*/
	private void setInParameter(int index, Parameter parameter) {
			String param_type 		= parameter.getParamType();	
			String param_data_type 	= parameter.getParamDataType();
			String param_name 		= parameter.getParamName();
			String row_dim    		= parameter.getRowDim();
			String col_dim    		= parameter.getColDim();

			switch(parameter.getArrayDim()) {
				// DCE Primitive type
				case 0:
					if(param_type.equals("in")) {
						if(param_data_type.equals("int")) {
							m_conn.push_int(param_name, ((Integer) m_inArgs.elementAt(index))); 
						}
						else if(param_data_type.equals("long")) {
							m_conn.push_long(param_name, (Long) m_inArgs.elementAt(index));
						}
						else if(param_data_type.equals("char")) {
							m_conn.push_char(param_name, (Character) m_inArgs.elementAt(index));
						}
						else if(param_data_type.equals("float")) {
							m_conn.push_float(param_name, (Float) m_inArgs.elementAt(index));
						}
						else if(param_data_type.equals("double")) {
							m_conn.push_double(param_name, (Double) m_inArgs.elementAt(index));
						}
						else if(param_data_type.equals("short")) {
							m_conn.push_short(param_name, (Short) m_inArgs.elementAt(index));
						}	
					}
					break;
				
				// DCE String type
				case Parser.SINGLE_DIM:
					if(parameter.getRowDim().equals("")) { // *Next
						if(param_type.equals("in")) {
							m_conn.push_char_Nstr(param_name, ((String) m_inArgs.elementAt(index)).toString());
						}
						else return; // Out 
					}
					else if(!parameter.getRowDim().equals("")) { // *Default
						if(param_type.equals("in")) {
							// A non-empty row_dim is parsed as a number, so a non-numeric value
							// throws NumberFormatException here.
							m_conn.push_char_Dstr(param_name, m_inArgs.elementAt(index).toString(), Long.parseLong(row_dim));
						}
						else return; // Out 
					}
					break;
				
				// DCE Array type
				case Parser.DOUBLE_DIM:
					if(parameter.getRowDim().equals("")) { // *Next
						if(param_type.equals("in")) {
							m_conn.push_char_Narr(param_name, toStringArray(m_inArgs.elementAt(index)), param_name.length());
						}
						else return; // Out 
					}
					else if(!parameter.getRowDim().equals("")) { // *Default
						if(param_type.equals("in")) {
							m_conn.push_char_Darr(param_name, 
												  toStringArray(m_inArgs.elementAt(index)), 
												  Long.parseLong(row_dim), 
												  Long.parseLong(col_dim));
						}
						else return; // Out 
					}
					break;
			}
	}

	/**
	* This method casts an argument to a String array.
	*
	* @param a_obj  Object - argument holding a String array.
	*/
	private String[] toStringArray(Object a_obj) {
		// The argument must be a String[]; any other type throws ClassCastException.
		return (String []) a_obj;		
	}

	private void setOutParameter(int index, Parameter parameter) {
		String param_type 		= parameter.getParamType();
		String param_data_type 	= parameter.getParamDataType();
		String param_name 		= parameter.getParamName();
		String row_dim    		= parameter.getRowDim();
		String col_dim    		= parameter.getColDim();

		switch(parameter.getArrayDim()) {
			// DCE Primitive type
			case 0: 
				if(param_type.equals("out")) {
					if(param_data_type.equals("char")) {  
						StringObject strObj = new StringObject();
						// A scalar "char" OUT parameter is read as a string and returned in a
						// StringObject.
						strObj.Value = m_dcetable.pop_char_Nstr(param_name);
						m_outArgs.addElement(strObj);
					}
					else if(param_data_type.equals("float")) {  
						FloatObject floatObj = new FloatObject();						
						floatObj.Value = m_dcetable.pop_float(param_name);
						m_outArgs.addElement(floatObj);
					}
					else if(param_data_type.equals("long")) {
						m_rows = new LongObject();
						m_rows.Value = m_dcetable.pop_long(param_name);
						m_outArgs.addElement(m_rows);
					}
					else if(param_data_type.equals("double")) {  
						DoubleObject doubleObj = new DoubleObject();						
						doubleObj.Value = m_dcetable.pop_double(param_name);
						m_outArgs.addElement(doubleObj);
					}
					else if(param_data_type.equals("int")) {  
						IntegerObject integerObj = new IntegerObject();
						integerObj.Value = m_dcetable.pop_int(param_name);
						m_outArgs.addElement(integerObj);
					}
					else if(param_data_type.equals("short")) {
						ShortObject shortObj = new ShortObject();
						shortObj.Value = m_dcetable.pop_short(param_name);
						m_outArgs.addElement(shortObj);
					}
				}
				break;

			// DCE String type
			case Parser.SINGLE_DIM:
				if(parameter.getRowDim().equals("")) { // *Next
					if(param_type.equals("out")) {
						StringObject strObj = new StringObject();						
						strObj.Value = m_dcetable.pop_char_Nstr(param_name);
						m_outArgs.addElement(strObj);
					}
					else return; // In
				}
				else if(!parameter.getRowDim().equals("")) { // *Default
					if(param_type.equals("in")) return; // In
					if(param_data_type.equals("long")) {
						ArrayObject arrobj = new ArrayObject();							
						// m_rows is set only by an earlier "long" OUT parameter in this call
						// or a previous one. Without one, it is null on a first call.
						arrobj.Value = m_dcetable.pop_long_Dstr(param_name, m_rows.Value);
						m_outArgs.addElement(arrobj);
					}
					else if(param_data_type.equals("float")) {
						ArrayObject arrobj = new ArrayObject();							
						arrobj.Value = m_dcetable.pop_float_Dstr(param_name, m_rows.Value);
						m_outArgs.addElement(arrobj);
					}
					else if(param_data_type.equals("double")) {
						ArrayObject arrobj = new ArrayObject();
						arrobj.Value = m_dcetable.pop_double_Dstr(param_name, m_rows.Value);
						m_outArgs.addElement(arrobj);
					}
					else if(param_data_type.equals("void")) {
						ArrayObject arrobj = new ArrayObject();							
						arrobj.Value = m_dcetable.pop_void_Dstr(param_name, m_rows.Value);
						m_outArgs.addElement(arrobj);
					}
				}
				break;
	
			// DCE Array type
			case Parser.DOUBLE_DIM:
				if(parameter.getRowDim().equals("")) { // *Next
					if(param_type.equals("out")) { 
						ArrayObject arrobj = new ArrayObject();							
						arrobj.Value = m_dcetable.pop_char_Narr(param_name);
						m_outArgs.addElement(arrobj);
					}
					else return; // In
				}
				break;	
		}
	}
}
