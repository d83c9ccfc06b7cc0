/*
 * Gives each product type a display name and two plain colour placeholders, all from one shared
 * instance.
 */
package dji.pilot.publics.control;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import dji.midware.data.model.product.ProductType;

/** Names and pictures of the aircraft products. */
public class ProductImageProvider {
    private static final ProductImageProvider instance = new ProductImageProvider();

    public static ProductImageProvider getInstance() {
        return instance;
    }

    public String getProductName(ProductType type) {
        switch (type) {
        case Orange:
            return "Orange";
        case litchiS:
            return "Litchi S";
        case litchiX:
            return "Litchi X";
        case N1:
            return "N1";
        default:
            // Any other type is shown with the generic name.
            return "Aircraft";
        }
    }

    /** The aircraft's picture: a placeholder of the product's own colour. */
    public Drawable getProductImage(ProductType type) {
        // The colour is chosen by ordinal and wraps past the end of the table, so ordinal 7 takes
        // entry 1. Each call returns a new drawable.
        return new ColorDrawable(COLOURS[type.ordinal() % COLOURS.length]);
    }

    /** The product's title picture: a lighter placeholder of the product's colour. */
    public Drawable getProductTitleImage(ProductType type) {
        // Sets the top bit of each colour channel and keeps the alpha, so 0xFF2060C0 becomes
        // 0xFFA0E0C0.
        return new ColorDrawable(COLOURS[type.ordinal() % COLOURS.length] | 0x00808080);
    }

    private static final int[] COLOURS = {0xFF606060, 0xFFD08020, 0xFF2060C0, 0xFF20A060, 0xFFA03050, 0xFF505090};
}
