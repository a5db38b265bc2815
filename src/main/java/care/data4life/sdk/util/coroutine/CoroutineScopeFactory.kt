package care.data4life.sdk.util.coroutine

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.newSingleThreadContext

/**
 * @suppress
 */
@ExperimentalCoroutinesApi
object CoroutineScopeFactory : CoroutineScopeFactoryContract {
    /**
     * Creates a new [CoroutineScope] with a [CoroutineDispatcher]
     * (a single thread dispatcher if none is given), the optional supervisor
     * and the optional exception handler
     */
    override fun createScope(
        contextName: String,
        dispatcher: CoroutineDispatcher?,
        supervisor: CompletableJob?,
        exceptionHandler: CoroutineExceptionHandler?
    ): CoroutineScope {
        // Without a dispatcher, each call gets its own new thread, so this scope's coroutines run
        // one at a time there.
        val context = dispatcher
            ?: newSingleThreadContext(contextName)

        // Without a supervisor the context has no Job, so CoroutineScope adds a plain one.
        return CoroutineScope(modifyContext(context, supervisor, exceptionHandler))
    }
}
