package dji.pilot.publics.control;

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
            return "Aircraft";
        }
    }
}
