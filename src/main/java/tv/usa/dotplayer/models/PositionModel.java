package tv.usa.dotplayer.models;

/**
 * A saved resume point: the item's name, the time in ms and the percent played.
 */
public class PositionModel {
    private String name;
    private int pro;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * pro can only be written here; only name and time can be read back.
     */
    public void setPro(int pro) {
        this.pro = pro;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
