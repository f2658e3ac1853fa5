package com._1c.chassis.gears.env;

import javax.annotation.Nullable;

/**
 * Исключение генерируется, если не удается определить текущую архитектуру системы
 */
public final class UnsupportedArchitectureException extends RuntimeException
{
	/**
	 * Создаем исключение
	 *
	 * @param message описание ошибки
	 */
	public UnsupportedArchitectureException(String message)
	{
		// Used when the property could not be read at all; getArchitecture then returns null.
		super(message);
	}

	/**
	 * Создаем исключение
	 *
	 * @param message описание ошибки
	 * @param arch архитектура
	 */
	public UnsupportedArchitectureException(String message, String arch)
	{
		super(message);
		// Holds the raw os.arch value that matched no known architecture.
		this.arch = arch;
	}

	/**
	 * Возвращает архитектуру, если она определена
	 *
	 * @return архитектура или {@code null}, если не определена
	 */
	@Nullable
	public String getArchitecture()
	{
		return arch;
	}

	private String arch;
}
