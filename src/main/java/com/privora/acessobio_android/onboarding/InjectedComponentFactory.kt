/*
 * Supplies an InjectedComponent. createComponent looks up an InjectedDependency in
 * DependencyRegistry and wraps it in InjectedDependencyAdapter. If none is registered, it throws
 * NotImplementedError, whose message joins the type's simple name to text from decryptString.
 * decryptString turns a slice of charTable into characters by calling methods that MethodCache
 * resolves at runtime, and decodeStringBytes builds some of the names those lookups need from
 * keyBytes. init fills keyBytes, charTable and seed, and every later call depends on those values.
 */
package com.privora.acessobio_android.onboarding

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import io.unico.sdk.capture.DecodeState
import io.unico.sdk.capture.DependencyRegistry
import io.unico.sdk.capture.InjectedComponent
import io.unico.sdk.capture.InjectedDependency
import io.unico.sdk.capture.InjectedDependencyAdapter
import io.unico.sdk.capture.MethodCache

import java.lang.reflect.Method

import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * A file-private Kotlin object with one shared instance. It is usable as a no-argument factory
 * because it extends Lambda and Function0.
 */
private object InjectedComponentFactory : Lambda<InjectedComponent>(0), Function0<InjectedComponent> {
 private var keyBytes: ByteArray? = null
 private var keyIndex: Int = 0
 private lateinit var charTable: CharArray
 /**
  * Set by initTables, and passed unchanged to every mix call in decryptString.
  */
 private var seed: Long = 0L
 private var cursor: Int = 0
 private var cursorStep: Int = 1
 private var staticCounter = 0
 private var staticCounterNext = 1
 private var invokeCounter = 0
 private var invokeCounterNext = 1

 /**
  * initKeys and initTables must run first. charTable is lateinit, so reading it earlier throws
  * UninitializedPropertyAccessException, and decodeStringBytes reads keyBytes.
  */
 init {
 initKeys()
 initTables()
 val next = staticCounter + 11
 staticCounterNext = next % 128
 if (next % 2 == 0) {
 throw NullPointerException()
 }
 }

 // Decodes `length` characters of charTable starting at `offset` through reflectively resolved helpers
 private fun decryptString(offset: Int, xorKey: Char, length: Int, out: Array<Any?>) {
 val _dbg = 2 % 2
 val state = DecodeState()
 val decoded = LongArray(length)
 state.index = 0
 try {
 while (state.index < length) {
 val _cur = cursorStep + 45
 cursor = _cur % 128
 // Both branches make the same three calls, for the char value, the mix and the advance, with the
 // same method ids. They differ only in the platform-derived values used to build a method on a
 // cache miss.
 if (_cur % 2 != 0) {
 val _i = state.index
 val _raw = charTable[offset + _i]
 var charMethod = MethodCache.lookup(-1810219144)
 if (charMethod == null) {
 val resolveChar = View.resolveSizeAndState(0, 0, 0).toChar()
 val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
 charMethod = MethodCache.resolve(resolveChar,
 (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 50,
 6171 - ((Process.getThreadPriority(0) + 20) shr 6), 2117195601, false, "",
 arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
 }
 // The first method turns the raw character's code into a long.
 val _decoded = (charMethod as Method).invoke(null, _raw.code) as Long
 val _idx = _i.toLong()
 val stateCopy = seed
 var mixMethod = MethodCache.lookup(-695301508)
 if (mixMethod == null) {
 val resolveChar = (TextUtils.indexOf("", "", 0, 0) + 12150).toChar()
 val resolveFirst = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 57
 val resolveSecond = Gravity.getAbsoluteGravity(0, 0) + 4191
 val zero: Byte = 0
 mixMethod = MethodCache.resolve(resolveChar, resolveFirst, resolveSecond, 1017471573, false,
 decodeStringBytes(zero, zero.toShort(), zero),
 arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
 Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
 }
 // Mix combines that long with the index, the seed field and xorKey's code, and the result is kept
 // for this index.
 val _mixed = (mixMethod as Method).invoke(null, _decoded, _idx, stateCopy, xorKey.code) as Long
 decoded[_i] = _mixed
 var advanceMethod = MethodCache.lookup(-1205485504)
 if (advanceMethod == null) {
 val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
 val resolveChar = ((if (currentThreadTimeMillis < -1L) -1
 else if (currentThreadTimeMillis == -1L) 0 else 1) - 1).toChar()
 val resolveFirst = 42 - Color.green(0)
 val resolveSecond = 5042 - ExpandableListView.getPackedPositionType(0L)
 val zero: Byte = 0
 advanceMethod = MethodCache.resolve(resolveChar, resolveFirst, resolveSecond, 1376659561, false,
 decodeStringBytes(zero, zero.toShort(), (zero + 1).toByte()),
 arrayOf<Class<*>>(Any::class.java, Any::class.java))
 }
 (advanceMethod as Method).invoke(null, state, state)
 } else {
 val _i = state.index
 val _raw = charTable[offset + _i]
 var charMethod = MethodCache.lookup(-1810219144)
 if (charMethod == null) {
 val maxVolume = AudioTrack.getMaxVolume()
 charMethod = MethodCache.resolve(
 ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar(),
 49 - (ViewConfiguration.getJumpTapTimeout() shr 16),
 (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 6171, 2117195601, false, "",
 arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
 }
 val _decoded = (charMethod as Method).invoke(null, _raw.code) as Long
 val _idx = _i.toLong()
 val stateCopy = seed
 var mixMethod = MethodCache.lookup(-695301508)
 if (mixMethod == null) {
 val resolveChar = (12150 - (Process.myTid() shr 22)).toChar()
 val resolveFirst = (ViewConfiguration.getJumpTapTimeout() shr 16) + 57
 val resolveSecond = 4191 - (ViewConfiguration.getLongPressTimeout() shr 16)
 val zero: Byte = 0
 mixMethod = MethodCache.resolve(resolveChar, resolveFirst, resolveSecond, 1017471573, false,
 decodeStringBytes(zero, zero.toShort(), zero),
 arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
 Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
 }
 val _mixed = (mixMethod as Method).invoke(null, _decoded, _idx, stateCopy, xorKey.code) as Long
 decoded[_i] = _mixed
 var advanceMethod = MethodCache.lookup(-1205485504)
 if (advanceMethod == null) {
 val resolveChar = KeyEvent.normalizeMetaState(0).toChar()
 val complexToFloat = TypedValue.complexToFloat(0)
 val resolveFirst = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 42
 val resolveSecond = 5042 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
 val zero: Byte = 0
 advanceMethod = MethodCache.resolve(resolveChar, resolveFirst, resolveSecond, 1376659561, false,
 decodeStringBytes(zero, zero.toShort(), (zero + 1).toByte()),
 arrayOf<Class<*>>(Any::class.java, Any::class.java))
 }
 (advanceMethod as Method).invoke(null, state, state)
 }
 }
 val _chars = CharArray(length)
 state.index = 0
 while (state.index < length) {
 // Narrowing keeps the low 16 bits of each long: toInt drops the upper 32 bits, then toChar drops
 // the upper 16 of the remaining 32.
 _chars[state.index] = decoded[state.index].toInt().toChar()
 var advanceMethod = MethodCache.lookup(-1205485504)
 if (advanceMethod == null) {
 val minVolume = AudioTrack.getMinVolume()
 val resolveChar = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
 val resolveFirst = 42 - Gravity.getAbsoluteGravity(0, 0)
 val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
 val resolveSecond = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 5043
 val zero: Byte = 0
 advanceMethod = MethodCache.resolve(resolveChar, resolveFirst, resolveSecond, 1376659561, false,
 decodeStringBytes(zero, zero.toShort(), (zero + 1).toByte()),
 arrayOf<Class<*>>(Any::class.java, Any::class.java))
 }
 (advanceMethod as Method).invoke(null, state, state)
 val _cur = cursorStep + 63
 cursor = _cur % 128
 if (_cur % 2 != 0) {
 val _dead = 3 % 5
 }
 }
 out[0] = String(_chars)
 } catch (e: Throwable) {
 // Reflective failures surface their underlying cause
 throw e.cause ?: e
 }
 }

 /**
  * Returns a new adapter for the registered dependency on each call. A registered value of another
  * type fails the cast with ClassCastException.
  */
 fun createComponent(): InjectedComponent {
 val dependency = DependencyRegistry.find(InjectedDependency::class)
 if (dependency != null) {
 return InjectedDependencyAdapter(dependency as InjectedDependency)
 }
 val simpleName = InjectedDependency::class.simpleName
 val __r = arrayOfNulls<Any>(1)
 // The three arguments choose the slice of charTable and the key used for the message that follows
 // the type name.
 decryptString(124 - View.MeasureSpec.makeMeasureSpec(0, 0),
 (5978 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
 (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 28, __r)
 throw NotImplementedError(simpleName + (__r[0] as String).intern())
 }

 /**
  * This is the Function0 entry point, and it returns createComponent's result.
  */
 override fun invoke(): InjectedComponent {
 val _dbg = 2 % 2
 val next = invokeCounterNext + 61
 invokeCounter = next % 128
 val parity = next % 2
 val component = createComponent()
 if (parity != 0) {
 val _dead = 66 / 0
 }
 return component
 }

 /**
  * Sets charTable and seed, and init calls it right after initKeys.
  */
 internal fun initTables() {
 charTable = CharArray(0)
 seed = -4087121689904081884L
 }

 /**
  * Builds 1 - length * 4 bytes, so a length of 0 gives one byte. The first byte comes from delta,
  * and each later byte adds the next keyBytes entry, starting at index 4 - baseIndex * 4.
  * ISO-8859-1 decoding maps each byte to exactly one char.
  */
 private fun decodeStringBytes(baseIndex: Byte, length: Short, delta: Byte): String {
 var _v = delta + 115
 val _key = keyBytes
 val _total = 1 - length * 4
 var _i = 4 - baseIndex * 4
 val _bytes = ByteArray(_total)
 var _j = 0
 if (_key == null) {
 _v += _total
 _i++
 }
 while (true) {
 _bytes[_j] = _v.toByte()
 if (++_j == _total) {
 return String(_bytes, Charsets.ISO_8859_1)
 }
 _v += _key!![_i]
 _i++
 }
 }

 /**
  * Sets keyBytes for decodeStringBytes, and init calls it before initTables.
  */
 internal fun initKeys() {
 keyBytes = ByteArray(0)
 keyIndex = 23
 }
}
