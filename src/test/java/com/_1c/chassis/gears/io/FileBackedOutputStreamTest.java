/*
 * Checks that FileBackedOutputStream keeps written bytes in memory up to a limit and moves them to
 * a file once a write would cross it. After close the bytes can be read back any number of times,
 * and then the file can be deleted.
 */
package com._1c.chassis.gears.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class FileBackedOutputStreamTest {

    private static byte[] read(FileBackedOutputStream out) throws IOException {
        try (InputStream in = out.openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    void keepsDataInMemoryUpToTheLimit() throws IOException {
        FileBackedOutputStream out = new FileBackedOutputStream(10);
        out.write(new byte[] {1, 2, 3});
        out.write(4);
        // This writes the six bytes 5 to 10 from offset 1, which brings the total to exactly 10,
        // the limit, so the data stays in memory.
        out.write(new byte[] {0, 5, 6, 7, 8, 9, 10, 0}, 1, 6);
        out.close();

        assertFalse(out.isFileCreated());
        assertEquals(10, out.getBytesWritten());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, read(out));
        out.deleteFile();
    }

    @Test
    void movesAllBytesInOrderToAFileOnceAWriteCrossesTheLimit() throws IOException {
        FileBackedOutputStream out = new FileBackedOutputStream(10);
        out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        assertFalse(out.isFileCreated());
        // 8 + 3 = 11 passes the limit of 10, so this write moves the earlier 8 bytes to the file
        // as well, in order.
        out.write(new byte[] {9, 10, 11});
        assertTrue(out.isFileCreated());
        out.write(12);
        out.close();

        assertEquals(12, out.getBytesWritten());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, read(out));
        // Each openStream starts again from the beginning.
        assertArrayEquals(read(out), read(out));
        out.deleteFile();
        // After deleteFile the data is gone, so openStream fails.
        assertThrows(IOException.class, out::openStream);
    }

    @Test
    void zeroLimitWritesToAFileFromTheStart() throws IOException {
        FileBackedOutputStream out = new FileBackedOutputStream(0);
        // With a limit of 0 the file exists right after construction.
        assertTrue(out.isFileCreated());
        out.write(7);
        out.close();

        assertArrayEquals(new byte[] {7}, read(out));
        out.deleteFile();
    }

    @Test
    void refusesWritingAfterCloseAndReadingBeforeIt() throws IOException {
        FileBackedOutputStream out = new FileBackedOutputStream(4);
        // Reading and deleting require a closed stream.
        assertEquals("stream must be closed", assertThrows(IllegalStateException.class, out::openStream).getMessage());
        assertThrows(IllegalStateException.class, out::deleteFile);
        out.close();
        // A second close is allowed, but write and flush after close throw.
        out.close();
        assertEquals("stream is closed", assertThrows(IllegalStateException.class, () -> out.write(1)).getMessage());
        assertThrows(IllegalStateException.class, () -> out.write(new byte[2]));
        assertThrows(IllegalStateException.class, out::flush);
    }
}
