/*
 * Stand-in for the maker's localization library, which no public registry serves: only the
 * members that this project calls.
 */
package com._1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Implements {@link Localizable} interfaces: each method returns its {@link DefaultString} text
 * formatted with the call's arguments.
 */
public final class LocalizableFactory
{
	public static <T> T create(Class<T> messagesList)
	{
		Object messages = Proxy.newProxyInstance(messagesList.getClassLoader(), new Class<?>[] {messagesList},
			(proxy, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(), args));
		return messagesList.cast(messages);
	}

	private LocalizableFactory()
	{
	}
}
