/*
 * Turns an interface definition file into a ParseTree by running a token-by-token state machine
 * over a StreamTokenizer. ParseDefFile drives the loop: each pass reads one token, and the switch
 * on nState picks the next state. Along the way it builds an Interface, then Function objects and
 * their Parameter objects. Each function is added to the list from intf.getFuncList() when a ");"
 * closes it, and the interface is handed to the tree at the closing "}". The helper checks for
 * names, data types and array bounds read the same tokenizer and the current function, so they
 * only make sense while that loop runs; any failure sets a hint and moves to ERROR_STATE.
 */
package solladex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * One Parser holds one tokenizer and one ParseTree; the tree is created in the constructor, and
 * the same object is returned by every successful ParseDefFile call on this instance.
 */
public class Parser
{

	// State definition for recognising the uuidl file
	public static final int START_STATE = 0;
	public static final int UUID_STATE = 1;
	public static final int COMMENT_STATE = 2;
	public static final int INTERFACE_START_STATE = 3;
	public static final int INTERFACE_NAME_STATE = 4;
	public static final int RETURN_TYPE_STATE = 5;
	public static final int FUNC_NAME_STATE = 6;
	public static final int FUNC_START_STATE = 7;
	public static final int PARAM_TYPE_STATE = 8;
	public static final int DATA_TYPE_STATE = 9;
	public static final int VAR_NAME_STATE = 10;
	public static final int PARAM_ARRAY_STATE = 11;
	public static final int NEXT_PARAM_STATE = 12;
	public static final int FUNC_END_STATE = 13;
	public static final int INTERFACE_END_STATE = 14;
	public static final int END_STATE = 15;
	public static final int ERROR_STATE = 16;
	public static final int ARRAY_ARG_STATE = 17;
	public static final int ARRAY_END_STATE = 18;
	public static final int DOUBLE_ARRAY_STATE = 19;

	// Characters identifying the type of particular token.
	public static final char ENTERA_COMMENT_CHAR = '#';

	// Data constants.
	public static final int INTF_MAX_LEN = 25;
	/**
	 * FUNC_MAX_LEN and VAR_MAX_LEN, like INTF_MAX_LEN, are inclusive limits checked by
	 * isValidName: an 80-character function name passes and 81 fails.
	 */
	public static final int FUNC_MAX_LEN = 80;
	public static final int VAR_MAX_LEN = 80;

	/**
	 * Dimension counts passed to Parameter.initArrayDim: one for a single bracket pair, two only
	 * for a char parameter with a second pair.
	 */
	public static final int SINGLE_DIM = 1;
	public static final int DOUBLE_DIM = 2;

	/**
	 * Shared by ParseDefFile and every helper; the helpers judge whatever token it produced last,
	 * so they must be called right after that token is read.
	 */
	private StreamTokenizer strToken;
	/**
	 * Besides driving the switch, isValidName reads this to apply its duplicate-name check only to
	 * parameter names.
	 */
	private int nState;

	private ParseTree tree;
	/**
	 * The interface, function and parameter being built; func and param are replaced on each new
	 * return type and each new "[" attribute, so they hold data only after those states have run.
	 */
	private Interface intf;
	private Function func;
	private Parameter param;

	/**
	 * Short-lived handles on the lists returned by intf.getFuncList() and func.getParamList();
	 * nothing relies on them between uses.
	 */
	private Vector funcList;
	private Vector paramList;
	/**
	 * errorMsg starts with the abort banner and gets the line number and hint appended in the
	 * error state; hintMsg is overwritten by each failing state.
	 */
	private String errorMsg;
	private String hintMsg;

	/**
	 * Set when a space follows a closing "]", so that a later "[" is refused, as in "a[2] [3]"; it
	 * is cleared only when a new parameter's "[" attribute is read.
	 */
	private boolean SPACE_ENCOUNTERED = false;
	/**
	 * True while the current bracket pair has not yet accepted a numeric bound; isValidArrayArg
	 * clears it after the first number, and the "]" paths set it again.
	 */
	private boolean isFirstTime = true;
	/**
	 * Records whether the current bracket pair held a bound, so that an empty "[]" can be refused
	 * for a void parameter.
	 */
	private boolean wasValidArrayArg;

	public Parser()
	{
		tree = new ParseTree();
		errorMsg = new String("Aborting IDL Generation.....\nEncountered Error.");
		hintMsg = new String("");
	}

/*  function ParseDefFile reads the uuidl file and generates a parse   *
 * 	tree, which contains all data.... Returs the parse tree to the     *
 *  caller 															   */


	public ParseTree ParseDefFile(File fileName)
	{
		// Returns the filled tree, or null once any state reaches ERROR_STATE.
		FileReader fileReader = null;
		try
		{
			nState = START_STATE;

			fileReader = new FileReader(fileName);

			strToken = new StreamTokenizer(fileReader);
			// "#" comments run to the end of the line and "_" is allowed inside names. Numbers
			// come back as TT_NUMBER with the value in nval, which the array-bound checks depend
			// on.
			strToken.commentChar(ENTERA_COMMENT_CHAR);
			strToken.wordChars('_', '_');
			strToken.parseNumbers();

			// Each pass reads one token, though some states read one or two more themselves; the
			// loop ends only at END_STATE or through the return in ERROR_STATE.
			while(nState != END_STATE)
			{
				int tokenValue = strToken.nextToken();

				switch(nState)
				{

				// The following case handles all states that are before
				// the definition of the uuid and interface name, that is
				// it marks the begering of the state machine.
					case START_STATE:
						if (tokenValue == '[')
						{
							nState = UUID_STATE;
							showCompileStatus("Compiling "+fileName+"............");
						}
						else
						{
							nState = ERROR_STATE;
							hintMsg = "\nExpecting \"[\" .";
						}
						break;

				// Used to skip past the uuid
					case UUID_STATE:
						// Every token between '[' and ']' is skipped, whether it is the word uuid
						// or the digits and hyphens of the value. The end of the file is an error.
						if (compareStringToken("uuid"))
						{
						}
						else if (tokenValue == ']')
						{
							nState = INTERFACE_START_STATE;
						}
						else if (tokenValue == StreamTokenizer.TT_EOF)
						{
							nState = ERROR_STATE;
							hintMsg = "\nExpecting \"]\".";
						}
					break;

			// This state handels the interface name.
				case INTERFACE_START_STATE:
					if (compareStringToken("interface"))
					{
						intf = new Interface();
						nState = INTERFACE_NAME_STATE;
					}
					else
					{
						nState = ERROR_STATE;
						hintMsg = "\nMissing \"interface\" keyword.";
					}
					break;

			// Sets the interface name, and sets the nState to RETURN-
			// TYPE_STATE
				case INTERFACE_NAME_STATE:
					// Line ends are made significant before reading the token after the name, so a
					// newline there becomes a token; the "{" therefore has to sit on the same line
					// as the interface name.
					strToken.eolIsSignificant(true);
					if (isValidName(INTF_MAX_LEN))
					{
						intf.addIntfName(strToken.sval);
						if (strToken.nextToken() == '{')
						{
							strToken.eolIsSignificant(false);
							nState = RETURN_TYPE_STATE;
						}
						else
						{
							nState = ERROR_STATE;
							hintMsg = "\nExpecting \"{\".";
						}
					}
					else
					{
						nState = ERROR_STATE;
						hintMsg = "\nInvalid Interface Name.";
					}
					break;

			// The return type of the function is set in this state.
				case RETURN_TYPE_STATE:
					// Each function begins with one of the type keywords accepted by
					// isValidDataType; a new Function is made here and filled by the states that
					// follow.
					if (isValidDataType())
					{
						func = new Function();
						func.addReturnType(strToken.sval);
						nState = FUNC_NAME_STATE;
					}
					else if (tokenValue == ' ')
					{
						// After the first parameter, the space character is an ordinary token for
						// the rest of the parse. Spaces are therefore skipped here and in the
						// other states that test for " ".
						continue;
					}
					else if (tokenValue == '}')
					{
						// A "}" where a return type was expected ends the interface; it goes into
						// the tree, and one more token is read before the loop stops.
						tree.fillInterface(intf);
						nState = INTERFACE_END_STATE;
					}
					else
					{
						nState = ERROR_STATE;
						hintMsg = "\nNot a valid line Return type OR " + "Expecting \"{\" at the end of Interface definition.";
					}
					break;

			// Sets the function name from the stream.
				case FUNC_NAME_STATE:
					if (isValidName(FUNC_MAX_LEN))
					{
						// Check for DCE/ODE specific names
						if (strToken.sval.startsWith("dce_") || strToken.sval.startsWith("DCE_") || strToken.sval.startsWith("ode_") || strToken.sval.startsWith("ODE_"))
						{
							nState = ERROR_STATE;
							hintMsg = "\nFunction name cannot start with \"dce_\", \"DCE_\", \"ode_\" or \"ODE_\".";
							break;
						}
						func.addFuncName(strToken.sval);
						nState = FUNC_START_STATE;
					}
					else if (tokenValue != ' ')
					{
						nState = ERROR_STATE;
						hintMsg = "\nNot a valid Function name";
					}
					break;

			// Starts the function definition
				case FUNC_START_STATE:
					if (tokenValue == '(')
					{
						nState = PARAM_TYPE_STATE;
						strToken.eolIsSignificant(false);
					}
					else if (tokenValue != ' ')
					{
						nState = ERROR_STATE;
						hintMsg = "\nExpecting \"(\".";
					}
					break;

			// Sets the parameter type and initializes the parameter
				case PARAM_TYPE_STATE:
					// A parameter opens with its attribute in brackets. From here on a space is a
					// token and line ends are significant, so the attribute must be written "[in]"
					// or "[out]"; with "[ in]" the space token is compared instead of the word.
					if (tokenValue == '[')
					{
						SPACE_ENCOUNTERED=false;
						strToken.ordinaryChar(' ');
						strToken.eolIsSignificant(true);
						strToken.nextToken();
						param = new Parameter();

						if (compareStringToken("in") || compareStringToken("out"))
						{
							param.addType(strToken.sval);
							if (strToken.nextToken() == ']')
							{
								nState = DATA_TYPE_STATE;
							}
							else
							{
								nState = ERROR_STATE;
								hintMsg = "\nExpecting \"]\".";
							}
						}
					}
					else if (tokenValue == ')' && strToken.nextToken() == ';')
					{
						// A ")" directly followed by ";" closes a function with no parameters; the
						// ";" is read inside the condition only when the first token is ")".
						strToken.eolIsSignificant(false);
						funcList = intf.getFuncList();
						funcList.addElement(func);
						nState = RETURN_TYPE_STATE;
					}
					else if (tokenValue != ' ')
					{
						nState = ERROR_STATE;
						hintMsg = "\nExpecting \"in/out\" ";
					}
					break;

			// Sets the data type...
				case DATA_TYPE_STATE:
					if (isValidDataType())
					{
						param.addDataType(strToken.sval);
						nState = VAR_NAME_STATE;
					}
					else if (tokenValue != ' ')
					{
						nState = ERROR_STATE;
						hintMsg = "\nNot a valid data type";
					}
					break;

			// Sets the parameter name
				case VAR_NAME_STATE:
					// Because nState is VAR_NAME_STATE during this call, isValidName also refuses
					// a name already used by an earlier parameter of this function.
					if (isValidName(VAR_MAX_LEN))
					{
						// Unlike function names, only the lower-case "dce_" prefix is checked for
						// parameter names.
						if (strToken.sval.startsWith("dce_"))
						{
							hintMsg = "\nVariable name cannot start with \"dce_\". ";
							nState = ERROR_STATE;
							break;
						}
						param.addParamName(strToken.sval);
						nState = PARAM_ARRAY_STATE;
					}
					else if (tokenValue != ' ')
					{
						nState = ERROR_STATE;
						hintMsg = "\nNot a valid variable name. ";
					}
					break;

			// adds the array dimentions to the parameter, or that the
			// parameter is not an array, and gorups parameters into a list.
				case PARAM_ARRAY_STATE:
					if (tokenValue == '[')
					{
						param.initArrayDim(SINGLE_DIM);
						nState = ARRAY_ARG_STATE;
					}
					else if (tokenValue == ',')
					{
						// A void parameter without brackets is refused when it is closed by "," or
						// ");".
						if (param.getParamDataType().equals("void"))
						{
							nState = ERROR_STATE;
							hintMsg = " Invalid data type \"void\".";
							break;
						}
						paramList = func.getParamList();
						paramList.addElement(param);
						nState = PARAM_TYPE_STATE;
						strToken.eolIsSignificant(false);
					}
					else if (tokenValue == '\n')
					{
						// A line end after the name leads to FUNC_END_STATE, where the next line
						// must start with ");"; a list cannot continue past a line that ends
						// without a comma.
						nState = FUNC_END_STATE;
					}
					else if (tokenValue == ')' && strToken.nextToken() == ';')
					{
						if (param.getParamDataType().equals("void"))
						{
							nState = ERROR_STATE;
							hintMsg = " Invalid data type \"void\".";
							break;
						}
						strToken.eolIsSignificant(false);
						paramList = func.getParamList();
						paramList.addElement(param);
						funcList = intf.getFuncList();
						funcList.addElement(func);
						nState = RETURN_TYPE_STATE;
					}
					else if (tokenValue != ' ')
					{
						nState = ERROR_STATE;
						hintMsg = "\nExpecting \"[\" \nExpecting \",\" \nExpecting \");\".";
					}
					break;

			// If parameter is not an array, we can serach for more parameters
			// to be added to the current parameter list of the function.
				case NEXT_PARAM_STATE:
					// Reached after the closing "]" of a char parameter's second dimension.
					if (tokenValue == ',')
					{
						strToken.eolIsSignificant(false);
						paramList = func.getParamList();
						paramList.addElement(param);
						nState = PARAM_TYPE_STATE;
					}
					else if (tokenValue == '\n')
					{
						nState = FUNC_END_STATE;
					}
					else if (tokenValue == ')' && strToken.nextToken() == ';')
					{
						strToken.eolIsSignificant(false);
						paramList = func.getParamList();
						paramList.addElement(param);
						funcList = intf.getFuncList();
						funcList.addElement(func);
						nState = RETURN_TYPE_STATE;
					}
					else if (tokenValue != ' ')
					{
						hintMsg = "\nExpecting \",\" Or  \");\" .";
						nState = ERROR_STATE;
					}
					break;


			// End of function, then add function to the Interface
				case FUNC_END_STATE:
					// Don't commentout the strToken.nextToken()
					if (tokenValue == ')' && strToken.nextToken() == ';')
					{
						strToken.eolIsSignificant(false);
						paramList = func.getParamList();
						// The parameter finished before the line end is added only now, together
						// with its function.
						paramList.addElement(param);
						funcList = intf.getFuncList();
						funcList.addElement(func);
						nState = RETURN_TYPE_STATE;
					}
					else if (tokenValue != ' ')
					{
						// Line ends are still significant in this state, so an empty line before
						// ");" is an error.
						hintMsg = "\nExpecting \"[\" \nExpecting \",\" \nExpecting \");\".";
						nState = ERROR_STATE;
					}
					break;

			// Interface End State
				case INTERFACE_END_STATE:
					// Whatever token follows the closing "}" is consumed, even end of file, and
					// parsing stops.
					nState = END_STATE;
					break;


			// Take care of the error conditions.
				case ERROR_STATE:
					// This runs on the pass after a state chose ERROR_STATE, so lineno reflects
					// the token read on this pass. The return skips the success message.
					errorMsg += "At Line No.:";
					errorMsg += new Integer(strToken.lineno()).toString();
					errorMsg = errorMsg.concat(hintMsg);
					showCompileStatus(errorMsg);
					return null;

			// Reads the array argument and stores it in the array of the
			// parameter.
				case ARRAY_ARG_STATE:
					// A bound is either the name of an earlier int, short or long parameter of
					// this function or a non-negative number. A number such as 2.7 is truncated
					// and stored as "2", while -3 is refused.
					if (isValidArrayArg())
					{
						if (strToken.ttype == strToken.TT_WORD)
						{
							param.addRowDim(strToken.sval);
						}
						else
						{
							param.addRowDim(new Integer((int) strToken.nval).toString());
						}
						wasValidArrayArg = true;
						nState = ARRAY_ARG_STATE;
					}
					else if (tokenValue == ']')
					{
						// wasValidArrayArg false means the brackets were empty, which is refused
						// for a void parameter; "void buf[16]" passes.
						if (!wasValidArrayArg && param.getParamDataType().equals("void"))
						{
							nState = ERROR_STATE;
							hintMsg = " Invalid data type \"void\".";
							break;
						}
						wasValidArrayArg = false;
						// Resetting isFirstTime lets the second dimension of a char array accept
						// its own number.
						isFirstTime = true;
						nState = ARRAY_END_STATE;
					}
					else if (tokenValue == ' ')
					{
						// A space inside the brackets, as in "[ 4]", fails.
						nState = ERROR_STATE;
					}
					else
					{
						hintMsg = "\nNot a valid array argument. Or" + " Expecting \"]\".";
						nState = ERROR_STATE;
					}
					break;

			/** If array ends, can be a second dim of the array, or end of
			   array.
													 **/
				case ARRAY_END_STATE:
					if (tokenValue == ' ')
					{
						SPACE_ENCOUNTERED=true;
						continue;
					}
					else if (tokenValue == '[')
					{
						// Only a "[" directly after "]" starts a second dimension, and only char
						// parameters may have one: "char s[4][8]" passes, "int m[4][8]" fails.
						if (!SPACE_ENCOUNTERED)
						{
							if (param.getParamDataType().equals("void"))
							{
								nState = ERROR_STATE;
								hintMsg = " Invalid data type \"void\".";
								break;
							}
							else if (param.getParamDataType().equals("char"))
							{
								param.initArrayDim(DOUBLE_DIM);
								nState = DOUBLE_ARRAY_STATE;
							}
							else
							{
								hintMsg = "\nDouble Dimention array of \"" + param.getParamDataType() + "\"" + " not supported.";
								nState = ERROR_STATE;
							}
						}
						else
						{
							hintMsg = "\nSpace Encountered between Array dimentions.";
							nState = ERROR_STATE;
						}
					}
					else if (tokenValue == ',')
					{
						strToken.eolIsSignificant(false);
						nState = PARAM_TYPE_STATE;
						paramList = func.getParamList();
						paramList.addElement(param);
					}
					else if (tokenValue == '\n')
					{
						nState = FUNC_END_STATE;
					}
					else if (tokenValue == ')' && strToken.nextToken() == ';')
					{
						strToken.eolIsSignificant(false);
						paramList = func.getParamList();
						paramList.addElement(param);
						funcList = intf.getFuncList();
						funcList.addElement(func);
						nState = RETURN_TYPE_STATE;
					}
					else
					{
						hintMsg = "\nExpecting \"[\" \nExpecting \",\" \nExpecting \");\".";
						nState = ERROR_STATE;
					}
					break;

			// Reads the second dimension of the character array
				case DOUBLE_ARRAY_STATE:
					// The second bound follows the same rule as the first. The token after it is
					// read here, and only a "]" moves on to NEXT_PARAM_STATE.
					if (isValidArrayArg())
					{
						if (strToken.ttype == strToken.TT_WORD)
						{
							param.addColDim(strToken.sval);
						}
						else
						{
							param.addColDim(new Integer((int) strToken.nval).toString());
						}
						if (strToken.nextToken() == ']')
						{
							isFirstTime = true;
							nState = NEXT_PARAM_STATE;
						}
					}
					else if (tokenValue == ']')
					{
						// An empty second pair "[]" is accepted, and no column bound is stored.
						nState = NEXT_PARAM_STATE;
					}
					else
					{
						hintMsg = "\nNot a valid array argument. Or" + " Expecting \"]\".";
						nState = ERROR_STATE;
					}
					break;

				} // end of Case.
			} // end of while
		}
		catch(FileNotFoundException fileNotFound)
		{
			// A missing file ends the whole program instead of returning null.
			System.out.println(fileName + " does not exist. ");
			System.exit(1);
		}
		catch(IOException e)
		{
			System.out.println("Exception " + e);
		}
		catch(NullPointerException e)
		{
			System.out.println("Exception " + e);
		}
		finally
		{
			// The file is closed on every way out, the error return included.
			try
			{
				if (fileReader != null)
					fileReader.close();
			}
			catch(IOException e)
			{
			}
		}
		// Reached when the loop finishes at END_STATE.
		showCompileStatus("Compiled Successfully !");
		return tree;
	}


	// Additional functions
	public void showCompileStatus(String msg)
	{
		System.out.println(msg);
	}
	/**
	 * True only when the current token's sval equals the given text; gives false whenever sval is
	 * null.
	 */
	public boolean compareStringToken(String stringToken)
	{
		if (strToken.sval != null)
		{
			return strToken.sval.equals(stringToken);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Accepts the current token as a name when it starts with a letter and has at most maxLength
	 * characters; the tokenizer folds following letters, digits and "_" into the same word. In
	 * VAR_NAME_STATE it also refuses a repeat, so "[in] int a, [in] int a" fails on the second a.
	 */
	public boolean isValidName(int maxLength)
	{
		if (strToken.sval != null && (Character.isLetter(strToken.sval.charAt(0))))
		{
			if (strToken.sval.length() <= maxLength)
			{
				if (nState == VAR_NAME_STATE)
				{
					Vector paramList = func.getParamList();
					for (int i = 0; i< paramList.size(); i++)
					{
						Parameter tempParam = (Parameter)
												  paramList.elementAt(i);
						if (tempParam.getParamName().equals(strToken.sval))
						{
							return false;
						}
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Word bounds are looked up only among parameters already added to the current function, so a
	 * size parameter must come before the array that uses it. Numeric bounds pass only while
	 * isFirstTime is true, which limits each bracket pair to one number.
	 */
	public boolean isValidArrayArg()
	{
		Vector paramList = func.getParamList();

		if (strToken.ttype == strToken.TT_WORD)
		{
			if (strToken.sval != null)
			{
				for (int i = 0; i < paramList.size(); i++)
				{
					Parameter tempParam = (Parameter)
											  paramList.elementAt(i);
					if (strToken.sval.equals(tempParam.getParamName()))
					{
						if (tempParam.getParamDataType().equals("int") || tempParam.getParamDataType().equals("short") || tempParam.getParamDataType().equals("long"))
						{
							return true;
						}
					}
				}
				return false;
			}
			else
			{
				return false;
			}
		}
		else if (strToken.ttype == strToken.TT_NUMBER)
		{
			if (isFirstTime)
			{
				String strVal = new Integer((int) strToken.nval).toString();
				if (strVal.indexOf('-') == -1)
				{
					isFirstTime = false;
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Accepts exactly char, double, float, int, short, long and void; matching is case-sensitive,
	 * so "Int" fails.
	 */
	public boolean isValidDataType()
	{
		if (strToken.sval != null)
		{
			if (strToken.sval.equals("char"))
			{
				return true;
			}
			if (strToken.sval.equals("double"))
			{
				return true;
			}
			if (strToken.sval.equals("float"))
			{
				return true;
			}
			if (strToken.sval.equals("int"))
			{
				return true;
			}
			if (strToken.sval.equals("short"))
			{
				return true;
			}
			if (strToken.sval.equals("long"))
			{
				return true;
			}
			if (strToken.sval.equals("void"))
			{
				return true;
			}
			return false;
		}
		return false;
	}

}
