/*
 * Checks that CoroutineScopeFactory builds scopes either on a fresh single thread named after the
 * scope with a plain Job, or on a given dispatcher with a given Job and exception handler, and
 * that modifyContext swaps only the Job and handler elements. Each test runs work through async or
 * launch under runBlocking and compares threads, job state and handlers by identity.
 */
package care.data4life.sdk.util.coroutine

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotSame
import kotlin.test.assertSame
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking

@OptIn(ExperimentalCoroutinesApi::class, DelicateCoroutinesApi::class)
class CoroutineScopeFactoryTest {
    @Test
    fun createScopeRunsOnOwnNamedThreadWithPlainJob() = runBlocking {
        val factory: CoroutineScopeFactoryContract = CoroutineScopeFactory
        val scope = factory.createScope("worker")
        val thread = scope.async { Thread.currentThread() }.await()

        // Two async calls landing on the same Thread show the scope's dispatcher runs on one
        // thread.
        assertSame(thread, scope.async { Thread.currentThread() }.await())
        // Debug mode, on in tests, appends " @coroutine#N".
        assertEquals("worker", thread.name.substringBefore(" @"))
        val other = factory.createScope("worker")
        // A second scope with the same name gets a different thread, so each call creates its own.
        assertNotSame(thread, other.async { Thread.currentThread() }.await())

        runCatching { scope.async { error("fails") }.await() }
        // With a plain Job, a failing async child cancels the parent, so the scope is left
        // inactive.
        assertFalse(scope.coroutineContext[Job]!!.isActive)
    }

    @Test
    fun createScopeUsesGivenDispatcherSupervisorAndHandler() = runBlocking {
        val caught = CompletableDeferred<Throwable>()
        val handler = CoroutineExceptionHandler { _, error -> caught.complete(error) }
        val failure = IllegalStateException()
        // use closes the dispatcher's thread once the block ends.
        newSingleThreadContext("given").use { dispatcher ->
            val scope =
                CoroutineScopeFactory.createScope("worker", dispatcher, SupervisorJob(), handler)
            // Under SupervisorJob the child's failure leaves the scope alive, and launch hands the
            // uncaught exception to the handler, which completes caught.
            scope.launch { throw failure }.join()

            assertSame(failure, caught.await())
            // The scope still accepts work after the failure, running on the given dispatcher.
            val name = scope.async { Thread.currentThread().name }.await()
            assertEquals("given", name.substringBefore(" @"))
        }
    }

    @Test
    fun modifyContextReplacesSameKeysAndKeepsTheRest() {
        val context = Job() + CoroutineExceptionHandler { _, _ -> } + CoroutineName("name")
        val supervisor = SupervisorJob()
        val handler = CoroutineExceptionHandler { _, _ -> }
        val modified = modifyContext(context, supervisor, handler)

        // Passing null for both leaves the context as the same instance.
        assertSame(context, modifyContext(context, null, null))
        assertSame(supervisor, modified[Job])
        assertSame(handler, modified[CoroutineExceptionHandler])
        // Elements not supplied, such as CoroutineName, carry over unchanged.
        assertSame(context[CoroutineName], modified[CoroutineName])
    }
}
