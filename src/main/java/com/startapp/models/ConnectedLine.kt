/*
 * Holds a mutable line number together with its color value.
 */
package com.startapp.models

class ConnectedLine(var lineNumber:Int, var lineColor:Int)
