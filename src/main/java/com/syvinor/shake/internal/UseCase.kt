/*
 * Gives every use case a single execute entry that takes optional params P and returns R.
 */
package com.syvinor.shake.internal

/**
 * Base of the blocking use cases. Kotlin callers may leave params out; Java callers pass null.
 */
abstract class UseCase<P, R> {
    abstract fun execute(params: P? = null): R
}
