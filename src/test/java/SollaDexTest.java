/*
 * Tests the solladex generator by running it in a separate JVM inside a temporary folder. It
 * checks that a good def yields a stub javac compiles against target/classes. A def with a bad
 * type or an unclosed uuid yields an error and no stub, and the constructor reports the stub file
 * name. The static helpers run, write and compiles are shared with CalcTest and RuntimeTest.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The generator's job: solladex -d x.def writes x_c.java, which compiles against welbenix. */
public class SollaDexTest {

	static final String CLASSES = new File("target/classes").getAbsolutePath();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs a main class of the project as a user does, in dir, and returns what it printed. */
	static String run(File dir, String cp, String... mainAndArgs) throws Exception {
		// Uses the java binary of the running JVM, so the child runs the same Java version as the
		// tests.
		List<String> cmd = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", cp));
		cmd.addAll(Arrays.asList(mainAndArgs));
		// Error output is merged into the returned text. All output is read before waitFor, so a
		// full pipe cannot stall the child.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/** Writes text to dir/name and returns the file. */
	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** Compiles the sources into their folder against target/classes; true when javac succeeds. */
	static boolean compiles(File... sources) {
		// Classes go beside the first source file, which is where the test classpath and later
		// assertions look for them; a zero return from run means javac succeeded.
		List<String> args = new ArrayList<>(Arrays.asList("-nowarn", "-cp", CLASSES,
				"-d", sources[0].getParent()));
		for (File f : sources)
			args.add(f.getPath());
		return ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) == 0;
	}

	@Test
	public void generatesAStubThatCompiles() throws Exception {
		File dir = tmp.getRoot();
		// scalar in and out parameters, strings, void, and arrays with sizes
		write(dir, "x.def", "[uuid(11111111-2222-3333-4444-555555555555)]\n"
				+ "interface x {\n"
				+ "int f([in] int a, [in] double d, [in] char s[], [out] long n, [out] float g);\n"
				+ "void note([in] char text[]);\n"
				+ "int fixed([in] char name[20], [in] int v[4], [in] void buf[64], [in] char names[10][20]);\n"
				+ "double w([out] double w[4], [out] long k[3]);\n"
				// sizes named by an out parameter (a wrapper) or an in one (a number)
				+ "int sized([out] int n, [in] double v[n], [in] int buf_size, [out] void buf[buf_size], [in] long c, [in] float u[c]);\n"
				+ "int more([out] int data_size, [in] void data[data_size], [out] short s);\n"
				+ "}\n");
		// x.def is relative and resolved against dir, the child's working directory.
		String out = run(dir, CLASSES, "solladex.SollaDex", "-d", "x.def");
		File stub = new File(dir, "x_c.java");
		assertTrue(out, stub.isFile());
		String text = Files.readString(stub.toPath());
		assertTrue(text, compiles(stub));
		assertTrue(new File(dir, "x_c.class").isFile());
		// A two-dimensional char parameter is pushed with both its sizes, 10 rows of 20.
		assertTrue(text, text.contains("con.push_char_arr(\"names\",names,10,20);"));
		assertTrue(text, text.contains("s.Value = dcetable.pop_short(\"s\");"));
	}

	@Test
	public void aDefWithAMistakeShowsWhereAndWritesNoStub() throws Exception {
		File dir = tmp.getRoot();
		write(dir, "bad.def", "[uuid(1-2)]\ninterface bad {\nint f([in] integer a);\n}\n");
		String out = run(dir, CLASSES, "solladex.SollaDex", "-d", "bad.def");
		assertTrue(out, out.contains("At Line No.:3") && out.contains("Not a valid data type"));
		assertFalse(out, out.contains("Exception"));
		assertFalse(new File(dir, "bad_c.java").exists());
	}

	@Test(timeout = 10000)
	public void aDefEndingInsideItsUuidIsAnError() throws Exception {
		File def = write(tmp.getRoot(), "open.def", "[uuid(1-2)\ninterface open {\n");
		// The uuid bracket is never closed, so the parse must end with null; the 10 s timeout
		// fails the test if the parser loops.
		assertNull(new solladex.Parser().ParseDefFile(def));
	}

	@Test
	public void theConstructorNamesTheStubItWrote() throws Exception {
		File dir = tmp.getRoot();
		write(tmp.newFolder("defs"), "y.def", "[uuid(1-2)]\ninterface y {\nint f([in] int a);\n}\n");
		write(dir, "Gen.java", "public class Gen { public static void main(String[] a) {"
				+ " System.out.println(\"stub=\" + new solladex.SollaDex(a[0]).getStubFileName()); } }");
		// java runs Gen.java straight from source, and the def path is relative to dir, as is the
		// file name printed after "stub=".
		String out = run(dir, CLASSES, "Gen.java", "defs/y.def");
		String name = out.substring(out.indexOf("stub=") + 5).trim();
		assertTrue(out, new File(dir, name).isFile());
	}
}
