/*
 * Mutable pair of a Myanmar word and a Japanese word.
 */
package lantarel.com.learningjapanese.data.model;

public class ListModel {
    /**
     * Both words start as empty strings, so the getters return "" rather than null until a setter
     * runs.
     */
    private String WordMyanmar = "";
    private String WordJapanese = "";

    public void setWordMyanmar(String wordMyanmar) {
        this.WordMyanmar = wordMyanmar;
    }

    public String getWordJapanese() {
        return WordJapanese;
    }



    public void setWordJapanese(String wordJapanese) {
        this.WordJapanese = wordJapanese;
    }

    public String getWordMyanmar() {
        return WordMyanmar;
    }
}
