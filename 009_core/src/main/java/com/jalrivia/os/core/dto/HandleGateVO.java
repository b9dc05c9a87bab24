/*
 * Carries one gateway command and the list of gateways it applies to, as a mutable bean with value
 * equality over both fields.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.os.driver.core.enums.HandleGatewayEnum;
import com.jalrivia.os.driver.core.model.GatewayControlVO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "操作网关和适配器对象")
public class HandleGateVO {
    @ApiModelProperty("START:启动   PAUSE:暂停  STOP:停止   RESTART:重启")
    HandleGatewayEnum command;

    /**
     * Has no default, so it stays null until set.
     */
    List<GatewayControlVO> gateways;

    public HandleGatewayEnum getCommand() {
        return this.command;
    }

    public List<GatewayControlVO> getGateways() {
        return this.gateways;
    }

    public void setCommand(final HandleGatewayEnum command) {
        this.command = command;
    }

    public void setGateways(final List<GatewayControlVO> gateways) {
        this.gateways = gateways;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HandleGateVO)) {
            return false;
        }
        final HandleGateVO other = (HandleGateVO) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$command = this.getCommand();
        final Object other$command = other.getCommand();
        // Enum constants are singletons, so this equals amounts to an identity check.
        if (this$command == null ? other$command != null : !this$command.equals(other$command)) {
            return false;
        }
        final Object this$gateways = this.getGateways();
        final Object other$gateways = other.getGateways();
        // List equality is ordered: the same gateways in another order make two objects unequal.
        if (this$gateways == null ? other$gateways != null : !this$gateways.equals(other$gateways)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HandleGateVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $command = this.getCommand();
        // An enum's hashCode is identity-based, so this hash can differ between JVM runs and
        // should not be stored or compared across processes.
        result = result * PRIME + (($command == null) ? 43 : $command.hashCode());
        final Object $gateways = this.getGateways();
        result = result * PRIME + (($gateways == null) ? 43 : $gateways.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HandleGateVO(command=" + this.getCommand() + ", gateways=" + this.getGateways() + ")";
    }
}
