/*
 * Single shared Observable that passes any value given to updateValue to its observers; setChanged
 * must come first, or notifyObservers notifies nobody.
 */
package com.startapp.models

import java.util.Observable

class ObservableObjectForFreeCoinsReward private constructor() : Observable() {
    fun updateValue(data: Any) {
        synchronized(this) {
            setChanged()
            notifyObservers(data)
        }
    }

    companion object {
        //single shared instance
        val instance = ObservableObjectForFreeCoinsReward()
    }

}
