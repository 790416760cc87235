/*
 * Gson target for the movie info answer; every field is named after its JSON key, and a key the
 * answer lacks leaves the field null or 0.
 */
package tv.usa.dotplayer.models;

import java.util.List;

/**
 * The panel's get_vod_info answer; only its "info" object is read.
 */
public class MovieInfoResponse {
    private MovieInfo info;

    public MovieInfo getInfo() {
        return info;
    }

    public static class MovieInfo {
        private String cast;
        private String duration;
        private String director;
        private String age;
        private String releasedate;
        /**
         * A missing rating reads as 0.0, the same as a real zero.
         */
        private float rating;
        /**
         * Null when the answer has no backdrop_path key.
         */
        private List<String> backdrop_path;

        public String getCast() {
            return cast;
        }

        public String getDuration() {
            return duration;
        }

        public String getDirector() {
            return director;
        }

        public String getAge() {
            return age;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public float getRating() {
            return rating;
        }

        public List<String> getBackdrop_path() {
            return backdrop_path;
        }
    }
}
