/*
 * One eagerly created instance, handed out by getInstance; the class keeps nothing else.
 */
package daltara.max.apiadapter.data

class PollutantsInfoManager private constructor() {
    companion object {
        private val instance = PollutantsInfoManager()
        fun getInstance() = instance
    }
}
