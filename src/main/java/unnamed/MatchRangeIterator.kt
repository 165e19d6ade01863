/*
 * Splits matcher.input around the matches that getNextMatch reports. It yields the text between
 * matches as index ranges, and finally the tail after the last match. Ranges are computed lazily:
 * hasNext and next call advance only while state is -1, and next resets state so the following
 * call computes a new range. Example: input "a,b" with a one-character match at 1 gives 0..0, then
 * 2..2.
 */
package unnamed

/**
 * Iterates over the ranges of [MatcherHolder.input] that lie between the matches
 * found by [MatcherHolder.getNextMatch].
 */
class MatchRangeIterator(
    @JvmField val matcher: MatcherHolder
) : Iterator<IntRange> {

    @JvmField
    var currentRange: IntRange? = null

    @JvmField
    var index = matcher.startIndex.coerceIn(0, matcher.input.length)

    @JvmField
    var nextIndex: Int = index

    @JvmField
    var matchCount = 0

    // -1 = not computed yet, 0 = no more, 1 = has next
    @JvmField
    var state = -1

    fun advance() {
        if (nextIndex < 0) {
            state = 0
            currentRange = null
            return
        }

        // With a positive limit, at most limit ranges are produced. The limit-th advance returns
        // the whole rest of the input instead of searching.
        if (matcher.limit > 0 && ++matchCount >= matcher.limit || nextIndex > matcher.input.length) {
            currentRange = IntRange(index, matcher.input.lastIndex)
            nextIndex = -1
            state = 1
            return
        }

        val match = matcher.getNextMatch(matcher.input, nextIndex)
        if (match == null) {
            currentRange = IntRange(index, matcher.input.lastIndex)
            nextIndex = -1
            state = 1
            return
        }

        val (foundIndex, foundLength) = match
        currentRange = index until foundIndex
        index = foundIndex + foundLength
        // A zero-length match would be found again at the same place, so the search resumes one
        // character further on.
        nextIndex = index + if (foundLength == 0) 1 else 0

        state = 1
    }

    override operator fun hasNext(): Boolean {
        if (state == -1)
            advance()
        return state == 1
    }

    override operator fun next(): IntRange {
        if (state == -1)
            advance()
        if (state == 0)
            throw NoSuchElementException()
        val result = currentRange as IntRange
        currentRange = null
        state = -1
        return result
    }
}
