/*
 * Converts whole-number data sizes between nine binary units, from bytes to yottabytes, where each
 * step is a factor of 1024. Each constant acts as the source unit: its toX methods multiply by
 * 1024 raised to the number of steps when the target unit is smaller, and divide by that power
 * when it is larger. convert turns this around by calling the source unit's method for the
 * receiver's own unit, so the receiver becomes the target. All arithmetic uses BigInteger, so
 * nothing overflows, but division drops any remainder.
 */
package com._1c.chassis.gears.bytesize;

import java.math.BigInteger;

/**
 * Представляет единицы измерения информационной емкости.
 */
public enum ByteSizeUnit {
	/**
	 * B (Байт).
	 */
	B() {
		@Override
		public BigInteger toBytes(BigInteger d) {
			// Same-unit conversions return the argument object itself. A null argument therefore
			// comes back as null, while every multiplying or dividing method throws
			// NullPointerException on it.
			return d;
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {
			// BigInteger.divide truncates toward zero: 1536 bytes gives 1 KB, 1023 bytes gives 0,
			// and -1536 bytes gives -1.
			return d.divide(C1);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {
			return d.divide(C2);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			// Three steps from bytes to gigabytes, so the divisor is C3 = 1073741824. For example,
			// 3221225472 bytes gives exactly 3.
			return d.divide(C3);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d.divide(C4);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.divide(C5);
		}

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// B is the target here: B.convert(2, KB) runs KB.toBytes(2) and returns 2048.
			return sourceUnit.toBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "B";
		}

		@Override
		public int getIndex() {
			// The index matches the declaration position, so it equals ordinal() for this constant
			// and for every other one.
			return 0;
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d.divide(C6);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d.divide(C7);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			// Bytes to yottabytes crosses all eight steps, so any input below 2^80 bytes yields 0.
			return d.divide(C8);
		}
	},
	/**
	 * KB (Килобайт). 1 Кб = 1024 байт.
	 */
	KB() {
		@Override
		public BigInteger toBytes(BigInteger d) {
			// Going to a smaller unit multiplies and is exact: 3 KB becomes 3 * 1024 = 3072 bytes.
			return d.multiply(C1);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {
			return d;
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {
			// One step up, from KB to MB, divides by C1: 2047 KB gives 1 MB.
			return d.divide(C1);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d.divide(C2);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d.divide(C3);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.divide(C4);
		}

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// KB.convert(5000, B) calls B.toKBytes(5000), which returns 4; the remainder of 904
			// bytes is lost.
			return sourceUnit.toKBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "KB";
		}

		@Override
		public int getIndex() {
			return 1;
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d.divide(C5);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d.divide(C6);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d.divide(C7);
		}
	},
	/**
	 * MB (Мегабайт). 1 Мб = 1024 Кб.
	 */
	MB() {
		@Override
		public BigInteger toBytes(BigInteger d) {
			// MB sits two steps above bytes, so the factor is C2: 1 MB is 1048576 bytes.
			return d.multiply(C2);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {
			return d.multiply(C1);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {
			return d;
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d.divide(C1);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d.divide(C2);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.divide(C3);
		}

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// The direction is fixed by the delegation: MB.convert(v, GB) gives v * 1024, and
			// MB.convert(v, KB) gives v / 1024.
			return sourceUnit.toMBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "MB";
		}

		@Override
		public int getIndex() {
			return 2;
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d.divide(C4);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d.divide(C5);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d.divide(C6);
		}
	},
	/**
	 * GB (Гигабайт). 1 Гб = 1024 Мб.
	 */
	GB() {

		@Override
		public BigInteger toBytes(BigInteger d) {
			// Bytes are three steps below GB, so the factor is C3. The exponent always equals the
			// source index minus the target index when converting downward.
			return d.multiply(C3);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {
			return d.multiply(C2);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {
			return d.multiply(C1);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d;
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			// GB to TB goes one step up and divides by C1: 1536 GB gives 1 TB.
			return d.divide(C1);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.divide(C2);
		}

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// GB.convert(1, TB) calls TB.toGBytes(1) and returns 1024.
			return sourceUnit.toGBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "GB";
		}

		@Override
		public int getIndex() {
			return 3;
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d.divide(C3);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d.divide(C4);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d.divide(C5);
		}
	},
	/**
	 * TB (Терабайт). 1 Тб = 1024 Гб.
	 */
	TB() {
		@Override
		public BigInteger toBytes(BigInteger d) {
			// Four steps down to bytes, so the factor is C4 = 1099511627776.
			return d.multiply(C4);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {
			return d.multiply(C3);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {
			return d.multiply(C2);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d.multiply(C1);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d;
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.divide(C1);
		}

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// TB is the target. A source above TB multiplies, a source below TB divides.
			return sourceUnit.toTBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "TB";
		}

		@Override
		public int getIndex() {
			return 4;
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d.divide(C2);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d.divide(C3);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d.divide(C4);
		}
	},
	/**
	 * PB (Петабайт). 1 Пб = 1024 Тб.
	 */
	PB() {
		@Override
		public BigInteger toBytes(BigInteger d) {
			// PB is five steps above bytes, so the factor is C5.
			return d.multiply(C5);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {
			return d.multiply(C4);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {
			return d.multiply(C3);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d.multiply(C2);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d.multiply(C1);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d;
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			// PB to EB is one step up, so the divisor is C1. In general, the exponent of the
			// divisor is the target index minus the source index.
			return d.divide(C1);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d.divide(C2);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d.divide(C3);
		}

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// PB.convert(3, EB) runs EB.toPBytes(3) and returns 3072.
			return sourceUnit.toPBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "PB";
		}

		@Override
		public int getIndex() {
			return 5;
		}
	},
	/**
	 * EB (Эксабайт). 1 Эб = 1024 Пб.
	 */
	EB(){
		@Override
		public BigInteger toBytes(BigInteger d) {			
			// Six steps down to bytes use C6 = 2^60, which is still within long range. Only C7 and
			// C8 go beyond it.
			return d.multiply(C6);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {			
			return d.multiply(C5);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {			
			return d.multiply(C4);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d.multiply(C3);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d.multiply(C2);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.multiply(C1);
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d;
		}
		@Override
		public BigInteger toZBytes(BigInteger d) {
			// One step up from EB to ZB divides by C1.
			return d.divide(C1);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d.divide(C2);
		}

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// The receiver EB selects the toEBytes method of the source unit.
			return sourceUnit.toEBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "EB";
		}

		@Override
		public int getIndex() {
			return 6;
		}
		
	},
	/**
	 * ZB (Зеттабайт). 1 Зб = 1024 Эб.
	 */
	ZB() {
		@Override
		public BigInteger toBytes(BigInteger d) {			
			// ZB to bytes multiplies by C7 = 2^70. The result is exact only because BigInteger has
			// no fixed width.
			return d.multiply(C7);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {			
			return d.multiply(C6);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {			
			return d.multiply(C5);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d.multiply(C4);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d.multiply(C3);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.multiply(C2);
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d.multiply(C1);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d;
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d.divide(C1);
		}
		

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// ZB.convert(2048, EB) runs EB.toZBytes(2048) and returns 2.
			return sourceUnit.toZBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "ZB";
		}

		@Override
		public int getIndex() {
			return 7;
		}
	},
	/**
	 * YB (Йоттабайт). 1 Йб = 1024 Зб.
	 */
	YB(){
		@Override
		public BigInteger toBytes(BigInteger d) {			
			// YB is the largest unit, so every conversion from it multiplies. 1 YB is C8 = 2^80
			// bytes.
			return d.multiply(C8);
		}

		@Override
		public BigInteger toKBytes(BigInteger d) {			
			return d.multiply(C7);
		}

		@Override
		public BigInteger toMBytes(BigInteger d) {			
			return d.multiply(C6);
		}

		@Override
		public BigInteger toGBytes(BigInteger d) {
			return d.multiply(C5);
		}

		@Override
		public BigInteger toTBytes(BigInteger d) {
			return d.multiply(C4);
		}

		@Override
		public BigInteger toPBytes(BigInteger d) {
			return d.multiply(C3);
		}

		@Override
		public BigInteger toEBytes(BigInteger d) {
			return d.multiply(C2);
		}

		@Override
		public BigInteger toZBytes(BigInteger d) {
			return d.multiply(C1);
		}

		@Override
		public BigInteger toYBytes(BigInteger d) {
			return d;
		}
		

		@Override
		public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
			// YB.convert(v, B) divides v by C8, so any value below 2^80 bytes converts to 0 YB.
			return sourceUnit.toYBytes(sourceValue);
		}

		@Override
		public String toString() {
			return "YB";
		}

		@Override
		public int getIndex() {
			return 8;
		}
		
	};
	
	/**
	 * Ck holds 1024^k, where k is the number of unit steps a conversion crosses. These fields
	 * initialize after the enum constants, so they are read only inside method calls. Touching
	 * them from a constant's constructor or initializer would see null.
	 */
	private static final BigInteger C1 = new BigInteger("1024");
	private static final BigInteger C2 = C1.pow(2);
	private static final BigInteger C3 = C1.pow(3);
	private static final BigInteger C4 = C1.pow(4);
	private static final BigInteger C5 = C1.pow(5);
	private static final BigInteger C6 = C1.pow(6);
	private static final BigInteger C7 = C1.pow(7);
	/**
	 * C8 equals 2^80, which is beyond the long range. This is the largest factor any conversion
	 * needs.
	 */
	private static final BigInteger C8 = C1.pow(8);

	/**
	 * Преобразовать значение к байтам.
	 * @param value Значение
	 * @return Значение в байтах
	 */
	public BigInteger toBytes(BigInteger value) {
		// Every constant overrides this method, so this body runs only for a constant that lacks
		// an override. The same holds for each base method below.
		throw new AbstractMethodError();
	}

	/**
	 * Преобразовать значение к Кб.
	 * @param value Значение
	 * @return Значение в Кб
	 */
	public BigInteger toKBytes(BigInteger value) {
		throw new AbstractMethodError();
	}

	/**
	 * Преобразовать значение к Мб.
	 * @param value Значение
	 * @return Значение в Мб
	 */
	public BigInteger toMBytes(BigInteger value) {
		throw new AbstractMethodError();
	}

	/**
	 * Преобразовать значение к Гб.
	 * @param value Значение
	 * @return Значение в Гб
	 */
	public BigInteger toGBytes(BigInteger value) {
		throw new AbstractMethodError();
	}

	/**
	 * Преобразовать значение к Тб.
	 * @param value Значение
	 * @return Значение в Тб
	 */
	public BigInteger toTBytes(BigInteger value) {
		throw new AbstractMethodError();
	}

	/**
	 * Преобразовать значение к Пб.
	 * @param value Значение
	 * @return Значение в Пб
	 */
	public BigInteger toPBytes(BigInteger value) {
		// The constants return their input unchanged only for their own unit. Every other unit
		// goes through a single multiply or divide by one Ck, never a chain of steps.
		throw new AbstractMethodError();
	}

	/**
	 * Преобразовать значение к Эб.
	 * @param value Значение
	 * @return Значение в Эб
	 */
	public BigInteger toEBytes(BigInteger value) {
		throw new AbstractMethodError();
	}
	
	/**
	 * Преобразовать значение к Зб.
	 * @param value Значение
	 * @return Значение в Зб
	 */
	public BigInteger toZBytes(BigInteger value) {
		throw new AbstractMethodError();
	}
	
	/**
	 * Преобразовать значение к Йб.
	 * @param value Значение
	 * @return Значение в Йб
	 */
	public BigInteger toYBytes(BigInteger value) {
		// Only YB returns its input unchanged. Every smaller unit divides by a power from C1 up to
		// C8.
		throw new AbstractMethodError();
	}

	/**
	 * Преобразовать значение из одной размерности в данную.
	 * @param sourceValue Исходное значение
	 * @param sourceUnit Исходная размерность
	 * @return Значение в данной размерности
	 */
	public BigInteger convert(BigInteger sourceValue, ByteSizeUnit sourceUnit) {
		// The receiver is the target unit and sourceUnit performs the arithmetic. A null
		// sourceUnit fails with NullPointerException on that call.
		throw new AbstractMethodError();
	}

	/**
	 * Индекс единицы измерения.
	 * @return Индекс единицы измерения
	 */
	int getIndex() {
		// This method is package-private. The difference between two units' indexes is the
		// exponent k of the Ck that converts between them; for example, GB (3) and KB (1) differ
		// by 2, so the factor is C2.
		throw new AbstractMethodError();
	}
}
