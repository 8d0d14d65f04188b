/*
 * Holds one level's question and answer; the two derived strings start empty.
 */
package com.startapp.models

class Level (question:String, answer:String) {
    var question: String = ""
    var answer: String = ""
    var answerWithRandomLetters: String = ""
    var wordWithHints: String = ""


    init {
        this.question = question
        this.answer = answer

    }
}
