package com._1c.chassis.gears.env;

import javax.annotation.Nullable;

/**
 * Исключение генерируется, если не удается определить текущую операционную систему
 */
public final class UnsupportedOsException extends RuntimeException
{
	/**
	 * Создаем исключение
	 *
	 * @param message описание ошибки
	 */
	public UnsupportedOsException(String message)
	{
		// Used when the property could not be read at all; getOs then returns null.
		super(message);
	}

	/**
	 * Создаем исключение
	 *
	 * @param message описание ошибки
	 * @param os операционная система, если она определена
	 */
	public UnsupportedOsException(String message, String os)
	{
		super(message);
		// Holds the raw os.name value that matched no known operating system.
		this.os = os;
	}

	/**
	 * Возвращает операционную систему текущего хоста, если она определена
	 *
	 * @return Операционная система или {@code null}, если не определена
	 */
	@Nullable
	public String getOs()
	{
		return os;
	}

	private String os;
}
