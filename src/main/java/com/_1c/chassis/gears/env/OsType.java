package com._1c.chassis.gears.env;

/**
 * Типы операционных систем
 */
public enum OsType
{
	/**
	 * Linux
	 */
	LINUX,

	/**
	 * Windows
	 */
	WINDOWS,

	/**
	 * macOS
	 */
	MAC_OS
}
