/*
 * Checks that CustomObjectInputStream resolves classes, including dynamic proxy interfaces,
 * through a given class loader, and falls back to ordinary lookup when that loader cannot find
 * them. roundTrip writes with the standard ObjectOutputStream and reads back through newInstance.
 * payloadAndProxy supplies a plain serializable object and a proxy.
 */
package com._1c.chassis.gears.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

public class CustomObjectInputStreamTest {

	public static class Payload implements Serializable {
		public String text;

		@Override
		public String toString() {
			return text;
		}
	}

	public interface Greeter {
		String greet();
	}

	/**
	 * The handler must be Serializable for the proxy to be written, and it answers every call with
	 * greeting.
	 */
	public static class GreeterHandler implements InvocationHandler, Serializable {
		public String greeting;

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			return greeting;
		}
	}

	private static Object roundTrip(Object object, ClassLoader loader) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		try (CustomObjectInputStream in = CustomObjectInputStream.newInstance(
				new ByteArrayInputStream(bytes.toByteArray()), loader)) {
			return in.readObject();
		}
	}

	private static Object[] payloadAndProxy() {
		Payload payload = new Payload();
		payload.text = "hello";
		GreeterHandler handler = new GreeterHandler();
		handler.greeting = "hi";
		Object proxy = Proxy.newProxyInstance(Greeter.class.getClassLoader(), new Class<?>[] {Greeter.class}, handler);
		return new Object[] {payload, proxy};
	}

	@Test
	void readsClassesAndProxiesThroughTheGivenLoader() throws Exception {
		URL testClasses = Payload.class.getProtectionDomain().getCodeSource().getLocation();
		// The loader reads the test classes' location and has no parent, so it defines its own
		// copies of Payload and Greeter, separate from the test's.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {testClasses}, null)) {
			Object[] read = (Object[]) roundTrip(payloadAndProxy(), loader);

			assertSame(loader, read[0].getClass().getClassLoader());
			// A different Class object shows that Payload came from the given loader, not from the
			// caller's.
			assertNotSame(Payload.class, read[0].getClass());
			assertEquals("hello", read[0].toString());

			// The interface is used through reflection, because a cast to the test's Greeter would
			// fail across loaders.
			Class<?> greeter = read[1].getClass().getInterfaces()[0];
			assertSame(loader, greeter.getClassLoader());
			assertEquals("hi", greeter.getMethod("greet").invoke(read[1]));
		}
	}

	@Test
	void fallsBackToStandardLookupWhenLoaderCannotSeeTheClass() throws Exception {
		// An empty loader with no parent cannot see the test classes, so reading must fall back.
		// The results are then the test's own classes.
		try (URLClassLoader blind = new URLClassLoader(new URL[0], null)) {
			Object[] read = (Object[]) roundTrip(payloadAndProxy(), blind);

			assertSame(Payload.class, read[0].getClass());
			assertEquals("hello", read[0].toString());
			assertEquals("hi", ((Greeter) read[1]).greet());
		}
	}

	@Test
	void newInstanceReportsMissingStreamHeader() {
		// Four bytes that are no serialization header make newInstance throw before anything is
		// read.
		assertThrows(IOException.class, () -> CustomObjectInputStream.newInstance(
				new ByteArrayInputStream(new byte[] {1, 2, 3, 4}), getClass().getClassLoader()));
	}
}
