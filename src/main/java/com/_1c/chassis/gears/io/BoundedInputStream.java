package com._1c.chassis.gears.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <code>BoundedInputStream</code> ограничивает количество байт, которые можно прочитать из источника.
 */
public final class BoundedInputStream extends FilterInputStream {
	private final boolean closeable;
	private final long length;
	private long bytesRead;
	/**
	 * Value of bytesRead at the last mark; reset restores it so the limit stays in step with the
	 * re-read position.
	 */
	private long markBytesRead;

	/**
	 * Конструирует <code>BoundedInputStream</code> вокруг переданного {@link InputStream}.
	 * <code>close()</code> исходного потока <code>is</code> будет вызван
	 * при закрытии обертки.
	 * @param is Исходный поток данных
	 * @param length Ограничение длины потока
	 */
	public BoundedInputStream(final InputStream is, final long length) {
		this(is, length, true);
	}

	/**
	 * Конструирует <code>BoundedInputStream</code> вокруг переданного {@link InputStream}.
	 * @param is Исходный поток данных
	 * @param length Ограничение длины потока
	 * @param closeable Вызывать ли close() для входного потока при закрытии этого потока
	 */
	public BoundedInputStream(final InputStream is, final long length, final boolean closeable) {
		super(is);
		this.length = length;
		this.closeable = closeable;
	}

	@Override
	public int available() throws IOException {
		int result = 0;
		if (bytesRead < length) {
			result = super.available();
			// Capped to the remaining allowance; the cast cannot overflow because the remainder is
			// smaller than result, which is an int.
			if (result > length - bytesRead) {
				result = (int) (length - bytesRead);
			}
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		// With closeable false the source stays open and remains owned by the caller.
		if (closeable) {
			super.close();
		}
	}

	@Override
	public void mark(final int readlimit) {
		int limit = readlimit;
		// The underlying mark never needs to cover more than can still be read within the limit.
		if (limit > length - bytesRead) {
			limit = (int) (length - bytesRead);
		}
		super.mark(limit);
		markBytesRead = bytesRead;
	}

	@Override
	public int read() throws IOException {
		// Once the limit is reached, reads report end of stream without touching the source.
		int result = -1;
		if (bytesRead < length) {
			result = super.read();
			if (result > -1) {
				bytesRead += 1;
			}
		}
		return result;
	}

	@Override
	public int read(final byte b[], final int off, final int len) throws IOException {
		int result = -1;
		if (bytesRead < length) {
			int toRead = len;
			if (toRead > length - bytesRead) {
				toRead = (int) (length - bytesRead);
			}
			result = super.read(b, off, toRead);
			// A result of zero or -1 leaves the count unchanged.
			if (result > 0) {
				bytesRead += result;
			}
		}
		return result;
	}

	@Override
	public void reset() throws IOException {
		super.reset();
		// The count rewinds together with the source position, so the bytes between mark and reset
		// are not counted twice.
		bytesRead = markBytesRead;
	}

	@Override
	public long skip(final long n) throws IOException {
		long result = 0;
		if (bytesRead < length) {
			// The count grows only by what the source reports as actually skipped.
			final long skip = Math.min(n, length - bytesRead);
			result = super.skip(skip);
			bytesRead += result;
		}
		return result;
	}
}
