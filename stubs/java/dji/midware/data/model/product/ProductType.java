/* Aircraft-link stand-in (see README): the product types the aircraft reports. */
package dji.midware.data.model.product;

public enum ProductType {
    None(0), Orange(1), litchiS(2), litchiX(3), N1(4), OTHER(100);

    private final int value;

    ProductType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ProductType find(int value) {
        for (ProductType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return OTHER;
    }
}
