/*
 * Holds the preference key under which the last product type is kept.
 */
package dji.pilot.config;

public class AppConfig {
    /** Preference key of the last product type in use (an int, ProductType.value()). */
    public static final String PRODUCT_TYPE_KEY = "key_product_type";
}
