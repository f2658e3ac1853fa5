/*
 * Answers the environment queries from the running JVM. OS type and architecture come from the
 * "os.name" and "os.arch" system properties, read through a privileged action; variables come from
 * the process environment. A missing or empty property raises the OS or architecture exception
 * with a "cannot read" message, and an unrecognized value raises it with the raw value attached.
 * Messages come from one localizable proxy created by the factory.
 */
package com._1c.chassis.gears.env;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Реализация интерфейса {@link IEnvironment} с помощью получения данных от JVM в которой выполняется
 * плагин.
 */
@ThreadSafe
public final class JavaEnvironment implements IEnvironment
{
	@Override
	@Nonnull
	public OsType getOsType()
	{
		String os = getProperty("os.name"); //$NON-NLS-1$
		if (Strings.isNullOrEmpty(os))
		{
			throw new UnsupportedOsException(IMessagesList.Messages.cantReadProperty("os.name")); //$NON-NLS-1$
		}
		// Matching is by case-insensitive substring in the order linux, windows, mac os, so
		// "Windows 10" gives WINDOWS.
		String osl = os.toLowerCase();
		if (osl.contains("linux")) //$NON-NLS-1$
		{
			return OsType.LINUX;
		}
		else if (osl.contains("windows")) //$NON-NLS-1$
		{
			return OsType.WINDOWS;
		}
		else if (osl.contains("mac os") || osl.contains("macos")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return OsType.MAC_OS;
		}
		else
		{
			throw new UnsupportedOsException(IMessagesList.Messages.cantDetectOs(), os);
		}
	}

	@Override
	@Nullable
	public String getEnv(@Nonnull String name)
	{
		// A null or empty name fails with IllegalArgumentException before System.getenv is called.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be empty or null");
		return System.getenv(name);
	}

	@Override
	@Nonnull
	public Architecture getArchitecture() throws UnsupportedArchitectureException
	{
		String arch = getProperty("os.arch"); //$NON-NLS-1$
		if (Strings.isNullOrEmpty(arch))
		{
			throw new UnsupportedArchitectureException(IMessagesList.Messages.cantReadProperty("os.arch")); //$NON-NLS-1$
		}
		// Lowercasing lets "AMD64" match "amd64" and give X86_64; any value not listed, such as
		// "aarch64", reaches the default branch.
		switch (arch.toLowerCase())
		{
		case "x86": //$NON-NLS-1$
		case "i386": //$NON-NLS-1$
		case "i686": //$NON-NLS-1$
			return Architecture.X86;
		case "x86_64": //$NON-NLS-1$
		case "amd64": //$NON-NLS-1$
			return Architecture.X86_64;
		default:
			throw new UnsupportedArchitectureException(IMessagesList.Messages.cantDetectArch(), arch);
		}
	}

	/**
	 * Under a security manager, doPrivileged checks this class's permissions rather than its
	 * callers' when reading the property.
	 */
	private String getProperty(String name) {
		return AccessController.doPrivileged((PrivilegedAction<String>) () -> System.getProperty(name));
	}

	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Cannot read system property \"{0}\"")
		String cantReadProperty(String property);

		@DefaultString("Cannot detect JVM architecture.")
		String cantDetectArch();

		@DefaultString("Cannot detect OS type.")
		String cantDetectOs();
	}
}
