package app.items;

/**
 * The image host that replaces UrlConstants.HOST_TOKEN in stored image links. It is a setting,
 * the system property "image_host", and points at this machine when unset: the stored link
 * "mq.cf.img/101" then resolves to "http://photouser@localhost:8080/fly.img/101.jpg".
 */
public class ServerConfig {
    /**
     * Read once when the class loads. A later change to the system property is not seen unless
     * prefix is assigned directly.
     */
    public static String prefix = System.getProperty("image_host", "@localhost:8080/");
}
