/*
 * Pairs a device id with a product key in a mutable bean whose equals and hashCode compare both
 * fields by value, treating two nulls as equal.
 */
package com.jalrivia.os.core.dto;

public class EmqDeviceDTO {
    private String devId;
    private String productKey;

    public String getDevId() {
        return this.devId;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public void setDevId(final String devId) {
        this.devId = devId;
    }

    public void setProductKey(final String productKey) {
        this.productKey = productKey;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmqDeviceDTO)) {
            return false;
        }
        final EmqDeviceDTO other = (EmqDeviceDTO) o;
        // The other object's canEqual is consulted so a subclass that narrows canEqual cannot end
        // up equal to this class in one direction only.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$devId = this.getDevId();
        final Object other$devId = other.getDevId();
        if (this$devId == null ? other$devId != null : !this$devId.equals(other$devId)) {
            return false;
        }
        final Object this$productKey = this.getProductKey();
        final Object other$productKey = other.getProductKey();
        if (this$productKey == null ? other$productKey != null : !this$productKey.equals(other$productKey)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EmqDeviceDTO;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with prime 59 and null counts as 43, so an empty bean hashes to
        // (1*59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $devId = this.getDevId();
        result = result * PRIME + (($devId == null) ? 43 : $devId.hashCode());
        final Object $productKey = this.getProductKey();
        result = result * PRIME + (($productKey == null) ? 43 : $productKey.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EmqDeviceDTO(devId=" + this.getDevId() + ", productKey=" + this.getProductKey() + ")";
    }
}
