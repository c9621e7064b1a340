/*
 * Gson-mapped record of an output name, a length, an insert policy and a list of MediaStep
 * transformations, the last parsed through MediaStepAdapter. toString builds each field label at
 * run time with decodeText. decodeText turns packed int blocks into text through a 16-round
 * Feistel pass over key words from the companion, calling methods looked up through
 * MethodResolver, and decryptLiteral rebuilds names for those lookups. equals and hashCode cover
 * the same four fields.
 */
package io.unico.internal

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import io.unico.sdk.capture.BlockMixer

data class OzMediaTag private constructor(
  @SerializedName("output")
  val output: String,
  @SerializedName("length")
  val length: Int,
  @SerializedName("insert_policy")
  private val insertPolicy: String,
  @SerializedName("transformation")
  @JsonAdapter(MediaStepAdapter::class)
  val transformation: List<MediaStep>,
) {
  companion object {
    private var encodedBytes: ByteArray? = null
    private var keySeed: Int = 0
    private var keyWords: IntArray? = null

    /**
     * Runs once, on first use of the companion, so every decodeText call sees the arrays set here.
     */
    init {
      initKeys()
      keyWords = intArrayOf()
    }

    private fun initKeys() {
      encodedBytes = byteArrayOf()
      keySeed = 148
    }

    // Decodes the packed words of block into a string of the given length and stores it in out[0].
    private fun decodeText(block: IntArray, length: Int, out: Array<Any?>) {
      val st = DecodeState()

      val temp = CharArray(4)
      val result = CharArray(block.size * 2)

      var keys = keyWords
      if (keys != null) {
        val mapped = IntArray(keys.size)
        for (i in keys.indices) {
          val word = keys[i]
          mapped[i] = try {
            // The cached Method is used when present; the resolve call, with its platform-derived
            // arguments, runs only when the cache has nothing for this key.
            var method = MethodResolver.cached(-1316979686)
            if (method == null) {
              val scrollFriction = ViewConfiguration.getScrollFriction()
              val offset = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 332
              val marker = TextUtils.getTrimmedLength("").toChar()
              val complexToFloat = TypedValue.complexToFloat(0)
              method = MethodResolver.resolve(
                offset,
                marker,
                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 45,
                -93899930,
                false,
                "",
                arrayOf(Int::class.javaPrimitiveType)
              )
            }
            (method as Method).invoke(null, word) as Int
          } catch (e: Throwable) {
            // Method.invoke wraps the target's own exception in InvocationTargetException, so its
            // cause is rethrown to keep the original exception type.
            throw e.cause ?: e
          }
        }
        keys = mapped
      }
      // working gets one slot per mapped key. The rounds below read indices 0 through 17, so a
      // non-empty block needs at least 18 key words.
      val keyCount = keys!!.size
      val working = IntArray(keyCount)
      var sourceKeys = keyWords
      if (sourceKeys != null) {
        val mapped = IntArray(sourceKeys.size)
        for (i in sourceKeys.indices) {
          val word = sourceKeys[i]
          mapped[i] = try {
            var method = MethodResolver.cached(-1316979686)
            if (method == null) {
              method = MethodResolver.resolve(
                333 - KeyEvent.getDeadChar(0, 0),
                (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                44 - TextUtils.lastIndexOf("", '0', 0),
                -93899930,
                false,
                "",
                arrayOf(Int::class.javaPrimitiveType)
              )
            }
            (method as Method).invoke(null, word) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        sourceKeys = mapped
      }
      // Both loops map keyWords through the same cached method key, so sourceKeys holds keyCount
      // entries and the copy fills working exactly.
      System.arraycopy(sourceKeys, 0, working, 0, keyCount)

      // The reflective call at the end of each pass advances st.index.
      st.index = 0
      // Each pass reads two ints of block and writes four chars, which is why result holds two
      // chars per input int.
      while (st.index < block.size) {
        temp[0] = (block[st.index] shr 16).toChar()
        temp[1] = (block[st.index] and 0xFFFF).toChar()
        temp[2] = (block[st.index + 1] shr 16).toChar()
        temp[3] = (block[st.index + 1] and 0xFFFF).toChar()

        // Splitting into 16-bit halves and recombining rebuilds the two source ints; for example,
        // 0x00010002 gives chars 1 and 2, and then left is 0x00010002 again.
        st.left = (temp[0].code shl 16) + temp[1].code
        st.right = (temp[2].code shl 16) + temp[3].code

        // Reversing working here and again after the block makes the rounds use the keys in
        // reversed order, while each new block starts from the original order.
        BlockMixer.reverse(working)

        // Each round XORs a key into left and passes the mixed value to the resolved method. It
        // then moves right into left and the method's result into right, forming a Feistel ladder.
        for (r in 0 until 16) {
          st.left = st.left xor working[r]

          val mixed = BlockMixer.mix(st.left)
          val v = try {
            var method = MethodResolver.cached(817702019)
            if (method == null) {
              val offset = Color.alpha(0) + 2099
              val marker = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
              val size = 32 - Gravity.getAbsoluteGravity(0, 0)
              val first: Byte = 0
              val second = (first + 1).toByte()
              method = MethodResolver.resolve(
                offset,
                marker,
                size,
                2069523455,
                false,
                decryptLiteral(first.toShort(), second.toInt(), second - 1),
                arrayOf(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
              )
            }
            (method as Method).invoke(null, st, mixed, st, st) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }

          st.left = st.right
          st.right = v
        }

        // The last round's swap is undone before the final two keys, working[16] and working[17],
        // are XORed in.
        val temp2 = st.left
        st.left = st.right
        st.right = temp2

        st.right = st.right xor working[16]
        st.left = st.left xor working[17]

        temp[0] = (st.left ushr 16).toChar()
        temp[1] = (st.left and 0xFFFF).toChar()
        temp[2] = (st.right ushr 16).toChar()
        temp[3] = (st.right and 0xFFFF).toChar()

        BlockMixer.reverse(working)

        result[st.index * 2] = temp[0]
        result[st.index * 2 + 1] = temp[1]
        result[st.index * 2 + 2] = temp[2]
        result[st.index * 2 + 3] = temp[3]

        try {
          var method = MethodResolver.cached(-2098456122)
          if (method == null) {
            val offset = 3564 - AndroidCharacter.getMirror('0').code
            val marker = (ViewConfiguration.getTapTimeout() shr 16).toChar()
            val size = 44 - TextUtils.indexOf("", '0')
            val first: Byte = 0
            val second = first
            method = MethodResolver.resolve(
              offset,
              marker,
              size,
              -922003782,
              false,
              decryptLiteral(first.toShort(), second.toInt(), second.toInt()),
              arrayOf(Any::class.java, Any::class.java)
            )
          }
          (method as Method).invoke(null, st, st)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }

      // Only the first length chars are kept, which drops any padding from the last block; length
      // must not exceed the size of result.
      out[0] = String(result, 0, length)
    }

    // Rebuilds a reflective method name from encodedBytes.
    private fun decryptLiteral(len: Short, seed: Int, index: Int): String {
      // size is 1 - 2*len, so len 0 gives a one-byte result. The loop stores the start value
      // seed*3 + 117 and returns before reading source.
      val size = 1 - len * 2
      var position = index * 3 + 4
      var value = seed * 3 + 117
      val source = encodedBytes
      val r = ByteArray(size)
      var i = 0
      if (source == null) {
        val step = position
        position++
        value += step
      }
      // Each later byte adds the next source byte to the running value. Bytes are read as
      // ISO-8859-1, so each byte becomes one char.
      while (true) {
        val next = i + 1
        r[i] = value.toByte()
        if (next == size) {
          return String(r, Charsets.ISO_8859_1)
        }
        val b = source!![position]
        position++
        value += b
        i = next
      }
    }
  }

  /**
   * Builds the string from four decoded labels, each followed by its field value, and closes it
   * with ')'. Each label's length is a constant shifted by a platform call on empty or zero input.
   */
  override fun toString(): String {
    val header = arrayOfNulls<Any>(1)
    decodeText(intArrayOf(), TextUtils.lastIndexOf("", '0', 0) + 21, header)
    val headerText = (header[0] as String).intern()
    val lengthLabel = arrayOfNulls<Any>(1)
    decodeText(intArrayOf(), 9 - ExpandableListView.getPackedPositionGroup(0L), lengthLabel)
    val lengthText = (lengthLabel[0] as String).intern()
    val policyLabel = arrayOfNulls<Any>(1)
    decodeText(intArrayOf(), 16 - View.combineMeasuredStates(0, 0), policyLabel)
    val policyText = (policyLabel[0] as String).intern()
    val complexToFloat = TypedValue.complexToFloat(0)
    val transformationLabel = arrayOfNulls<Any>(1)
    decodeText(
      intArrayOf(),
      (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 17,
      transformationLabel
    )
    return (headerText + output + lengthText + length + policyText + insertPolicy +
            (transformationLabel[0] as String).intern() + transformation + ")")
  }

  /**
   * Compares every constructor field, including the private insertPolicy, so two tags are equal
   * only when all four fields agree.
   */
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is OzMediaTag) return false
    if (output != other.output) return false
    if (length != other.length) return false
    if (insertPolicy != other.insertPolicy) return false
    if (transformation != other.transformation) return false
    return true
  }
    /**
     * Combines the same four fields as equals with a multiplier of 31, so equal tags always get
     * equal hashes.
     */
    override fun hashCode(): kotlin.Int {
    var result = output.hashCode()
    result = 31 * result + length.hashCode()
    result = 31 * result + insertPolicy.hashCode()
    result = 31 * result + transformation.hashCode()
    return result
  }
}
