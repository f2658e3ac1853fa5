package com._1c.chassis.gears.io;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ObjectInputStream} с возможностью переопределения {@link ClassLoader}.
 *
 */
public final class CustomObjectInputStream extends ObjectInputStream {
	private static final Logger LOGGER = LoggerFactory.getLogger(CustomObjectInputStream.class);

	/**
	 * Переданный {@link ClassLoader}, используемый для загрузки классов.
	 */
	private final ClassLoader classLoader;

	/**
	 * Конструктор.
	 *
	 * @param in {@link InputStream} с данными.
	 * @param cl {@link ClassLoader} который будет использоваться для загрузки классов.
	 *
	 * @throws IOException если возникла ошибка.
	 * @throws StreamCorruptedException если возникла ошибка.
	 */
	private CustomObjectInputStream(final InputStream in, final ClassLoader cl)
		throws IOException
	{
		// The superclass constructor reads the stream header, so construction can block or throw
		// IOException.
		super(in);
		classLoader = cl;
	}

	/**
	 * Created under doPrivileged so that, with a security manager installed, permission checks
	 * during construction see only this class's protection domain.
	 */
	public static CustomObjectInputStream newInstance(final InputStream in, final ClassLoader cl) throws IOException {
		try {
			return AccessController.doPrivileged((PrivilegedExceptionAction<CustomObjectInputStream>) () -> new CustomObjectInputStream(in, cl));
		}
		catch (PrivilegedActionException e) {
			// The constructor's only checked exception is IOException, so the cause always has
			// that type.
			throw (IOException) e.getCause();
		}
	}

	/**
	 * Загружает класс переданным {@link ClassLoader}, при неудаче - стандартным способом.
	 *
	 * @throws IOException если возникла ошибка ввода/вывода.
	 * @throws ClassNotFoundException если класс не найден.
	 */
	@Override
	protected Class<?> resolveClass(final ObjectStreamClass desc)
		throws IOException, ClassNotFoundException
	{
		try {
			// resolveClassPrivileged throws only IOException or ClassNotFoundException, so the
			// cast below covers every checked cause.
			return AccessController.doPrivileged((PrivilegedExceptionAction<Class<?>>) () -> resolveClassPrivileged(desc));
		}
		catch (PrivilegedActionException e) {
			final var cause = e.getCause();
			if (cause instanceof IOException) {
				throw (IOException) cause;
			}
			throw (ClassNotFoundException) cause;
		}
	}

	/**
	 * Переопределение метода {@link ObjectInputStream#resolveProxyClass(String[])}
	 */
	@Override
	protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException,
			ClassNotFoundException {
		Class<?> resolvedClass = null;
		try {
			// If the given loader cannot supply the interfaces, the default ObjectInputStream
			// resolution is tried instead.
			resolvedClass = doResolveProxyClass(interfaces);
		} catch (final ClassNotFoundException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(IMessagesList.Messages.failed_to_resolve_proxy_class(), e);
			}
			resolvedClass = super.resolveProxyClass(interfaces);
		}

		return resolvedClass;
	}

	/**
	 * Пытается найти proxy-класс, в другом случае поведение аналогично
	 * {@link ObjectInputStream#resolveProxyClass(String[])}
	 */
	private Class<?> doResolveProxyClass(final String[] interfaces) throws ClassNotFoundException {
		ClassLoader targetClassLoader = null;
		final Class<?>[] interfaceClasses = new Class[interfaces.length];
		for (int i = 0; i < interfaces.length; i++) {
			// Interfaces are loaded without being initialized, so no static initializers run
			// during deserialization.
			Class<?> interfaceClass = Class.forName(interfaces[i], false, classLoader);
			/**
			 * Все непубличные интерфейсы должны быть загружены одним ClassLoader'ом,
			 * в нем и будет определен proxy-класс.
			 */
			if (!Modifier.isPublic(interfaceClass.getModifiers())) {
				ClassLoader interfaceClassLoader = interfaceClass.getClassLoader();
				// A proxy for non-public interfaces must be defined in their own loader, and one
				// class cannot be defined in two loaders at once.
				if ((targetClassLoader != null) && (targetClassLoader != interfaceClassLoader)) {
					throw new ClassNotFoundException(
							IMessagesList.Messages.two_non_public_interfaces_has_different_class_loaders());
				}
				targetClassLoader = interfaceClassLoader;
			}
			interfaceClasses[i] = interfaceClass;
		}
		// With only public interfaces, the proxy is defined in the given loader.
		if (targetClassLoader == null) {
			targetClassLoader = classLoader;
		}

		try {
			return Proxy.getProxyClass(targetClassLoader, interfaceClasses);
		}
		catch (final IllegalArgumentException e) {
			throw new ClassNotFoundException(IMessagesList.Messages.failed_to_resolve_proxy_class(), e);
		}
	}

	/**
	 * Загружает класс переданным {@link ClassLoader}, при неудаче - стандартным способом.
	 */
	private Class<?> resolveClassPrivileged(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		Class<?> resolvedClass;
		try {
			// The given loader is tried first without initializing the class; on failure the
			// standard lookup of ObjectInputStream is used.
			resolvedClass = Class.forName(desc.getName(), false, classLoader);
		}
		catch (final ClassNotFoundException cnfe) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(IMessagesList.Messages.failed_to_resolve_class(), cnfe);
			}
			resolvedClass = super.resolveClass(desc);
		}
		return resolvedClass;
	}

	@Localizable
	interface IMessagesList {
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Failed to resolve class.") String failed_to_resolve_class();

		@DefaultString("Failed to resolve proxy class.") String failed_to_resolve_proxy_class();

		@DefaultString("Two non-public interfaces has different class loaders.")
		String two_non_public_interfaces_has_different_class_loaders();
	}
}
