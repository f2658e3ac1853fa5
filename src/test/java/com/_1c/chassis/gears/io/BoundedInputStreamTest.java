/*
 * Checks that BoundedInputStream exposes at most a fixed number of bytes from a ten-byte source,
 * through read, skip, available and mark/reset, and that it closes the source only when asked to.
 */
package com._1c.chassis.gears.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BoundedInputStreamTest {

	/**
	 * Records the close call instead of closing, so tests can see whether the wrapper closed it.
	 */
	private static class Source extends ByteArrayInputStream {
		boolean closed;

		Source() {
			super(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
		}

		@Override
		public void close() {
			closed = true;
		}
	}

	@Test
	void readsAtMostTheLimit() throws IOException {
		BoundedInputStream in = new BoundedInputStream(new Source(), 5);

		assertEquals(5, in.available());
		assertEquals(0, in.read());
		byte[] buffer = new byte[10];
		// Only 4 of the 10 requested bytes come back, because one of the 5 allowed bytes was
		// already read.
		assertEquals(4, in.read(buffer, 0, 10));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOf(buffer, 4));
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(buffer, 0, 10));
		assertEquals(0, in.available());
		assertEquals(0, in.skip(3));
	}

	@Test
	void skipAndMarkResetStayWithinTheLimit() throws IOException {
		BoundedInputStream in = new BoundedInputStream(new Source(), 6);

		assertEquals(2, in.skip(2));
		assertTrue(in.markSupported());
		in.mark(100);
		assertEquals(2, in.read());
		assertEquals(3, in.read());
		in.reset();
		// After reset the position is back at byte 2 of 6, so the skip is cut to the 4 bytes left.
		assertEquals(4, in.skip(10));
		assertEquals(-1, in.read());
		// Reset still works after the limit is reached.
		in.reset();
		assertEquals(2, in.read());
	}

	@Test
	void closeClosesTheSourceOnlyWhenAsked() throws IOException {
		Source closing = new Source();
		new BoundedInputStream(closing, 3).close();
		assertTrue(closing.closed);

		Source kept = new Source();
		// With false the source stays open. The two-argument constructor closes it.
		new BoundedInputStream(kept, 3, false).close();
		assertFalse(kept.closed);
	}
}
