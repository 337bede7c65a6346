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
		List<String> cmd = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", cp));
		cmd.addAll(Arrays.asList(mainAndArgs));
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
		List<String> args = new ArrayList<>(Arrays.asList("-nowarn", "-cp", CLASSES,
				"-d", sources[0].getParent()));
		for (File f : sources)
			args.add(f.getPath());
		return ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) == 0;
	}

	@Test
	public void generatesAStubThatCompiles() throws Exception {
		File dir = tmp.getRoot();
		write(dir, "x.def", "[uuid(11111111-2222-3333-4444-555555555555)]\n"
				+ "interface x {\n"
				+ "int f([in] int a, [in] double d, [in] char s[], [out] long n, [out] float g);\n"
				+ "}\n");
		String out = run(dir, CLASSES, "solladex.SollaDex", "-d", "x.def");
		File stub = new File(dir, "x_c.java");
		assertTrue(out, stub.isFile());
		assertTrue(Files.readString(stub.toPath()), compiles(stub));
		assertTrue(new File(dir, "x_c.class").isFile());
	}
}
