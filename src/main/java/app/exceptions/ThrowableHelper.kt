/*
 * Calls Throwable.addSuppressed through reflection, so the call does nothing where no matching
 * method is found. It also supplies a default c_2 that subclasses may replace.
 */
package app.exceptions

import java.lang.reflect.Method
import m5.d_2
import y5.b_2
import y5.c_2

open class ThrowableHelper {
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // When no method was found, the safe call skips invoke.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    // Throwable methods looked up by reflection; null when not present
    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // The lookup runs once, on first use of ThrowableMethods.
            addSuppressedMethod = throwableMethods.firstOrNull { method ->
                method.name == "addSuppressed" && d_2.q(method.parameterTypes) == Throwable::class.java
            }
            // Matched by name only.
            getSuppressedMethod = throwableMethods.firstOrNull { method ->
                method.name == "getSuppressed"
            }
        }
    }

    open fun createDefaultStrategy(): c_2 {
        return b_2()
    }
}
