/*
 * A plain holder for one game's fields. The setters do no checks, so a field never set stays null,
 * 0 or 0f.
 */
package models;

/** One game of the feed's "more" array, as parseGames fills it. */
public class GameItem {
    private String name;
    private String icon;
    private String link;
    private String category;
    private String orientation;
    /**
     * The adapter shows this through String.valueOf, so 4.5f appears as "4.5".
     */
    private float rating;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
