/*
 * A mutable bean with the signed-in user's name, email, id, donation flag and image references. It
 * does no loading of its own.
 */
package kh.android.map.modul;

/**
 * The signed-in user as the screens show it. The icon and background are file object ids; their
 * URLs are filled in later by UserProfileHelper.
 */
public class UserProfile {
    private String displayName;
    private String email;
    /**
     * FavouriteListFragment fetches favourites by this id, so it must be set before that tab is
     * shown.
     */
    private String id;
    /**
     * A per-profile flag that is kept apart from ApplicationMain.donate; isDonate and setIsDonate
     * read and write this one field.
     */
    private boolean isDonate;
    private String iconObjectId;
    private String backgroundObjectId;
    /**
     * Both URLs stay null until they are set, so any screen that shows them must allow for null.
     */
    private String iconUrl;
    private String backgroundUrl;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDonate() {
        return isDonate;
    }

    public void setIsDonate(boolean isDonate) {
        this.isDonate = isDonate;
    }

    public String getIconObjectId() {
        return iconObjectId;
    }

    public void setIconObjectId(String iconObjectId) {
        this.iconObjectId = iconObjectId;
    }

    public String getBackgroundObjectId() {
        return backgroundObjectId;
    }

    public void setBackgroundObjectId(String backgroundObjectId) {
        this.backgroundObjectId = backgroundObjectId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
}
