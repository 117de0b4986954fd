package unnamed;

/** A track of a media store playlist. */
public class Song {
    public final long id;
    public final String title;

    public Song(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
