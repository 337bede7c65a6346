/*
 * Checks that putValue replaces the constructor's value for int, boolean, double and float, and
 * that a put marks the holder as modified.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Vartype.ContainerObject;

/** Vartype's holders: a value put in is the value read back. */
public class VartypeTest {

	@Test
	public void aPrimitivePutReplacesTheConstructorsValue() {
		ContainerObject i = new ContainerObject(1);
		i.putValue(2);
		assertEquals(2, i.getAsInt());
		assertTrue(i.IsModified());
		ContainerObject b = new ContainerObject(true);
		b.putValue(false);
		assertEquals(false, b.getAsBoolean());
		ContainerObject d = new ContainerObject(1.5);
		d.putValue(2.5);
		// A delta of 0 requires exact equality, which holds because 2.5 is exact in binary.
		assertEquals(2.5, d.getAsDouble(), 0);
		ContainerObject f = new ContainerObject(1.5f);
		f.putValue(2.5f);
		assertEquals(2.5f, f.getAsFloat(), 0);
	}
}
