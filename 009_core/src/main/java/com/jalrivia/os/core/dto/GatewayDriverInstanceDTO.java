/*
 * Extends a gateway driver instance with an in-use flag and an attached GatewayDriver object, and
 * builds its equality and hash on top of the inherited ones.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;

import io.swagger.annotations.ApiModelProperty;

public class GatewayDriverInstanceDTO extends GatewayDriverInstance {
    @ApiModelProperty("是否被使用")
    private boolean used;

    @ApiModelProperty("驱动名称")
    private GatewayDriver gatewayDriver;

    public boolean isUsed() {
        return this.used;
    }

    public GatewayDriver getGatewayDriver() {
        return this.gatewayDriver;
    }

    public void setUsed(final boolean used) {
        this.used = used;
    }

    public void setGatewayDriver(final GatewayDriver gatewayDriver) {
        this.gatewayDriver = gatewayDriver;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GatewayDriverInstanceDTO)) {
            return false;
        }
        final GatewayDriverInstanceDTO other = (GatewayDriverInstanceDTO) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Equality first defers to the superclass, so two DTOs are equal only if the inherited
        // fields also match under GatewayDriverInstance.equals.
        if (!super.equals(o)) {
            return false;
        }
        if (this.isUsed() != other.isUsed()) {
            return false;
        }
        final Object this$gatewayDriver = this.getGatewayDriver();
        final Object other$gatewayDriver = other.getGatewayDriver();
        if (this$gatewayDriver == null ? other$gatewayDriver != null : !this$gatewayDriver.equals(other$gatewayDriver)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof GatewayDriverInstanceDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        // Starting from the superclass hash, the boolean is mixed in as 79 for true and 97 for
        // false.
        result = result * PRIME + (this.isUsed() ? 79 : 97);
        final Object $gatewayDriver = this.getGatewayDriver();
        result = result * PRIME + (($gatewayDriver == null) ? 43 : $gatewayDriver.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Only the two added fields are printed; the inherited ones are not.
        return "GatewayDriverInstanceDTO(used=" + this.isUsed() + ", gatewayDriver=" + this.getGatewayDriver() + ")";
    }
}
