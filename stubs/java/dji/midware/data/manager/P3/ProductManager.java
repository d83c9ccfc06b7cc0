/* Aircraft-link stand-in (see README): holds the product type in use. */
package dji.midware.data.manager.P3;

import dji.midware.data.model.product.ProductType;

public class ProductManager {
    private static final ProductManager instance = new ProductManager();
    private ProductType productType;

    public static ProductManager getInstance() {
        return instance;
    }

    public boolean hasProductType() {
        return productType != null;
    }

    public ProductType getProductType() {
        return productType == null ? ProductType.None : productType;
    }

    public void setProductType(ProductType type) {
        productType = type;
    }
}
