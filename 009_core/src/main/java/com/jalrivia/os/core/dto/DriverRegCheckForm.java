/*
 * Carries a request to check registers of one driver: the driver's table id, a map from register
 * type to register address, and an optional tag that lets batch callers match each result to its
 * request. The Bean Validation constraints only take effect where the form is validated. Setters
 * return the instance so calls can be chained, and equals, hashCode and toString all read the same
 * three fields through the getters.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

public class DriverRegCheckForm {
    @ApiModelProperty("驱动id")
    @NotBlank
    private String driverTableId;

    @ApiModelProperty("寄存器列表")
    @NotEmpty
    private Map<String, String> regList = new HashMap<>();

    @ApiModelProperty("标记,用于批量检查时区分结果从属")
    private String sign;

    public DriverRegCheckForm() {
    }

    /**
     * Builds a form holding exactly one register entry, with sign left null.
     */
    public DriverRegCheckForm(String driverTableId, String registerType, String registerAddress) {
        this.driverTableId = driverTableId;
        regList.put(registerType, registerAddress);
    }

    public DriverRegCheckForm(String driverTableId, String registerType, String registerAddress, String sign) {
        this.driverTableId = driverTableId;
        regList.put(registerType, registerAddress);
        this.sign = sign;
    }

    public String getDriverTableId() {
        return this.driverTableId;
    }

    public Map<String, String> getRegList() {
        return this.regList;
    }

    public String getSign() {
        return this.sign;
    }

    public DriverRegCheckForm setDriverTableId(final String driverTableId) {
        this.driverTableId = driverTableId;
        return this;
    }

    /**
     * Replaces the whole map rather than merging into it; passing null makes getRegList return
     * null, which equals and hashCode both tolerate.
     */
    public DriverRegCheckForm setRegList(final Map<String, String> regList) {
        this.regList = regList;
        return this;
    }

    public DriverRegCheckForm setSign(final String sign) {
        this.sign = sign;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DriverRegCheckForm)) {
            return false;
        }
        final DriverRegCheckForm other = (DriverRegCheckForm) o;
        // Asking the other object whether it accepts this one keeps equals symmetric if a subclass
        // overrides canEqual.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$driverTableId = this.getDriverTableId();
        final Object other$driverTableId = other.getDriverTableId();
        if (this$driverTableId == null ? other$driverTableId != null : !this$driverTableId.equals(other$driverTableId)) {
            return false;
        }
        final Object this$regList = this.getRegList();
        final Object other$regList = other.getRegList();
        if (this$regList == null ? other$regList != null : !this$regList.equals(other$regList)) {
            return false;
        }
        final Object this$sign = this.getSign();
        final Object other$sign = other.getSign();
        if (this$sign == null ? other$sign != null : !this$sign.equals(other$sign)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DriverRegCheckForm;
    }

    /**
     * Folds in each field with prime 59 and uses 43 for null; a fresh form with only the empty map
     * gives 1*59+43 = 102, then 102*59+0 = 6018, then 6018*59+43 = 355105. Changing regList after
     * the form is stored in a hash-based collection changes this value.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $driverTableId = this.getDriverTableId();
        result = result * PRIME + (($driverTableId == null) ? 43 : $driverTableId.hashCode());
        final Object $regList = this.getRegList();
        result = result * PRIME + (($regList == null) ? 43 : $regList.hashCode());
        final Object $sign = this.getSign();
        result = result * PRIME + (($sign == null) ? 43 : $sign.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DriverRegCheckForm(driverTableId=" + this.getDriverTableId() + ", regList=" + this.getRegList() + ", sign=" + this.getSign() + ")";
    }
}
