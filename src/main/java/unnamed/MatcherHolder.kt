package unnamed

/**
 * Splitting source for [MatchRangeIterator]: the input, where to start, the most ranges to give
 * (0 or less for no limit), and the search that returns the next match's index and length.
 */
class MatcherHolder(
    @JvmField val input: CharSequence,
    @JvmField val startIndex: Int,
    @JvmField val limit: Int,
    @JvmField val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?
)
