/*
 * Static helpers for parsing buffers, checking preconditions and supporting coroutines; the only
 * instance member is a lookup that always returns null. The audio helpers build codec-specific
 * data from an Opus header and work out a packet's duration from its leading bytes. The ByteBuffer
 * readers decode 32-bit fixed-point and unsigned values, advancing the buffer's position. The rest
 * are separate utilities: UTF-8 sequence decoding into a char array, a compare-and-set retry loop,
 * keyset parsing that always closes its stream, executor selection by flag, future error logging,
 * primitive class boxing, and resumption of a dispatched continuation inside its thread context.
 */
package app.measurement2

import ads.AdExecutor
import ads.AdExecutors
import ads.ErrorCallback
import ads.Flags
import ads.InvalidBytesException
import ads.KeyBundle
import ads.KeysetSource
import ads.Marker
import ads.OmidConfig
import ads.ParseRegistry
import ads.StoredKeys

import android.util.Log

import app.measurement.ValueLookup

import client.ClientConfig
import dispatch.DispatchedResumable
import dispatch.ThreadContexts
import jobs.DispatchedJob
import jobs.UndispatchedSupport

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.pririlin.MysticMindReader.R

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

class BufferUtils : ValueLookup {
    companion object {
        @JvmField
        var sInstance: SharedComponent? = null

        /**
         * Styleable attribute ids. When they are passed to obtainStyledAttributes, their order
         * here sets the index of each value in the returned TypedArray.
         */
        @JvmField
        val RECYCLER_VIEW_ATTRS = intArrayOf(android.R.attr.orientation, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd)

        @JvmField
        val LOCK = SyncToken()

        @JvmField
        val NULL_MARKER = Marker("NULL")

        @JvmStatic
        fun buildCodecSpecificData(bArr: ByteArray): ArrayList<ByteArray> {
            // Pre-skip from bytes 10-11, little endian
            val preSkip = ((bArr[11].toInt() and 0xFF) shl 8) or (bArr[10].toInt() and 0xFF)

            val codecSpecificData = ArrayList<ByteArray>(3)
            codecSpecificData.add(bArr)

            // Samples at 48 kHz to nanoseconds
            val preSkipNs = (preSkip.toLong() * 1_000_000_000L) / 48_000L
            codecSpecificData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(preSkipNs).array())

            // Fixed delay of 80 ms in nanoseconds
            codecSpecificData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80_000_000L).array())

            return codecSpecificData
        }

        @JvmStatic
        fun chooseMode(): AdExecutor {
            val config = ClientConfig.instance
            return if (config.flags.get(Flags.usePrimaryExecutor) as Boolean) {
                AdExecutors.primary
            } else if (config.flags.get(Flags.useSecondaryExecutor) as Boolean) {
                AdExecutors.secondary
            } else {
                AdExecutors.fallback
            }
        }

        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun readKeyset(source: KeysetSource): KeyBundle {
            val bin = try {
                // The stream is closed in finally, even when parsing throws. Parse errors still
                // propagate to the caller.
                StoredKeys.parseFrom(source.stream as InputStream, ParseRegistry.DEFAULT)
            } finally {
                (source.stream as InputStream).close()
            }
            return KeyBundle.fromProto(bin)
        }

        @JvmStatic
        fun getOpusPacketDuration(firstByte: Byte, secondByte: Byte): Long {
            val firstByteUnsigned = firstByte.toInt().and(0xFF)
            val config = firstByteUnsigned shr 3

            val frames = when (firstByteUnsigned and 0x03) {
                0 -> 1
                1, 2 -> 2
                3 -> secondByte.toInt().and(0x3F)
                else -> 0
            }

            val duration = when {
                // Configs 16 and up give 2.5, 5, 10 or 20 ms, configs 12 to 15 give 10 or 20 ms,
                // and lower configs give 10, 20, 40 or 60 ms.
                config >= 16 -> (2500L shl (config and 0x03))
                config >= 12 -> (10000L shl (config and 0x01))
                else -> {
                    if ((config and 0x03) == 3) 60000L else 10000L shl (config and 0x03)
                }
            }

            return frames * duration
        }

        @JvmStatic
        fun checkArgument(b: Boolean) {
            if (!b) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun isContinuation(b: Byte): Boolean = b > -65

        @JvmStatic
        fun casUpdate(updater: AtomicReferenceFieldUpdater<Any?, Any?>, obj: Any?, expect: Any?, update: Any?): Boolean {
            var success = false
            while (true) {
                if (updater.compareAndSet(obj, expect, update))
                    success = true
                else if (updater.get(obj) === expect)
                    continue

                if (success)
                    return true

                if (updater.get(obj) !== expect)
                    return false
            }
        }

        @JvmStatic
        fun checkState(b: Boolean) {
            if (!b) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun checkStateNotNull(any: Any?) {
            if (any == null) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        @Throws(InvalidBytesException::class)
        fun decodeUtf8Quad(b: Byte, b2: Byte, b3: Byte, b4: Byte, chars: CharArray, i: Int) {
            // Same validation as AdUtils.decodeUtf8Quad. Any bad trailing byte, or a code point
            // outside U+10000..U+10FFFF, throws, and two chars are written at i and i + 1.
            if (isContinuation(b2) || (((b.toInt() shl 28) + ( b2 + 112)) shr 30) != 0 ||
                isContinuation(b3) || isContinuation(b4)
            ) {
                throw InvalidBytesException.invalidUtf8()
            }
            
            val codePoint = ((b.toInt() and 0x07) shl 18) or
                           ((b2.toInt() and 0x3F) shl 12) or
                           ((b3.toInt() and 0x3F) shl 6) or
                           (b4.toInt() and 0x3F)
            
            chars[i] = ((codePoint ushr 10) + 55232).toChar()
            chars[i + 1] = ((codePoint and 0x3FF) + 56320).toChar()
        }

        @JvmStatic
        @Throws(InvalidBytesException::class)
        fun decodeUtf8Triple(b: Byte, b2: Byte, b3: Byte, chars: CharArray, i: Int) {
            val firstByte = b
            // Rejects overlong forms after 0xE0 and surrogate code points after 0xED, as well as
            // any non-continuation trailing byte.
            if (isContinuation(b2) ||
                ((firstByte == (-32).toByte()) && (b2 < -96)) ||
                ((firstByte == (-19).toByte()) && (b2 >= -96)) ||
                isContinuation(b3)
            ) {
                throw InvalidBytesException.invalidUtf8()
            }
            chars[i] = (((firstByte.toInt() and 0x0F) shl 12) or
                    ((b2.toInt() and 0x3F) shl 6) or
                    (b3.toInt() and 0x3F)).toChar()
        }

        @JvmStatic
        fun reportError(future: ListenableFuture<Any?>, message: String?) {
            // Attaches the callback on the callbacks executor; the future's result is not changed.
            Futures.addCallback(future, ErrorCallback(3, message), AdExecutors.callbacks)
        }

        @JvmStatic
        fun logError(message: String?, e: Exception?) {
            @Suppress("UNUSED_VARIABLE")
            val debugEnabled: Boolean = OmidConfig.debugEnabled
            // Logs at error level under the OMIDLIB tag, with the exception's stack trace when e
            // is non-null.
            Log.e("OMIDLIB", message, e)
        }

        // Signed fixed-point value with 30 fraction bits
        @JvmStatic
        fun readFixed230(buffer: ByteBuffer): Double {
            // Consumes four bytes in big-endian order, whatever order the buffer is set to, and
            // throws if fewer than four remain. For example, 0x40000000 / 2^30 gives 1.0, and
            // 0xC0000000 gives -1.0.
            val bytes = ByteArray(4).also { buffer.get(it) }
            val value = ((bytes[0].toInt() shl 24) and 0xFF000000.toInt()) or
                        ( (bytes[1].toInt() shl 16) and 0x00FF0000) or
                        ( (bytes[2].toInt() shl 8) and 0x0000FF00) or
                        ( bytes[3].toInt() and 0x000000FF)
            return value.toDouble() / 1_073_741_824.0
        }

        @JvmStatic
        fun murmurMix(i: Int): Int {
            // Both multiplications are done in Long and truncated back to 32 bits, which matches
            // Int overflow behaviour. Between them, the value is rotated left by 15 bits.
            val k = (i * -862048943L).toInt()
            return (Integer.rotateLeft(k, 15) * 461845907L).toInt()
        }

        // Signed fixed-point value with 16 fraction bits
        @JvmStatic
        fun readFixed1616(buffer: ByteBuffer): Double {
            // Same byte reading as readFixed230, divided by 2^16 instead. For example, 0x00018000
            // gives 1.5.
            val bytes = ByteArray(4).also { buffer.get(it) }
            val value = ((bytes[0].toInt() shl 24) and 0xFF000000.toInt()) or
                        ((bytes[1].toInt() shl 16) and 0x00FF0000) or
                        ((bytes[2].toInt() shl 8) and 0x0000FF00) or
                        (bytes[3].toInt() and 0x000000FF)
            return value.toDouble() / 65_536.0
        }

        @JvmStatic
        fun readUint32(buffer: ByteBuffer): Long {
            // Uses the buffer's current byte order, unlike the fixed-point readers. A negative Int
            // is lifted by 2^32, so 0xFFFFFFFF becomes 4294967295.
            val int = buffer.int.toLong()
            return if (int < 0) int + 4_294_967_296L else int
        }

        /**
         * typeRef must be a ClassBasedDeclarationContainer or the cast throws. Primitive classes
         * map to their wrappers, void maps to Void, and other classes are returned as they are.
         */
        @JvmStatic
        fun toBoxedClass(typeRef: KClass<*>): Class<*> {
            val type = (typeRef as ClassBasedDeclarationContainer).jClass
            if (!type.isPrimitive) {
                return type
            }
            
            return when (type.name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.java
                else -> type
            }
        }

        @JvmStatic
        fun readUint64(buffer: ByteBuffer): Long {
            // The high word is read first. If it is 0x80000000 or more, shifting it sets the sign
            // bit, so the method throws instead of returning a negative value.
            val high = readUint32(buffer) shl 32
            if (high < 0) {
                throw RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt")
            }
            return high + readUint32(buffer)
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            // Element index check: index must be below size, unlike AdUtils.checkIndex, which
            // accepts index == size.
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException()
            }
        }

        @JvmStatic
        fun resumeWithResult(result: DispatchedJob<*>, continuation: Continuation<Any?>, isFirstResumption: Boolean) {
            // The job's state becomes a Result: a failure if the state holds an exception,
            // otherwise a success with the extracted value.
            val value = result.takeState()
            val failure = result.exceptionOf(value)
            val outcome = if (failure != null) {
                Result.failure(failure)
            } else {
                Result.success(result.successValue(value))
            }

            // Later resumptions go straight to the continuation. Only the first one is treated as
            // a DispatchedResumable, and the cast throws if it is not one.
            if (!isFirstResumption) {
                continuation.resumeWith(outcome)
                return
            }

            val dispatched = continuation as DispatchedResumable<Any?>
            val delegate = dispatched.delegate
            val countOrElement = dispatched.countOrElement

            val context = delegate.context
            // Installs the delegate's thread context around the resume. In finally, the context is
            // restored unless a completion that keeps it reports that it is still in use.
            val undispatchedCompletion = ThreadContexts.update(context, countOrElement)
            val oldValue = if (undispatchedCompletion !== ThreadContexts.NO_ELEMENTS) {
                UndispatchedSupport.updateCompletion(delegate, context, undispatchedCompletion)
            } else {
                null
            }

            try {
                dispatched.delegate.resumeWith(outcome)
            } finally {
                if (oldValue == null || oldValue.clearThreadContext()) {
                    ThreadContexts.restore(context, undispatchedCompletion)
                }
            }
        }
    }

    override fun lookup(key: String?, value: String?): String? {
        // Always returns null, whatever the key and value are.
        return null
    }
}
