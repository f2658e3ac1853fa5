package com._1c.chassis.gears.io;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link OutputStream}, который помещает содержимое во временный файл, в случае если объем записанных данных
 * не умещается в отведенную память.
 */
public final class FileBackedOutputStream extends OutputStream {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private final int memoryLimit;
    /**
     * Becomes null once data spills to the file; after that, file is the only target.
     */
    private MemoryBuffer memory;
    private File file;
    /**
     * Текущий поток записи.
     */
    private OutputStream out;
    /**
     * Находится ли поток "закрытым".
     */
    private boolean closed;
    /**
     * Counts every byte, whether in memory or in the file; openStream uses it as the length of the
     * in-memory data.
     */
    private long bytesWritten;

    public FileBackedOutputStream(int memoryLimit) throws IOException {
        if (memoryLimit < 0) {
            throw new IllegalArgumentException("memoryLimit must not be begative");
        }
        this.memoryLimit = memoryLimit;
        // A zero limit writes to a temp file from the start, so memory stays null.
        if (memoryLimit == 0) {
            file = createTempFile();
            out = new FileOutputStream(file);
        } else {
            memory = new MemoryBuffer(memoryLimit);
            out = memory;
        }
    }

    /**
     * Удаляет временный файл
     */
    public void deleteFile() {
        // Allowed only after close, so the file is never deleted while still being written; it
        // does nothing when data stayed in memory.
        checkClosed();
        if (isFileCreated()) {
            if (!file.delete()) {
                logger.debug(
                        IMessagesList.Messages.cantDeleteTemporaryFile(file));
            }
        }
    }

    public InputStream openStream() throws IOException {
        // Reading requires close, so all data is flushed to the file or fixed in the buffer; each
        // call returns a new stream that the caller must close.
        checkClosed();
        if (isFileCreated()) {
            return new FileInputStream(file);
        } else {
            // The cast holds because in-memory data never exceeds memoryLimit, which is an int.
            return new ByteArrayInputStream(memory.getData(), 0, (int) bytesWritten);
        }
    }

    /**
     * Количество записанных байт.
     */
    public long getBytesWritten() {
        return bytesWritten;
    }

    public boolean isFileCreated() {
        return file != null;
    }

    @Override
    public void write(int b) throws IOException {
        checkNotClosed();
        // update runs before the write, so a chunk that would cross the limit goes to the file and
        // never past the buffer.
        update(1);
        out.write(b);
        bytesWritten++;
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        checkNotClosed();
        update(len);
        out.write(b, off, len);
        bytesWritten += len;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            // The flag is set first, so even if close fails the stream counts as closed and later
            // writes are refused.
            closed = true;
            out.close();
        }
    }

    @Override
    public void flush() throws IOException {
        checkNotClosed();
        out.flush();
    }

    /**
     * Генерирует {@link IllegalStateException}, если поток закрыт.
     */
    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("stream is closed");
        }
    }

    /**
     * Генерирует {@link IllegalStateException}, если поток НЕ закрыт.
     */
    private void checkClosed() {
        if (!closed) {
            throw new IllegalStateException("stream must be closed");
        }
    }

    /**
     * Создает временный файл.
     */
    private File createTempFile() throws IOException {
        // deleteOnExit removes the file at JVM exit if deleteFile was never called; the path stays
        // registered until then.
        File temp = File.createTempFile("chassisfbos", null);
        temp.deleteOnExit();
        return temp;
    }

    /**
     * Переключает поток записи данных на файл в том случае если в текущий поток записи не
     * помещается очередная порция данных.
     *
     * @param len Длина очередной записи данных.
     */
    private void update(final int len) throws IOException {
        // Spills once the pending write would push the buffer past memoryLimit; with a limit of
        // 10, 8 bytes buffered and a 3-byte write, all 11 bytes end up in the file. Once file is
        // set, the check short-circuits before memory is touched.
        if ((file == null) && ((memory.getCount() + len) > memoryLimit)) {
            File temp = createTempFile();
            FileOutputStream fout = new FileOutputStream(temp);
            // Buffered bytes are copied first so the file keeps the data in write order. If that
            // fails, the data stays in memory and the file is dropped.
            try {
                fout.write(memory.getData(), 0, memory.getCount());
                fout.flush();
            } catch (IOException e) {
                fout.close();
                temp.delete();
                throw e;
            }
            file = temp;
            /**
             * Заменяем текущий контекст на FileOutputStream.
             */
            out = fout;
            /**
             * А MemoryBuffer здесь больше не нужен.
             */
            memory = null;
        }
    }

    /**
     * Расширяет {@link ByteArrayOutputStream}, добавляя возможность получать содержимое внутреннего буфера.
     */
    static class MemoryBuffer extends ByteArrayOutputStream {
        /**
         * Конструктор.
         *
         * @param size Первоначальный размер памяти.
         */
        MemoryBuffer(int size) {
            super(size);
        }

        /**
         * Returns the live internal array, which can be longer than getCount; only the first count
         * bytes are valid.
         */
        byte[] getData() {
            return buf;
        }

        int getCount() {
            return count;
        }
    }

    @Localizable
    interface IMessagesList {
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Can not delete temporary file {0}.")
        String cantDeleteTemporaryFile(File file);
    }
}
