package unnamed;

/**
 * A word of code points stored in a TrieNode (the emoji's code points, as EmojiMetadata's
 * getCodepointAt).
 */
public interface CodepointSequence {
    int codepointAt(int index);
}
