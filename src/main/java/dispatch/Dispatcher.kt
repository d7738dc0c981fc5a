package dispatch

/** The factories' name for CoroutineDispatcher, so their dispatcher keys meet the lambda classes'. */
typealias Dispatcher = kotlinx.coroutines.CoroutineDispatcher
