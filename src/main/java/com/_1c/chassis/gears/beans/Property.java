/*
 * Reads and writes one JavaBean property of a fixed target by invoking the descriptor's getter or
 * setter through reflection. A missing accessor is reported before any call. Reflective failures
 * become BeanException, or InvalidPropertyValueException when the setter rejects its argument.
 * With an AccessControlContext, each invocation runs privileged under that context; otherwise it
 * runs with the caller's permissions.
 */
package com._1c.chassis.gears.beans;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com.google.common.base.Preconditions;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class Property implements IProperty
{

	private final Object target;
	private final PropertyDescriptor descriptor;
	private final AccessControlContext context;

	Property(Object target, PropertyDescriptor descriptor, @Nullable AccessControlContext context) {
		// Target and descriptor are required and fail with IllegalArgumentException, while a null
		// context simply means unprivileged calls.
		Preconditions.checkArgument(target != null, "target must not be null");
		Preconditions.checkArgument(descriptor != null, "descriptor must not be null");

		this.target = target;
		this.descriptor = descriptor;
		this.context = context;
	}

	@Nonnull
	@Override
	public String getName() {
		return descriptor.getName();
	}

	@Nullable
	@Override
	public Class<?> getType() {
		return descriptor.getPropertyType();
	}

	@Nullable
	@Override
	public Object getValue() throws BeanException {
		Method method = descriptor.getReadMethod();

		// A write-only property has no getter, so reading it fails here instead of returning null.
		if (method == null) {
			throw new BeanException(IMessagesList.Messages.notReadable(getName()));
		}

		try {
			// The empty varargs array matches a getter's zero parameters.
			return invoke(method);

		} catch (IllegalAccessException e) {
			throw new BeanException(IMessagesList.Messages.failed_to_get_value_of_property__0(getName()), e);

		} catch (InvocationTargetException e) {
			throw new BeanException(IMessagesList.Messages.failed_to_get_value_of_property__0(getName()), e.getCause());
		}
	}

	@Override
	public boolean isReadable() {
		return descriptor.getReadMethod() != null;
	}

	@Override
	public boolean isWritable() {
		return descriptor.getWriteMethod() != null;
	}

	@Override
	public void setValue(@Nullable Object value) throws BeanException {
		Method method = descriptor.getWriteMethod();

		if (method == null) {
			throw new BeanException(IMessagesList.Messages.notWritable(getName()));
		}

		try {
			// A value of static type Object is wrapped as a one-element argument array, so null
			// reaches the setter as a null argument.
			invoke(method, value);

		} catch (IllegalArgumentException e) {
			// Method.invoke raises IllegalArgumentException on a type mismatch, for example null
			// for an int setter or a String for an Integer property. Being unchecked, it also
			// escapes doPrivileged unwrapped, so it is caught here on both paths.
			throw new InvalidPropertyValueException(IMessagesList.Messages.value__0__is_invalid_for_property__1(value,
					getName()), e);

		} catch (IllegalAccessException e) {
			throw new BeanException(IMessagesList.Messages.failed_to_set_value_of_property__0(getName()), e);

		} catch (InvocationTargetException e) {
			throw new BeanException(IMessagesList.Messages.failed_to_set_value_of_property__0(getName()), e.getCause());
		}
	}

	private Object invoke(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
		Object result;

		if (context != null) {
			try {
				PrivilegedExceptionAction<Object> action = () -> method.invoke(target, args);

				// doPrivileged wraps only checked exceptions; runtime exceptions propagate
				// unchanged.
				result = AccessController.doPrivileged(action, context);

			} catch (PrivilegedActionException e) {
				Throwable cause = e.getCause();

				// Method.invoke declares only these two checked exceptions, so the cause is one of
				// them. Rethrowing it gives callers the same exceptions as the unprivileged path.
				if (cause instanceof IllegalAccessException) {
					throw (IllegalAccessException) cause;

				} else {
					throw (InvocationTargetException) cause;
				}
			}
		} else {
			result = method.invoke(target, args);
		}

		return result;
	}

	/**
	 * Список локализованных сообщений.
	 */
	@Localizable
	interface IMessagesList
	{

		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Failed to get value of property \"{0}\".")
		String failed_to_get_value_of_property__0(String propertyName);

		@DefaultString("Failed to set value of property \"{0}\".")
		String failed_to_set_value_of_property__0(String propertyName);

		@DefaultString("Value \"{0}\" is invalid for property \"{1}\".")
		String value__0__is_invalid_for_property__1(@Nullable Object value, String propertyName);

		@DefaultString("Property \"{0}\" is not readable.")
		String notReadable(String propertyName);

		@DefaultString("Property \"{0}\" is not writable.")
		String notWritable(String propertyName);

	}
}
