/*
 * Checks welbenix's runtime directly: the exact bytes a Connection writes and how it reads a
 * reply, loading env files, log lines written from two threads, and the broker lookup settings.
 * The env list is static, and each setEnv replaces it. NAME_ASCENDING therefore makes envFilesLoad
 * load the first file, which its counts of 1 and then 2 rely on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import welbenix.CommonStub;
import welbenix.Connection;
import welbenix.DceTable;
import welbenix.EnvFileException;
import welbenix.EnvList;
import welbenix.Environment;
import welbenix.Log;

/** The welbenix runtime: what a Connection writes, and the environment file. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // envFilesLoad is the first to load an env file
public class RuntimeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Reads n bytes of a request as text, or fails when the client sends fewer. */
	private static String read(InputStream in, int n) throws Exception {
		// readNBytes returns fewer than n bytes only when the stream ends first; the assertion
		// then shows the text that did arrive.
		byte[] bytes = in.readNBytes(n);
		assertEquals(new String(bytes, StandardCharsets.ISO_8859_1), n, bytes.length);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	@Test
	public void aConnectionWritesTerminatedRecords() throws Exception {
		// The array record's length 6 covers "1\0" "2\0" "3\0", dce_server's 5 covers "calc\0",
		// the function name goes under the empty tag as "f\0", and one NUL ends the request.
		String request = "v,6=1\0" + "2\0" + "3\0" + "dce_server,5=calc\0" + ",2=f\0" + "\0";
		String disconnect = "dce_server,5=calc\0";
		try (ServerSocket server = new ServerSocket(0)) {
			CompletableFuture<String> seen = CompletableFuture.supplyAsync(() -> {
				try (Socket s = server.accept()) {
					s.setSoTimeout(5000);
					String got = read(s.getInputStream(), request.length());
					// An empty dce_dedicated record marks the session dedicated, and "~~\0" ends
					// the reply.
					s.getOutputStream().write("dce_result,2=7\0dce_dedicated,1=\0~~\0".getBytes(StandardCharsets.ISO_8859_1));
					got += read(s.getInputStream(), disconnect.length());
					// After the disconnect record the client must close, so read gives -1; any
					// further byte adds " and more" and fails the comparison.
					return got + (s.getInputStream().read() < 0 ? "" : " and more");
				} catch (Throwable e) {
					return e.toString();
				}
			});
			Socket socket = new Socket("127.0.0.1", server.getLocalPort());
			socket.setSoTimeout(5000);
			Connection con = new Connection(socket);
			con.push_int_Dstr("v", new int[] {1, 2, 3}, 3);
			DceTable reply = con.submit("calc", "f");
			assertEquals(7, reply.pop_int("dce_result"));
			// The reply has no r record, and popping it gives an empty string.
			assertEquals("a text that is absent is empty", "", reply.pop_char_Nstr("r"));
			// The dedicated flag is static, and dedDisconnect sends the dce_server record on the
			// same socket; the listener expects it after the reply.
			assertTrue(Connection.isDedicated);
			Connection.dedDisconnect("calc");
			assertEquals(request + disconnect, seen.get(10, TimeUnit.SECONDS));
		}
	}

	private File env(String name, String... lines) throws Exception {
		return SollaDexTest.write(tmp.getRoot(), name, String.join("\n", lines) + "\n");
	}

	@Test
	public void envFilesLoad() throws Exception {
		// an encoding setting in the first file loaded, before the log is open
		File utf8 = env("utf8.env", "DCE_BROKER=127.0.0.1, 4000", "DCE_LANG=UTF-8", "DCE_LOG=client.log");
		Environment.setEnv(utf8.getPath());
		assertEquals(1, EnvList.getEnvCount());

		// an illegal line is refused, and does not spoil the next file
		try {
			Environment.setEnv(env("bad.env", "DCE_BROKER=127.0.0.1, 4000", "DCE_NOSUCH=1", "DCE_LOG=client.log").getPath());
			fail("an illegal attribute was taken");
		} catch (EnvFileException expected) {
		}
		// The refused bad.env leaves no entries behind: two DCE_BROKER lines give exactly two
		// envs, in file order.
		Environment.setEnv(env("good.env", "DCE_BROKER=127.0.0.1, 4100", "DCE_BROKER=localhost, 4200", "DCE_LOG=client.log").getPath());
		assertEquals(2, EnvList.getEnvCount());
		assertEquals(4100, EnvList.getEnv(0).getBrokerPort());
		assertEquals("localhost", EnvList.getEnv(1).getBrokerHost());
		// A blank first line does not stop a file from being recognized as an env file.
		assertTrue(Environment.isEnvFile(env("blank.env", "", "DCE_BROKER=127.0.0.1, 4000").getPath()));
	}

	@Test
	public void logLinesFromTwoThreadsStayWhole() throws Exception {
		Environment.setEnv(env("log.env", "DCE_BROKER=127.0.0.1, 4000", "DCE_LOG=threads.log").getPath());
		Runnable lines = () -> {
			for (int i = 0; i < 5000; i++)
				Log.println("line " + i + " of " + Thread.currentThread().getName());
		};
		Thread other = new Thread(lines, "other");
		other.start();
		lines.run();
		other.join();
		List<String> log = Files.readAllLines(new File(tmp.getRoot(), "threads.log").toPath());
		// 2 × 5000 lines plus the opening version line gives 10001. In the pattern, \1 requires
		// the bracketed thread name to match the name in the text, so a line mixed from two
		// threads fails.
		assertEquals(10001, log.size());
		for (String line : log.subList(1, log.size()))
			assertTrue(line, line.matches("\\d\\d/\\d\\d/\\d\\d [\\d:]+ \\[(\\w+)\\] line \\d+ of \\1"));
		// the error log is closed after each exception it takes
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++)
			Log.printerr(new Exception("number " + i));
		// /proc/self/fd lists the process's open descriptors on Linux; fewer than 10 new ones
		// after 50 errors means the error log is not left open per call.
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test
	public void lookupSettings() throws Exception {
		RpcServer server = new RpcServer(0);
		Broker broker = new Broker(0, "calc=127.0.0.1:" + server.socket.getLocalPort());
		try {
			File env = CalcTest.env(tmp.getRoot(), broker.socket.getLocalPort(), "DCE_CLTIMEOUT=1", "DCE_DEBUGLEVEL=Debug");
			CommonStub calc = CalcTest.calc(env);
			CalcTest.add(calc, 1, 2);
			assertEquals(1, broker.queries);
			// the server lists go to the log in debug mode
			String log = Files.readString(new File(tmp.getRoot(), "client.log").toPath());
			assertTrue(log, log.contains("ServerList Num[0]'s First Server ::: 127.0.0.1/127.0.0.1:" + server.socket.getLocalPort()));
			// with a list timeout, the next lookup asks the broker again
			Thread.sleep(2500);
			CalcTest.add(calc, 1, 2);
			assertEquals(2, broker.queries);
		} finally {
			// This test has no @After, so the finally block closes both listeners even when an
			// assertion fails.
			broker.socket.close();
			server.socket.close();
		}
	}
}
