/*
 * Trie over codepoints whose children sit in SparseArrays; each inserted word is kept on the node
 * of its last codepoint.
 */
package unnamed;

import android.util.SparseArray;

public final class TrieNode {
    public final SparseArray children;
    public CodepointSequence value;

    public TrieNode(int initialCapacity) {
        children = new SparseArray(initialCapacity);
    }

    public final void put(CodepointSequence word, int start, int end) {
        int key = word.codepointAt(start);
        SparseArray childrenList = children;
        TrieNode res;
        if(childrenList == null){
            res = null;
        }else{
            res = (TrieNode)children.get(key);
        }
        TrieNode val = res;
        if (res == null) {
            val = new TrieNode(1);
            children.put(word.codepointAt(start), val);
        }

        res = val;
        // end is the index of the last codepoint, inclusive: put("ab", 0, 1) creates 'a', then
        // 'b', and stores the word on 'b'; reinserting reuses nodes and replaces value.
        if (end > start) {
            val.put(word, start + 1, end);
        } else {
            val.value = word;
        }
    }
}
