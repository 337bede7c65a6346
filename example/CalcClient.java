// Example client of the calc interface (calc.def): first through calc_c, the stub that solladex
// generates from calc.def, then through welbenix's generic CommonStub.
//   java CalcClient client.env calc.def
import java.util.Arrays;
import java.util.Vector;

import Vartype.*;
import welbenix.*;

/**
 * Calls every calc function twice, first through the generated calc_c stub and then through
 * CommonStub. Out parameters come back in holder objects (LongObject, StringObject, ArrayObject)
 * whose Value the call fills. Loading the env file comes first. The client then calls calc_c
 * directly, while the CommonStub path needs its set-up steps before each dCall.
 */
public class CalcClient {

	public static void main(String[] args) throws Exception {
		// Loads the client env file named first on the command line; calc_c's calls find their
		// server through the broker this file names, so it is loaded before the first call.
		Environment.setEnv(args[0]);
		calc_c calc = new calc_c();

		System.out.println("add(2, 3) = " + calc.add(2, 3));

		DoubleObject avg = new DoubleObject();
		System.out.println("total(3, [1, 2, 6]) = " + calc.total(3, new long[] {1, 2, 6}, avg) + ", avg = " + avg.Value);

		StringObject r = new StringObject();
		System.out.println("upper(\"hello\") = " + calc.upper("hello", r) + ", r = " + r.Value);

		LongObject m = new LongObject();
		ArrayObject w = new ArrayObject();
		// The expected line in CalcTest shows the result as the sum of the scaled values: 1.5*2 +
		// 2*2 + 4*2 = 3 + 4 + 8 = 15.0. It also shows m = 3 and the scaled array coming back in w
		// as a double[].
		System.out.println("scale(3, [1.5, 2.0, 4.0], 2.0) = " + calc.scale(3, new double[] {1.5, 2, 4}, 2, m, w)
				+ ", m = " + m.Value + ", w = " + Arrays.toString((double[]) w.Value));

		ArrayObject words = new ArrayObject();
		System.out.println("split(\"to be or not\") = " + calc.split("to be or not", words) + ", words = " + list(words.Value));

		// login's reply marks the connection dedicated, and the session stays open until
		// dedDisconnect sends its closing record.
		System.out.println("login(\"alice\") = " + calc.login("alice"));
		calc.dedDisconnect();

		calc.note("calc_c is done");
		System.out.println("note(\"calc_c is done\") sent");

		CommonStub stub = new CommonStub();
		// CommonStub needs initDef, initEnv and a server name before initParamList and dCall;
		// CalcTest shows dCall throws InitException when initDef or initParamList is skipped.
		stub.initDef(args[1]);
		stub.initEnv(args[0]);
		String name = (String) stub.getServerNameList().elementAt(0);
		System.out.println("CommonStub: " + name + " " + Arrays.toString(stub.initRPCNameList(name)));

		stub.initParamList("add");
		System.out.println("add(20, 22) = " + stub.dCall("add", new Vector<Object>(Arrays.asList(20, 22))));

		stub.initParamList("upper");
		// A null stands in the place of each out parameter; the returned Vector holds the function
		// result at 0, then one filled holder per out parameter, in order.
		Vector out = stub.dCall("upper", new Vector<Object>(Arrays.asList("abc", null)));
		System.out.println("upper(\"abc\") = " + out.get(0) + ", r = " + ((StringObject) out.get(1)).Value);

		stub.initParamList("split");
		out = stub.dCall("split", new Vector<Object>(Arrays.asList("one two", null)));
		System.out.println("split(\"one two\") = " + out.get(0) + ", words = " + list(((ArrayObject) out.get(1)).Value));

		stub.initParamList("login");
		System.out.println("login(\"bob\") = " + stub.dCall("login", new Vector<Object>(Arrays.asList("bob"))));
		// Ends bob's dedicated session by server name, since CommonStub's dCall does not return
		// the Connection.
		Connection.dedDisconnect(name);
	}

	/** The words that DceTable.pop_char_Narr gives, up to the null that ends them. */
	private static String list(Object words) {
		// The array ends with a null element, so one element is dropped: "to be or not" gives five
		// elements and prints four words.
		String[] all = (String[]) words;
		return Arrays.toString(Arrays.copyOf(all, all.length - 1));
	}
}
