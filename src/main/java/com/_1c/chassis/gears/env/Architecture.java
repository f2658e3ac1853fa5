package com._1c.chassis.gears.env;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.annotation.Nullable;

/**
 * Архитектуры вычислительной средыз
 */
public enum Architecture
{
	/**
	 * x86
	 */
	X86("x86"), //$NON-NLS-1$

	/**
	 * x86-64
	 */
	X86_64("x86_64"); //$NON-NLS-1$

	/**
	 * Получить архитектуру по ее имени.
	 *
	 * @param name имя архитеткуру должно быть не пустым
	 * @return архитектура или <code>null</code>, если по имени архитектура не определена
	 */
	@Nullable
	public static Architecture findByName(String name)
	{
		// A null or empty name throws IllegalArgumentException; only a non-empty name that matches
		// nothing returns null.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
		// Matching ignores case but accepts only the exact enum names, so aliases such as "amd64"
		// are not recognized here.
		if (X86.getName().equalsIgnoreCase(name))
		{
			return X86;
		}
		if (X86_64.getName().equalsIgnoreCase(name))
		{
			return X86_64;
		}
		return null;
	}

	/**
	 * Возвращает {@link #findByName(String) Architecture.findByName(name)}
	 * @param name имя архитеткуру должно быть не пустым
	 * @return результат {@link #findByName(String) Architecture.findByName(name)}
	 */
	@Nullable
	public static Architecture fromString(String name)
	{
		// Same contract as findByName, including the argument check.
		return findByName(name);
	}

	/**
	 * @param name имя архитектуры
	 */
	private Architecture(String name)
	{
		this.name = name;
	}

	/**
	 * @return имя архтектуры
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns a string representation of the object.
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	private String name;
}
