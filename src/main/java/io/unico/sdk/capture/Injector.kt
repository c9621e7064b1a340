/*
 * A process-wide registry that maps a class, or a class paired with a string tag, to either a
 * lazily built shared instance or a factory run on every lookup. Each registration records the
 * binding kind in a bindingTypes map and stores the provider in the matching provider map, and
 * each lookup switches on that recorded kind. When no kind is recorded, a lookup calls
 * decodeString and then throws NotImplementedError whose message starts with the type's simple
 * name. The object's init sets the byte and key-table state that decodeString and decodeChunk
 * read.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.reflect.KClass

internal object Injector {

	@JvmField
	var taggedSingletons = mutableMapOf<Pair<KClass<*>, String>, Lazy<Any>>()
	@JvmField
	var singletons = mutableMapOf<KClass<*>, Lazy<Any>>()
	@JvmField
	var taggedFactories = mutableMapOf<Pair<KClass<*>, String>, () -> Any>()
	@JvmField
	var factories = mutableMapOf<KClass<*>, () -> Any>()
	/**
	 * getTagged reads only this map to choose a provider map, so a key missing here takes the
	 * error path even if a provider is stored.
	 */
	@JvmField
	var taggedBindingTypes = mutableMapOf<Pair<KClass<*>, String>, BindingType>()
	/**
	 * get reads only this map to choose between factories and singletons.
	 */
	@JvmField
	var bindingTypes = mutableMapOf<KClass<*>, BindingType>()

	/**
	 * Read by decodeChunk; while non-null, each byte after the first adds one of its entries to a
	 * running value.
	 */
	private var stringBytes: ByteArray? = null
	private var stringSeed: Int = 0
	private var keyTable: CharArray? = null
	private var keyWidth = '\u0000'

	/**
	 * Both run on first access of the object, before any decodeString call can read keyTable,
	 * keyWidth or stringSeed.
	 */
	init {
		initStringBytes()
		initKeyTable()
	}

	@JvmStatic
	fun injectModules(presetitems: List<InjectionModule>) {
		// Modules are injected in list order; an empty list does nothing.
		for (presetitem in presetitems) presetitem.inject()
	}

	@JvmStatic
	fun injectModule(presetitem: InjectionModule) = presetitem.inject()

	@JvmStatic
	fun <T : Any> get(type: KClass<T>): Any? {
		// The result is untyped, so callers cast it. A FACTORY binding calls its lambda on every
		// get, while a SINGLETON returns the same Lazy value and builds it on the first call.
		return when (bindingTypes[type]) {
			BindingType.FACTORY -> factories[type]?.invoke()
			BindingType.SINGLETON -> singletons[type]?.value
			else -> {
				val length = 36 - TextUtils.getTrimmedLength("")
				val complexToFloat = TypedValue.complexToFloat(0)
				val shift = ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 109).toByte()
				val message = arrayOfNulls<Any>(1)
				decodeString("", length, shift, message)
				throw NotImplementedError(type.simpleName + (message[0] as String).intern())
			}
		}
	}

	@JvmStatic
	fun <T : Any> singleton(type: KClass<T>, initializer: () -> T) {
		// The guard checks only singletons, so the first registration wins; a class already bound
		// as a factory is switched to SINGLETON here.
		if (type !in singletons) {
			bindingTypes[type] = BindingType.SINGLETON
			singletons[type] = lazy { initializer() }
		}
	}

	@JvmStatic
	fun <T : Any> factory(type: KClass<T>, initializer: () -> T) {
		// The guard checks only factories, so a class already bound as a singleton is switched to
		// FACTORY.
		if (type !in factories) {
            bindingTypes[type] = BindingType.FACTORY
            factories[type] = initializer
        }
	}

	@JvmStatic
	fun <T : Any> getTagged(type: KClass<T>, tag: String): Any? {
		// Keys are (class, tag) pairs, so one tag used with two classes gives two separate
		// bindings.
		return when (this.taggedBindingTypes[type to tag]) {
			BindingType.FACTORY -> taggedFactories[type to tag]?.invoke()
			BindingType.SINGLETON -> taggedSingletons[type to tag]?.value
			else -> {
				val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
				val length = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 35
				val shift = (109 - View.resolveSizeAndState(0, 0, 0)).toByte()
				val message = arrayOfNulls<Any>(1)
				decodeString("", length, shift, message)
				throw NotImplementedError(type.simpleName + (message[0] as String).intern())
			}
		}
	}

	@JvmStatic
	fun <T : Any> taggedSingleton(tag: String, type: KClass<T>, initializer: () -> T) {
		// First registration for a (class, tag) pair wins; later ones are ignored.
		if (type to tag !in taggedSingletons) {
			taggedBindingTypes[type to tag] = BindingType.SINGLETON
			taggedSingletons[type to tag] = lazy { initializer() }
		}
	}

	@JvmStatic
	fun <T : Any> taggedFactory(tag: String, type: KClass<T>, initializer: () -> T) {
		if (type to tag !in taggedFactories) {
			taggedBindingTypes[type to tag] = BindingType.FACTORY
			taggedFactories[type to tag] = initializer
		}
	}

	private fun initKeyTable() {
		// With an empty table, the remapping loop in decodeString runs zero times.
		keyTable = CharArray(0)
		keyWidth = '\u107f'
	}

	private fun initStringBytes() {
		stringBytes = ByteArray(0)
		stringSeed = 111
	}

	// Decodes an encoded string into out[0]: characters are taken in pairs and
	// looked up in the key table as a grid of keyWidth columns, then XOR-ed.
	private fun decodeString(encoded: String?, length: Int, shift: Byte, out: Array<Any?>) {
		val chars = encoded?.toCharArray()
		val state = DecoderState()
		var table = keyTable
		// Each table entry is passed through a reflectively resolved method; the mapped copy is
		// used for this call only and keyTable itself is left unchanged.
		if (table != null) {
			val size = table.size
			val decodedTable = CharArray(size)
			for (k in 0 until size) {
				decodedTable[k] = try {
					// On a cache miss the method is resolved through MethodCache.resolve, with
					// arguments derived from platform calls and stringSeed.
					var method = MethodCache.lookup(-1364678661)
					if (method == null) {
						val keyChar = TextUtils.indexOf("", "", 0).toChar()
						val nameOffset = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 35
						val nameLength = 4965 - View.MeasureSpec.getMode(0)
						val seedBit = (stringSeed and 1).toByte()
						val seedBitLess = (seedBit - 1).toByte()
						method = MethodCache.resolve(keyChar, nameOffset, nameLength, 1149456338, false, decodeChunk(seedBit.toShort(), seedBitLess, seedBitLess.toInt()), *arrayOf<Class<*>>(java.lang.Integer.TYPE))
					}
					(method as Method).invoke(null, table[k].code) as Char
				} catch (e: Throwable) {
					// Reflection wraps thrown exceptions, so the cause is rethrown to let callers
					// see the original one.
					throw e.cause ?: e
				}
			}
			table = decodedTable
		}

		// The grid width is keyWidth mapped through the same cached method used for the table
		// entries.
		val width: Char = try {
			var method = MethodCache.lookup(-1364678661)
			if (method == null) {
				val keyChar = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
				val nameOffset = 35 - Gravity.getAbsoluteGravity(0, 0)
				val nameLength = TextUtils.getOffsetAfter("", 0) + 4965
				val seedBit = (stringSeed and 1).toByte()
				val seedBitLess = (seedBit - 1).toByte()
				method = MethodCache.resolve(keyChar, nameOffset, nameLength, 1149456338, false, decodeChunk(seedBit.toShort(), seedBitLess, seedBitLess.toInt()), *arrayOf<Class<*>>(java.lang.Integer.TYPE))
			}
			(method as Method).invoke(null, keyWidth.code) as Char
		} catch (e: Throwable) {
			throw e.cause ?: e
		}

		val result = CharArray(length)
		val end: Int
		// The pair loop needs an even count. For length 5, end is 4, so pairs (0,1) and (2,3) use
		// the table and index 4 is only shifted.
		if (length % 2 != 0) {
			// An odd trailing character is only shifted
			end = length - 1
			result[end] = (chars!![end].code - shift).toChar()
		} else {
			end = length
		}
		if (end > 1) {
			state.index = 0
			while (state.index < end) {
				state.first = chars!![state.index]
				state.second = chars[state.index + 1]
				// A pair of identical characters is shifted without any table lookup.
				if (state.first == state.second) {
					result[state.index] = (state.first.code - shift).toChar()
					result[state.index + 1] = (state.second.code - shift).toChar()
				} else {
					// The returned column is compared with state.secondColumn to pick one of the
					// three pair cases below.
					val column = try {
						var method = MethodCache.lookup(917655396)
						if (method == null) {
							val complexToFloat = TypedValue.complexToFloat(0)
							val keyChar = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
							val nameOffset = TextUtils.getOffsetAfter("", 0) + 45
							val nameLength = 5126 - View.MeasureSpec.getSize(0)
							val zero = 0.toByte()
							method = MethodCache.resolve(keyChar, nameOffset, nameLength, -593909939, false, decodeChunk(zero.toShort(), zero, zero.toInt()), *arrayOf<Class<*>>(java.lang.Object::class.java, java.lang.Object::class.java, java.lang.Integer.TYPE, java.lang.Object::class.java, java.lang.Object::class.java, java.lang.Integer.TYPE, java.lang.Object::class.java, java.lang.Object::class.java, java.lang.Integer.TYPE, java.lang.Object::class.java, java.lang.Object::class.java, java.lang.Integer.TYPE, java.lang.Object::class.java))
						}
						(method as Method).invoke(null, state, state, width.code, state, state, width.code, state, state, width.code, state, state, width.code, state) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					if (column == state.secondColumn) {
						val firstIndex = try {
							var method = MethodCache.lookup(-472137171)
							if (method == null) {
								method = MethodCache.resolve((ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), (ViewConfiguration.getScrollBarSize() shr 8) + 60, 1571 - MotionEvent.axisFromString(""), 166734340, false, "", *arrayOf<Class<*>>(java.lang.Object::class.java, java.lang.Object::class.java, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Object::class.java, java.lang.Object::class.java, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Object::class.java, java.lang.Integer.TYPE, java.lang.Object::class.java))
							}
							(method as Method).invoke(null, state, state, width.code, width.code, state, state, width.code, width.code, state, width.code, state) as Int
						} catch (e: Throwable) {
							throw e.cause ?: e
						}
						// Table positions are row-major: row times width plus column.
						val secondIndex = state.secondRow * width.code + state.secondColumn
						result[state.index] = table!![firstIndex]
						result[state.index + 1] = table[secondIndex]
					} else if (state.firstRow == state.secondRow) {
						// Each column moves one step left with wraparound. With width 5, column 0
						// becomes (0 + 5 - 1) % 5 = 4.
						state.firstColumn = (state.firstColumn + width.code - 1) % width.code
						state.secondColumn = (state.secondColumn + width.code - 1) % width.code
						val firstIndex = state.firstRow * width.code + state.firstColumn
						val secondIndex = state.secondRow * width.code + state.secondColumn
						result[state.index] = table!![firstIndex]
						result[state.index + 1] = table[secondIndex]
					} else {
						// The two characters swap columns while keeping their rows. With width 5,
						// rows 1 and 3 and columns 2 and 4, the indices are 1*5+4 = 9 and 3*5+2 =
						// 17.
						val firstIndex = state.firstRow * width.code + state.secondColumn
						val secondIndex = state.secondRow * width.code + state.firstColumn
						result[state.index] = table!![firstIndex]
						result[state.index + 1] = table[secondIndex]
					}
				}
				state.index += 2
			}
		}
		// The XOR is applied to every output character, including shifted ones.
		for (k in 0 until length) {
			result[k] = (result[k].code xor 13722).toChar()
		}
		out[0] = String(result)
	}

	/**
	 * Returns size bytes as a string, where size is 1 - sizeFactor*4. The first byte is
	 * seed*57+65, and each later byte adds bytes[index] to the running value, starting at index
	 * offset*2+4. With sizeFactor 0 the size is 1, so the result returns before bytes is ever
	 * read.
	 */
	private fun decodeChunk(seed: Short, offset: Byte, sizeFactor: Int): String {
		val bytes = stringBytes
		var index = offset * 2 + 4
		val size = 1 - sizeFactor * 4
		var value = seed * 57 + 65
		val result = ByteArray(size)
		var position = 0
		// When bytes is null, the start value and index are adjusted once. A result longer than
		// one byte still dereferences bytes in the loop.
		if (bytes == null) {
			value = index + value
			index++
		}
		while (true) {
			val next = position + 1
			result[position] = value.toByte()
			if (next == size) {
				// ISO_8859_1 maps each byte to exactly one character, so the string length equals
				// size.
				return String(result, Charsets.ISO_8859_1)
			}
			value += bytes!![index]
			index++
			position = next
		}
	}

}
