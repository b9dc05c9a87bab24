/*
 * Mutable value object that holds the status of one gateway module: its identity (id, module name,
 * host), a run status, a driver name, a start count, a work time and a list of driver instance
 * statuses. The three-argument constructor sets the identity fields and starts with an empty list,
 * and update later copies the changing runtime fields in from another instance. Equality and
 * hashing cover all eight fields, including the list.
 */
package com.jalrivia.os.driver.core.model;

import java.util.ArrayList;
import java.util.List;

public class GatewayStatVO {
    private Long id;

    private String moduleName;

    /**
     * Starts at 0 rather than null under both constructors, so a fresh instance compares and
     * hashes with 0 here.
     */
    private Integer runStatus = 0;

    private String driverName;

    /**
     * Also starts at 0 under both constructors.
     */
    private Integer startCount = 0;

    private String workTime;

    private String host;

    /**
     * Null after the no-argument constructor and an empty ArrayList after the three-argument one,
     * so callers of the getter must handle both.
     */
    private List<DriverInstanceStatusVO> driverInstanceStatusVOList;

    public GatewayStatVO() {
    }

    /**
     * Only the identity fields and the list are set here; runStatus and startCount keep 0, while
     * driverName and workTime stay null.
     */
    public GatewayStatVO(Long id, String moduleName, String host) {
        this.id = id;
        this.moduleName = moduleName;
        this.host = host;
        this.driverInstanceStatusVOList = new ArrayList<>();
    }

    /**
     * Copies runStatus, startCount, workTime and the list reference from the argument, leaving id,
     * moduleName, host and driverName untouched. The list is shared, not copied, so later changes
     * to it show in both objects. A null argument throws NullPointerException.
     */
    public void update(GatewayStatVO gatewayStatVO) {
        this.runStatus = gatewayStatVO.runStatus;
        this.startCount = gatewayStatVO.startCount;
        this.workTime = gatewayStatVO.workTime;
        this.driverInstanceStatusVOList = gatewayStatVO.getDriverInstanceStatusVOList();
    }

    public Long getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Integer getRunStatus() {
        return runStatus;
    }

    public String getDriverName() {
        return driverName;
    }

    public Integer getStartCount() {
        return startCount;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getHost() {
        return host;
    }

    public List<DriverInstanceStatusVO> getDriverInstanceStatusVOList() {
        return driverInstanceStatusVOList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setRunStatus(Integer runStatus) {
        this.runStatus = runStatus;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setStartCount(Integer startCount) {
        this.startCount = startCount;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDriverInstanceStatusVOList(List<DriverInstanceStatusVO> driverInstanceStatusVOList) {
        this.driverInstanceStatusVOList = driverInstanceStatusVOList;
    }

    /**
     * Compares all eight fields in turn, treating two nulls as equal. Because every field is
     * mutable and takes part, an instance used as a hash key or set member must not be changed
     * while stored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GatewayStatVO)) return false;
        final GatewayStatVO other = (GatewayStatVO) o;
        // Lets a subclass that overrides canEqual refuse comparison with a plain GatewayStatVO, so
        // a.equals(b) and b.equals(a) give the same answer.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$moduleName = this.getModuleName();
        final Object other$moduleName = other.getModuleName();
        if (this$moduleName == null ? other$moduleName != null : !this$moduleName.equals(other$moduleName))
            return false;
        final Object this$runStatus = this.getRunStatus();
        final Object other$runStatus = other.getRunStatus();
        if (this$runStatus == null ? other$runStatus != null : !this$runStatus.equals(other$runStatus)) return false;
        final Object this$driverName = this.getDriverName();
        final Object other$driverName = other.getDriverName();
        if (this$driverName == null ? other$driverName != null : !this$driverName.equals(other$driverName))
            return false;
        final Object this$startCount = this.getStartCount();
        final Object other$startCount = other.getStartCount();
        if (this$startCount == null ? other$startCount != null : !this$startCount.equals(other$startCount))
            return false;
        final Object this$workTime = this.getWorkTime();
        final Object other$workTime = other.getWorkTime();
        if (this$workTime == null ? other$workTime != null : !this$workTime.equals(other$workTime)) return false;
        final Object this$host = this.getHost();
        final Object other$host = other.getHost();
        if (this$host == null ? other$host != null : !this$host.equals(other$host)) return false;
        final Object this$driverInstanceStatusVOList = this.getDriverInstanceStatusVOList();
        final Object other$driverInstanceStatusVOList = other.getDriverInstanceStatusVOList();
        // Defers to List.equals, so the lists must hold equal elements in the same order.
        if (this$driverInstanceStatusVOList == null ? other$driverInstanceStatusVOList != null : !this$driverInstanceStatusVOList.equals(other$driverInstanceStatusVOList))
            return false;
        return true;
    }

    /**
     * Subclasses that add fields to equals should override this to accept only their own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof GatewayStatVO;
    }

    @Override
    public int hashCode() {
        // Folds each field in as result = result * 59 + fieldHash, with 43 for a null field; with
        // id and moduleName both null the first two steps give 1 * 59 + 43 = 102, then 102 * 59 +
        // 43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $moduleName = this.getModuleName();
        result = result * PRIME + ($moduleName == null ? 43 : $moduleName.hashCode());
        final Object $runStatus = this.getRunStatus();
        result = result * PRIME + ($runStatus == null ? 43 : $runStatus.hashCode());
        final Object $driverName = this.getDriverName();
        result = result * PRIME + ($driverName == null ? 43 : $driverName.hashCode());
        final Object $startCount = this.getStartCount();
        result = result * PRIME + ($startCount == null ? 43 : $startCount.hashCode());
        final Object $workTime = this.getWorkTime();
        result = result * PRIME + ($workTime == null ? 43 : $workTime.hashCode());
        final Object $host = this.getHost();
        result = result * PRIME + ($host == null ? 43 : $host.hashCode());
        final Object $driverInstanceStatusVOList = this.getDriverInstanceStatusVOList();
        result = result * PRIME + ($driverInstanceStatusVOList == null ? 43 : $driverInstanceStatusVOList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The list part is printed through the list's own toString, which shows each element's
        // toString.
        return "GatewayStatVO(id=" + this.getId() + ", moduleName=" + this.getModuleName() + ", runStatus=" + this.getRunStatus() + ", driverName=" + this.getDriverName() + ", startCount=" + this.getStartCount() + ", workTime=" + this.getWorkTime() + ", host=" + this.getHost() + ", driverInstanceStatusVOList=" + this.getDriverInstanceStatusVOList() + ")";
    }
}
