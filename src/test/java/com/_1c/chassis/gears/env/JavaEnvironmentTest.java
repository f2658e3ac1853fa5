/*
 * Checks how JavaEnvironment maps the os.name and os.arch system properties to OsType and
 * Architecture, and how it reads environment variables. Tests overwrite these JVM-wide properties,
 * so each test saves them before it runs and restores them after.
 */
package com._1c.chassis.gears.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JavaEnvironmentTest
{
	private final JavaEnvironment environment = new JavaEnvironment();
	private String osName;
	private String osArch;

	@BeforeEach
	void saveProperties()
	{
		osName = System.getProperty("os.name");
		osArch = System.getProperty("os.arch");
	}

	@AfterEach
	void restoreProperties()
	{
		// System.setProperty rejects a null value, so restoring relies on both properties being
		// present when they were saved.
		System.setProperty("os.name", osName);
		System.setProperty("os.arch", osArch);
	}

	@Test
	void osTypeFollowsOsName()
	{
		System.setProperty("os.name", "Linux");
		assertEquals(OsType.LINUX, environment.getOsType());
		System.setProperty("os.name", "Windows 10");
		assertEquals(OsType.WINDOWS, environment.getOsType());
		// Both the older and the newer macOS names map to MAC_OS.
		System.setProperty("os.name", "Mac OS X");
		assertEquals(OsType.MAC_OS, environment.getOsType());
		System.setProperty("os.name", "macOS");
		assertEquals(OsType.MAC_OS, environment.getOsType());
	}

	@Test
	void unknownOrMissingOsNameIsUnsupported()
	{
		System.setProperty("os.name", "SunOS");
		UnsupportedOsException unknown = assertThrows(UnsupportedOsException.class, environment::getOsType);
		assertEquals("Cannot detect OS type.", unknown.getMessage());
		assertEquals("SunOS", unknown.getOs());

		// An empty name counts as an unreadable property. It gets a different message, and the
		// exception carries no OS value.
		System.setProperty("os.name", "");
		UnsupportedOsException empty = assertThrows(UnsupportedOsException.class, environment::getOsType);
		assertEquals("Cannot read system property \"os.name\"", empty.getMessage());
		assertNull(empty.getOs());

		System.clearProperty("os.name");
		assertThrows(UnsupportedOsException.class, environment::getOsType);
	}

	@Test
	void architectureFollowsOsArch()
	{
		System.setProperty("os.arch", "amd64");
		assertEquals(Architecture.X86_64, environment.getArchitecture());
		// Upper-case X86_64 is accepted as well as amd64, and i686 maps to X86.
		System.setProperty("os.arch", "X86_64");
		assertEquals(Architecture.X86_64, environment.getArchitecture());
		System.setProperty("os.arch", "i686");
		assertEquals(Architecture.X86, environment.getArchitecture());
	}

	@Test
	void unknownOrMissingOsArchIsUnsupported()
	{
		System.setProperty("os.arch", "aarch64");
		UnsupportedArchitectureException unknown = assertThrows(UnsupportedArchitectureException.class,
			environment::getArchitecture);
		assertEquals("Cannot detect JVM architecture.", unknown.getMessage());
		assertEquals("aarch64", unknown.getArchitecture());

		// A cleared property gets the "cannot read" message, not the unknown-architecture one.
		System.clearProperty("os.arch");
		UnsupportedArchitectureException missing = assertThrows(UnsupportedArchitectureException.class,
			environment::getArchitecture);
		assertEquals("Cannot read system property \"os.arch\"", missing.getMessage());
	}

	@Test
	void architectureByName()
	{
		assertEquals(Architecture.X86_64, Architecture.findByName("X86_64"));
		assertEquals(Architecture.X86, Architecture.fromString("x86"));
		// findByName returns null for amd64, although getArchitecture accepts that name.
		// fromString accepts lower case and throws on an empty name.
		assertNull(Architecture.findByName("amd64"));
		assertThrows(IllegalArgumentException.class, () -> Architecture.fromString(""));
	}

	@Test
	void envReturnsVariableOrNull()
	{
		assertEquals(System.getenv("PATH"), environment.getEnv("PATH"));
		assertNotNull(environment.getEnv("PATH"));
		// An unset variable gives null, but an empty name throws.
		assertNull(environment.getEnv("GEARS_NO_SUCH_VARIABLE"));
		assertThrows(IllegalArgumentException.class, () -> environment.getEnv(""));
	}
}
