/*
 * Loads AssetKey entries and localization rules from the app's private storage directory, falling
 * back to bundled assets opened by a reflective call on context.assets and read through a keyed or
 * block cipher stream. loadKeys and loadRules both prefer files already in that directory;
 * loadRules asks dispatch whether the rules and the files they reference exist and, if not,
 * unpacks the bundled archive there and retries. updateRules takes a base64 archive from
 * PodiumRules, checks it against a pattern and unpacks it into the same directory. dispatch serves
 * both the existence check and unpacking. Suffixes, field names and patterns are built at run time
 * by the private decoders.
 */
package io.unico.internal

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.ABFlags.PodiumRules

import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.lang.reflect.Method
import java.util.Random
import java.util.zip.ZipInputStream

import kotlin.math.sign

object AssetsStorage {

    // tables used by the text decoders below
    private val nameTable: ByteArray = byteArrayOf()
    private val nameTableMark = 130
    private val stringTable: ByteArray = byteArrayOf()
    private val stringTableMark = 110
    private val byteTable: ByteArray = byteArrayOf()
    private val byteTableMark = 248

    /**
     * charKeyMask, charKeyMix and charKeySalt each enter the final XOR in decodeText, after a
     * further XOR with a shared constant.
     */
    private val charKeyMask = 5869414827342897266L
    private val charKeyMix = 523182194
    private val charKeySalt = '\u8b2b'
    /**
     * pairAlphabet is the source square for decodePairs; each character passes through a resolved
     * helper before use, and pairWidthKey goes through the same helper to give the row width.
     */
    private val pairAlphabet: CharArray = charArrayOf()
    private val pairWidthKey = '\u4e62'

    /**
     * streamKey is split into two 32-bit halves by openKeyedStream, while streamOffset,
     * streamTable and streamRounds are passed unchanged to KeyedCipherInputStream.
     */
    private val streamKey = 2540043377861099895L
    private val streamOffset = 0
    private val streamRounds = 2
    /**
     * blockKeySeed and blockKeyShift are only used by KeySchedule.prepare in openBlockStream.
     */
    private val blockKeySeed = 3705362941415213069L
    private val blockKeyShift: Byte = 72
    private val streamTable: ByteArray? = null

    /**
     * Each decoded constant is interned, so equal texts share one String instance.
     */
    private val cachedLabel = decodeText(
        "", 48 - AndroidCharacter.getMirror('0').code,
        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(), "", ""
    ).intern()
    private val cachedTag = decodePairs(
        33 - TextUtils.getCapsMode("", 0, 0),
        (ViewConfiguration.getFadingEdgeLength() shr 16).toByte(), ""
    ).intern()
    private val cachedPrefix = decodeText(
        "", 1 - ViewConfiguration.getZoomControlsTimeout().sign,
        TextUtils.getOffsetAfter("", 0).toChar(), "", ""
    ).intern()
    private val cachedTableText = stringTable[11].let { decodeTable(it.toInt(), it.toInt(), it.toInt()) }
    private val cachedNextTableText = stringTable[11].let {
        decodeTable(it.toInt(), (it + 1).toByte().toInt(), (it + 1).toByte().toInt())
    }
    private val cachedSuffix = decodeText(
        "", ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
        ((Process.getThreadPriority(0) + 20) shr 6).toChar(), "", ""
    ).intern()

    /**
     * Every file this object reads or writes outside the bundled assets lives in this directory;
     * Context.getDir creates it when absent and MODE_PRIVATE keeps it to this app. It is looked up
     * again on each call rather than cached.
     */
    private fun storageDir(context: Context): File = context.getDir(
        decodeText("", Process.myTid() shr 22, ExpandableListView.getPackedPositionType(0L).toChar(), "", "").intern(),
        Context.MODE_PRIVATE
    )

    /**
     * Prefers a copy in the storage directory, read as plain bytes, over the bundled asset of the
     * same name, which is read through openKeyedStream. The JSON is parsed as one object and each
     * top-level member becomes a map entry deserialized as AssetKey, so an empty object gives an
     * empty map.
     */
    fun loadKeys(context: Context): Map<String, AssetKey> {
        val dir = storageDir(context)

        val dep = File(
            dir,
            decodeBytes((-byteTable[19]).toByte().toInt(), (byteTable[28] + 1).toByte().toInt(), (byteTable[40] - 1).toByte().toInt())
        )

        val bytes: ByteArray = if (dep.exists()) {
            dep.inputStream().readBytes()
        } else {
            val assets = context.assets
            val name = decodeBytes(
                (-byteTable[19]).toByte().toInt(), (byteTable[28] + 1).toByte().toInt(), (byteTable[40] - 1).toByte().toInt()
            )
            // opens the bundled asset through reflection
            val stream = try {
                // The class and method names are built at run time; the method is called on
                // context.assets with the asset name, and its result is cast to InputStream.
                val type = Class.forName(decodeBytes((-byteTable[5]).toByte().toInt(), 34, byteTable[62].toInt()))
                type.getMethod(
                    decodeBytes(byteTable[62].toInt(), byteTable[12].toInt(), (-byteTable[5]).toByte().toInt()),
                    String::class.java
                ).invoke(assets, name) as InputStream
            } catch (e: Throwable) {
                // An InvocationTargetException from the reflective call is unwrapped, so callers
                // see the exception thrown by the invoked method itself; errors without a cause
                // propagate unchanged.
                throw e.cause ?: e
            }
            // The seed and rounds combine fixed numbers with framework calls on fixed inputs, and
            // the resulting stream is read fully into memory.
            openKeyedStream(
                stream, -1771447768 - TextUtils.indexOf("", '0', 0),
                (16 - KeyEvent.normalizeMetaState(0)).toShort()
            ).readBytes()
        }

        // String(bytes) uses the platform default charset, which is UTF-8 on Android.
        val json = String(bytes)
        val gson = Gson()
        val keysMap = gson.fromJson(json, JsonObject::class.java)
        return keysMap.keySet()
            .associateWith { gson.fromJson(keysMap[it], AssetKey::class.java) }
    }

    /**
     * Returns the localization rules for action. When isRulesUnpacked reports true, the rules file
     * in the storage directory is parsed with a Gson whose LinkedRule adapter can follow a
     * reference to a separate file; otherwise the bundled archive is read through openBlockStream,
     * unpacked into the directory and the method calls itself.
     */
    fun loadRules(context: Context, action: OzAction): OzLocalizationCode {
        if (isRulesUnpacked(context, action)) {
            val gson = GsonBuilder()
                .registerTypeAdapter(LinkedRule::class.java, JsonDeserializer<LinkedRule> { json, _, _ ->
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    // A LinkedRule may be stored inline or name another file: this decoded member,
                    // when present, holds a base name, and the rule is then read from that name
                    // plus a decoded suffix in the storage directory.
                    val reference = json.asJsonObject.get(
                        decodeText(
                            "", (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) - 64653526,
                            TextUtils.indexOf("", "", 0, 0).toChar(), "", ""
                        ).intern()
                    )
                    // Falls through to inline parsing when the member is absent or the referenced
                    // file parses to null, as Gson does for empty text.
                    if (reference != null) {
                        val fileName = reference.asString
                        if (fileName != null) {
                            val args = arrayOfNulls<Any>(0)
                            val totalMemory = Runtime.getRuntime().totalMemory().toInt()
                            val cpuTime = Process.getElapsedCpuTime().toInt()
                            // Referenced and inline rules are both parsed with the Gson returned
                            // by GsonProvider.dispatch, not with the instance this builder
                            // creates.
                            val sharedGson = GsonProvider.dispatch(
                                -229630729, args, Process.getElapsedCpuTime().toInt(), totalMemory,
                                Process.myTid(), 229630730, cpuTime
                            ) as Gson
                            val dir = storageDir(context)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val rules = fileName + decodePairs(
                                5 - View.combineMeasuredStates(0, 0),
                                (83 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte(), ""
                            ).intern()
                            // An exception from readText or parsing here leaves the deserializer
                            // and ends the outer fromJson call, so loadRules fails.
                            val result = sharedGson.fromJson(File(dir, rules).readText(), LinkedRule::class.java)
                            if (result != null) {
                                return@JsonDeserializer result
                            }
                        }
                    }
                    // Inline path: the same JSON element is handed to the shared Gson as a plain
                    // LinkedRule.
                    val args = arrayOfNulls<Any>(0)
                    val totalMemory = Runtime.getRuntime().totalMemory().toInt()
                    val cpuTime = Process.getElapsedCpuTime().toInt()
                    (GsonProvider.dispatch(
                        -229630729, args, Process.getElapsedCpuTime().toInt(), totalMemory,
                        Process.myTid(), 229630730, cpuTime
                    ) as Gson).fromJson(json, LinkedRule::class.java)
                })
                .create()

            val dir = storageDir(context)
            // The rule file name is the action's rulesFileName text plus a decoded suffix;
            // isRulesUnpacked returned true just before this point.
            val rulesName = action.rulesFileName.toString() + decodePairs(
                5 - TextUtils.indexOf("", "", 0, 0), (View.MeasureSpec.makeMeasureSpec(0, 0) + 83).toByte(), ""
            ).intern()
            // Gson calls the adapter above wherever a LinkedRule appears while parsing
            // OzLocalizationCode.
            return gson.fromJson(File(dir, rulesName).readText(), OzLocalizationCode::class.java)
        } else {
            // The bundled archive is opened with the same reflective call as in loadKeys, under a
            // different decoded name.
            val assets = context.assets
            val tableByte = byteTable[62]
            val name = decodeBytes(
                byteTable[18].toInt(), tableByte.toInt(), (tableByte.toInt() or 0xf).toByte().toInt()
            )
            // opens the bundled archive through reflection
            val stream = try {
                val type = Class.forName(decodeBytes((-byteTable[5]).toByte().toInt(), 34, byteTable[62].toInt()))
                type.getMethod(
                    decodeBytes(byteTable[62].toInt(), byteTable[12].toInt(), (-byteTable[5]).toByte().toInt()),
                    String::class.java
                ).invoke(assets, name) as InputStream
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The whole archive stream is read into memory before unpack writes its entries.
            val archive = openBlockStream(
                stream, Color.blue(0) - 512221561, byteArrayOf(),
                ExpandableListView.getPackedPositionGroup(0L) + 3
            ).readBytes()

            unpack(context, archive)

            // Recurses so the freshly written files are read through the first branch; the
            // recursion ends when isRulesUnpacked reports true or a step throws.
            return loadRules(context, action)
        }
    }

    // The argument set picks the branch: one set checks the unpacked rules, the other unpacks an archive.
    @JvmStatic
    fun dispatch(first: Int, second: Int, args: Array<Any?>, third: Int, fourth: Int, fifth: Int, sixth: Int): Any? {
        // notFirst, notSixth and the three mix values are bitwise combinations of first, third and
        // sixth that feed both polynomials below.
        val notFirst = first.inv()
        val notSixth = sixth.inv()
        val mixA = (third.inv() or notSixth).inv() or notFirst
        val mixB = (sixth or third).inv() or (notFirst or notSixth).inv()
        val mixC = (notSixth or first or third).inv()
        // Int multiplication and addition wrap on overflow, so sum, square, check and the test
        // below are all computed modulo 2^32.
        val sum = first + third + second + -194346734 * fourth + 9035316 * fifth
        val square = sum * sum
        val check = first * 1174986172 + 1294669563 + third * 1174986598 + mixA * -213 + mixB * 213 + mixC * 213 +
                second * 1174986385 + fourth * -1060063438 + fifth * 107475828 + square * 168099840
        // A result other than exactly 1 selects the existence check; exactly 1 selects
        // unpackArchive. isRulesUnpacked depends on reaching the check, since it casts the result
        // to Boolean, while unpack discards the result.
        if (-787818500 * first - 443744256 + -1492047866 * third + 352114683 * mixA + mixB * -352114683 +
            -352114683 * mixC + -1139933184 * second + 1190920192 * fourth + 1456996352 * fifth +
            -1774911488 * square + check * check * 40566784 != 1
        ) {
            // args must hold a Context then an OzAction here; any other layout fails with
            // ClassCastException.
            val context = args[0] as Context
            val action = args[1] as OzAction
            val dir = storageDir(context)
            val rulesName = action.rulesFileName.toString() + decodePairs(
                5 - View.getDefaultSize(0, 0), (83 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(), ""
            ).intern()
            val rulesFile = File(dir, rulesName)
            // A missing rules file answers false at once, before any referenced name is looked at.
            if (rulesFile.exists()) {
                val pattern = decodePairs(
                    Process.getGidForName("") + 34, (ViewConfiguration.getFadingEdgeLength() shr 16).toByte(), ""
                ).intern()
                // every file referenced by the rules must be present as well
                val names = Regex(pattern).findAll(rulesFile.readText()).map(GroupValueExtractor)
                for (name in names) {
                    val storage = storageDir(context)
                    val fileName = name + decodePairs(
                        5 - Color.argb(0, 0, 0, 0), (83 - TextUtils.getOffsetBefore("", 0)).toByte(), ""
                    ).intern()
                    // The first absent file ends the scan with false; later names are not
                    // examined.
                    if (!File(storage, fileName).exists()) {
                        return false
                    }
                }
                return true
            }
            return false
        }
        // Unpack branch, which expects args as a Context then a ByteArray.
        return unpackArchive(args)
    }

    /**
     * Packs context and action in the order the check branch casts them and passes fixed first and
     * third values, -596745619 and 596745619, with runtime values for the other integers.
     */
    private fun isRulesUnpacked(context: Context, action: OzAction): Boolean {
        val args = arrayOf<Any?>(context, action)
        val uid = Process.myUid()
        return dispatch(
            -596745619, Runtime.getRuntime().maxMemory().toInt(), args, 596745619,
            Process.getElapsedCpuTime().toInt(), SystemClock.elapsedRealtime().toInt(), uid
        ) as Boolean
    }

    /**
     * Checks rules.base64 against a decoded pattern, decodes it and unpacks the archive into the
     * storage directory. The version comparison only decides whether a log line is written;
     * unpacking runs whether or not the version is newer. Any exception, including the
     * IllegalArgumentException from require or from Base64.decode on malformed input, is caught by
     * runCatching, logged and returned as a failed Result.
     */
    fun updateRules(rules: PodiumRules): Result<Unit> {
        return kotlin.runCatching {
            val version = rules.version
            // storedVersion gives null when the version file is missing or unreadable, and a
            // decoded default text is compared instead.
            val stored = storedVersion(OzLivenessSDK.requireContext)
                ?: decodeText(
                    "", Process.myTid() shr 22,
                    ((ViewConfiguration.getFadingEdgeLength() shr 16) + 57601).toChar(), "", ""
                ).intern()
            // stored is a String, so > compares through compareTo against that text.
            if (version > stored)
                OzLivenessSDK.logger?.log(
                    decodeText(
                        "", -1727738026 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        (64126 - TextUtils.indexOf("", '0', 0)).toChar(), "", ""
                    ).intern(),
                    decodePairs(
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 41,
                        ((ViewConfiguration.getFadingEdgeLength() shr 16) + 6).toByte(), ""
                    ).intern()
                )

            val base64 = rules.base64
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val pattern = Regex(
                decodeText(
                    "", ExpandableListView.getPackedPositionType(0L),
                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(), "", ""
                ).intern()
            )
            require(pattern.matches(base64)) {
                decodeText(
                    "", SystemClock.elapsedRealtimeNanos().sign + 1489801467,
                    (-1 - TextUtils.indexOf("", '0', 0)).toChar(), "", ""
                ).intern()
            }

            val archive = Base64.decode(rules.base64, Base64.NO_WRAP)

            // The Context comes from OzLivenessSDK.requireContext here, whereas loadRules receives
            // one from its caller.
            unpack(OzLivenessSDK.requireContext, archive)
        }.onFailure {
            // onFailure only logs, and the failure is still returned; a null message becomes an
            // empty first line followed by the stack frames joined with a decoded separator.
            OzLivenessSDK.logger?.log(
                decodeText(
                    "", (ViewConfiguration.getWindowTouchSlop() shr 8) - 1727738026,
                    ((ViewConfiguration.getTouchSlop() shr 8) + 64127).toChar(), "", ""
                ).intern(),
                "${it.message ?: ""}\n${
                    it.stackTrace.joinToString(
                        decodeText(
                            "", SystemClock.uptimeMillis().sign + 536925813,
                            (60950 - Color.green(0)).toChar(), "", ""
                        ).intern()
                    )
                }"
            )
        }
    }

    /**
     * Routes context and archive bytes to dispatch with fixed first and third values; second is a
     * fresh random number in 0 until 820945757, and the return value is discarded.
     */
    private fun unpack(context: Context, bytes: ByteArray) {
        val args = arrayOf<Any?>(context, bytes)
        val uptime = SystemClock.uptimeMillis().toInt()
        dispatch(
            1029199335, Random().nextInt(820945757), args, -1029199334,
            Runtime.getRuntime().maxMemory().toInt(), Process.getElapsedCpuTime().toInt(), uptime
        )
    }

    /**
     * Writes each accepted zip entry into the storage directory under the part of its name after
     * the last decoded separator, or the whole name when the separator is absent; folders are
     * flattened and a later entry with the same base name overwrites an earlier one. The sequence
     * is lazy, so readBytes takes the current entry's bytes, up to that entry's end, before the
     * supplier asks for the next. use closes the zip stream even when a write throws. Returns
     * null.
     */
    private fun unpackArchive(args: Array<Any?>): Any? {
        val context = args[0] as Context
        val bytes = args[1] as ByteArray
        val zipStream = ZipInputStream(ByteArrayInputStream(bytes))
        zipStream.use { stream ->
            generateSequence(ZipEntrySupplier(stream))
                .filter(ZipEntryFilter.accepts)
                .forEach { zipEntry ->
                    val storage = storageDir(context)
                    val separator = decodePairs(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1,
                        (105 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte(), ""
                    ).intern()
                    File(storage, zipEntry.name.substringAfterLast(separator)).writeBytes(stream.readBytes())
                }
        }
        return null
    }

    /**
     * key[0] is the high 32 bits of streamKey XOR seed and key[1] its low 32 bits XOR seed; the
     * cipher stream is then wrapped in AssetInputStream.
     */
    private fun openKeyedStream(stream: InputStream, seed: Int, rounds: Short): InputStream {
        val key = IntArray(2)
        key[0] = (streamKey ushr 32).toInt() xor seed
        key[1] = seed xor streamKey.toInt()
        return AssetInputStream(KeyedCipherInputStream(stream, key, streamOffset, streamTable, rounds, streamRounds))
    }

    /**
     * Reads a JSON object from a decoded file name in the storage directory and returns one string
     * member. A missing file, malformed JSON, a non-object root or an absent member all end in
     * null through getOrNull.
     */
    fun storedVersion(context: Context) = runCatching {
        val dir = storageDir(context)
        val name = decodeText(
            "", Process.myPid() shr 22, (1 - SystemClock.elapsedRealtime().sign).toChar(), "", ""
        ).intern()
        val obj = JsonParser.parseString(File(dir, name).readText()).asJsonObject
        obj[decodePairs(
            7 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), (104 - KeyEvent.getDeadChar(0, 0)).toByte(), ""
        ).intern()].asString
    }.getOrNull()

    // Decodes a text whose characters are mixed with the key and alphabet through resolved helper methods.
    private fun decodeText(data: String, offset: Int, mask: Char, alphabet: String, key: String): String {
        // Key and alphabet are worked on as copies, so the callers' strings are untouched; the key
        // needs at least four characters and the alphabet at least three for the indexing below.
        val keyChars = key.toCharArray()
        val alphabetChars = alphabet.toCharArray()
        val dataChars = data.toCharArray()
        val state = TextCipherState()
        val keyCopy = CharArray(keyChars.size)
        val alphabetCopy = CharArray(alphabetChars.size)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
        System.arraycopy(alphabetChars, 0, alphabetCopy, 0, alphabetChars.size)
        // Only the first key character is XORed with mask, and only alphabetCopy[2] is shifted by
        // offset.
        keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
        alphabetCopy[2] = alphabetCopy[2] + offset
        val result = CharArray(dataChars.size)
        state.index = 0
        while (state.index < dataChars.size) {
            // Each helper is looked up in MethodCache by id and resolved only when that lookup
            // gives null; the first two take state and return keyIndex and slot, which index
            // alphabetCopy and keyCopy.
            val keyIndex = try {
                var method: Any? = MethodCache.cached(-1546823769)
                if (method == null) {
                    method = MethodCache.resolve(
                        2983 - TextUtils.lastIndexOf("", '0', 0),
                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        38 - (KeyEvent.getMaxKeyCode() shr 16), -399894309, false, decodeName(0, 0x37, 0),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val slot = try {
                var method: Any? = MethodCache.cached(-1775112230)
                if (method == null) {
                    method = MethodCache.resolve(
                        3224 - Color.blue(0), ((Process.myPid() shr 22) + 58965).toChar(),
                        50 - (ViewConfiguration.getScrollBarSize() shr 8), -573136730, false, decodeName(0, 0x39, 0),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The key character is taken at index mod 4, so the key cycles every four positions.
            val weight = keyCopy[state.index % 4].code * 32718
            val alphabetChar = alphabetCopy[keyIndex]
            // This helper receives state, weight and the alphabet character, and its return value
            // is ignored.
            try {
                var method: Any? = MethodCache.cached(-959330517)
                if (method == null) {
                    method = MethodCache.resolve(
                        2759 - ExpandableListView.getPackedPositionForGroup(0).sign,
                        (63808 - Color.alpha(0)).toChar(),
                        35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), -1925805993, false, decodeName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, state, weight, alphabetChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val slotWeight = keyCopy[slot].code * 32718
            val slotChar = alphabetCopy[keyIndex]
            val mixed = try {
                var method: Any? = MethodCache.cached(601514534)
                if (method == null) {
                    method = MethodCache.resolve(
                        689 - ExpandableListView.getPackedPositionChild(0L),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        34 - Color.green(0), 1748839770, false, decodeName(0, 0x32, 0),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, slotWeight, slotChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // alphabetCopy[slot] and keyCopy[slot] are overwritten, so each later position works
            // on a key and alphabet already altered by the earlier ones.
            alphabetCopy[slot] = mixed
            keyCopy[slot] = state.value
            // The output char is keyCopy[slot] XOR the data char XOR three constant terms;
            // toInt().toChar() keeps the low 16 bits.
            result[state.index] = (keyCopy[slot].code.toLong() xor dataChars[state.index].code.toLong() xor
                    (charKeyMask xor 0x517459b01f2f2072L) xor
                    (charKeyMix.toLong() xor 0x517459b01f2f2072L).toInt().toLong() xor
                    (charKeySalt.code.toLong() xor 0x517459b01f2f2072L).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        return String(result)
    }

    /**
     * KeySchedule.prepare works on a copy, so the caller's key array stays as passed; tables come
     * from KeyTables.forSeed(seed), and mode goes unchanged to BlockCipherInputStream.
     */
    private fun openBlockStream(stream: InputStream, seed: Int, key: ByteArray, mode: Int): InputStream {
        val keyCopy = ByteArray(key.size)
        System.arraycopy(key, 0, keyCopy, 0, key.size)
        KeySchedule.prepare(keyCopy, blockKeyShift, blockKeySeed)
        val tables = KeyTables.forSeed(seed)
        return AssetInputStream(BlockCipherInputStream(stream, mode, keyCopy, tables))
    }

    // Decodes a text pair by pair on a square alphabet table.
    private fun decodePairs(length: Int, shift: Byte, data: String): String {
        val chars = data.toCharArray()
        val state = PairCipherState()
        val source = pairAlphabet
        val alphabet = CharArray(source.size)
        // Each alphabet character is passed through the same single-argument resolved helper that
        // later turns pairWidthKey into width, the column count of the table.
        for (i in source.indices) {
            val c = source[i]
            alphabet[i] = try {
                var method: Any? = MethodCache.cached(-1372773649)
                if (method == null) {
                    method = MethodCache.resolve(
                        View.resolveSize(0, 0) + 656,
                        (1 - ViewConfiguration.getZoomControlsTimeout().sign).toChar(),
                        34 - Color.argb(0, 0, 0, 0), -439718509, false, decodeName(0, 0x12, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, c.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val width = try {
            var method: Any? = MethodCache.cached(-1372773649)
            if (method == null) {
                method = MethodCache.resolve(
                    (Process.myTid() shr 22) + 656, View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                    34 - TextUtils.indexOf("", "", 0, 0), -439718509, false, decodeName(0, 0x12, 0),
                    arrayOf<Class<*>>(Int::class.java)
                )
            }
            (method as Method).invoke(null, pairWidthKey.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val out = CharArray(length)
        val pairs: Int
        // An odd length leaves the last character unpaired and only shifted back: length 5 gives
        // pairs 4 and out[4] = chars[4] - shift. chars must hold at least length characters.
        if (length % 2 != 0) {
            pairs = length - 1
            out[pairs] = chars[pairs] - shift.toInt()
        } else {
            pairs = length
        }
        // pairs is always even, so this skips only the empty case; length 1 arrives here with
        // pairs 0.
        if (pairs > 1) {
            state.position = 0
            while (state.position < pairs) {
                state.first = chars[state.position]
                state.second = chars[state.position + 1]
                // Equal characters are not looked up in the table, only shifted back.
                if (state.first == state.second) {
                    out[state.position] = state.first - shift.toInt()
                    out[state.position + 1] = state.second - shift.toInt()
                } else {
                    // The row and column fields of state read below are not assigned in this
                    // method, so they come from the resolved helpers; the returned column is
                    // compared with secondColumn to detect a shared column.
                    val column = try {
                        var method: Any? = MethodCache.cached(-664208674)
                        if (method == null) {
                            method = MethodCache.resolve(
                                2794 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (Process.myPid() shr 22).toChar(),
                                KeyEvent.getModifierMetaStateMask().toByte() + 35, -1819298398, false,
                                decodeName(0, 0x10, 0),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(
                            null, state, state, width.code, state, state, width.code, state, state, width.code,
                            state, state, width.code, state
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    if (column == state.secondColumn) {
                        // Shared column: the first index comes from another resolved helper, and
                        // the second is secondRow * width + secondColumn.
                        val index = try {
                            var method: Any? = MethodCache.cached(269150110)
                            if (method == null) {
                                val friction = ViewConfiguration.getScrollFriction()
                                method = MethodCache.resolve(
                                    3353 - Gravity.getAbsoluteGravity(0, 0),
                                    (7557 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar(),
                                    ImageFormat.getBitsPerPixel(0) + 39, 1542301922, false, decodeName(0, 0x11, 0),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Int::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null, state, state, width.code, width.code, state, state, width.code, width.code,
                                state, width.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        out[state.position] = alphabet[index]
                        out[state.position + 1] = alphabet[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Shared row: both columns move one step left with wrap-around; with width
                        // 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                        state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                        state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                        val firstIndex = state.firstRow * width.code + state.firstColumn
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        out[state.position] = alphabet[firstIndex]
                        out[state.position + 1] = alphabet[secondIndex]
                    } else {
                        // Otherwise the two characters swap columns across their rows: rows 1 and
                        // 3, columns 2 and 4, width 5 give indices 1 * 5 + 4 = 9 and 3 * 5 + 2 =
                        // 17.
                        val firstIndex = state.firstRow * width.code + state.secondColumn
                        val secondIndex = state.secondRow * width.code + state.firstColumn
                        out[state.position] = alphabet[firstIndex]
                        out[state.position + 1] = alphabet[secondIndex]
                    }
                }
                state.position += 2
            }
        }
        // Every output character, the unpaired last one included, is XORed with 0x359a as the
        // final step.
        for (i in 0 until length) {
            out[i] = (out[i].code xor 0x359a).toChar()
        }
        return String(out)
    }

    // Builds a text from running sums over the byte table.
    private fun decodeBytes(length: Int, offset: Int, start: Int): String {
        // value starts at start + 97, and each later byte adds the next byteTable entry plus 3,
        // keeping 8 bits on store. The output has length * 2 + 4 bytes: length 3 gives 10 bytes
        // and reads 9 entries from index 55 - offset onward.
        var value = start + 97
        var index = 55 - offset
        val size = length * 2
        val bytes = ByteArray(size + 4)
        val last = size + 3
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                // ISO_8859_1 maps each byte to one char, so the string length equals the byte
                // count.
                return String(bytes, Charsets.ISO_8859_1)
            }
            position++
            val step = byteTable[index]
            index++
            value = value + step + 3
        }
    }

    // Builds a method name from running differences over the name table.
    private fun decodeName(length: Int, start: Int, offset: Int): String {
        // The result has length * 4 + 1 bytes, starting at 122 - start and subtracting successive
        // nameTable entries from index offset * 4 + 4. With length 0, as in every call in this
        // file, the loop stops after the first byte and the table is not read.
        var index = offset * 4 + 4
        val last = length * 4
        var value = 122 - start
        val bytes = ByteArray(last + 1)
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                break
            }
            position++
            val step = nameTable[index]
            index++
            value -= step
        }
        return String(bytes, Charsets.ISO_8859_1)
    }

    // Builds a text from running sums over the string table.
    private fun decodeTable(start: Int, offset: Int, length: Int): String {
        // Produces length * 2 + 16 bytes from 112 - start * 3, adding each stringTable entry plus
        // 3 from index offset * 15 + 4; length 2 gives 20 bytes and 19 table reads.
        var index = offset * 15 + 4
        val last = length * 2 + 15
        var value = 112 - start * 3
        val bytes = ByteArray(last + 1)
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                break
            }
            position++
            val step = stringTable[index]
            index++
            value = value + step + 3
        }
        return String(bytes, Charsets.ISO_8859_1)
    }
}
