/*
 * A small DSL for building fastjson objects: json pushes a new object, runs the block, then pops
 * and returns it.
 */
package com.obravex.meeting.impl.utils

import com.alibaba.fastjson.JSONObject
import java.util.ArrayDeque
import java.util.Deque

class AMSDKJsonObjectBuilder {
     private val deque: Deque<JSONObject> = ArrayDeque()
    fun json(build: AMSDKJsonObjectBuilder.() -> Unit):JSONObject{
        deque.push(JSONObject())
        build()
        return deque.pop()
    }
    infix fun <T> String.to(value:T){
        // Writes into the innermost open object, so nested json blocks fill their own objects.
        deque.peek().put(this,value)
    }
}
