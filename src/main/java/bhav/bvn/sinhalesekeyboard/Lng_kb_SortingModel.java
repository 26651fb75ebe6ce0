/*
 * Pairs a word with an integer position in two public, mutable fields.
 */
package bhav.bvn.sinhalesekeyboard;

public class Lng_kb_SortingModel {
    public String word;
    public int position;

    public Lng_kb_SortingModel(String word,int position){
        this.word=word;
        this.position=position;
    }

}
