/*
 * Gives use cases one suspending entry point that takes optional params and returns Result.
 */
package com.syvinor.shake.internal

/**
 * Base of the suspending use cases. Kotlin callers may leave params out.
 */
abstract class SuspendUseCase<Params, Result> {
    abstract suspend fun execute(params: Params? = null): Result
}
