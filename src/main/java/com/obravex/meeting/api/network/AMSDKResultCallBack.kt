/*
 * Delivers an asynchronous result or error and captures, when built, the concrete type that a
 * subclass binds to T.
 */
package com.obravex.meeting.api.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class AMSDKResultCallBack<T> {
    open val type: Type
        get() = resolvedType

    private val resolvedType: Type

    init {
        // Resolve T from the subclass's generic superclass declaration
        val genType = this.javaClass.genericSuperclass
        // Throws ClassCastException when the subclass is raw, since its generic superclass then
        // has no type arguments.
        val params = (genType as ParameterizedType).actualTypeArguments
        resolvedType = params[0]
    }

    abstract fun onError(errCode: String, errMsg: String?)

    abstract fun onResult(result: T?)
}
