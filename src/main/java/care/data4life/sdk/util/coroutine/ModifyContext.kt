/*
 * Adds an optional supervisor job and exception handler to a coroutine context; each null argument
 * leaves the context as it was.
 */
@file:JvmName("CoroutineScopeFactoryKt")

package care.data4life.sdk.util.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * @suppress
 */
fun modifyContext(
    originalContext: CoroutineContext,
    supervisor: CompletableJob?,
    exceptionHandler: CoroutineExceptionHandler?
): CoroutineContext {
    return originalContext.let {
        if (null != supervisor) {
            // plus replaces any Job already in the context with the supervisor.
            it.plus(supervisor)
        } else {
            it
        }
    }.let {
        if (null != exceptionHandler) {
            it.plus(exceptionHandler)
        } else {
            it
        }
    }
}
