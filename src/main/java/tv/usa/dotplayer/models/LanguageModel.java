package tv.usa.dotplayer.models;

import com.google.gson.annotations.SerializedName;

/**
 * One language of the portal's answer with its UI words.
 */
public class LanguageModel {
    private String name;
    /**
     * The JSON key words maps here. A language without it gives null.
     */
    @SerializedName("words")
    private WordModels wordModel;

    public String getName() {
        return name;
    }

    public WordModels getWordModel() {
        return wordModel;
    }
}
