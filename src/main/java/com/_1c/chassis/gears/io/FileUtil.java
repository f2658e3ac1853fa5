package com._1c.chassis.gears.io;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumSet;

/**
 * Сервис работы с файлами.
 */
public final class FileUtil {

    /**
     * Скопировать исходный файл или папку в целевой путь.
     *
     * @param source      исходный файл или папка.
     * @param destination целевой файл или папка.
     * @throws FileNotFoundException исходный файл или директория не найдены.
     * @throws IOException           ошибка ввода/вывода.
     */
    public static void copy(File source, File destination) throws FileNotFoundException, IOException {
        // Existence is checked first so a missing source gives FileNotFoundException rather than a
        // later, less specific failure.
        if (!source.exists())
            throw new FileNotFoundException(IMessagesList.Messages.source__0__not_found(source.getAbsolutePath()));
        if (source.isFile()) {
            if (destination.isDirectory())
                throw new IOException(IMessagesList.Messages.destination_is_a_folder(destination.getAbsolutePath()));
            // The parent chain is created so a file can be copied to a path that does not exist
            // yet.
            mkdirs(destination.getAbsoluteFile().getParentFile());
            // An existing destination file is overwritten.
            transfer(source, destination);
        } else {
            if (destination.isFile())
                throw new IOException(IMessagesList.Messages.destination_is_a_file(destination.getAbsolutePath()));
            // A directory copy merges into an existing destination folder, and files with the same
            // names are replaced.
            mkdirs(destination);
            // Each child is copied recursively under the same name inside destination.
            File[] files = source.listFiles();
            if (files == null)
                throw new IOException(IMessagesList.Messages.failed_to_list_folder__0(source.getAbsolutePath()));
            for (File file : files)
                copy(file, new File(destination, file.getName()));
        }
    }

    /**
     * Создать временный файл по шаблону.
     *
     * @param parent   родительская папка.
     * @param template шаблон имени файла.
     * @return временный файл.
     * @throws IOException ошибка ввода/вывода.
     */
    public static File createTempFile(File parent, String template) throws IOException {
        // A null suffix makes File.createTempFile use ".tmp".
        String[] prefixAndSuffix = extractTempFilePrefixAndSuffix(template);
        File file = File.createTempFile(prefixAndSuffix[0], prefixAndSuffix[1], parent);
        // The canonical form resolves relative parts and symbolic links, so the caller gets a
        // stable absolute path.
        return file.getCanonicalFile();
    }

    /**
     * Создать временный файл по шаблону.
     *
     * @param template шаблон имени файла.
     * @return временный файл.
     * @throws IOException ошибка ввода/вывода.
     */
    public static File createTempFile(String template) throws IOException {
        String[] prefixAndSuffix = extractTempFilePrefixAndSuffix(template);
        File file = File.createTempFile(prefixAndSuffix[0], prefixAndSuffix[1]);
        return file.getCanonicalFile();
    }

    /**
     * Создать временную папку по шаблону.
     *
     * @param parent   родительская папка.
     * @param template шаблон папки.
     * @return временная папка.
     * @throws IOException ошибка ввода/вывода.
     */
    public static File createTempFolder(File parent, String template) throws IOException {
        // Creating a file reserves a unique name, which is then replaced by a directory with the
        // same name.
        File folder = createTempFile(parent, template);
        delete(folder);
        mkdirs(folder);
        return folder;
    }

    /**
     * Создать временную папку по шаблону.
     *
     * @param template шаблон папки.
     * @return временная папка.
     * @throws IOException ошибка ввода/вывода.
     */
    public static File createTempFolder(String template) throws IOException {
        File folder = createTempFile(template);
        delete(folder);
        mkdirs(folder);
        return folder;
    }

    /**
     * Удалить папку со всем содержимым.
     *
     * @param folder  удаляемая папка.
     * @param options опции посещения файлов.
     * @throws IOException ошибка ввода/вывода.
     */
    public static void delete(File folder, FileVisitOption... options) throws IOException {
        // A null argument throws IllegalArgumentException rather than NullPointerException.
        Preconditions.checkArgument(folder != null, "file must not be null");
        delete(folder.toPath(), options);
    }

    /**
     * Удалить папку со всем содержимым.
     *
     * @param path    удаляемая папка.
     * @param options опции посещения файлов.
     * @throws IOException ошибка ввода/вывода.
     */
    public static void delete(Path path, FileVisitOption... options) throws IOException {
        Preconditions.checkArgument(path != null, "file must not be null");
        // A missing start path ends the walk with NoSuchFileException, which is swallowed, so
        // deleting a nonexistent path succeeds; a plain file is deleted too.
        try {
            // Without options, symbolic links are not followed, so a linked directory is removed
            // as a link and its target is kept.
            Files.walkFileTree(path, options != null && options.length != 0
                            ? ImmutableSet.copyOf(options)
                            : EnumSet.noneOf(FileVisitOption.class), Integer.MAX_VALUE,
                new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        // deleteIfExists tolerates entries that vanish during the walk.
                        Files.deleteIfExists(file);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                        // Called after all entries of dir have been visited, so by then it is
                        // empty.
                        Files.deleteIfExists(dir);
                        return FileVisitResult.CONTINUE;
                    }
                });
        } catch (NoSuchFileException ignored) {
        }
    }

    /**
     * Получить файл из URL.
     *
     * @param url путь к файлу.
     * @return файл.
     * @throws IOException ошибка ввода/вывода.
     */
    public static File fromUrl(String url) throws IOException {
        // A malformed string throws MalformedURLException, which is an IOException.
        return fromUrl(new URL(url));
    }

    /**
     * Получить файл из URL. Если URL указан некорректно, то ошибка может не возникнуть, но файл может оказаться
     * не существующим.
     *
     * @param url путь к файлу.
     * @return файл.
     * @throws IOException ошибка ввода/вывода.
     */
    public static File fromUrl(URL url) throws IOException {
        File file;
        try {
            // toURI fails for URLs with characters that are illegal in URIs, such as an unescaped
            // space; the raw path from getFile is used then.
            URI uri = url.toURI();
            try {
                // new File(URI) accepts only an absolute hierarchical file URI; any other scheme
                // throws IllegalArgumentException, rethrown here as IOException.
                file = new File(uri).getCanonicalFile();
            } catch (IllegalArgumentException e) {
                throw new IOException(IMessagesList.Messages.uri__0__has_invalid_schema(uri.toString()), e);
            }
        } catch (URISyntaxException e) {
            file = new File(url.getFile()).getCanonicalFile();
        }
        return file;
    }

    /**
     * Записать данные в файл.
     *
     * @param file    файл.
     * @param content содержимое.
     * @throws IOException ошибка ввода/вывода.
     */
    public static void write(File file, InputStream content) throws IOException {
        // Opening truncates an existing file, and the stream is closed even if the transfer fails.
        OutputStream stream = new FileOutputStream(file);
        try {
            StreamUtil.transfer(content, stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private FileUtil() {
    }

    /**
     * Разделить имя файла на префикс и суффикс (расширение вместе с точкой, если оно есть).
     * Префикс короче трех символов дополняется подчеркиваниями.
     *
     * @param template шаблон имени файла.
     */
    private static String[] extractTempFilePrefixAndSuffix(String template) {
        StringBuilder prefix = new StringBuilder();
        String suffix = null;
        int index;
        // The name is split at the last dot, so "a.tar.gz" gives prefix "a.tar" and suffix ".gz";
        // ".cfg" gives an empty prefix.
        if ((index = template.lastIndexOf('.')) > -1) {
            prefix.append(template.substring(0, index));
            suffix = template.substring(index);
        } else {
            prefix.append(template);
        }
        // File.createTempFile needs a prefix of at least three characters, so "ab.txt" becomes
        // prefix "ab_" and ".cfg" becomes "___".
        while (prefix.length() < 3) {
            prefix.append('_');
        }
        return new String[]{prefix.toString(), suffix};
    }

    /**
     * Создать папку.
     *
     * @param folder создаваемая папка.
     * @throws IOException ошибка создания папки.
     */
    private static void mkdirs(File folder) throws IOException {
        // An existing folder is accepted; if mkdirs fails, for example when the path is a file,
        // IOException is thrown.
        if (!folder.exists())
            if (!folder.mkdirs())
                throw new IOException(IMessagesList.Messages.failed_to_create_folder__0(folder.getAbsolutePath()));
    }

    /**
     * Скопировать содержимое файла в другой файл.
     *
     * @param source      исходный файл.
     * @param destination файл назначения.
     * @throws FileNotFoundException исходный файл не найден.
     * @throws IOException           ошибка ввода/вывода.
     */
    private static void transfer(File source, File destination) throws FileNotFoundException, IOException {
        // Opening the output truncates an existing destination, so it is replaced rather than
        // appended to.
        try (FileInputStream sourceStream = new FileInputStream(source);
             FileOutputStream destinationStream = new FileOutputStream(destination)) {
            FileChannel sourceChannel = sourceStream.getChannel();
            FileChannel destinationChannel = destinationStream.getChannel();
            // A channel transfer lets the platform copy data without passing it through a Java
            // buffer where supported.
            // One call may move only part of the data, so it is repeated until all of it is copied.
            long size = sourceChannel.size();
            for (long position = 0; position < size; )
                position += sourceChannel.transferTo(position, size - position, destinationChannel);
        }
    }

    @Localizable
    interface IMessagesList {
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Source \"{0}\" not found.")
        String source__0__not_found(String path);

        @DefaultString("Destination \"{0}\" is a file.")
        String destination_is_a_file(String path);

        @DefaultString("Destination \"{0}\" is a directory.")
        String destination_is_a_folder(String path);

        @DefaultString("Failed to create directory \"{0}\".")
        String failed_to_create_folder__0(String path);

        @DefaultString("Failed to list directory \"{0}\".")
        String failed_to_list_folder__0(String path);

        @DefaultString("URI \"{0}\" has invalid schema.")
        String uri__0__has_invalid_schema(String uri);
    }
}
