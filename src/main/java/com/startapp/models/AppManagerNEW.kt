/*
 * Keeps the game's state for the whole process as a singleton. init parses the bundled levels,
 * playtime awards and letter colors. On a first enter it also inserts emoji levels into the level
 * list, pads later answers with random letters, and saves the awards and levels as Gson JSON; on
 * other launches it reloads the levels from that JSON instead. The remaining methods read or write
 * single values through PreferencesManager, or serialize whole lists into a private
 * SharedPreferences file named after the package. init must run before any other method, because
 * every accessor goes through the lateinit context.
 */
package com.startapp.models

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.startapp.R
import com.startapp.helpers.HelperManager
import com.startapp.parsers.LetterColorParser
import com.startapp.parsers.LevelParser
import com.startapp.parsers.PlaytimeAwardParser
import com.startapp.utils.PreferencesManager
import java.util.Random

@SuppressLint("StaticFieldLeak")
object AppManagerNEW {
    /**
     * Assigned by init and read by every accessor, so calling any of them first throws on the
     * uninitialized lateinit property. Because it is a field of an object, the context is held for
     * as long as the process lives.
     */
    private lateinit var mContext: Context
    /**
     * Filled with 'a' to 'z' by randomAlphabet, so the indexes 0 to 25 produced by nextInt(26)
     * always land inside it.
     */
    private val arrayListOfAlphabet = ArrayList<Char>()
    private lateinit var arrayListOfLevels: ArrayList<Level>
    /**
     * Assigned only on the first-enter branch of init, like the awards list below, so after a
     * later launch's init these two stay unassigned and reading them throws.
     */
    private lateinit var arrayListOfEmojiLevels: ArrayList<Level>
    private lateinit var arrayListOfPlaytimeAwards: ArrayList<PlaytimeAward>
    /**
     * Readable from outside but set only by init, which reparses it on every call.
     */
    lateinit var arrayListOfLetterColors: ArrayList<String>
    private set

    var currentAnswer: String = ""
    var currentAnswerWithRandomLetters: String = ""
    var userGainedStarts = 1

    var hasThisLevelAnyPowerups = ""

    //To check if user solved the level
    var userGotBackFromLevelAndSolvedLevel = false

    //To check if user collected free coins reward
    var userGotBackFromLevelAndCollectedFreeCoinsReward = false

    //To check if the withdraw option should be shown
    var shouldShowWithdraw = false

    /**
     * Lives only in memory, unlike the stored free-coins reward time, so it returns to 0 when the
     * process restarts.
     */
    var currentMillisecondsUntilFreeCoinsReward = 0L


    fun init(context: Context){
        mContext =context

        // The flag defaults to true and init never clears it, so this branch runs again on every
        // init until setThisWasTheFirstEnter(false) is called. Each run reparses the XML and
        // overwrites the saved lists, including any previously saved random letters.
        if(isThisTheFirstEnter()){
            val playtimeAwardParser = PlaytimeAwardParser()
            playtimeAwardParser.parseXML(context)
            arrayListOfPlaytimeAwards = playtimeAwardParser.getArrayListOfPlaytimeAwards()
            // Saved only on this branch; getPlaytimeAwards later reads the same key back.
            setArrayListOfPlaytimeAwards(arrayListOfPlaytimeAwards,"PLAYTIME_AWARDS_ARRAY")


            val levelParser = LevelParser()
            levelParser.parseXML(context)
            arrayListOfLevels = levelParser.arrayListOfLevels

            arrayListOfEmojiLevels = HelperManager.createEmojiArray()

            // j counts the emoji levels used so far. createEmojiArray must supply at least as many
            // entries as there are non-zero multiples of 10 or 25 below the parsed size, or the
            // indexing throws.
            var j = 0
            //Add the emoji levels (the range is fixed to the size before any insertion)
            for (i in 0 until arrayListOfLevels.size) {
                // Together the two branches insert for every non-zero i divisible by 10 or 25, and
                // 50 is caught here. With 30 parsed levels, i = 10, 20 and 25 insert at indexes 9,
                // 19 and 24, leaving 33 entries. Each insert shifts later entries right, so each
                // index counts the emoji levels already placed.
                if (i % 25 == 0 && i != 0) {
                    arrayListOfLevels.add(i - 1, arrayListOfEmojiLevels[j])
                    j++
                } else if (i % 10 == 0 && i != 0) {
                    arrayListOfLevels.add(i - 1, arrayListOfEmojiLevels[j])
                    j++
                }
            }

            // Must run before the loop below, which indexes the alphabet. It appends rather than
            // replaces, so a repeated first-enter init grows the list past 26, although only the
            // first 26 letters are ever drawn.
            randomAlphabet()
            //Set the random letters after the right answer
            for ((placement, l) in arrayListOfLevels.withIndex()) {
                // Positions are counted after the emoji insertion. Indexes 0 to 6 get no extra
                // letters, 7 gets one, and 8 onward get two; an answer "cat" at index 9 might
                // become "catqz". The drawn letters may repeat or may already appear in the
                // answer.
                when {
                    placement == 7 -> {
                        val randomNumber = Random().nextInt(26)
                        l.answerWithRandomLetters = l.answer.plus(arrayListOfAlphabet[randomNumber])
                    }
                    placement > 7 -> {
                        val randomNumber = Random().nextInt(26)
                        l.answerWithRandomLetters = l.answer.plus(arrayListOfAlphabet[randomNumber])

                        val randomNumber2 = Random().nextInt(26)
                        l.answerWithRandomLetters = l.answerWithRandomLetters.plus(arrayListOfAlphabet[randomNumber2])
                    }
                }
            }
            // Persists the padded list, so the random letters stay fixed across launches instead
            // of being redrawn.
            setArrayListOfLevels(arrayListOfLevels,"ARRAY_LIST_OF_LEVELS")

        }
        else{
            // Relies on a first-enter pass having already saved this key, since the levels are
            // never reparsed on this branch.
            arrayListOfLevels = ArrayList()
            arrayListOfLevels.addAll(getArrayListOfLevels("ARRAY_LIST_OF_LEVELS"))
        }



        //Create an array with the letter colors
        val letterColorParser = LetterColorParser()
        // Runs on both branches, so the colors always come from parsing and never from storage.
        letterColorParser.parseXML(context)
        arrayListOfLetterColors = letterColorParser.arrayListOfColors
    }


    private fun randomAlphabet(){
        for (i in 'a'..'z') {
            arrayListOfAlphabet.add(i)
        }
    }


    /**
     * Deserializes a fresh copy on each call, so changes to the returned Level objects are not
     * kept until they are passed to setArrayListOfLevels. The in-memory list built by init is
     * never returned here.
     */
    fun getArrayListOfLevels(): ArrayList<Level>{
        return getArrayListOfLevels("ARRAY_LIST_OF_LEVELS")
    }

    fun setPlaytimeTimer(time: Long){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setLongValue("PLAYTIME_TIMER",time)
    }

    fun getPlaytimeTimer(): Long{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getLongValue("PLAYTIME_TIMER",0L)
    }

    fun setLastTimeInHomeActivity(time: Long){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setLongValue("LAST_VALUE_OF_PLAYTIME_TIMER_IN_HOME",time)
    }

    fun getLastTimeInHomeActivity(): Long{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getLongValue("LAST_VALUE_OF_PLAYTIME_TIMER_IN_HOME",0L)
    }

    fun setThisWasTheFirstEnter(theTruth: Boolean){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setBooleanValue("IS_THIS_THE_FIRST_ENTER",theTruth)
    }

    fun isThisTheFirstEnter(): Boolean{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getBooleanValue("IS_THIS_THE_FIRST_ENTER", true)
    }


    /**
     * Reads JSON from the package-named preferences file rather than through PreferencesManager.
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds Trajectory
     * objects instead of maps.
     */
    fun getArrayListOfTrajectories(key: String): ArrayList<Trajectory> {
        val gson = Gson()
        val preferences: SharedPreferences = mContext.getSharedPreferences("${mContext.packageName}.PREF_NAME",Context.MODE_PRIVATE)

        val json = preferences.getString(key, null)
        return gson.fromJson(json, object : TypeToken<ArrayList<Trajectory>>() {}.type)
    }


    /**
     * Replaces the whole stored list under the key. apply updates the in-memory preferences at
     * once and writes to disk in the background, so an immediate get sees the new list.
     */
    fun setArrayListOfTrajectories(list: ArrayList<Trajectory>, key: String) {
        val gson = Gson()
        val preferences: SharedPreferences = mContext.getSharedPreferences("${mContext.packageName}.PREF_NAME",Context.MODE_PRIVATE)

        val editor = preferences.edit()
        val json = gson.toJson(list)
        editor.putString(key, json)
        editor.apply()
    }


    /**
     * Same read scheme as the trajectory getter, with Level as the element type.
     */
    fun getArrayListOfLevels(key: String): ArrayList<Level> {
        val gson = Gson()
        val preferences: SharedPreferences = mContext.getSharedPreferences("${mContext.packageName}.PREF_NAME",Context.MODE_PRIVATE)

        val json = preferences.getString(key, null)
        return gson.fromJson(json, object : TypeToken<ArrayList<Level>>() {}.type)
    }


    /**
     * Same whole-list overwrite as the trajectory setter; init uses it to persist the padded
     * levels.
     */
    fun setArrayListOfLevels(list: ArrayList<Level>, key: String) {
        val gson = Gson()
        val preferences: SharedPreferences = mContext.getSharedPreferences("${mContext.packageName}.PREF_NAME",Context.MODE_PRIVATE)

        val editor = preferences.edit()
        val json = gson.toJson(list)
        editor.putString(key, json)
        editor.apply()
    }


    /**
     * Same read scheme, with PlaytimeAward as the element type.
     */
    fun getArrayListOfPlaytimeAwards(key: String): ArrayList<PlaytimeAward> {
        val gson = Gson()
        val preferences: SharedPreferences = mContext.getSharedPreferences("${mContext.packageName}.PREF_NAME",Context.MODE_PRIVATE)

        val json = preferences.getString(key, null)
        return gson.fromJson(json, object : TypeToken<ArrayList<PlaytimeAward>>() {}.type)
    }


    /**
     * Same whole-list overwrite; init calls it once with the parsed awards.
     */
    fun setArrayListOfPlaytimeAwards(list: ArrayList<PlaytimeAward>, key: String) {
        val gson = Gson()
        val preferences: SharedPreferences = mContext.getSharedPreferences("${mContext.packageName}.PREF_NAME",Context.MODE_PRIVATE)

        val editor = preferences.edit()
        val json = gson.toJson(list)
        editor.putString(key, json)
        editor.apply()
    }





    fun setPositionClicked(position: Int){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("POSITION_CLICKED",position)
    }
    /**
     * Defaults to 0, whereas the current level and background below default to 1.
     */
    fun getPositionClicked(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("POSITION_CLICKED",0)
    }


    /**
     * Reads the list stored under the key that the first-enter branch of init writes.
     */
    fun getPlaytimeAwards(): ArrayList<PlaytimeAward>{
        return getArrayListOfPlaytimeAwards("PLAYTIME_AWARDS_ARRAY")
    }

    fun setCurrentLevelToSolve(currentLevel: Int){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("CURRENT_LEVEL_TO_SOLVE",currentLevel)
    }
    fun getCurrentLevelToSolve(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("CURRENT_LEVEL_TO_SOLVE",1)
    }
    fun setCurrentBackground(currentLevel: Int){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("CURRENT_BACKGROUND",currentLevel)
    }
    fun getCurrentBackground(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("CURRENT_BACKGROUND",1)
    }


    fun setRewardAvailable(theTruth: Boolean){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setBooleanValue("IS_REWARD_AVAILABLE",theTruth)
    }

    fun isRewardAvailable(): Boolean{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getBooleanValue("IS_REWARD_AVAILABLE", false)
    }

    /**
     * Read-modify-write that stores the current amount plus the delta. With nothing stored, an
     * initial resource value of 100, and a call with 50, it stores 150. A bare call writes the
     * current value back, which persists the resource default. A negative delta subtracts, and the
     * code applies no floor.
     */
    fun setCurrentCoinsAmount(coinsToAdd: Int = 0){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("CURRENT_COINS_AMOUNT",getCurrentCoinsAmount() + coinsToAdd)
    }
    fun getCurrentCoinsAmount(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("CURRENT_COINS_AMOUNT",mContext.resources.getInteger(R.integer.initial_amount_of_coins))
    }

    /**
     * Same read-add-write pattern, but the default delta is 1, so a bare call adds one hint.
     */
    fun setNumberOfFreeHints(hintsToAdd: Int = 1){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("NUMBER_OF_FREE_HINTS",getNumberOfFreeHints() + hintsToAdd)
    }
    fun getNumberOfFreeHints(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("NUMBER_OF_FREE_HINTS",mContext.resources.getInteger(R.integer.initial_number_of_free_hints))
    }

    /**
     * Same pattern with a default delta of 1; the fallback comes from its own integer resource.
     */
    fun setNumberOfFreeRevealLetter(numberToAdd: Int = 1){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("NUMBER_OF_FREE_REVEAL_LETTER",getNumberOfFreeRevealLetter() + numberToAdd)
    }
    fun getNumberOfFreeRevealLetter(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("NUMBER_OF_FREE_REVEAL_LETTER",mContext.resources.getInteger(R.integer.initial_number_of_free_reveal_letter))
    }

    /**
     * Same pattern again, kept under a separate key and initial resource.
     */
    fun setNumberOfFreeRemoveLetter(numberToAdd: Int = 1){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("NUMBER_OF_FREE_REMOVE_LETTER",getNumberOfFreeRemoveLetter() + numberToAdd)
    }
    fun getNumberOfFreeRemoveLetter(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("NUMBER_OF_FREE_REMOVE_LETTER",mContext.resources.getInteger(R.integer.initial_number_of_free_remove_letter))
    }

    /**
     * Overwrites the stored value rather than adding to it. Because it is stored as an Int, it
     * cannot hold more than about 24.8 days in milliseconds.
     */
    fun saveFreeCoinsRewardTime(numberToAdd: Int){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setIntValue("FREE_COINS_REWARD_TIME",numberToAdd)
    }
    /**
     * The fallback parses a string resource with toInt, which throws if that resource is not a
     * plain integer.
     */
    fun getFreeCoinsRewardTime(): Int{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getIntValue("FREE_COINS_REWARD_TIME",mContext.resources.getString(R.string.milliseconds_until_free_coins_reward).toInt())
    }

    fun saveTimeUserLeftTheApp(numberToAdd: Long){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setLongValue("TIME_WHEN_USER_LEFT_THE_APP",numberToAdd)
    }
    fun getTimeUserLeftTheApp(): Long{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getLongValue("TIME_WHEN_USER_LEFT_THE_APP",0L)
    }

    fun whatPlaytimeAwardsUserHasPicked(): ArrayList<String>{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getStringList("ARRAY_OF_PICKED_AWARDS")
    }

    fun setArrayOfPickedAwards(arrayListOfCollectedAwards: ArrayList<String>){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setStringList("ARRAY_OF_PICKED_AWARDS",arrayListOfCollectedAwards)
    }

    /**
     * Reads the stored list, appends, and writes it back without checking for duplicates, so
     * picking the same award twice stores it twice.
     */
    fun addPickedPlaytimeAward(pickedAward: String){
        val arrayListOfAwards = whatPlaytimeAwardsUserHasPicked()
        arrayListOfAwards.add(pickedAward)
        setArrayOfPickedAwards(arrayListOfAwards)

    }

    /**
     * Stores a raw long under its own key; its partner setter below uses a separate key, and
     * nothing here compares the two.
     */
    fun saveTimeBeforeRebooting(numberToAdd: Long){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setLongValue("TIME_BEFORE_REBOOTING",numberToAdd)
    }
    fun getTimeBeforeRebooting(): Long{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getLongValue("TIME_BEFORE_REBOOTING",0L)
    }

    fun saveTimeAfterRebooting(numberToAdd: Long){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setLongValue("TIME_AFTER_REBOOTING",numberToAdd)
    }
    fun getTimeAfterRebooting(): Long{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getLongValue("TIME_AFTER_REBOOTING",0L)
    }

    /**
     * Overwrites the stored value with the argument; despite the parameter name, nothing is added.
     */
    fun setElapsedTimeSoFar(timeToAdd: Long){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setLongValue("ELAPSED_TIME_SO_FAR",timeToAdd)
    }
    fun getElapsedTimeSoFar(): Long{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getLongValue("ELAPSED_TIME_SO_FAR",0L)
    }

    /**
     * Sets the flag that hasUserRebootedPhone reads back, which defaults to false.
     */
    fun userRebootedPhone(theTruth: Boolean){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setBooleanValue("USER_REBOOTED_PHONE",theTruth)
    }
    fun hasUserRebootedPhone(): Boolean{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getBooleanValue("USER_REBOOTED_PHONE", false)
    }

    /**
     * Overwrites the stored long; the getter below returns 0 when nothing is stored.
     */
    fun setTimeWithoutAds(time: Long){
        val preferences = PreferencesManager.getInstance(mContext)
        preferences.setLongValue("TIME_WITHOUT_ADS",time)
    }
    fun getTimeWithoutAds(): Long{
        val preferences = PreferencesManager.getInstance(mContext)
        return preferences.getLongValue("TIME_WITHOUT_ADS",0L)
    }


}
