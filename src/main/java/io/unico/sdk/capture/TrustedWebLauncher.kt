/*
 * Opens a URL as a Trusted Web Activity through the Android Custom Tabs service. connect binds the
 * preferred Custom Tabs provider. When the service connects, the callback stores the client, warms
 * it up, creates a session with a SessionCallback, and calls openTrustedWeb, which reaches
 * launchTrustedWeb and builds the launch intent from the stored session. Client and session live
 * in this singleton's fields, so a launch only happens once a session has been set. Initialization
 * builds five interned name strings by running decryptString, and most methods advance paired
 * counters modulo 128 on entry and exit.
 */
package io.unico.sdk.capture

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import java.lang.reflect.Method

object TrustedWebLauncher {
    /**
     * Byte table read by decodeString; set by initStringTable during init before any decoding
     * runs.
     */
    private var stringTable: ByteArray? = null

    private var stringSeed: Int = 0

    /**
     * Set by the service connection callback and cleared to null on disconnect; getClient returns
     * it so a session can be created.
     */
    private var client: CustomTabsClient? = null

    /**
     * Its char code is passed to the same reflective helper used for the table entries, and the
     * returned char's code becomes the table width in decryptString.
     */
    private var keyChar: Char = '\u0000'

    /**
     * Read by launchTrustedWeb; while it is null, launching does nothing.
     */
    private var session: CustomTabsSession? = null

    private var cameraTimeoutSession: Boolean = false

    /**
     * Source characters for the lookup table in decryptString; each entry is mapped through a
     * reflective helper before use.
     */
    private var keyChars: CharArray? = null

    /**
     * counterA and counterB are advanced modulo 128 inside decryptString, so both always stay in
     * 0..127.
     */
    private var counterA = 0

    private var counterB = 1

    private var flagA = 0

    private var flagB = 1

    /**
     * stateA and stateB are advanced modulo 128 by the public accessors and the launch path.
     */
    private var stateA = 0

    private var stateB = 1

    /**
     * This and the four names below are assigned exactly once in init, each from the string that
     * decryptString writes into a one-element array.
     */
    private val askPermissionName: String

    private val startName: String

    private val requestPermissionsName: String

    private val faceInferenceName: String

    private val userClosedName: String

    /**
     * initStringTable and initKeys must run before the decryptString calls, because decryptString
     * reads keyChars and keyChar and its helper lookups call decodeString, which reads
     * stringTable.
     */
    init {
        initStringTable()
        counterA = 0
        counterB = 1
        flagA = 0
        flagB = 1
        stateA = 0
        stateB = 1
        initKeys()

        // Each name's length and key are built by folding a platform call result into a small
        // value and adding a constant; for example, complexToFraction on zero data gives 0.0, so
        // the key here is 0 + 12 = 12.
        val askPermissionLength = 16 - (KeyEvent.getMaxKeyCode() shr 16)
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val askPermissionKey = ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 12).toByte()
        val askPermissionResult = arrayOfNulls<Any>(1)
        decryptString("", askPermissionLength, askPermissionKey, askPermissionResult)
        askPermissionName = (askPermissionResult[0] as String).intern()

        // The packed position for group 0 is 0, so the sign term is 0 and startLength comes out as
        // 16.
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val startLength = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 16
        val startKey = (Gravity.getAbsoluteGravity(0, 0) + 51).toByte()
        val startResult = arrayOfNulls<Any>(1)
        decryptString("", startLength, startKey, startResult)
        startName = (startResult[0] as String).intern()

        // resolveSize(0, 0) returns 0 for an unspecified measure spec, giving a length of 14.
        val requestPermissionsLength = 14 - View.resolveSize(0, 0)
        val requestPermissionsKey = (ExpandableListView.getPackedPositionChild(0L) + 26).toByte()
        val requestPermissionsResult = arrayOfNulls<Any>(1)
        decryptString("", requestPermissionsLength, requestPermissionsKey, requestPermissionsResult)
        requestPermissionsName = (requestPermissionsResult[0] as String).intern()

        val elapsedCpuTime = Process.getElapsedCpuTime()
        val faceInferenceLength = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 12
        val faceInferenceKey = (TextUtils.getOffsetAfter("", 0) + 58).toByte()
        val faceInferenceResult = arrayOfNulls<Any>(1)
        decryptString("", faceInferenceLength, faceInferenceKey, faceInferenceResult)
        faceInferenceName = (faceInferenceResult[0] as String).intern()

        val userClosedLength = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 5
        val elapsedCpuTime1 = Process.getElapsedCpuTime()
        val userClosedKey = ((if (elapsedCpuTime1 < 0L) -1 else if (elapsedCpuTime1 == 0L) 0 else 1) + 2).toByte()
        val userClosedResult = arrayOfNulls<Any>(1)
        decryptString("", userClosedLength, userClosedKey, userClosedResult)
        userClosedName = (userClosedResult[0] as String).intern()

        // flagA is only written here; it ends as (1 + 29) % 128 = 30.
        flagA = (flagB + 29) % 128
    }

    @JvmStatic
    fun setSession(session: CustomTabsSession?) {
        // Stores the session that launchTrustedWeb later reads; null is accepted and disables
        // launching.
        val state = stateA
        stateB = (state + 49) % 128
        this.session = session
        stateB = (state + 61) % 128
    }

    @JvmStatic
    fun getClient(): CustomTabsClient? {
        // Returns the client stored by setClient, or null before connection or after a disconnect.
        val state = stateB
        stateA = (state + 111) % 128
        val current = client
        stateA = (state + 7) % 128
        return current
    }

    @JvmStatic
    fun setCameraTimeoutSession(value: Boolean) {
        val step = stateA + 75
        stateB = step % 128
        cameraTimeoutSession = value
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun setClient(client: CustomTabsClient?) {
        val step = stateA + 79
        stateB = step % 128
        this.client = client
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun openTrustedWeb(url: String?, activity: Activity?) {
        // Delegates the actual launch to launchTrustedWeb and only updates the state counters
        // around the call.
        val step = stateB + 33
        stateA = step % 128
        launchTrustedWeb(url, activity)
        val exitStep = stateB + 59
        stateA = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun getSession(): CustomTabsSession? {
        val state = stateB
        stateA = (state + 71) % 128
        val current = session
        val exitStep = state + 63
        stateA = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
        return current
    }

    @JvmStatic
    fun connect(
        activity: Activity, url: String, packageName: String, action: TrustedWebListener
    ) {
        // Entry point: binding is asynchronous, so this returns before the page opens, and the
        // launch happens later in the service connection callback.
        val step = stateA + 47
        stateB = step % 128
        bindService(activity, url, packageName, action)
        val exitStep = stateB + 119
        stateA = exitStep % 128
    }

    // Binds the Custom Tabs service; once connected, a session is created and the page is launched.
    private fun bindService(
        activity: Activity,
        url: String,
        packageName: String,
        action: TrustedWebListener
    ) {
        val context = activity as Context
        // The provider package comes from getPackageName(context, null), not from the packageName
        // argument, which is only passed to SessionCallback; the !! throws when no Custom Tabs
        // provider is installed.
        CustomTabsClient.bindCustomTabsService(context, CustomTabsClient.getPackageName(context, null)!!, object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                setClient(client)
                // Warming up the client before creating the session lets the browser prepare
                // before the page is requested.
                client.warmup(0L)
                val current = getClient()
                // The session is created from the client just stored, so setClient must run first;
                // SessionCallback receives the listener, URL and package name.
                setSession(current?.newSession(SessionCallback(action, url, packageName)))
                // Launching only happens after setSession, because launchTrustedWeb does nothing
                // while the session is null.
                openTrustedWeb(url, activity)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // Only the client is cleared; the stored session stays in place until setSession
                // is called again.
                setClient(null)
            }
        })
        val step = stateA + 39
        stateB = step % 128
    }

    private fun launchTrustedWeb(s: String?, activity: Activity?) {
        val step = stateB + 101
        var state = step % 128
        stateA = state
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        // The session is copied to a local so the null check and the intent build use the same
        // value.
        val current = session
        if (current != null) {
            // Builds the Trusted Web Activity intent for the parsed URL against the current
            // session and starts it from the activity.
            TrustedWebActivityIntentBuilder(Uri.parse(s)).build(current).launchTrustedWebActivity(activity as Context)
        } else {
            // The no-session branch only advances the counter and launches nothing.
            state += 89
            stateB = state % 128
        }
        val exitStep = stateA + 55
        stateB = exitStep % 128
        if (exitStep % 2 == 0) {
            throw NullPointerException()
        }
    }

    // Decodes an encrypted string with a two-character table cipher followed by an XOR pass.
    private fun decryptString(
        s: String?,
        i: Int,
        b: Byte,
        os: Array<Any?>
    ) {
        val entryStep = counterA + 89
        counterB = entryStep % 128
        if (entryStep % 2 == 0) {
            throw NullPointerException()
        }
        val cs: CharArray? = s?.toCharArray()
        val silhouette = BioMaskSilhouette()
        // When keyChars is set, each entry is replaced by the char returned from a reflectively
        // resolved static method, producing the table used for pair lookups below.
        var table = keyChars
        if (table != null) {
            var counter = counterA
            val step = counter + 9
            counterB = step % 128
            val length = table.size
            val decodedTable = CharArray(length)
            var position = if (step % 2 == 0) 1 else 0
            counter += 103
            counterB = counter % 128
            while (position < length) {
                val c = table[position]
                val charValue = try {
                    val args = arrayOf<Any?>(c.code)
                    // MethodCache.lookup returns a cached Method by id; only on a miss is it
                    // resolved from computed arguments and the decodeString result.
                    var method = MethodCache.lookup(-1364678661)
                    if (method == null) {
                        val methodChar = (Process.getGidForName("") + 1).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val methodLength = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 35
                        val methodOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4965
                        val b1: Byte = 0
                        val b2 = (b1 - 1).toByte()
                        method = MethodCache.resolve(
                            methodChar, methodLength, methodOffset, 1149456338, false,
                            decodeString(b1.toShort(), b2.toInt(), (b2 + 1).toByte().toInt()),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflective calls wrap thrown exceptions, so the cause is rethrown to surface
                    // the helper's own exception.
                    throw e.cause ?: e
                }
                decodedTable[position] = charValue
                position++
            }
            table = decodedTable
        }

        val keyCharValue = keyChar
        // The table width comes from keyChar through the same helper; every row and column index
        // below is scaled by its char code.
        val tableWidth = try {
            val args = arrayOf<Any?>(keyCharValue.code)
            var method = MethodCache.lookup(-1364678661)
            if (method == null) {
                val methodChar = TextUtils.indexOf("", "").toChar()
                val methodLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 35
                val methodOffset = ExpandableListView.getPackedPositionChild(0L) + 4966
                val b1: Byte = 0
                val b2 = (b1 - 1).toByte()
                method = MethodCache.resolve(
                    methodChar, methodLength, methodOffset, 1149456338, false,
                    decodeString(b1.toShort(), b2.toInt(), (b2 + 1).toByte().toInt()),
                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                )
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The output always has exactly i characters, taken from the first i characters of s.
        val result = CharArray(i)
        val pairLimit: Int
        // An odd trailing character is only shifted by the key.
        if (i % 2 != 0) {
            pairLimit = i - 1
            result[pairLimit] = (cs!![pairLimit].code - b).toChar()
        } else {
            pairLimit = i
        }
        // Characters are decoded two at a time; pairLimit excludes the odd trailing character
        // already handled above.
        if (pairLimit > 1) {
            silhouette.index = 0
            while (silhouette.index < pairLimit) {
                silhouette.firstChar = cs!![silhouette.index]
                silhouette.secondChar = cs[silhouette.index + 1]
                // A pair of identical characters is not looked up in the table; each character is
                // just shifted back by the key.
                if (silhouette.firstChar == silhouette.secondChar) {
                    result[silhouette.index] = (silhouette.firstChar.code - b).toChar()
                    result[silhouette.index + 1] = (silhouette.secondChar.code - b).toChar()
                } else {
                    // A reflective helper takes the silhouette holder and table width and returns
                    // a value compared against silhouette.secondColumn to choose the decoding
                    // rule.
                    val column = try {
                        val args = arrayOf<Any?>(
                            silhouette, silhouette, tableWidth.code, silhouette, silhouette, tableWidth.code,
                            silhouette, silhouette, tableWidth.code, silhouette, silhouette, tableWidth.code,
                            silhouette
                        )
                        var method = MethodCache.lookup(917655396)
                        if (method == null) {
                            val methodChar = (-16777216 - Color.rgb(0, 0, 0)).toChar()
                            val methodLength = View.combineMeasuredStates(0, 0) + 45
                            val methodOffset = 5126 - (Process.myPid() shr 22)
                            val b1: Byte = 0
                            val b2 = (b1 - 1).toByte()
                            method = MethodCache.resolve(
                                methodChar, methodLength, methodOffset, -593909939, false,
                                decodeString(b1.toShort(), b2.toInt(), (-b2).toByte().toInt()),
                                arrayOf<Class<*>?>(
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // When the helper's value equals the second column, a second helper gives the
                    // first index and the second index is computed directly from row and column.
                    if (column == silhouette.secondColumn) {
                        val step = counterB + 125
                        counterA = step % 128
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                silhouette, silhouette, tableWidth.code, tableWidth.code, silhouette,
                                silhouette, tableWidth.code, tableWidth.code, silhouette, tableWidth.code,
                                silhouette
                            )
                            var method = MethodCache.lookup(-472137171)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                    60 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    MotionEvent.axisFromString("") + 1573, 166734340, false, "",
                                    arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Table positions are row-major, row * width + column; with width 5, row 2
                        // and column 3, the index is 13.
                        val secondIndex = silhouette.secondRow * tableWidth.code + silhouette.secondColumn
                        result[silhouette.index] = table!![firstIndex]
                        result[silhouette.index + 1] = table[secondIndex]
                    } else if (silhouette.firstRow == silhouette.secondRow) {
                        // For a pair in the same row, both columns move one step left with
                        // wraparound; with width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                        silhouette.firstColumn = (silhouette.firstColumn + tableWidth.code - 1) % tableWidth.code
                        silhouette.secondColumn = (silhouette.secondColumn + tableWidth.code - 1) % tableWidth.code
                        val firstIndex = silhouette.firstRow * tableWidth.code + silhouette.firstColumn
                        val secondIndex = silhouette.secondRow * tableWidth.code + silhouette.secondColumn
                        result[silhouette.index] = table!![firstIndex]
                        result[silhouette.index + 1] = table[secondIndex]
                    } else {
                        // Otherwise the two characters swap columns and keep their rows, taking
                        // the opposite corners of their rectangle in the table.
                        val firstIndex = silhouette.firstRow * tableWidth.code + silhouette.secondColumn
                        val secondIndex = silhouette.secondRow * tableWidth.code + silhouette.firstColumn
                        result[silhouette.index] = table!![firstIndex]
                        result[silhouette.index + 1] = table[secondIndex]
                    }
                }
                silhouette.index += 2
            }
        }
        // Every output character, including ones copied from the table or shifted by the key, is
        // XORed with 0x359a as the last step.
        for (position in 0 until i) {
            val step = counterB + 59
            counterA = step % 128
            result[position] = (result[position].code xor 0x359a).toChar()
        }
        val finalString = String(result)
        val exitStep = counterA + 81
        counterB = exitStep % 128
        // The result is returned through the first slot of os rather than as a return value.
        os[0] = finalString
    }

    @JvmStatic
    internal fun initKeys() {
        // Sets the key material that decryptString reads; it must run before any decryptString
        // call.
        keyChars = charArrayOf()
        keyChar = '\u107e'
    }

    // Builds a short string from the byte table; characters are the low bytes of the computed values.
    private fun decodeString(offsetParam: Short, lengthParam: Int, seedParam: Int): String {
        // The string's length depends only on offsetParam: the buffer holds 1 - 3 * offsetParam
        // bytes, so an offset of 0 gives one character, which is returned before any table byte is
        // read.
        var position = lengthParam + 4
        val table = stringTable
        // The first character comes from seedParam: a seed of 0 starts at 122, and a seed of 1
        // starts at 65.
        var value = 122 - seedParam * 57
        val scaled = offsetParam * 3
        val buffer = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index = -1
        // When no table is set, the first value is lengthParam + 4 + 3 * offsetParam instead of
        // the seed-derived one.
        if (table == null) {
            value = position + -last
        }
        while (true) {
            index++
            buffer[index] = value.toByte()
            position++
            if (index == last) {
                return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
            }
            // Each later character is the previous value minus the next table byte, with position
            // advancing by one byte per character.
            value += -table!![position]
        }
    }

    @JvmStatic
    internal fun initStringTable() {
        // Must run before decodeString reads stringTable, so init calls it first.
        stringTable = byteArrayOf()
        stringSeed = 78
    }
}
