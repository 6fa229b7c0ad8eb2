package model;

/** One promoted app: its name, store link and icon link. */
public class AppItem {
    private String name;
    private String link;
    private String iconLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
