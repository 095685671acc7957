package com.syvinor.shake.internal

abstract class UseCase2<Params, Result> {

    // Calls execute with default values for the arguments flagged in mask
    abstract suspend fun execute(params: Params? = null): Result
}
