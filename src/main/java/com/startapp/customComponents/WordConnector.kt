package com.startapp.customComponents

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.startapp.R
import com.startapp.models.AppManagerNEW
import com.startapp.models.ConnectedLine

import java.util.Collections
import java.util.Locale
import java.util.Random

@SuppressLint("ViewConstructor")
class WordConnector(context: Context, listener: UserPickedLetter) : View(context) {

    private val originalAnswer = AppManagerNEW.currentAnswer
    var currentShuffledAnswer = ""
    var currentShortenedAnswer = ""

    private var arrayListOfRectsForEveryLetter = ArrayList<RectF>()
    val arrayListOfPoints = ArrayList<PointF>()
    private var arrayListOfConnectedDots = ArrayList<ConnectedLine>()
    private var arrayListOfColors = ArrayList<Int>()

    private var listenerForPickingLetter: UserPickedLetter? = null

    private var mHeight = 0F
    private var mWidth = 0F
    private var mBigCircleRadius = 0F

    private lateinit var mRectPaint: Paint
    private lateinit var mCirclePaint: Paint
    private lateinit var mWordTextPaint: Paint
    private lateinit var mWordBackgroundPaint: Paint

    private var colorCounter = 0

    private var numberOfLettersInShuffledAnswer = 0
    private var letterPositionInArray = 0
    /**
     * This stays -1 until the first hit. It then holds the index of the most recently hit free
     * letter.
     */
    private var numberOfLastButtonClicked = -1

    private var mInitializedWordColor = 0

    /**
     * This is true while a gesture that started on a free letter is in progress. It enables the
     * drawing of lines and colored backgrounds.
     */
    private var hasUserClickedOnSomeRect = false
    /**
     * This is true once the finger has been off every free letter since the last add or remove.
     */
    private var userTouchedOtherStuffAfterTouchingRect = false
    private var userGuessedTheWord = false
    /**
     * This is set once the finger has gone far enough from the last letter for a return to it to
     * remove it.
     */
    private var userAllowedToDeselect = false

    //promenljive za proveru dodira
    private var currentlyTouchingX = 0F
    private var currentlyTouchingY = 0F

    private var distanceBetweenTwoDots = 0F
    private var shader: LinearGradient? = null
    /**
     * Indices of letters replaced by '_'. They can never be picked.
     */
    private var removedDotsList = ArrayList<Int>()

    init {
        initialize(context, listener)
    }

    private fun initialize(context: Context, listener: UserPickedLetter) {
        for (item in AppManagerNEW.arrayListOfLetterColors) {
            arrayListOfColors.add(Color.parseColor("#$item"))
        }
        mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = arrayListOfColors[colorCounter]
            strokeWidth = context.resources.getDimension(R.dimen.word_connector_connecting_line_size)
            strokeCap = Paint.Cap.ROUND
        }
        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
        }
        mInitializedWordColor = Color.GRAY
        mWordTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.letter_text_color)
            textAlign = Paint.Align.CENTER
            textSize = context.resources.getDimension(R.dimen.word_connector_letter_size)
            typeface = Typeface.createFromAsset(context.assets, "montserrat_black.ttf")
        }
        mWordBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.letter_background_color)
        }

        // A stored letter set, already without '_', is reshuffled, so a rebuilt view draws only
        // the letters still left.
        currentShuffledAnswer = if(AppManagerNEW.currentAnswerWithRandomLetters != "") {
            shuffleTheLetters(AppManagerNEW.currentAnswerWithRandomLetters)
        } else {
            shuffleTheLetters(originalAnswer)
        }
        currentShortenedAnswer = currentShuffledAnswer

        // This is fixed here. Later removals keep the length because they write '_' in place.
        numberOfLettersInShuffledAnswer = currentShortenedAnswer.length
        listenerForPickingLetter = listener
    }

    interface UserPickedLetter {
        fun onLetterPicked(pickedLetter: String, colorPicked: Int)
        fun onLevelSolved()
        fun onWrongGuess()
        fun noMoreLettersToRemove()
        fun removeLastLetter()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mWidth = w.toFloat()
        mHeight = h.toFloat()
        // For example, a height of 500 gives a radius of 200. Each letter then gets a background
        // circle of radius 40 and a rect of side 50.
        mBigCircleRadius = mHeight/2*0.8F

        getDotsForPlacingLetters()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //ukoliko je korisnik kliknuo negde nacrtaj
        if (hasUserClickedOnSomeRect) {
            val n = arrayListOfConnectedDots.size

            for (i in 1 until n) {
                // This is the vertical gap between the two dots. The gradient runs along the line,
                // from the earlier letter's color at its dot to the later one's at its dot.
                distanceBetweenTwoDots = if (arrayListOfPoints[arrayListOfConnectedDots[i-1].lineNumber].y - arrayListOfPoints[arrayListOfConnectedDots[i].lineNumber].y > 1) {
                    arrayListOfPoints[arrayListOfConnectedDots[i-1].lineNumber].y - arrayListOfPoints[arrayListOfConnectedDots[i].lineNumber].y
                } else {
                    arrayListOfPoints[arrayListOfConnectedDots[i].lineNumber].y - arrayListOfPoints[arrayListOfConnectedDots[i-1].lineNumber].y
                }
                shader = LinearGradient(
                    arrayListOfPoints[arrayListOfConnectedDots[i-1].lineNumber].x, arrayListOfPoints[arrayListOfConnectedDots[i-1].lineNumber].y,
                    arrayListOfPoints[arrayListOfConnectedDots[i].lineNumber].x, arrayListOfPoints[arrayListOfConnectedDots[i].lineNumber].y,
                    arrayListOfConnectedDots[i-1].lineColor,
                    arrayListOfConnectedDots[i].lineColor,
                    Shader.TileMode.MIRROR
                )
                mRectPaint.shader = shader

                canvas.drawLine(arrayListOfPoints[arrayListOfConnectedDots[i-1].lineNumber].x,
                    arrayListOfPoints[arrayListOfConnectedDots[i-1].lineNumber].y,
                    arrayListOfPoints[arrayListOfConnectedDots[i].lineNumber].x,
                    arrayListOfPoints[arrayListOfConnectedDots[i].lineNumber].y,
                    mRectPaint)
            }
            //linija od poslednjeg povezanog slova do trenutne pozicije prsta
            if (arrayListOfConnectedDots.size > 0) {
                // The shader is cleared so the line to the finger uses the last letter's solid
                // color.
                mRectPaint.apply {
                    color = arrayListOfConnectedDots[arrayListOfConnectedDots.size - 1].lineColor
                    shader = null
                }
                canvas.drawLine(
                    arrayListOfPoints[arrayListOfConnectedDots[arrayListOfConnectedDots.size - 1].lineNumber].x,
                    arrayListOfPoints[arrayListOfConnectedDots[arrayListOfConnectedDots.size - 1].lineNumber].y,
                    currentlyTouchingX,
                    currentlyTouchingY,
                    mRectPaint
                )
            }
        }

        for (i in 0 until numberOfLettersInShuffledAnswer) {
            //nasli ste rect zelim da obojim pozadinu u tu boju
            if (hasUserClickedOnSomeRect) {
                // doesArrayContainElement leaves letterPositionInArray at the matching entry's
                // index in arrayListOfConnectedDots, and the next line reads it. Nothing may run
                // between the two calls that resets that field.
                if (doesArrayContainElement(i, arrayListOfConnectedDots)) {
                    mWordBackgroundPaint.color = arrayListOfConnectedDots[letterPositionInArray].lineColor
                } else {
                    mWordBackgroundPaint.color = ContextCompat.getColor(context, R.color.letter_background_color)
                }
            }

            //uklonjena slova (oznacena sa _) se ne iscrtavaju
            if (currentShuffledAnswer.toCharArray()[i] != '_') {
                //iscrtavanje kruga koji je pozadina slova
                canvas.drawCircle(arrayListOfPoints[i].x,
                    arrayListOfPoints[i].y,
                    mBigCircleRadius*(0.2F),
                    mWordBackgroundPaint)
                //vracanje boje kruga na defaultnu vrednost
                mWordBackgroundPaint.color = ContextCompat.getColor(context, R.color.letter_background_color)

                //iscrtavanje slova
                canvas.drawText(currentShuffledAnswer[i].toString().uppercase(Locale.getDefault()), //uppercase sluzi da se slova prikazuju velikim slovima
                    arrayListOfPoints[i].x,
                    arrayListOfPoints[i].y - (mWordTextPaint.descent() + mWordTextPaint.ascent()) / 2,
                    mWordTextPaint)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        //nakon pogodjene reci dodiri se ignorisu
        if (!userGuessedTheWord) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // ACTION_DOWN only records numberOfLastButtonClicked and starts the
                        // gesture. The first letter joins arrayListOfConnectedDots on the first
                        // ACTION_MOVE, because the flag set here is true.
                        if (checkIfClickedPointBelongsToSomeRect(event.x, event.y)) {
                            userTouchedOtherStuffAfterTouchingRect = true
                            userAllowedToDeselect = false
                            hasUserClickedOnSomeRect = true
                            invalidate()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (hasUserClickedOnSomeRect) {
                            //tacka kojoj se trenutno pristupa prstom
                            currentlyTouchingX = event.x
                            currentlyTouchingY = event.y

                            //ukoliko se trenutna x i y koordinata prsta poklapaju sa nekim kvadratom za odredjeno slovo preko kog je prsk presao
                            if (checkIfClickedPointBelongsToSomeRect(event.x, event.y)) {
                                // A letter is added only if the finger has been off every free
                                // letter since the last add or remove. The else branch below sets
                                // this flag, so one pass over a letter adds it once.
                                if (userTouchedOtherStuffAfterTouchingRect) {
                                    //konektujem liniju od onog koju slovo pre mene do slova preko kog je prsk prosao
                                    arrayListOfConnectedDots.add(ConnectedLine(numberOfLastButtonClicked, getColorForLine()))
                                    //return the picked letter to the listener
                                    listenerForPickingLetter?.onLetterPicked(
                                        currentShuffledAnswer[numberOfLastButtonClicked].toString(),
                                        arrayListOfConnectedDots[arrayListOfConnectedDots.size - 1].lineColor)

                                    userTouchedOtherStuffAfterTouchingRect = false
                                    userAllowedToDeselect = false
                                }
                            } else {
                                //deselektovanje poslednjeg slova
                                if (userAllowedToDeselect && arrayListOfConnectedDots.size > 1) {
                                    if (testCheckIfClickedPointBelongsToSpecificRectAndJustThat(event.x, event.y,
                                            arrayListOfRectsForEveryLetter[arrayListOfConnectedDots[arrayListOfConnectedDots.size - 1].lineNumber])) {

                                        if (userTouchedOtherStuffAfterTouchingRect) {
                                            arrayListOfConnectedDots.removeAt(arrayListOfConnectedDots.size-1) //ne mogu remove(arrayListOfConnectedDots.size-1) jer Java kada ima Integer u liniji vidi da se proslledjuje index pa tako treba pristupiri
                                            listenerForPickingLetter?.removeLastLetter()
                                            userTouchedOtherStuffAfterTouchingRect = false
                                            userAllowedToDeselect = false
                                        }
                                        // This redraws and returns, skipping the flag updates
                                        // below for this move.
                                        invalidate()
                                        return true
                                    }
                                }

                                //ako je prst izasao iz oblasti poslednjeg slova, dozvoljava se deselektovanje
                                if (arrayListOfConnectedDots.size > 1 && !testCheckIfClickedPointBelongsToSpecificRectAndJustThatDeselect(event.x, event.y,
                                        arrayListOfRectsForEveryLetter[arrayListOfConnectedDots[arrayListOfConnectedDots.size-1].lineNumber])) {
                                    userTouchedOtherStuffAfterTouchingRect = true
                                    userAllowedToDeselect = true
                                } else {
                                    userTouchedOtherStuffAfterTouchingRect = true
                                }
                            }
                            invalidate()
                        }
                    }
                    // A gesture cancelled by a parent or the system ends as a release does.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (hasUserClickedOnSomeRect) {
                            var word = ""
                            // The word follows the order of connection, not the letters'
                            // positions. It is compared without regard to case.
                            for (oneLetter in 0 until arrayListOfConnectedDots.size) {
                                word += currentShuffledAnswer[arrayListOfConnectedDots[oneLetter].lineNumber]
                            }

                            if (word.equals(originalAnswer, ignoreCase = true)) {
                                //konektuj finalnu liniju ako korisnik podigne prst sa ekrana a da nisu prosao kroz sve quadrate
                                currentlyTouchingX = arrayListOfPoints[arrayListOfConnectedDots[arrayListOfConnectedDots.size-1].lineNumber].x
                                currentlyTouchingY = arrayListOfPoints[arrayListOfConnectedDots[arrayListOfConnectedDots.size-1].lineNumber].y
                                // From here on, onTouchEvent ignores every touch.
                                userGuessedTheWord = true
                                //call onLevelSolved method
                                listenerForPickingLetter?.onLevelSolved()
                            } else {
                                //ukoliko se na kraju pogresi onda ponovo reinicijalizujem pocetne promenljive
                                arrayListOfConnectedDots.clear()
                                hasUserClickedOnSomeRect = false

                                //call onWrongGuess method; a tap that picked no letter is no guess
                                if (word != "") listenerForPickingLetter?.onWrongGuess()
                            }
                            invalidate()
                            // This reset readies the flags for the next gesture, whatever its
                            // outcome.
                            userTouchedOtherStuffAfterTouchingRect=true
                            userAllowedToDeselect = false
                        }
                    }
            }
        }
        return true
    }


    //dobavljanje dotova (tacaka oko koncentricne lupte) u koje stavljam dobijena slova
    private fun getDotsForPlacingLetters() {
        // Letters are spaced evenly, counterclockwise from the right. With 6 letters the step is
        // 60°, the first letter sits at 60° and the last at 360°.
        val degree = 360F/numberOfLettersInShuffledAnswer
        // A new size replaces the dots and rects of the old one.
        arrayListOfPoints.clear()
        arrayListOfRectsForEveryLetter.clear()

        for (i in 1..numberOfLettersInShuffledAnswer) {

        //Racunicu coordinate novog rectangle koordinatnom transformacijom
        //
        // y(osa)
        //  ^
        //  |
        //  |   b1
        //  |  a1  o1    a1 = angle of rotating around o1 point
        //  -------------> x(osa)
        //
        // x1 = xe + r*cos
        // y1 = ye - r*sin
        //

            val x = mWidth / 2 + mBigCircleRadius * Math.cos(Math.toRadians((i * degree).toDouble()))
            // Subtracted because screen y grows downward.
            val y = mHeight / 2 - mBigCircleRadius * Math.sin(Math.toRadians((i * degree).toDouble()))
            arrayListOfPoints.add(PointF(x.toFloat(), y.toFloat()))

            // A square of side 0.25 × radius, centred on the dot.
            arrayListOfRectsForEveryLetter.add(RectF(
                (x - (mBigCircleRadius*(0.25F)/2).toDouble()).toFloat(),
                (y - (mBigCircleRadius*(0.25F)/2).toDouble()).toFloat(),
                (x + (mBigCircleRadius*(0.25F)/2).toDouble()).toFloat(),
                (y + (mBigCircleRadius*(0.25F)/2).toDouble()).toFloat()
            ))
        }
    }

    /**
     * metoda koja shuffluje slova zadate reci
     */
    private fun shuffleTheLetters(wordToShuffle: String): String {
        //pretvaranje da koriscenjem collectiona dobavim charove iz stringa
        val list = ArrayList<Char>()
        for (letter in wordToShuffle.toCharArray()) {
            list.add(letter)
        }
        //shufflovanje stringa
        Collections.shuffle(list)
        //ponovo pretvaranje u string radi lakseg koriscenja
        val builder = StringBuilder()
        for (temp in list) {
            builder.append(temp)
        }
        return builder.toString()
    }

    //funkcija koja za zadati x i y koordinat trazi da li vrh tog points pripada nekom od kruzica
    private fun checkIfClickedPointBelongsToSomeRect(x: Float, y: Float): Boolean {
        // Each hitbox is widened by a third of its side on every edge, so a 50 square becomes
        // about 83. Only the first hit counts. An already connected or removed letter returns
        // false at once, and a hit sets numberOfLastButtonClicked.
        for (i in 0 until numberOfLettersInShuffledAnswer) {
            //povecati hitbox za svaki kvadratic
            val offsetX = (arrayListOfRectsForEveryLetter[i].right - arrayListOfRectsForEveryLetter[i].left)/3
            val offsetY = (arrayListOfRectsForEveryLetter[i].bottom - arrayListOfRectsForEveryLetter[i].top)/3
            if ((arrayListOfRectsForEveryLetter[i].left - offsetX <= x) && (arrayListOfRectsForEveryLetter[i].right + offsetX >= x)
                && (arrayListOfRectsForEveryLetter[i].top - offsetY <= y) && (arrayListOfRectsForEveryLetter[i].bottom + offsetY >= y)) {
                //treba da ispita da li je vec pokupio taj dot
                if (doesArrayContainElement(dotNumber = i, arrayListOfConnectedDots)) {
                    return false
                } else {
                    if (doesArrayContainElementInt(dotNumber = i, removedDotsList)) {
                        return false
                    }
                    numberOfLastButtonClicked = i
                    return true
                }
            }
        }
        return false
    }

    //ova funkcija je samo za taj specificni rect
    private fun testCheckIfClickedPointBelongsToSpecificRectAndJustThat(x: Float, y: Float, checkingRect: RectF): Boolean {
        //povecati hitbox za svaki kvadratic
        val offsetX = (checkingRect.right - checkingRect.left)*0.66
        val offsetY = (checkingRect.bottom - checkingRect.top)*0.66

        return (checkingRect.left - offsetX <= x) && (checkingRect.right + offsetX >= x) &&
               (checkingRect.top - offsetY <= y) && (checkingRect.bottom + offsetY >= y)
    }

    private fun testCheckIfClickedPointBelongsToSpecificRectAndJustThatDeselect(x: Float, y: Float, checkingRect: RectF): Boolean {
        val offsetX = checkingRect.right - checkingRect.left
        val offsetY = checkingRect.bottom - checkingRect.top
        Log.i("DevLog", "${checkingRect.right} i " +
                "${checkingRect.left} i " +
                "${checkingRect.top} i " +
                "${checkingRect.bottom}")
        return (checkingRect.left - offsetX <= x) && (checkingRect.right + offsetX >= x) &&
               (checkingRect.top  - offsetY <= y) && (checkingRect.bottom + offsetY >= y)
    }

    private fun doesArrayContainElement(dotNumber: Int, arrayList: ArrayList<ConnectedLine>): Boolean {
        letterPositionInArray = 0 //resetovanje na pocetak liste

        for (item in arrayList) {
            if (item.lineNumber == dotNumber) {
                return true
            }
            letterPositionInArray++
        }
        return false
    }

    private fun doesArrayContainElementInt(dotNumber: Int, arrayList: ArrayList<Int>): Boolean {
        letterPositionInArray = 0 //resetovanje na pocetak liste

        for (item in arrayList) {
            if (item == dotNumber) {
                return true
            }
            letterPositionInArray++
        }
        return false
    }

    //metoda koja vraca sledecu boju za liniju
    private fun getColorForLine(): Int {
        //resetovanje promenljive
        if (colorCounter == arrayListOfColors.size-1) {
            colorCounter = 0
        } else {
            colorCounter++
        }
        return arrayListOfColors[colorCounter]
    }

    fun removeUnnecessaryLetter() {
        if (areThereMoreLettersToRemove()) {
            findLetterToRemove()
            invalidate()
        }
    }

    private fun findLetterToRemove() {
        val charArrayOfShuffledAnswer = currentShuffledAnswer.toCharArray()
        // The index ranges over the full string, '_' slots included. Hits on removed slots are
        // retried.
        val randomNumber = Random().nextInt(currentShuffledAnswer.length)
        val randomLetterFromShuffledAnswer = charArrayOfShuffledAnswer[randomNumber]

        //EGZISTU SLOVA IZ ORIGINALNOG TEKSTA
        //u nizu slucajno izabranih sto originalno, sto slucajno sadrze po jedno slovo iz originalnog teksta
        //brojim koliko ima takvih slova u originalnoj reci (preko originalAnswer)
        //na primer slovo H u originali pojavljuje se 2 puta, pa bih onda morao da gledam da li U NIZU SLOVA KOJI TREBA DA OSTANU,
        //imam takodje 2 slova H, a ako vidim da je tako
        //onda mogu sa sigurnoscu reci da mi se mogu ukloniti slova H koja vise dolaze sa neslucajno biranim slovima a u protivnom ponavljam rekurziju
        if (originalAnswer.contains(randomLetterFromShuffledAnswer)) {
            val sizeOfOriginalWithoutMistakes = originalAnswer.length
            var counterOfCharPlacesInOriginalAnswer = 0
            var counterOfCharPlacesInCurrentlyShuffledAnswer = 0
            for (i in 0 until sizeOfOriginalWithoutMistakes) {
                if (originalAnswer[i] == randomLetterFromShuffledAnswer) {
                    counterOfCharPlacesInOriginalAnswer++
                }
            }

            //trazim kako se pojavljuje to isto slovo u trenutnom slucajno sortiranom nizu,
            //i ako se ne pojavljuje vise puta nego u originalnoj reci, ne removuju se slova
            val sizeOfShuffledAnswerWithoutMistakes = currentShuffledAnswer.length
            for (i in 0 until sizeOfShuffledAnswerWithoutMistakes) {
                if (currentShuffledAnswer[i] == randomLetterFromShuffledAnswer) {
                    counterOfCharPlacesInCurrentlyShuffledAnswer++
                }
            }

            //ukoliko se to isto generisano slovo iz trenutno sortiranog niza generisanog pojavljuje vise puta nego u originalnoj reci, ISKLJUCUJEM
            if (counterOfCharPlacesInCurrentlyShuffledAnswer <= counterOfCharPlacesInOriginalAnswer) {
                findLetterToRemove()
            } else {
                // The letter is replaced by '_' rather than cut out, so every index still matches
                // its dot and rect. currentShortenedAnswer and the stored AppManagerNEW value drop
                // the '_' characters.
                charArrayOfShuffledAnswer[randomNumber] = '_'
                currentShortenedAnswer = getFromCharArrayToString(charArrayOfShuffledAnswer)
                AppManagerNEW.currentAnswerWithRandomLetters = currentShortenedAnswer
                // Keeps the removed slot from ever being picked up by
                // checkIfClickedPointBelongsToSomeRect.
                removedDotsList.add(randomNumber)
                currentShuffledAnswer = String(charArrayOfShuffledAnswer)
                // The return value is ignored. The call is made so the listener hears
                // noMoreLettersToRemove once the surplus reaches zero.
                areThereMoreLettersToRemove()
            }

        //UKOLIKO U ORIGINALU NEMA TAKVOG SLOVA ODMAH GA KLANJAM U KANU!!!
        } else {
            if (randomLetterFromShuffledAnswer == '_') {
                findLetterToRemove()
            } else {
                charArrayOfShuffledAnswer[randomNumber] = '_'
                currentShortenedAnswer = getFromCharArrayToString(charArrayOfShuffledAnswer)
                AppManagerNEW.currentAnswerWithRandomLetters = currentShortenedAnswer
                Log.i("DevLogWORD", "currentShortenedAnswer: $currentShortenedAnswer, randomNumber: $randomNumber, charArrayOfShuffledAnswer: ${String(charArrayOfShuffledAnswer)}")
                removedDotsList.add(randomNumber)
                currentShuffledAnswer = String(charArrayOfShuffledAnswer)
                areThereMoreLettersToRemove()
            }
        }

    }

    private fun areThereMoreLettersToRemove(): Boolean {
        //zbrajam koliko ima karaktera
        var letterCount = 0
        for (letter in currentShuffledAnswer) {
            if (letter != '_') {
                letterCount++
            }
        }

        //ukoliko nema vise slova za uklanjanje, obavesti listener
        return if (letterCount > originalAnswer.length) {
            true
        } else {
            listenerForPickingLetter?.noMoreLettersToRemove()
            false
        }
    }


    //metoda koja removeuje tacno odredjeno slovo
    private fun charRemoveAt(text: String, p: Int): String {
        // Position p is removed, as in ("ABC", 1) → "AC". When p equals the length, the last char
        // goes instead, as in ("ABC", 3) → "AB".
        return if (p != text.length) { text.substring(0, p) + text.substring(p + 1) } else { text.substring(0, p-1) }
    }

    /**
     * The '_' placeholders are dropped, as in "A_C" → "AC".
     */
    private fun getFromCharArrayToString(charArray: CharArray): String {
        var temp = ""
        for (ch in charArray) {
            if (ch != '_') {
                temp += ch
            }
        }
        return temp
    }
}
