package tv.usa.dotplayer.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The portal's answer for this device: expiry, trial flag, the playlists bought for it and the UI
 * words in each language.
 */
public class AppInfoModel {
    @SerializedName("expire_date")
    private String expiredDate;
    private int is_trial;
    private int has_own_playlist;
    private List<String> result;
    @SerializedName("languages")
    private List<LanguageModel> languageModels;

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public int getHas_own_playlist() {
        return has_own_playlist;
    }

    public List<String> getResult() {
        return result;
    }

    public List<LanguageModel> getLanguageModels() {
        return languageModels;
    }
}
