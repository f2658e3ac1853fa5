/*
 * Checks FileUtil against a JUnit temporary folder. It covers copying a file or a whole folder,
 * rejecting a missing source or a destination of the other kind, creating temporary files and
 * folders from a name template, deleting trees, turning file URLs into files, and writing a stream
 * over a file.
 */
package com._1c.chassis.gears.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    @TempDir
    File dir;

    /**
     * The helper writes content through FileUtil.write, so every test that uses it also exercises
     * write.
     */
    private File file(String name, String content) throws IOException {
        File file = new File(dir, name);
        // Parent folders are made first, so names with slashes can build a tree.
        file.getParentFile().mkdirs();
        FileUtil.write(file, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        return file;
    }

    private static String content(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    @Test
    void copiesAFileAndAFolderWithAllItHolds() throws IOException {
        File single = file("one.txt", "one");
        // The destination's parent folders do not exist yet, so copy has to create them.
        File copy = new File(dir, "new/parent/one.txt");
        FileUtil.copy(single, copy);
        assertEquals("one", content(copy));
        // A bare relative name has no parent in its File path, and copy must still work with it.
        // nanoTime makes a clash with an existing file unlikely, and finally removes the file from
        // the working directory.
        File relative = new File("copied-" + System.nanoTime() + ".txt");
        try {
            FileUtil.copy(single, relative);
            assertEquals("one", content(relative));
        } finally {
            relative.delete();
        }

        file("tree/a.txt", "a");
        file("tree/sub/b.txt", "b");
        file("tree/sub/deeper/c.txt", "c");
        File target = new File(dir, "target");
        // The whole tree, with nested folders, is copied into a target that does not exist yet.
        FileUtil.copy(new File(dir, "tree"), target);
        assertEquals("a", content(new File(target, "a.txt")));
        assertEquals("b", content(new File(target, "sub/b.txt")));
        assertEquals("c", content(new File(target, "sub/deeper/c.txt")));
    }

    @Test
    void copyRejectsMissingSourceAndMismatchedDestination() throws IOException {
        File missing = new File(dir, "missing");
        FileNotFoundException notFound = assertThrows(FileNotFoundException.class,
                () -> FileUtil.copy(missing, new File(dir, "x")));
        // The message shows the absolute path, even though the File was built relative to dir.
        assertEquals("Source \"" + missing.getAbsolutePath() + "\" not found.", notFound.getMessage());

        File single = file("one.txt", "one");
        File folder = file("folder/inner.txt", "inner").getParentFile();
        // A file onto a folder fails, and a folder onto a file fails, each with its own message.
        assertEquals("Destination \"" + folder.getAbsolutePath() + "\" is a directory.",
                assertThrows(IOException.class, () -> FileUtil.copy(single, folder)).getMessage());
        assertEquals("Destination \"" + single.getAbsolutePath() + "\" is a file.",
                assertThrows(IOException.class, () -> FileUtil.copy(folder, single)).getMessage());
    }

    @Test
    void createsTempFilesAndFoldersFromATemplate() throws IOException {
        File file = FileUtil.createTempFile(dir, "ab.txt");
        assertTrue(file.isFile());
        // The parent is compared with the canonical form of dir, which is the form the result's
        // parent has.
        assertEquals(dir.getCanonicalFile(), file.getParentFile());
        // The template is split at its extension. The asserted starts show short bases padded with
        // underscores: ab becomes ab_, an empty base becomes ___, and x becomes x__.
        assertTrue(file.getName().startsWith("ab_") && file.getName().endsWith(".txt"), file.getName());

        File config = FileUtil.createTempFile(dir, ".cfg");
        assertTrue(config.getName().startsWith("___") && config.getName().endsWith(".cfg"), config.getName());

        File folder = FileUtil.createTempFolder(dir, "work");
        assertTrue(folder.isDirectory());
        // A folder template without an extension ends in .tmp.
        assertTrue(folder.getName().startsWith("work") && folder.getName().endsWith(".tmp"), folder.getName());

        // These one-argument forms are created outside dir, so finally removes them.
        File defaultFile = FileUtil.createTempFile("data.bin");
        File defaultFolder = FileUtil.createTempFolder("x");
        try {
            assertTrue(defaultFile.isFile() && defaultFile.getName().endsWith(".bin"));
            assertTrue(defaultFolder.isDirectory() && defaultFolder.getName().startsWith("x__"));
        } finally {
            FileUtil.delete(defaultFile);
            FileUtil.delete(defaultFolder);
        }
    }

    @Test
    void deletesAWholeTreeAndIgnoresAMissingPath() throws IOException {
        file("tree/a.txt", "a");
        file("tree/sub/b.txt", "b");
        File tree = new File(dir, "tree");
        // A folder that still holds files and subfolders is deleted in one call.
        FileUtil.delete(tree);
        assertFalse(tree.exists());

        Path single = file("single.txt", "s").toPath();
        FileUtil.delete(single);
        assertFalse(Files.exists(single));

        // A missing path, even one with a missing parent, is ignored without an exception.
        FileUtil.delete(new File(dir, "missing"));
        FileUtil.delete(dir.toPath().resolve("missing/deeper"));
    }

    @Test
    void fromUrlGivesTheFileOfAFileUrlOnly() throws IOException {
        // A space in the name checks that toURI's percent-encoding (%20) is decoded back.
        File file = file("some file.txt", "x");
        assertEquals(file.getCanonicalFile(), FileUtil.fromUrl(file.toURI().toURL()));
        assertEquals(file.getCanonicalFile(), FileUtil.fromUrl(file.toURI().toString()));
        // A plain file: prefix followed by an unencoded path also works.
        assertEquals(file.getCanonicalFile(), FileUtil.fromUrl("file:" + file.getAbsolutePath()));

        // Any scheme other than file is rejected, and the message quotes the whole URI.
        IOException e = assertThrows(IOException.class, () -> FileUtil.fromUrl("http://localhost/a.txt"));
        assertEquals("URI \"http://localhost/a.txt\" has invalid schema.", e.getMessage());
    }

    @Test
    void writeReplacesTheFileWithTheStreamsBytes() throws IOException {
        // The first content is longer than the new one, so any leftover tail would show. write
        // must replace the file, not overwrite its start.
        File file = file("w.txt", "a longer first content");
        FileUtil.write(file, new ByteArrayInputStream("second".getBytes(StandardCharsets.UTF_8)));
        assertEquals("second", content(file));
    }
}
