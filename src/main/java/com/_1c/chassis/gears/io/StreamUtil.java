package com._1c.chassis.gears.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Сервис работы с потоками.
 */
public final class StreamUtil {

    /**
     * Скопировать все данные входного потока в выходной поток. Потоки не закрываются.
     *
     * @param in  входной поток.
     * @param out выходной поток.
     * @throws IOException ошибка ввода/вывода.
     */
    public static void transfer(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }

    private StreamUtil() {
    }
}
