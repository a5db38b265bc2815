package care.data4life.sdk.util.coroutine

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * @suppress
 */
@ExperimentalCoroutinesApi
interface CoroutineScopeFactoryContract {
    /**
     * Creates a new [CoroutineScope] with a [CoroutineDispatcher],
     * the optional supervisor and the optional exception handler
     */
    fun createScope(
        contextName: String,
        dispatcher: CoroutineDispatcher? = null,
        supervisor: CompletableJob? = null,
        exceptionHandler: CoroutineExceptionHandler? = null
    ): CoroutineScope
}
