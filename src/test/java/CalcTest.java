/*
 * Runs the calc interface end to end against a broker and RPC servers listening on free loopback
 * ports. Each test writes a client env file naming the broker, builds a CommonStub from
 * example/calc.def and calls through it. Every ServerSocket a helper opens goes into started so
 * that stop closes it after the test, ending its accept loop. The cases cover the generated calc_c
 * driven by CalcClient in a child JVM, both load-balancing modes, a dead server, missing or silent
 * brokers, log wrapping, CommonStub's set-up order, and how out values and two-dimensional strings
 * travel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Vartype.LongObject;
import Vartype.ShortObject;
import welbenix.CommonStub;
import welbenix.InitException;
import welbenix.NoBrokerException;
import welbenix.NoServerException;

/** Calls of example/calc.def through the stand-ins of the broker and the RPC servers. */
public class CalcTest {

	/**
	 * Absolute, because the child JVMs run with the temporary folder as working directory, where a
	 * relative path would not resolve.
	 */
	static final String CALC_DEF = new File("example/calc.def").getAbsolutePath();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<ServerSocket> started = new Vector<>();

	@After
	public void stop() throws Exception {
		for (ServerSocket s : started)
			s.close();
	}

	private RpcServer server() throws Exception {
		// Port 0 lets the system pick a free port, so tests can run side by side; at() reads the
		// real port back.
		RpcServer server = new RpcServer(0);
		started.add(server.socket);
		return server;
	}

	private Broker broker(String... interfaces) throws Exception {
		Broker broker = new Broker(0, interfaces);
		started.add(broker.socket);
		return broker;
	}

	private static String at(RpcServer server) {
		return "127.0.0.1:" + server.socket.getLocalPort();
	}

	/** Writes a client env file for the broker on this port; later lines override earlier ones. */
	static File env(File dir, int brokerPort, String... lines) throws Exception {
		// The defaults come before the extra lines, so a test can pass DCE_LOADBALANCE=1 in place
		// of 0 or DCE_CLN_TIMEOUT=1 in place of 5.
		return SollaDexTest.write(dir, "client.env", "DCE_BROKER=127.0.0.1, " + brokerPort
				+ "\nDCE_LOG=client.log\nDCE_CLN_TIMEOUT=5\nDCE_LOADBALANCE=0\n" + String.join("\n", lines) + "\n");
	}

	/** A CommonStub for calc, set up as a program sets it up. */
	static CommonStub calc(File env) throws Exception {
		CommonStub calc = new CommonStub();
		// initDef, initEnv and initRPCNameList in this order, as commonStubNeedsEachStep requires;
		// initParamList is left to each call, as add shows.
		calc.initDef(CALC_DEF);
		calc.initEnv(env.getPath());
		calc.initRPCNameList("calc");
		return calc;
	}

	static int add(CommonStub calc, int a, int b) throws Exception {
		calc.initParamList("add");
		// Element 0 of dCall's Vector is the function result, an Integer for an int function such
		// as add.
		return (Integer) calc.dCall("add", new Vector<Object>(Arrays.asList(a, b))).get(0);
	}

	@Test
	public void theExampleCallsEveryFunction() throws Exception {
		File dir = tmp.getRoot();
		RpcServer server = server();
		Broker broker = broker("calc=" + at(server));
		// Generates calc_c.java from calc.def into dir. CalcClient is copied beside it and
		// compiled together with it, and the next run's classpath adds dir so the child finds both
		// classes.
		SollaDexTest.run(dir, SollaDexTest.CLASSES, "solladex.SollaDex", "-d", CALC_DEF);
		File client = new File(dir, "CalcClient.java");
		Files.copy(new File("example/CalcClient.java").toPath(), client.toPath());
		assertTrue(SollaDexTest.compiles(new File(dir, "calc_c.java"), client));

		File env = env(dir, broker.socket.getLocalPort());
		String out = SollaDexTest.run(dir, SollaDexTest.CLASSES + File.pathSeparator + dir, "CalcClient", env.getPath(), CALC_DEF);
		// Each line is matched with its newline, so "add(2, 3) = 5" cannot pass on a longer output
		// such as "= 50".
		for (String line : new String[] {"add(2, 3) = 5", "total(3, [1, 2, 6]) = 9, avg = 3.0",
				"upper(\"hello\") = 5, r = HELLO", "scale(3, [1.5, 2.0, 4.0], 2.0) = 15.0, m = 3, w = [3.0, 4.0, 8.0]",
				"split(\"to be or not\") = 4, words = [to, be, or, not]", "login(\"alice\") = 5",
				"add(20, 22) = [42]", "upper(\"abc\") = 3, r = ABC", "split(\"one two\") = 2, words = [one, two]",
				"login(\"bob\") = [3]"})
			assertTrue(line + " in\n" + out, out.contains(line + "\n"));
		// calc_c makes seven calls (add, total, upper, scale, split, login, note) and CommonStub
		// four (add, upper, split, login), giving 11. The dedDisconnect records are read inside
		// the login sessions and are not counted as calls.
		assertEquals(11, server.calls);
		// The server records a session's end on its own thread after the client has moved on, so
		// this polls up to 50 × 100 ms = 5 s for both users.
		for (int i = 0; i < 50 && server.sessionsEnded.size() < 2; i++)
			Thread.sleep(100);
		assertEquals(Arrays.asList("alice", "bob"), server.sessionsEnded);
	}

	@Test
	public void bothLoadBalancingModesServe() throws Exception {
		RpcServer a = server(), b = server();
		Broker broker = broker("calc=" + at(a) + "," + at(b));
		// With DCE_LOADBALANCE=0 the two calls may land on either server, so only their total of 2
		// is checked.
		CommonStub random = calc(env(tmp.getRoot(), broker.socket.getLocalPort(), "DCE_LOADBALANCE=0"));
		assertEquals(3, add(random, 1, 2));
		assertEquals(7, add(random, 3, 4));
		assertEquals(2, a.calls + b.calls);

		CommonStub roundRobin = calc(env(tmp.getRoot(), broker.socket.getLocalPort(), "DCE_LOADBALANCE=1"));
		// In round-robin mode the two calls go to a and b once each, so a's count rises by exactly
		// one whichever server is served first.
		int calls = a.calls;
		assertEquals(3, add(roundRobin, 1, 2));
		assertEquals(7, add(roundRobin, 3, 4));
		assertEquals("each server once in turn", calls + 1, a.calls);
		assertEquals(4, a.calls + b.calls);
	}

	@Test
	public void aDeadServerIsSkippedAndReportedToTheBroker() throws Exception {
		// Binding and closing a socket yields a port where nothing listens; it is listed first for
		// calc as the dead server.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		RpcServer live = server();
		String dead = "127.0.0.1:" + gone.getLocalPort();
		Broker broker = broker("calc=" + dead + "," + at(live));
		CommonStub calc = calc(env(tmp.getRoot(), broker.socket.getLocalPort(), "DCE_LOADBALANCE=1"));
		// The call still returns 5 through the live server, and the broker drops the dead one from
		// its calc list, leaving only the live address.
		assertEquals(5, add(calc, 2, 3));
		assertEquals(1, live.calls);
		assertEquals(Arrays.asList(at(live)), broker.servers.get("calc"));
	}

	@Test(timeout = 30000)
	public void aSilentLastBrokerLeavesTheListsOfTheOthers() throws Exception {
		RpcServer server = server();
		Broker broker = broker("calc=" + at(server));
		ServerSocket silent = Records.listen(0, s -> s.getInputStream().readAllBytes());
		started.add(silent);
		// A second DCE_BROKER line adds the silent listener after the answering broker, with a 1 s
		// timeout; the call must still give 5.
		File env = env(tmp.getRoot(), broker.socket.getLocalPort(), "DCE_BROKER=127.0.0.1, " + silent.getLocalPort(), "DCE_CLN_TIMEOUT=1");
		assertEquals(5, add(calc(env), 2, 3));
	}

	@Test(timeout = 30000)
	public void lookupsFailWithoutAnAnsweringBrokerOrAServer() throws Exception {
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		try {
			// Nothing listens on the closed port, so the lookup throws NoBrokerException and
			// writes it to ST_client.log in the temporary folder.
			add(calc(env(tmp.getRoot(), gone.getLocalPort())), 1, 1);
			fail("no broker, yet a call went through");
		} catch (NoBrokerException expected) {
		}
		String errors = Files.readString(new File(tmp.getRoot(), "ST_client.log").toPath());
		assertTrue(errors, errors.contains("NoBrokerException: <welbenix RUNTIME ERROR> No Brokers Available"));
		// This broker knows only "other", so its list for calc is blank and the call throws
		// NoServerException after exactly one query.
		Broker broker = broker("other=127.0.0.1:2999");
		try {
			add(calc(env(tmp.getRoot(), broker.socket.getLocalPort())), 1, 1);
			fail("no server, yet a call went through");
		} catch (NoServerException expected) {
		}
		assertEquals(1, broker.queries);
		ServerSocket silent = Records.listen(0, s -> s.getInputStream().readAllBytes());
		started.add(silent);
		try {
			// The listener reads but never answers; with DCE_CLN_TIMEOUT=1 the socket read times
			// out, and an InterruptedIOException reaches the caller.
			add(calc(env(tmp.getRoot(), silent.getLocalPort(), "DCE_CLN_TIMEOUT=1")), 1, 1);
			fail("a broker that does not answer, yet a call went through");
		} catch (InterruptedIOException expected) {
		}
	}

	@Test
	public void aWrappedLogKeepsItsVersionLine() throws Exception {
		RpcServer server = server();
		Broker broker = broker("calc=" + at(server));
		// A 3000-byte limit with debug logging makes 40 calls write enough to wrap the log.
		CommonStub calc = calc(env(tmp.getRoot(), broker.socket.getLocalPort(), "DCE_LOG_MAXSIZE=3000", "DCE_DEBUGLEVEL=Debug"));
		for (int i = 0; i < 40; i++)
			assertEquals(i + 1, add(calc, i, 1));
		File file = new File(tmp.getRoot(), "client.log");
		List<String> log = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
		int longest = log.stream().mapToInt(String::length).max().getAsInt();
		// After wrapping, the file is at least 3000 bytes and at most one more line past it: the
		// longest line plus up to two bytes of line end.
		assertTrue(file.length() + " bytes", file.length() >= 3000 && file.length() <= 3000 + longest + 2);
		// The first line after the wrap is still the version line, and the second is an ordinary
		// dated line.
		assertTrue(log.get(0), log.get(0).matches("\\d\\d/\\d\\d/\\d\\d .* dce_setenv\t\t\\| version is <.* - 051223"));
		assertTrue(log.get(1), log.get(1).matches("\\d\\d/\\d\\d/\\d\\d .*"));
	}

	@Test
	public void commonStubNeedsEachStep() throws Exception {
		CommonStub calc = new CommonStub();
		try {
			// An empty Vector suffices here: the missing initDef is caught before the arguments
			// matter.
			calc.dCall("add", new Vector<Object>());
			fail("dCall ran before initDef");
		} catch (InitException expected) {
		}
		calc.initDef(CALC_DEF);
		calc.initEnv(env(tmp.getRoot(), 4000).getPath());
		calc.initRPCNameList("calc");
		try {
			calc.dCall("add", new Vector<Object>(Arrays.asList(1, 2)));
			fail("dCall ran before initParamList");
		} catch (InitException expected) {
		}
	}

	/** A CommonStub for one function of interface "one", which the broker finds on this server. */
	private CommonStub one(String function, String line, Records.Handler server) throws Exception {
		// Each test gets its own listener running the given handler, and a one-line def for
		// interface "one" that the broker maps to it.
		ServerSocket socket = Records.listen(0, server);
		started.add(socket);
		Broker broker = broker("one=127.0.0.1:" + socket.getLocalPort());
		CommonStub one = new CommonStub();
		one.initDef(SollaDexTest.write(tmp.getRoot(), "one.def", "[uuid(1-2)]\ninterface one {\n" + line + "\n}\n").getPath());
		one.initEnv(env(tmp.getRoot(), broker.socket.getLocalPort()).getPath());
		one.initRPCNameList("one");
		one.initParamList(function);
		return one;
	}

	@Test
	public void commonStubReturnsEachOutValueOnce() throws Exception {
		CommonStub outs = one("f", "int f([in] short k, [out] short s, [out] long m, [in] double v[3]);", s -> {
			Records.read(s.getInputStream());
			Records.write(s.getOutputStream(), Map.of("dce_result", "1", "s", "7", "m", "3"));
		});
		// The in parameters k and v do not come back; the Vector holds the result 1, then one
		// holder per out parameter, s = 7 then m = 3, each exactly once.
		Vector<?> got = outs.dCall("f", new Vector<Object>(Arrays.asList((short) 2, null, null, new double[] {1, 2, 3})));
		assertEquals(3, got.size());
		assertEquals(1, got.get(0));
		assertEquals(7, ((ShortObject) got.get(1)).Value);
		assertEquals(3, ((LongObject) got.get(2)).Value);
	}

	@Test
	public void commonStubSendsTwoDimensionalStrings() throws Exception {
		CompletableFuture<Map<String, String>> request = new CompletableFuture<>();
		CommonStub grid = one("rows", "int rows([in] char x[][], [in] char y[2][3]);", s -> {
			request.complete(Records.read(s.getInputStream()));
			Records.write(s.getOutputStream(), Map.of("dce_result", "2"));
		});
		// x has no sizes, so each string goes with its NUL: "ab\0c\0". y[2][3] cuts each row to 3
		// characters and keeps 2 rows, so "abcdef" becomes "abc", "x" stays and "y" is not sent,
		// giving "abc\0x\0".
		Vector<Object> in = new Vector<>(Arrays.asList(new String[] {"ab", "c"}, new String[] {"abcdef", "x", "y"}));
		assertEquals(Arrays.asList(2), grid.dCall("rows", in));
		Map<String, String> got = request.get(5, TimeUnit.SECONDS);
		assertEquals("ab\0c\0", got.get("x"));
		assertEquals("abc\0x\0", got.get("y"));
	}
}
