/*
 * Holds two linked flags for the meeting screen, immersive mode and full screen, each guarded so
 * the pair cannot reach an invalid combination. A ten-second timer switches immersive mode on once
 * it runs out.
 */
package com.alibaba.alimeeting.uisdk

import android.os.CountDownTimer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 沉浸模式控制
 */
class ImmersiveModeViewModel : ViewModel() {

    /**
     * Turning immersive mode off is ignored while full screen is on.
     */
    private val immersiveMode: MutableLiveData<Boolean> = object : MutableLiveData<Boolean>() {
        override fun setValue(value: Boolean?) {
            if (fullScreen.value == true && value == false) {
                return
            }
            super.setValue(value)
        }
    }

    /**
     * Full screen cannot turn on while immersive mode is explicitly off. A null immersive value
     * does not block it.
     */
    private val fullScreen: MutableLiveData<Boolean> = object : MutableLiveData<Boolean>() {
        override fun setValue(value: Boolean?) {
            if (immersiveMode.value == false  && value == true) {
                return
            }
            super.setValue(value)
        }
    }

    fun isImmersiveMode(): LiveData<Boolean> {
        return immersiveMode
    }

    fun isFullScreenMode() : LiveData<Boolean> {
        return fullScreen
    }

    /**
     * Runs for 10,000 ms with unused 1,000 ms ticks.
     */
    private val immersiveCountDownTimer = object : CountDownTimer(10000, 1000) {
        override fun onFinish() {
            immersiveMode.value = true
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    fun switchImmersiveMode() {
        // A null value counts as false, so the first switch sets true.
        immersiveMode.value = !(immersiveMode.value ?: false)
    }

    fun switchFullScreen() {
        fullScreen.value = !(fullScreen.value ?: false)
    }

    /**
     * Cancelling first restarts the full ten seconds instead of letting an earlier run finish.
     */
    fun restartImmersiveCountDown() {
        immersiveCountDownTimer.cancel()
        immersiveCountDownTimer.start()
    }

}
