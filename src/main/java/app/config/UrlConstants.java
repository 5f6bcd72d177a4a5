package app.config;

/**
 * The token that a stored image link carries where the image host belongs (see
 * app.items.ServerConfig and AppUtils.resolveImageUrl).
 */
public class UrlConstants {
    /**
     * The surrounding dots are part of the token.
     */
    public static final String HOST_TOKEN = ".cf.";
}
