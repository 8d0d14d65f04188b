/*
 * Holds a mutable trajectory record with its numbers, star count and power-up type; position is
 * not set by the constructor and starts at 0.
 */
package com.startapp.models

class Trajectory (trajectoryNumber : Int, levelNumber : Int, starsNumber : Int, typeOfPowerUp : String, levelNo : Int)
{
    var position: Int = 0
    var typeOfPowerUp= "" //samo da nema null
    var trajectoryNumber= 0
    var levelNumber= 0
    var starsNumber= 0
    var levelNo= 0

    init {
        this.trajectoryNumber=trajectoryNumber
        this.levelNumber=levelNumber
        this.starsNumber=starsNumber
        this.typeOfPowerUp=typeOfPowerUp

        this.levelNo=levelNo
    }
}
