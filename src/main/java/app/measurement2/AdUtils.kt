/*
 * Shared static helpers for an ads client, grouped in one companion object with no shared mutable
 * state. Strict UTF-8 decoding for two-, three- and four-byte sequences writes UTF-16 chars into a
 * caller-owned array. Regex rules from a JSON config map an ad unit id to an effective ad unit id.
 * A runtime permission is checked together with its app op. Messages are sent to a script host as
 * JavaScript strings. The class also has colour constants and luminance math, collection-to-array
 * copying that tolerates size changes, and Guava-style index checks whose messages come from
 * formatMessage.
 */
package app.measurement2

import ads.AdLog
import ads.Flags
import ads.ScriptHost

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process

import androidx.core.content.PermissionChecker
import androidx.core.util.ObjectsCompat

import client.ClientConfig
import compat.AppOpsApi23
import compat.AppOpsApi29
import jobs.CompletedFailure
import outcome.Outcomes
import proto.InvalidDataException
import services.AdServices

import java.util.Arrays
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import org.json.JSONArray
import org.json.JSONObject

open class AdUtils {
    constructor()

    /**
     * The Int argument is ignored; this constructor does the same as the no-arg one.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(value: Int)

    companion object {
        @JvmField
        val RESERVED_EVENT_PARAM_NAMES: Array<String> = arrayOf(
            "firebase_last_notification",
            "first_open_time",
            "first_visit_time",
            "last_deep_link_referrer",
            "user_id",
            "last_advertising_id_reset",
            "first_open_after_install",
            "lifetime_user_engagement",
            "session_user_engagement",
            "non_personalized_ads",
            "ga_session_number",
            "ga_session_id",
            "last_gclid",
            "session_number",
            "session_id"
        )

        // Has the same length (15) as RESERVED_EVENT_PARAM_NAMES, and "_sno" and "_sid" each
        // appear twice, at the positions of both the ga_session_* and session_* names.
        @JvmField
        val RESERVED_PARAM_ALIASES: Array<String> = arrayOf(
            "_ln",
            "_fot",
            "_fvt",
            "_ldl",
            "_id",
            "_lair",
            "_fi",
            "_lte",
            "_se",
            "_npa",
            "_sno",
            "_sid",
            "_lgclid",
            "_sno",
            "_sid"
        )

        @JvmField
        val XYZ_TO_LMS_MATRIX = arrayOf(
            floatArrayOf(0.401288f, 0.650173f, -0.051461f),
            floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
            floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
        )

        @JvmField
        val LMS_TO_XYZ_MATRIX = arrayOf(
            floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
            floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
            floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
        )

        // The CIE D65 reference white as X, Y, Z, scaled so that Y is 100, matching the 0..100
        // luminance scale used below.
        @JvmField
        val D65_WHITE_POINT: FloatArray = floatArrayOf(95.047f, 100.0f, 108.883f)

        @JvmField
        val RGB_TO_XYZ_MATRIX = arrayOf(
            floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
            floatArrayOf(0.2126f, 0.7152f, 0.0722f),
            floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f)
        )

        // Shared zero-length result that toObjectArray returns for empty input, so no new empty
        // array is made each time.
        @JvmField
        val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any>(0)

        @JvmStatic
        @Throws(InvalidDataException::class)
        fun decodeUtf8Quad(b: Byte, b2: Byte, b3: Byte, b4: Byte, chars: CharArray, i: Int) {
            // Rejects the sequence when any trailing byte is outside 0x80..0xBF, or when the first
            // two bytes put the code point below U+10000 or above U+10FFFF.
            if (isNotContinuation(b2) || (((b.toInt() shl 28) + (b2 + 112)) shr 30) != 0 || isNotContinuation(b3) || isNotContinuation(b4)) {
                throw InvalidDataException.invalidUtf8()
            }
            val codePoint = ((b.toInt() and 7) shl 18) or ((b2.toInt() and 63) shl 12) or ((b3.toInt() and 63) shl 6) or (b4.toInt() and 63)
            // Splits the supplementary code point into a surrogate pair, so the caller must leave
            // room at i and i + 1. For example, F0 9F 98 80 gives 0x1F600, so the high unit is
            // 0xD7C0 + 0x7D = 0xD83D and the low unit is 0xDC00 + 0x200 = 0xDE00.
            chars[i] = (55232 + (codePoint ushr 10)).toChar()
            chars[i + 1] = (56320 + (codePoint and 1023)).toChar()
        }

        @JvmStatic
        @Throws(InvalidDataException::class)
        fun decodeUtf8Triple(b0: Byte, b2: Byte, b3: Byte, chars: CharArray, i: Int) {
            val b = b0
            // After lead byte 0xE0, a second byte below 0xA0 would be an overlong encoding. After
            // 0xED, a second byte of 0xA0 or more would encode a surrogate. Both cases throw.
            if (isNotContinuation(b2) || (b.toInt() == -32 && b2 < -96) || ((b.toInt() == -19 && b2 >= -96) || isNotContinuation(b3))) {
                throw InvalidDataException.invalidUtf8()
            }
            // For example, E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
            chars[i] = (((b.toInt() and 15) shl 12) or ((b2.toInt() and 63) shl 6) or (b3.toInt() and 63)).toChar()
        }

        @JvmStatic
        @Throws(InvalidDataException::class)
        fun decodeUtf8Double(b: Byte, b2: Byte, chars: CharArray, i: Int) {
            // Lead bytes below 0xC2 (0xC0, 0xC1) can only make overlong encodings. Example: C3 A9
            // gives (3 << 6) | 0x29 = 0xE9.
            if (b < -62 || isNotContinuation(b2)) {
                throw InvalidDataException.invalidUtf8()
            }
            chars[i] = (((b.toInt() and 31) shl 6) or (b2.toInt() and 63)).toChar()
        }

        @JvmStatic
        fun isNotContinuation(b: Byte): Boolean {
            // Continuation bytes 0x80..0xBF are -128..-65 as signed bytes, so any larger value,
            // ASCII included, is not a continuation.
            return b > -65
        }

        @JvmStatic
        fun isAscii(b: Byte): Boolean {
            return b >= 0
        }

        @JvmStatic
        fun getEffectiveAdUnitId(config: JSONObject?, adUnitId: String?, mappingKey: String?): String {
            if (config == null) {
                return ""
            }
            val mappings = config.optJSONArray(mappingKey)
            if (mappings != null) {
                for (i in 0 until mappings.length()) {
                    val mapping = mappings.optJSONObject(i)
                    if (mapping != null) {
                        val including = mapping.optJSONArray("including")
                        val excluding = mapping.optJSONArray("excluding")
                        if (hasAtLeastOneRegexMatch(including, adUnitId) && !hasAtLeastOneRegexMatch(excluding, adUnitId)) {
                            return mapping.optString("effective_ad_unit_id", "")
                        }
                    }
                }
            }
            return ""
        }

        @JvmStatic
        fun hasAtLeastOneRegexMatch(patterns: JSONArray?, value: String?): Boolean {
            if (patterns == null || value == null) {
                return false
            }
            var i = 0
            while (i < patterns.length()) {
                val optString = patterns.optString(i)
                try {
                    // The index is advanced before compiling, so a pattern that fails to compile
                    // is reported and skipped instead of being retried forever.
                    i++
                    val pattern = if (ClientConfig.instance.flags.get(Flags.rtbRegexIgnoreCase) as Boolean) Pattern.compile(optString, Pattern.CASE_INSENSITIVE) else Pattern.compile(optString)
                    if (pattern.matcher(value).lookingAt()) {
                        return true
                    }
                } catch (e: PatternSyntaxException) {
                    AdServices.instance.errorReporter.report("RtbAdapterMap.hasAtleastOneRegexMatch", e)
                }
            }
            return false
        }

        // Returns PERMISSION_GRANTED, PERMISSION_DENIED, or PERMISSION_DENIED_APP_OP when the
        // runtime permission is held but its app op is not MODE_ALLOWED.
        @JvmStatic
        fun hasPermissionGranted(context: Context, permission: String): Int {
            val myPid = Process.myPid()
            val myUid = Process.myUid()
            var packageName: String? = context.packageName
            var permissionState = context.checkPermission(permission, myPid, myUid)
            if (permissionState != PackageManager.PERMISSION_DENIED) {
                var op: String? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    op = AppOpsApi23.permissionToOp(permission)
                }
                // Below API 23 no op is looked up, so a held permission alone counts as granted.
                // The same holds for permissions that have no app op.
                if (op == null) {
                    return PackageManager.PERMISSION_GRANTED
                }
                // Without a package name from the context, the first package registered for this
                // uid is used. A uid with no packages is treated as denied.
                if (packageName == null) {
                    val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                    if (packagesForUid == null || packagesForUid.size <= 0) {
                        return PackageManager.PERMISSION_DENIED
                    }
                    packageName = packagesForUid[0]
                }
                // Without an app-ops check the mode stays non-allowed
                permissionState = AppOpsManager.MODE_IGNORED
                if (Process.myUid() == myUid && ObjectsCompat.equals(context.packageName, packageName)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val manager = AppOpsApi29.getAppOpsManager(context)
                        // On API 29+, the op is checked first for the Binder calling uid. Only if
                        // that is allowed is it checked again for this process's own uid and op
                        // package name, and both checks must pass.
                        permissionState = AppOpsApi29.checkOpMode(manager, op, Binder.getCallingUid(), packageName)
                        if (permissionState == AppOpsManager.MODE_ALLOWED) {
                            permissionState = AppOpsApi29.checkOpMode(manager, op, myUid, AppOpsApi29.getOpPackageName(context))
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionState = AppOpsApi23.opMode(AppOpsApi23.getSystemService(context, AppOpsManager::class.java), op, packageName)
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionState = AppOpsApi23.opMode(AppOpsApi23.getSystemService(context, AppOpsManager::class.java), op, packageName)
                }
                if (permissionState == AppOpsManager.MODE_ALLOWED) {
                    return PackageManager.PERMISSION_GRANTED
                } else {
                    return PermissionChecker.PERMISSION_DENIED_APP_OP
                }
            }
            return PackageManager.PERMISSION_DENIED
        }

        @JvmStatic
        fun dispatchAfmaEvent(host: ScriptHost, event: String, payload: JSONObject) {
            // The handler is called only if the page defines window.AFMA_ReceiveMessage; otherwise
            // an empty function swallows the call. The event name goes between single quotes
            // as-is. For example, event "onshow" with payload {"a":1} produces
            // (window.AFMA_ReceiveMessage || function() {})('onshow',{"a":1});
            val finalStr = "(window.AFMA_ReceiveMessage || function() {})('" + event + "'," + payload.toString() + ");"
            AdLog.debug("Dispatching AFMA event: $finalStr")
            host.executeScript(finalStr)
        }

        @JvmStatic
        fun invokeJsCallback(host: ScriptHost, function: String, argument: String) {
            // Both strings are inserted verbatim, so argument must already be a valid JavaScript
            // expression.
            host.executeScript("$function($argument);")
        }

        @JvmStatic
        fun cycleLookup(i: Int): Int {
            val values = intArrayOf(1, 2, 3)
            for (i2 in 0..2) {
                val i3 = values[i2]
                if (i3 - 1 == i) {
                    return i3
                }
            }
            return 1
        }

        @JvmStatic
        fun midGrayLuminance(): Float {
            // Converts CIELAB lightness 50 back to relative luminance: (66 / 116)^3 * 100 ≈ 18.42.
            return Math.pow((50.0f + 16.0) / 116.0, 3.0).toFloat() * 100.0f
        }

        @JvmStatic
        fun gammaExpandToLuminance(i: Int): Float {
            // Applies the standard sRGB transfer curve to an 8-bit channel and scales to 0..100.
            // For example, 255 gives 100, 0 gives 0, and 10 falls in the linear segment: 0.0392 /
            // 12.92 * 100 ≈ 0.30.
            val f = i.toFloat() / 255.0f
            val linear = if (f <= 0.04045f) {
                f / 12.92f
            } else {
                Math.pow(((f + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
            }
            return linear * 100.0f
        }

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                return EMPTY_OBJECTS
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                return EMPTY_OBJECTS
            }
            var objArr = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                val i2 = i + 1
                objArr[i] = it.next()
                if (i2 >= objArr.size) {
                    if (!it.hasNext()) {
                        return objArr
                    }
                    // Grows by about 1.5x, for example from 4 to (13 >>> 1) = 6. If the Int
                    // arithmetic overflows, the size is clamped to Int.MAX_VALUE - 2, and
                    // OutOfMemoryError is thrown once even that is reached.
                    var length = ((i2 * 3) + 1) ushr 1
                    if (length <= i2) {
                        if (i2 < Int.MAX_VALUE - 2) {
                            length = Int.MAX_VALUE - 2
                        } else {
                            throw OutOfMemoryError()
                        }
                    }
                    objArr = Arrays.copyOf(objArr, length)
                } else if (!it.hasNext()) {
                    return Arrays.copyOf(objArr, i2)
                }
                i = i2
            }
        }

        @JvmStatic
        fun toTypedArray(collection: Collection<*>, objArr: Array<Any?>): Array<Any?> {
            var objArr = objArr
            val size = collection.size
            if (size == 0) {
                // An empty collection still writes null into slot 0 of a non-empty array, marking
                // the end of the elements.
                if (objArr.isNotEmpty()) {
                    objArr[0] = null
                }
                return objArr
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (objArr.isNotEmpty()) {
                    objArr[0] = null
                }
                return objArr
            }
            @Suppress("UNCHECKED_CAST")
            var objArr2 = if (size <= objArr.size) {
                objArr
            } else {
                java.lang.reflect.Array.newInstance(objArr.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                val i2 = i + 1
                objArr2[i] = it.next()
                if (i2 >= objArr2.size) {
                    if (!it.hasNext()) {
                        break
                    }
                    var length = ((i2 * 3) + 1) ushr 1
                    if (length <= i2) {
                        if (i2 < Int.MAX_VALUE - 2) {
                            length = Int.MAX_VALUE - 2
                        } else {
                            throw OutOfMemoryError()
                        }
                    }
                    objArr2 = Arrays.copyOf(objArr2, length)
                } else if (!it.hasNext()) {
                    // Elements ended early. The caller's array gets a null terminator, while an
                    // array created here is trimmed to the exact count.
                    if (objArr2 === objArr) {
                        objArr[i2] = null
                        return objArr
                    }
                    objArr = Arrays.copyOf(objArr2, i2)
                    return objArr
                }
                i = i2
            }
            return objArr2
        }

        @JvmStatic
        fun objectsEqual(o1: Any?, o2: Any?): Boolean {
            if (o1 === o2) {
                return true
            }
            if (o1 == null) {
                return false
            }
            if (o1.equals(o2)) {
                return true
            }
            return false
        }

        // Position index check: index may equal size, so 0..size inclusive is accepted.
        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                if (index >= 0 && size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                throw IndexOutOfBoundsException(if (index < 0) formatMessage("%s (%s) must not be negative", "index", index) else formatMessage("%s (%s) must be less than size (%s)", "index", index, size))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // The message names the first bad bound. An out-of-range start is reported first, then
            // an end outside 0..size, and otherwise an end that is below start.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(if (start >= 0 && start <= size) (if (end in 0..size) formatMessage("end index (%s) must not be less than start index (%s)", end, start) else badPositionIndex(end, size, "end index")) else badPositionIndex(start, size, "start index"))
            }
        }

        // Each %s is replaced by the next argument in order. Leftover %s stay literal, and surplus
        // arguments are appended in brackets. For example, ("%s-%s", 1) gives "1-%s", and ("a %s",
        // 1, 2) gives "a 1 [2]".
        @JvmStatic
        fun formatMessage(template: String, vararg args: Any?): String {
            // The arguments are replaced in place by their string forms
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (index in values.indices) {
                val arg = values[index]
                values[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        // A failing toString is not allowed to break message building. The
                        // argument is shown by class name and identity hash, together with the
                        // exception class name.
                        val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            // Pre-sizes the builder with 16 characters per argument on top of the template length.
            val builder = StringBuilder(template.length + (values.size * 16))
            var argIndex = 0
            var templateStart = 0
            while (argIndex < values.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[argIndex])
                templateStart = placeholderStart + 2
                argIndex++
            }
            builder.append(template, templateStart, template.length)
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex++])
                while (argIndex < values.size) {
                    builder.append(", ")
                    builder.append(values[argIndex])
                    argIndex++
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun unwrapFailure(obj: Any?): Any? {
            // A CompletedFailure is turned into an Outcomes.failure of its cause; anything else,
            // null included, is returned as-is.
            return if (obj is CompletedFailure) Outcomes.failure(obj.cause) else obj
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            return when {
                index < 0 -> formatMessage("%s (%s) must not be negative", desc, index)
                size < 0 -> throw IllegalArgumentException("negative size: $size")
                else -> formatMessage("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }
    }
}
