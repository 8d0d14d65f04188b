/*
 * A plain holder for one award row, filled field by field by PlaytimeAwardParser.
 */
package com.startapp.models

/**
 * A playtime award: after amount of unit (minutes, hours, day or days) of play, value coins.
 */
class PlaytimeAward {
    var id: Int = 0
    var amount: Int = 0
    var unit: String = ""
    var value: Int = 0
}
